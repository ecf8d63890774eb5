/*
 * Opens the phone dialer for the customer-service number. call reads the number already held in
 * LocalStorage. getMobile first fetches home/index through HttpView; its reply reaches mHandler,
 * which stores data.tel as tel_mobile and then dials.
 */
package com.altebex.shence.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Calls the customer service: with the stored number, or with the one fetched from home/index.
 */
public class call {
    private final Activity activity;

    /**
     * Built during construction with no explicit looper, so it binds to the constructing thread's
     * looper. That thread must have one, and the dial then runs there.
     */
    private final Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Only message 2 is acted on; 404 and 888 replies are ignored, so nothing is dialled
            // for them.
            if (msg.what == 2) {
                try {
                    LocalStorage.set("tel_mobile", new JSONObject(String.valueOf(msg.obj)).getString("tel"));
                    call();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }
    });

    public call(Activity activity) {
        this.activity = activity;
    }

    /**
     * Opens the dialer with the stored customer-service number.
     */
    public void call() {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + LocalStorage.get("tel_mobile")));
        activity.startActivity(intent);
    }

    /**
     * Fetches the customer-service number, stores it and opens the dialer with it.
     */
    public void getMobile() {
        // Sends no pairs of its own; HttpView adds only the common signed parameters.
        new HttpView(activity, mHandler, "home/index?", new ArrayList<NameValuePair>(), 2).getHttp();
    }
}
