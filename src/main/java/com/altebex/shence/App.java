/*
 * Runs once per process before any activity. init must come first because both set calls need the
 * open store. It then saves versionCode as text, and the app label joined to versionName with a
 * slash. If the package lookup throws, both keys stay unset.
 */
package com.altebex.shence;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.altebex.shence.utils.LocalStorage;

/**
 * The app start: opens LocalStorage and stores the installed version before any screen reads it.
 */
public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Binds the store to the application context, which lives as long as the process, rather
        // than to any one screen.
        LocalStorage.init(this);
        try {
            PackageManager pm = getPackageManager();
            PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
            LocalStorage.set("versionCode_packInfo", String.valueOf(info.versionCode));
            LocalStorage.set("versionCode_pmu", getApplicationInfo().loadLabel(pm) + "/" + info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
