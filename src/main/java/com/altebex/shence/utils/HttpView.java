/*
 * Runs a signed GET off the main thread and posts the outcome back through a Handler. getHttp
 * starts a thread that joins StaticData.apiRootAddress, the path and signedQuery, fetches the body
 * with get and readAll, and reads the JSON code field. signedQuery merges the caller's pairs with
 * common parameters, one of them read from LocalStorage, so the store must be open first. copy and
 * readAll are package-level so that UploadFile_image reuses them for its request body and reply.
 */
package com.altebex.shence.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.altebex.shence.stat.StaticData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A signed GET to the app's server. The reply's data reaches the handler as message what; a reply
 * with another code as 888 carrying its msg; no answer as 404.
 */
public class HttpView {
    private final Handler handler;
    /**
     * Appended straight after the root with the query right behind it, so the path carries its own
     * '?', as call's "home/index?" does.
     */
    private final String path;
    private final ArrayList<NameValuePair> pairs;
    private final int what;

    /**
     * context is not kept; only the handler, path, pairs and message code are stored.
     */
    public HttpView(Context context, Handler handler, String path, ArrayList<NameValuePair> pairs, int what) {
        this.handler = handler;
        this.path = path;
        this.pairs = pairs;
        this.what = what;
    }

    public void getHttp() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject reply = new JSONObject(get(StaticData.apiRootAddress + path + signedQuery()));
                    // optString yields an empty string for a missing code, so such a reply takes
                    // the 888 branch with whatever msg holds.
                    if ("success".equals(reply.optString("code"))) {
                        // The data object is re-serialised to a string, and the receiving handler
                        // parses it again.
                        handler.obtainMessage(what, reply.getJSONObject("data").toString()).sendToTarget();
                    } else {
                        handler.obtainMessage(888, reply.optString("msg")).sendToTarget();
                    }
                } catch (IOException | JSONException e) {
                    // Reached on connect or read errors, on a body that is not JSON, and on a
                    // success reply whose data is absent or not an object.
                    handler.sendEmptyMessage(404);
                }
            }
        }).start();
    }

    /**
     * The pairs and the common parameters, signed as ManualCertificationActivity signs its upload.
     */
    private String signedQuery() throws IOException {
        Map<String, String> params = new HashMap<>();
        for (NameValuePair pair : pairs) {
            params.put(pair.getName(), pair.getValue());
        }
        // The common parameters are put after the pairs, so a pair that uses one of these keys is
        // overwritten.
        params.put("_version", "v1");
        params.put("_client_type", "Android");
        params.put("_token", LocalStorage.get("phone_token"));
        params.put("_time", String.valueOf(System.currentTimeMillis()));
        // The signature input is every value concatenated in key order, then the signing key. With
        // no pairs, the keys sort as _client_type, _time, _token, _version, giving "Android" +
        // time + token + "v1" + key.
        Map<String, String> sorted = sortMapByKey(params);
        String signStr = "";
        for (String value : sorted.values()) {
            signStr += value;
        }
        signStr += StaticData.dataSignatureKey;
        // _sign is added only after hashing, so it is not part of its own input; the TreeMap still
        // places it among the others by key.
        sorted.put("_sign", MD5.getMD5(signStr.getBytes()));

        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            // The hash covers the raw values, while the query carries their URL-encoded form.
            query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return query.toString();
    }

    /**
     * Plain GET with 10-second connect and read timeouts. getInputStream throws IOException on an
     * HTTP error status, which getHttp turns into 404.
     */
    private static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            return readAll(connection.getInputStream());
        } finally {
            // Runs whether reading succeeded or threw.
            connection.disconnect();
        }
    }

    static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toString("UTF-8");
    }

    /** Copies the stream into out and closes it. */
    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        // Only in is closed; out stays open, which lets UploadFile_image write further parts after
        // each file.
        in.close();
    }

    /**
     * A mutable copy of the map, sorted by key.
     */
    public static Map<String, String> sortMapByKey(Map<String, String> map) {
        // Both the signature string and the query order rely on TreeMap iterating keys in
        // ascending order.
        return new TreeMap<>(map);
    }
}
