package com.velmerex.reflectioneffects.DhilaLanDePadiash;

import android.content.Context;
import android.content.SharedPreferences;

import com.velmerex.reflectioneffects.R;

/**
 * The app's settings. The content and app server addresses default to the resources' values and
 * can be pointed elsewhere by a preference of the same key.
 */
public class AppPrefs {
    public static final String PREFS_NAME = "ReflectionEffects";
    public static final String DOWNLOAD_URL = "DownloadURL";
    public static final String STICKERS_URL = "StickersDataURL";
    public static final String SERVER_URL = "ServerURL";
    private static final String PIP_NAME = "PipName";

    private final Context context;
    private final SharedPreferences prefs;

    public AppPrefs(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getDownloadURL() {
        return prefs.getString(DOWNLOAD_URL, context.getString(R.string.download_url));
    }

    public String getStickersDataURL() {
        return prefs.getString(STICKERS_URL, context.getString(R.string.stickers_url));
    }

    public String getServerURL() {
        return prefs.getString(SERVER_URL, context.getString(R.string.server_url));
    }

    /** The frame or theme the user chose last. */
    public String getPipName() {
        return prefs.getString(PIP_NAME, "");
    }

    public void setPipName(String pipName) {
        prefs.edit().putString(PIP_NAME, pipName).apply();
    }
}
