/*
 * Builds a multipart/form-data body by hand over HttpURLConnection. oploadFile writes each text
 * parameter as a part, then each existing file as a JPEG part, then the closing boundary. It
 * passes the raw reply string to the handler without parsing it, and it blocks for the whole
 * exchange.
 */
package com.altebex.shence.utils;

import android.os.Handler;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * Multipart POST of text parameters and photos. Called on a background thread; the reply body
 * reaches the handler as message what, no answer as 404.
 */
public class UploadFile_image {
    /**
     * Multipart headers and boundaries must end in CRLF.
     */
    private static final String LINE_END = "\r\n";

    /**
     * @param files field name to file path; a file that does not exist is left out
     * @param agent the User-Agent of the request
     */
    public void oploadFile(String url, Map<String, String> params, Map<String, String> files,
                           Handler handler, int what, String agent) {
        // A fresh random boundary per request makes it unlikely to occur inside a photo's bytes.
        String boundary = UUID.randomUUID().toString();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("User-Agent", agent);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            for (Map.Entry<String, String> param : params.entrySet()) {
                out.writeBytes("--" + boundary + LINE_END);
                // The blank line ends the part headers. The value is written as UTF-8 bytes,
                // because writeBytes keeps only the low byte of each char.
                out.writeBytes("Content-Disposition: form-data; name=\"" + param.getKey() + "\"" + LINE_END + LINE_END);
                out.write(param.getValue().getBytes("UTF-8"));
                out.writeBytes(LINE_END);
            }
            for (Map.Entry<String, String> file : files.entrySet()) {
                File photo = new File(file.getValue());
                if (!photo.exists()) {
                    continue;
                }
                out.writeBytes("--" + boundary + LINE_END);
                out.writeBytes("Content-Disposition: form-data; name=\"" + file.getKey() + "\"; filename=\""
                        + photo.getName() + "\"" + LINE_END);
                out.writeBytes("Content-Type: image/jpeg" + LINE_END + LINE_END);
                // copy closes the file stream but leaves out open for the next part.
                HttpView.copy(new FileInputStream(photo), out);
                out.writeBytes(LINE_END);
            }
            // The trailing "--" after the boundary marks the end of the body.
            out.writeBytes("--" + boundary + "--" + LINE_END);
            out.flush();
            // Reading the reply completes the request. An HTTP error status makes getInputStream
            // throw, and the handler then receives 404.
            handler.obtainMessage(what, HttpView.readAll(connection.getInputStream())).sendToTarget();
        } catch (IOException e) {
            handler.sendEmptyMessage(404);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
