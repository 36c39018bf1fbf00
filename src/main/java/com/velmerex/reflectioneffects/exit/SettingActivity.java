/*
 * Hosts a MoreAppsFragment in MainContainer and passes on the intent's "Exit Dialog" extra as the
 * fragment's "Dialog" argument, which is null when the extra is absent.
 */
package com.velmerex.reflectioneffects.exit;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.velmerex.reflectioneffects.Bhadhava.MoreAppsFragment;
import com.velmerex.reflectioneffects.R;

/** Shows the more apps screen, with the exit question when the "Exit Dialog" extra is "onBack". */
public class SettingActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // On recreation the fragment manager restores the earlier fragment, so adding another here
        // would stack a duplicate.
        if (savedInstanceState == null) {
            MoreAppsFragment fragment = new MoreAppsFragment();
            Bundle args = new Bundle();
            args.putString("Dialog", getIntent().getStringExtra("Exit Dialog"));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.MainContainer, fragment).commit();
        }
    }
}
