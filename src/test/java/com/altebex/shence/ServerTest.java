/*
 * Base class for tests that drive the app against an in-process StandInServer. Each test gets a
 * new server in startServer and stops it in stopServer. External storage and FileProvider are
 * reset so that photo URIs resolve against that test's own directories. HttpView replies arrive
 * from background threads, so tests use waitFor or home to run the main looper until the expected
 * state appears.
 */
package com.altebex.shence;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import com.altebex.shence.utils.LocalStorage;
import com.altebex.shence.view.activity.MainActivity;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * Runs each test against a fresh stand-in server, started in-process from its data file.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    /**
     * Exposed so tests can inspect the users and applications the server recorded.
     */
    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer(Paths.get(StandInServer.DATA_FILE));
        // As on a device, external storage is mounted and holds Download/; FileProvider caches each test's own root
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // The field is private, so reflection reaches it; get(null) reads it as a static.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper, with the replies of background requests, until done holds (5 s at most). */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 100 rounds of 50 ms cap the wait at about 5 seconds. On timeout it returns without error
        // and leaves the caller's assertions to fail.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(50);
        }
        // A last idle delivers messages posted during the final sleep.
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the launcher signed in with token ("" signed out) and waits for its load or a toast. */
    protected static MainActivity home(String token) throws InterruptedException {
        LocalStorage.set("phone_token", token);
        // Clearing fee_mobile lets the wait tell a fresh home-screen load apart from a value left
        // by an earlier test.
        LocalStorage.removeItem("fee_mobile");
        ShadowToast.reset();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        TextView label = activity.findViewById(R.id.approve_renz);
        // Done on any toast, or once fee_mobile is stored and, when signed in, the approve_renz
        // label has text; && binds tighter than ||.
        waitFor(() -> ShadowToast.getLatestToast() != null || !LocalStorage.get("fee_mobile").isEmpty()
                && (token.isEmpty() || label.getText().length() > 0));
        return activity;
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** The class name of the screen the activity started last, null when none. */
    protected static String nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // getNextStartedActivity also removes the intent it returns, so a second call reports the
        // screen started after it.
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }
}
