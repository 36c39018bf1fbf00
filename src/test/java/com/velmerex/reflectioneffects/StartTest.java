/*
 * Checks the launch path. The package's launch intent must name SooleMaga, and starting it must
 * create ReflectionEffects.db, show MainFragment in the main container, make all nine menu buttons
 * shown and clickable, and place one view in the ad container.
 */
package com.velmerex.reflectioneffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.velmerex.reflectioneffects.Bewarsi.SooleMaga;
import com.velmerex.reflectioneffects.Bhadhava.MainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launchOpensHomeMenuOverTheDatabase() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(SooleMaga.class.getName(), launch.getComponent().getClassName());
        // The activity is built from the real launch intent, so the database check below reflects
        // what happens on launch.
        Activity activity = Robolectric.buildActivity(SooleMaga.class, launch).setup().get();
        Fixtures.idle();

        assertTrue(context.getDatabasePath("ReflectionEffects.db").exists());
        assertTrue(((SooleMaga) activity).getSupportFragmentManager().findFragmentById(R.id.MainContainer) instanceof MainFragment);
        int[] buttons = {R.id.imgphotoframe, R.id.imgphotoeditor, R.id.imgwater, R.id.imgmywork, R.id.imginsta,
                R.id.imgad, R.id.imgrateus, R.id.imgprivacy, R.id.imgmoreapp};
        for (int id : buttons) {
            View button = activity.findViewById(id);
            // isShown requires the button and every ancestor to be visible and attached, and
            // hasOnClickListeners requires a listener to be set.
            assertTrue(button.isShown() && button.hasOnClickListeners());
        }
        // The ad container must hold exactly one child after launch.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.adViewContainer)).getChildCount());
    }
}
