/*
 * Shows the image the editor left in Utils.FinalBitmap. The save button writes that image as a
 * JPEG into ReflectionEffects/MyWork on external storage, and a toast reports the outcome.
 * FinalBitmap must be set before this fragment is created, since onCreateView reads it only once.
 */
package com.velmerex.reflectioneffects.Kanjar;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.velmerex.reflectioneffects.DhilaLanDePadiash.Utils;
import com.velmerex.reflectioneffects.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The result: shows Utils.FinalBitmap and saves it as a JPEG into the app's My Work folder. */
public class ResultFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_result, container, false);
        ((ImageView) rootView.findViewById(R.id.imgFinal)).setImageBitmap(Utils.FinalBitmap);
        rootView.findViewById(R.id.btnSave).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // The folder is rebuilt on every save. mkdirs' result is ignored, so a folder that cannot
        // be made shows up as an IOException from the stream below.
        File dir = new File(Environment.getExternalStorageDirectory() + Utils.SDCardPath + Utils.MyWork);
        // The name carries the current time in milliseconds, e.g. IMG_1700000000000.jpg, so each
        // save normally gets a new file.
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try {
            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            try {
                // Quality 100 is the highest JPEG setting, giving the least loss and the largest
                // file.
                Utils.FinalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                // Closed in finally so the file handle is released even when compress throws.
                out.close();
            }
            Toast.makeText(getActivity(), "Saved to " + file, Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Could not save the image", Toast.LENGTH_LONG).show();
        }
    }
}
