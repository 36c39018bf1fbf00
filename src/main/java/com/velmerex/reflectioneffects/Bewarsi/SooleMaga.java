/*
 * Launcher activity that shows the home menu, registers for push messages and toasts any locally
 * broadcast message while it is alive. The static pickFromGallery opens the system picker from the
 * last created instance, so callers set Cat before calling it. onActivityResult decodes the pick
 * into Utils.bitmap and routes on Cat: 2 opens MaanChod, 3 opens Lund, 1 composites the photo into
 * the saved frame, and any other value shows the photo unchanged in ResultFragment. When the back
 * stack is empty, Back opens the exit page instead of finishing.
 */
package com.velmerex.reflectioneffects.Bewarsi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.velmerex.reflectioneffects.Bakland.Lauda.Lund;
import com.velmerex.reflectioneffects.Bhadhava.MainFragment;
import com.velmerex.reflectioneffects.Bhadhava.MoreAppsFragment;
import com.velmerex.reflectioneffects.DhilaLanDePadiash.AppPrefs;
import com.velmerex.reflectioneffects.DhilaLanDePadiash.Utils;
import com.velmerex.reflectioneffects.Kanjar.MaanChod;
import com.velmerex.reflectioneffects.Kanjar.ResultFragment;
import com.velmerex.reflectioneffects.R;

import java.io.InputStream;

/**
 * The launcher: hosts the home menu, starts push registration, shows pushed messages while open,
 * and opens the editor that the gallery pick was made for (Cat).
 */
public class SooleMaga extends FragmentActivity {
    /**
     * Set in onCreate. Until then pickFromGallery has no activity to start the picker from.
     */
    public static Activity activity;
    /** What the picked photo is for: 1 photo frame, 2 water theme, 3 square editor, 4 photo editor. */
    public static int Cat;
    public static int counter;
    /**
     * onActivityResult checks this code so that results from other requests are ignored.
     */
    private static final int PICK_IMAGE = 1;

    /**
     * Registered in onCreate and unregistered in onDestroy, so messages only show while this
     * activity exists.
     */
    private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Toast.makeText(context, intent.getStringExtra(Utils.EXTRA_MESSAGE), Toast.LENGTH_LONG).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        activity = this;
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, new IntentFilter(Utils.DISPLAY_MESSAGE_ACTION));
        GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
        // On recreation the restored fragment stays, so the home menu is added only the first
        // time.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.MainContainer, new MainFragment()).commit();
        }
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
        super.onDestroy();
    }

    public static void pickFromGallery() {
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or another request returns here and leaves Utils.bitmap as it was.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null) {
            return;
        }
        try {
            InputStream in = getContentResolver().openInputStream(data.getData());
            // The full-size decode is shared through Utils.bitmap with whichever screen opens
            // next.
            Utils.bitmap = BitmapFactory.decodeStream(in);
            in.close();
            if (Cat == 2) {
                startActivity(new Intent(this, MaanChod.class));
            } else if (Cat == 3) {
                startActivity(new Intent(this, Lund.class));
            } else {
                // Only Cat 1 goes through frame. Any other value, including 4 from the photo
                // editor button, uses the photo as picked.
                Utils.FinalBitmap = Cat == 1 ? frame(new AppPrefs(this).getPipName()) : Utils.bitmap;
                getSupportFragmentManager().beginTransaction().replace(R.id.MainContainer, new ResultFragment()).addToBackStack(null).commit();
            }
        } catch (Exception e) {
            // Any failure, such as an unreadable stream or missing frame files, is only logged,
            // and no screen opens.
            e.printStackTrace();
        }
    }

    /** The photo drawn through the frame's mask.png onto its frame.jpg. */
    private static Bitmap frame(String pipName) {
        // Both images are read from <external storage><SDCardPath><frames><pipName>/.
        String dir = Environment.getExternalStorageDirectory() + Utils.SDCardPath + Utils.frames + pipName + "/";
        // The frame is copied as a mutable ARGB_8888 bitmap so it can be drawn on. Its size sets
        // the size of the whole result.
        Bitmap frame = BitmapFactory.decodeFile(dir + "frame.jpg").copy(Bitmap.Config.ARGB_8888, true);
        int w = frame.getWidth(), h = frame.getHeight();
        Bitmap photo = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        // The mask is stretched to the frame size and drawn first. With SRC_IN, the photo then
        // keeps only the pixels where the mask has alpha, weighted by that alpha.
        canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeFile(dir + "mask.png"), w, h, true), 0, 0, null);
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(Bitmap.createScaledBitmap(Utils.bitmap, w, h, true), 0, 0, paint);
        // The masked photo is drawn over the frame, so the frame shows through wherever the mask
        // was transparent.
        new Canvas(frame).drawBitmap(photo, 0, 0, null);
        return frame;
    }

    @Override
    public void onBackPressed() {
        // Pushed screens pop as usual. On the home menu, Back swaps in MoreAppsFragment with
        // Dialog set to onBack, which shows the exit prompt.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
            return;
        }
        MoreAppsFragment exitFragment = new MoreAppsFragment();
        Bundle args = new Bundle();
        args.putString("Dialog", "onBack");
        exitFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.MainContainer, exitFragment).commit();
    }
}
