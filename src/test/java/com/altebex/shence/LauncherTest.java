/*
 * Checks that launching MainActivity puts HomePageFragment in the content frame, with its
 * verification button and query view shown, and that App stored the version code at start.
 */
package com.altebex.shence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.Button;

import com.altebex.shence.view.activity.MainActivity;
import com.altebex.shence.view.fragment.HomePageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Test
    public void launcherShowsTheHomeScreenBound() {
        // setupActivity drives the activity to resumed and visible, so the fragment's views are
        // attached when the checks run.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(fragment instanceof HomePageFragment);
        assertEquals("立即认证", ((Button) activity.findViewById(R.id.approve_o)).getText().toString());
        assertTrue(activity.findViewById(R.id.chaxun).isShown());
        // Holds only while the built package's versionCode is 7, since App stores that value as
        // text.
        assertEquals("7", com.altebex.shence.utils.LocalStorage.get("versionCode_packInfo"));
    }
}
