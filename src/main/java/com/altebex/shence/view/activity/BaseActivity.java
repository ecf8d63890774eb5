package com.altebex.shence.view.activity;

import android.support.v4.app.FragmentActivity;

/**
 * The app's screens are support FragmentActivities, so that they can hold fragments.
 */
public class BaseActivity extends FragmentActivity {
}
