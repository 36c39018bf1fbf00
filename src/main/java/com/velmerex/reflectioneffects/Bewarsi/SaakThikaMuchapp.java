/*
 * Lists the files in the My Work folder under external storage, sorts them newest first by
 * last-modified time, and shows each one as a square, center-cropped thumbnail in a grid whose
 * cells are a third of the screen width.
 */
package com.velmerex.reflectioneffects.Bewarsi;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.velmerex.reflectioneffects.DhilaLanDePadiash.Utils;
import com.velmerex.reflectioneffects.R;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/** My Work: the saved images in a grid, newest first. */
public class SaakThikaMuchapp extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_work);
        File[] files = new File(Environment.getExternalStorageDirectory() + Utils.SDCardPath + Utils.MyWork).listFiles();
        // listFiles returns null when the folder is missing or unreadable, so an empty array gives
        // an empty grid instead of a crash in the sort.
        if (files == null) {
            files = new File[0];
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // The arguments are swapped so larger timestamps come first. For example, a file
                // modified at 200 sorts before one modified at 100.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        // For a screen 1080 px wide, each cell is 360 px square.
        final int size = getWindowManager().getDefaultDisplay().getWidth() / 3;
        ((GridView) findViewById(R.id.gridMyWork)).setAdapter(new ArrayAdapter<File>(this, 0, files) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled view is reused as is. The layout id 0 given to ArrayAdapter is never
                // inflated, because getView builds each view itself.
                ImageView imageView = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
                imageView.setLayoutParams(new GridView.LayoutParams(size, size));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageURI(Uri.fromFile(getItem(position)));
                return imageView;
            }
        });
    }
}
