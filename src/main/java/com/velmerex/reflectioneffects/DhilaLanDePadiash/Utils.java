/*
 * Holds constants and static state that several screens share: the folder layout under external
 * storage, the ad ids, the action of in-app message broadcasts, and bitmaps that one screen leaves
 * for the next. The existence checks build each path as storage root + SDCardPath + category + "/"
 * + name. A theme folder therefore counts as present once its files sit in that layout, which is
 * where unzip puts them when given the category's folder. The static bitmaps have no owner, so a
 * screen must set a field before it starts the screen that reads it.
 */
package com.velmerex.reflectioneffects.DhilaLanDePadiash;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Shared values of the app: its folders on external storage, the ad ids, the bitmaps handed from
 * screen to screen, and small helpers.
 */
public class Utils {
    /**
     * Taken relative to the external storage root. The slashes at both ends let it sit directly
     * between the root and a category name.
     */
    public static final String SDCardPath = "/ReflectionEffects/";
    /**
     * Each category constant ends in a slash, so callers append an item folder directly: water +
     * "abc" gives "water/abc".
     */
    public static final String frames = "frames/";
    public static final String water = "water/";
    public static final String Stickers = "Stickers/";
    public static final String MyWork = "MyWork/";

    // Placeholders: the real ids are the publisher's own.
    public static final String AM_BANNER_ON_HOME = "YOUR_ADMOB_BANNER_ID";
    public static final String AM_INTERTITIAL = "YOUR_ADMOB_INTERSTITIAL_ID";
    public static final String AM_NATIVE_BIG_HOME = "YOUR_ADMOB_NATIVE_ID";
    public static final String BG_Intertitial_KEY = "YOUR_FACEBOOK_PLACEMENT_ID";
    public static final String TestDeviceID = "YOUR_TEST_DEVICE_ID";
    public static final String TestDeviceFB = "YOUR_FACEBOOK_TEST_DEVICE";
    public static final String PUBLISHER = "YOUR_PUBLISHER_NAME";

    /**
     * Receivers must filter on this exact action and read the text from the EXTRA_MESSAGE extra.
     */
    public static final String DISPLAY_MESSAGE_ACTION = "com.velmerex.reflectioneffects.DISPLAY_MESSAGE";
    public static final String EXTRA_MESSAGE = "message";

    /** The picked photo. */
    public static Bitmap bitmap;
    /** The image the result screen shows and saves. */
    public static Bitmap FinalBitmap;
    /** The square editor's background. */
    public static Bitmap BlurBitmap;
    /** The colour-blended copy of the photo in the water theme editor. */
    public static Bitmap BlendBitmap;

    /** Whether <external storage><SDCardPath><category>/<image> exists. */
    public static boolean isFileFound(String category, String image) {
        // Example: category "water/abc" and image "frame.png" test
        // <root>/ReflectionEffects/water/abc/frame.png. Only existence is checked, so an empty
        // file still counts as found.
        return new File(Environment.getExternalStorageDirectory() + SDCardPath + category + "/" + image).exists();
    }

    public static boolean isFrameFileFound(String dir, String file) {
        return isFileFound(frames + dir, file);
    }

    public static boolean isWaterFileFound(String dir, String file) {
        return isFileFound(water + dir, file);
    }

    public static boolean isStickersFileFound(String pack, String file) {
        return isFileFound(Stickers + pack, file);
    }

    /** Extracts every entry of the zip, folders included, under the folder. */
    public static void unzip(File zipFile, String folder) throws IOException {
        // This stream and each output stream are closed in finally blocks. A failing entry
        // therefore still releases both file handles before the IOException propagates.
        ZipInputStream zip = new ZipInputStream(new FileInputStream(zipFile));
        try {
            byte[] buffer = new byte[8192];
            // getNextEntry moves to the next entry's data and returns null after the last one,
            // which ends the loop.
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                File file = new File(folder, entry.getName());
                // For a file entry, its parent folder is created here. Entries still extract when
                // the zip lists their folder later or not at all.
                File dir = entry.isDirectory() ? file : file.getParentFile();
                // mkdirs returns false when it creates nothing, so isDirectory is tested first; an
                // existing folder is not an error.
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    throw new IOException("Cannot create " + dir);
                }
                if (!entry.isDirectory()) {
                    // FileOutputStream truncates an existing file, so extracting a theme again
                    // replaces its old files.
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        // read returns -1 at the end of the current entry, not of the archive, so
                        // this loop copies exactly one entry.
                        for (int n; (n = zip.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        out.close();
                    }
                }
            }
        } finally {
            zip.close();
        }
    }

    /** Sends the message to the open screen, within the app. */
    public static void displayMessage(Context context, String message) {
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        // LocalBroadcastManager delivers only to receivers registered with it inside this process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void moreApps(Activity activity) {
        // The market: scheme asks a store app to search for this publisher's apps.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + PUBLISHER)));
    }

    /**
     * Only the Rate button acts, opening this app's store page by its package name. Later has a
     * null listener, so it just closes the dialog.
     */
    public static void ratingDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Rate us")
                .setMessage("If you enjoy this app, please rate it.")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
                    }
                })
                .setNegativeButton("Later", null)
                .show();
    }
}
