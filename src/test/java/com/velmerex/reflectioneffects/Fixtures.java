package com.velmerex.reflectioneffects;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velmerex.reflectioneffects.Bakland.Bandii.StickerDownloadFragment;
import com.velmerex.reflectioneffects.Bewarsi.SooleMaga;
import com.velmerex.reflectioneffects.Bhadhava.PhotoFramesFragment;
import com.velmerex.reflectioneffects.Bhadhava.WaterThemesFragment;
import com.velmerex.reflectioneffects.DhilaLanDePadiash.AppPrefs;
import com.velmerex.reflectioneffects.DhilaLanDePadiash.Utils;
import com.velmerex.reflectioneffects.Kanjar.WaterEditorFragment;
import com.velmerex.reflectioneffects.SnuSnu.Anuj;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** What the tests share: the app's folders, images and zips a run makes, downloads played. */
public final class Fixtures {

    /**
     * Android lets an app that targets SDK 22 download into any folder of external storage;
     * Robolectric's request allows only the standard ones, as for apps that target SDK 29 and up.
     */
    @Implements(DownloadManager.Request.class)
    public static class LegacyStorageRequest extends ShadowDownloadManager.ShadowRequest {
        @RealObject
        DownloadManager.Request request;

        @Implementation
        @Override
        protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
            File dir = new File(Environment.getExternalStorageDirectory(), dirType);
            dir.mkdirs();
            setDestinationFromBase(dir, subPath);
            return request;
        }
    }

    /** Decodes the Uri through the content resolver, as Android does; Robolectric's is blank. */
    @Implements(MediaStore.Images.Media.class)
    public static class DecodingMedia {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    static File storage(String relative) {
        return new File(Environment.getExternalStorageDirectory() + Utils.SDCardPath + relative);
    }

    /**
     * External storage is a new folder in each test, but these classes keep it in a static field
     * from the first test that loaded them: point them at this test's.
     */
    static void usePathOfThisTest() throws Exception {
        for (Class<?> c : new Class<?>[]{PhotoFramesFragment.class, WaterThemesFragment.class, WaterEditorFragment.class, StickerDownloadFragment.class}) {
            Field path = c.getDeclaredField("path");
            path.setAccessible(true);
            path.set(null, Environment.getExternalStorageDirectory().toString());
        }
    }

    static Bitmap bitmap(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    static byte[] png(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    static File write(File file, byte[] content) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        return file;
    }

    static File image(File file, Bitmap bitmap) throws IOException {
        return write(file, png(bitmap));
    }

    static File image(File file, int color) throws IOException {
        return image(file, bitmap(40, 40, color));
    }

    /** A mask opaque on its left half only. */
    static File leftHalfMask(File file) throws IOException {
        Bitmap mask = bitmap(40, 40, Color.TRANSPARENT);
        new Canvas(mask).drawRect(0, 0, 20, 40, new Paint());
        return image(file, mask);
    }

    /** A zip of images; a name ending in "/" is a folder. */
    static byte[] zip(String... names) throws IOException {
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(file)) {
            for (String name : names) {
                zip.putNextEntry(new ZipEntry(name));
                if (!name.endsWith("/")) {
                    zip.write(png(bitmap(40, 40, 0xFF336699)));
                }
            }
        }
        return file.toByteArray();
    }

    /**
     * Adds a frame or theme of the name to the table PhotoFrames or Themes, and its files to its
     * folder on storage.
     */
    static void addFolder(String table, String folder, String dirName, String... files) throws IOException {
        ContentValues row = new ContentValues();
        row.put("DirName", dirName);
        row.put("ZipName", dirName + ".zip");
        row.put("SmallPreview", "preview.jpg");
        new Anuj(RuntimeEnvironment.getApplication()).getWritableDatabase().insert(table, null, row);
        for (String file : files) {
            image(storage(folder + dirName + "/" + file), Color.BLACK);
        }
    }

    /** The home menu, its content servers pointed at a closed port of this machine. */
    static SooleMaga launch() {
        RuntimeEnvironment.getApplication().getSharedPreferences(AppPrefs.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(AppPrefs.DOWNLOAD_URL, "http://127.0.0.1:9/")
                .putString(AppPrefs.STICKERS_URL, "http://127.0.0.1:9/").commit();
        SooleMaga activity = Robolectric.buildActivity(SooleMaga.class).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** The cell of the grid or strip, laid out large enough to hold them all. */
    static View cell(Activity activity, int listId, int position) {
        RecyclerView list = (RecyclerView) activity.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the image of the grid's or strip's cell. */
    static void tapCell(Activity activity, int listId, int position, int imageId) {
        cell(activity, listId, position).findViewById(imageId).performClick();
        idle();
    }

    static ShadowDownloadManager downloads() {
        Context context = RuntimeEnvironment.getApplication();
        return shadowOf((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    static String lastDownloadUrl() {
        ShadowDownloadManager downloads = downloads();
        return shadowOf(downloads.getRequest(downloads.getRequestCount() - 1)).getUri().toString();
    }

    /** The content server's part: the last queued download's content lands at its destination. */
    static void completeDownload(byte[] content) throws IOException {
        ShadowDownloadManager downloads = downloads();
        long id = downloads.getRequestCount() - 1;
        write(new File(shadowOf(downloads.getRequest(id)).getDestination().getPath()), content);
        finishDownload(DownloadManager.STATUS_SUCCESSFUL);
    }

    static void failDownload() {
        finishDownload(DownloadManager.STATUS_FAILED);
    }

    private static void finishDownload(int status) {
        ShadowDownloadManager downloads = downloads();
        long id = downloads.getRequestCount() - 1;
        shadowOf(downloads.getRequest(id)).setStatus(status);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle();
    }
}
