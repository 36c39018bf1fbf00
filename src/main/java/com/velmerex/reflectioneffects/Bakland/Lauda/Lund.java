/*
 * Activity that puts a new SquareEditorFragment in its main container on first launch and keeps
 * itself in a static field.
 */
package com.velmerex.reflectioneffects.Bakland.Lauda;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.velmerex.reflectioneffects.Bakland.Bandii.SquareEditorFragment;
import com.velmerex.reflectioneffects.R;

/** Hosts the square editor and its sticker pack page. */
public class Lund extends FragmentActivity {
    /**
     * Assigned in onCreate, so it holds the most recently created instance.
     */
    public static Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        activity = this;
        // On recreation the fragment manager restores the existing fragment, so adding another
        // would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.MainContainer, new SquareEditorFragment()).commit();
        }
    }
}
