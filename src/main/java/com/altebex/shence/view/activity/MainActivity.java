/*
 * Hosts HomePageFragment as the launcher's whole content.
 */
package com.altebex.shence.view.activity;

import android.os.Bundle;

import com.altebex.shence.view.fragment.HomePageFragment;

/**
 * The launcher: shows the home screen.
 */
public class MainActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the existing fragment, so adding another
        // would stack two home screens.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new HomePageFragment())
                    .commit();
        }
    }
}
