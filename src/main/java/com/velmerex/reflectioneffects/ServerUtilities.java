/*
 * Sends form-encoded POST requests to the server address stored in AppPrefs: one registers a push
 * id with a name and email, the other unregisters it. Failures are logged and swallowed, including
 * any status other than 200, so callers get no result either way.
 */
package com.velmerex.reflectioneffects;

import android.content.Context;
import android.util.Log;

import com.velmerex.reflectioneffects.DhilaLanDePadiash.AppPrefs;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** Posts the device's push registration id to the app server, whose address is a setting. */
public final class ServerUtilities {
    private static final String TAG = "ServerUtilities";

    static void register(Context context, String name, String email, String regId) {
        // Each value is URL-encoded, so an id "a b" is sent as "a+b" and an "&" in a name cannot
        // start a new field.
        post(context, "register", "regId=" + encode(regId) + "&name=" + encode(name) + "&email=" + encode(email));
    }

    static void unregister(Context context, String regId) {
        post(context, "unregister", "regId=" + encode(regId));
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (IOException e) {
            // UTF-8 is always supported, so in practice this exception does not occur.
            throw new AssertionError(e);
        }
    }

    private static void post(Context context, String endpoint, String body) {
        try {
            // The endpoint is appended with no separator, so the stored address must end in "/".
            HttpURLConnection conn = (HttpURLConnection) new URL(new AppPrefs(context).getServerURL() + endpoint).openConnection();
            try {
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("Post failed with error code " + conn.getResponseCode());
                }
            } finally {
                conn.disconnect();
            }
        } catch (IOException e) {
            Log.e(TAG, "Could not post to the app server", e);
        }
    }
}
