/*
 * Hosts the water theme editor and stores itself in the static activity field. The editor's
 * download code reaches this activity through that field. The fragment is added only on a fresh
 * start, because after a recreate the fragment manager restores it.
 */
package com.velmerex.reflectioneffects.Kanjar;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.velmerex.reflectioneffects.R;

/** Hosts the water theme editor. */
public class MaanChod extends FragmentActivity {
    public static Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        activity = this;
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.MainContainer, new WaterEditorFragment()).commit();
        }
    }
}
