/*
 * Runs the photo editor path from the home menu to a saved file, then checks that the MyWork
 * screen SaakThikaMuchapp lists saved files newest first. A solid green image is handed back as
 * the picker result and btnSave is clicked twice. The grid adapter's order is then compared with
 * the files' modification times.
 */
package com.velmerex.reflectioneffects;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.widget.GridView;

import com.velmerex.reflectioneffects.Bewarsi.SaakThikaMuchapp;
import com.velmerex.reflectioneffects.Bewarsi.SooleMaga;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResultAndMyWorkTest {

    @Test
    public void savedResultIsListedInMyWorkNewestFirst() throws Exception {
        SooleMaga home = Fixtures.launch();
        Fixtures.click(home, R.id.imgphotoeditor);
        Intent data = new Intent().setData(Uri.fromFile(Fixtures.image(Fixtures.storage("photo.png"), Color.GREEN)));
        // The picker is faked by returning the recorded pick intent with RESULT_OK and a file URI
        // of the green image.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_OK, data);
        Fixtures.idle();

        Fixtures.click(home, R.id.btnSave);
        File[] saved = Fixtures.storage("MyWork").listFiles();
        assertEquals(1, saved.length);
        // The saved file's pixel at (20, 20) must be green, allowing 2 per channel.
        int pixel = BitmapFactory.decodeFile(saved[0].getPath()).getPixel(20, 20);
        assertEquals(255, Color.green(pixel), 2);
        assertEquals(0, Color.red(pixel), 2);
        // The first file is dated a minute back and the test sleeps 5 ms, so the second save is
        // clearly newer. newest is then whichever listed file is not the first.
        saved[0].setLastModified(saved[0].lastModified() - 60000);
        Thread.sleep(5);
        Fixtures.click(home, R.id.btnSave);
        File newest = Arrays.asList(Fixtures.storage("MyWork").listFiles()).stream().filter(f -> !f.equals(saved[0])).findFirst().get();

        // Popping the result screen returns to the menu that holds imgmywork. Robolectric only
        // records the MyWork intent, so the activity is built from it by hand.
        home.getSupportFragmentManager().popBackStackImmediate();
        Fixtures.click(home, R.id.imgmywork);
        Intent myWork = shadowOf(home).getNextStartedActivity();
        assertEquals(SaakThikaMuchapp.class.getName(), myWork.getComponent().getClassName());
        SaakThikaMuchapp screen = Robolectric.buildActivity(SaakThikaMuchapp.class, myWork).setup().get();
        GridView grid = (GridView) screen.findViewById(R.id.gridMyWork);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(newest, grid.getAdapter().getItem(0));
        assertEquals(saved[0], grid.getAdapter().getItem(1));
    }
}
