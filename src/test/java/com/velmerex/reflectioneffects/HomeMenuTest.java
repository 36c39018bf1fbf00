/*
 * Robolectric tests of the home screen activity SooleMaga. Each menu button is clicked, and the
 * test checks either the fragment left in R.id.MainContainer or the next activity intent the
 * shadow recorded. The back-press flow through MoreAppsFragment and its exit question is driven
 * against rows written straight into the Apps table. Each test starts from a fresh activity
 * returned by Fixtures.launch. The helpers read the current fragment, consume the next started
 * activity and pop one back-stack entry.
 */
package com.velmerex.reflectioneffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velmerex.reflectioneffects.Bewarsi.SaakThikaMuchapp;
import com.velmerex.reflectioneffects.Bewarsi.SooleMaga;
import com.velmerex.reflectioneffects.Bhadhava.MainFragment;
import com.velmerex.reflectioneffects.Bhadhava.MoreAppsFragment;
import com.velmerex.reflectioneffects.Bhadhava.PhotoFramesFragment;
import com.velmerex.reflectioneffects.Bhadhava.PrivacyFragment;
import com.velmerex.reflectioneffects.Bhadhava.WaterThemesFragment;
import com.velmerex.reflectioneffects.DhilaLanDePadiash.Utils;
import com.velmerex.reflectioneffects.SnuSnu.Anuj;
import com.velmerex.reflectioneffects.exit.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeMenuTest {
    /**
     * The activity under test, replaced in setUp before every test.
     */
    SooleMaga home;

    @Before
    public void setUp() {
        home = Fixtures.launch();
        // Consumes the first service intent recorded during launch, so it is not left queued on
        // the shadow.
        shadowOf(home).getNextStartedService();
    }

    /**
     * Returns whatever fragment sits in the main container, which is how a test sees which screen
     * a click opened.
     */
    private Fragment shown() {
        return home.getSupportFragmentManager().findFragmentById(R.id.MainContainer);
    }

    private String nextStarted() {
        Intent intent = shadowOf(home).getNextStartedActivity();
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction() + " " + intent.getData();
    }

    /**
     * Pops one back-stack entry synchronously, so that each button in eachButtonOpensItsScreen is
     * clicked from the home menu again.
     */
    private void back() {
        home.getSupportFragmentManager().popBackStackImmediate();
        Fixtures.idle();
    }

    /**
     * Fragment buttons are checked by the screen they put in the container and are then popped.
     * The other buttons are checked by the intent they start.
     */
    @Test
    public void eachButtonOpensItsScreen() {
        Fixtures.click(home, R.id.imgphotoframe);
        assertTrue(shown() instanceof PhotoFramesFragment);
        back();
        Fixtures.click(home, R.id.imgwater);
        assertTrue(shown() instanceof WaterThemesFragment);
        back();
        Fixtures.click(home, R.id.imgphotoeditor);
        assertEquals(Intent.ACTION_PICK + " " + MediaStore.Images.Media.EXTERNAL_CONTENT_URI, nextStarted());
        // Both picker buttons send the same ACTION_PICK intent and differ only in the static
        // SooleMaga.Cat: 4 for the photo editor and 3 for imginsta. Because Cat keeps its last
        // value, it is read right after each click.
        assertEquals(4, SooleMaga.Cat);
        Fixtures.click(home, R.id.imginsta);
        assertEquals(Intent.ACTION_PICK + " " + MediaStore.Images.Media.EXTERNAL_CONTENT_URI, nextStarted());
        assertEquals(3, SooleMaga.Cat);
        Fixtures.click(home, R.id.imgmywork);
        assertEquals(SaakThikaMuchapp.class.getName(), nextStarted());
        String moreApps = Intent.ACTION_VIEW + " market://search?q=pub:" + Utils.PUBLISHER;
        Fixtures.click(home, R.id.imgmoreapp);
        assertEquals(moreApps, nextStarted());
        // Nothing fills the promoted app lists, so the ad button opens more apps too.
        Fixtures.click(home, R.id.imgad);
        assertEquals(moreApps, nextStarted());
        Fixtures.click(home, R.id.imgrateus);
        // Rate us first shows an AlertDialog. Only after its positive button is pressed and the
        // looper idles does the market intent for this package start.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Fixtures.idle();
        assertEquals(Intent.ACTION_VIEW + " market://details?id=" + home.getPackageName(), nextStarted());
    }

    @Test
    public void privacyShowsThePolicy() {
        Fixtures.click(home, R.id.imgprivacy);
        assertTrue(shown() instanceof PrivacyFragment);
        // The policy text is read from the first child of the fragment's root view, so that child
        // must be a TextView or the cast fails.
        assertTrue(((TextView) ((ViewGroup) shown().getView()).getChildAt(0)).getText().toString().contains("Privacy policy"));
    }

    @Test
    public void backShowsMoreAppsWithTheExitQuestion() {
        // Two rows are written through Anuj: one dated today in yyyy-MM-dd form and one dated
        // 2020-01-01.
        Anuj database = new Anuj(home);
        ContentValues today = new ContentValues();
        today.put("AppName", "Today App");
        today.put("PackageName", "com.example.today");
        today.put("AppIcon", "http://127.0.0.1:9/today.png");
        today.put("Date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
        database.getWritableDatabase().insert("Apps", null, today);
        // The same ContentValues is reused, so the second row keeps the name and icon and differs
        // only in package and date.
        today.put("PackageName", "com.example.older");
        today.put("Date", "2020-01-01");
        database.getWritableDatabase().insert("Apps", null, today);

        // Back on the home menu does not exit at once: it shows MoreAppsFragment with the
        // closeDialog exit question visible.
        home.onBackPressed();
        Fixtures.idle();
        assertTrue(shown() instanceof MoreAppsFragment);
        assertEquals(View.VISIBLE, home.findViewById(R.id.closeDialog).getVisibility());
        RecyclerView apps = (RecyclerView) home.findViewById(R.id.AppAddRecyclerView);
        // Both rows are listed, and the first cell is the older row, so clicking it opens the
        // market page of com.example.older.
        assertEquals(2, apps.getAdapter().getItemCount());
        Fixtures.cell(home, R.id.AppAddRecyclerView, 0).performClick();
        assertEquals(Intent.ACTION_VIEW + " market://details?id=com.example.older", nextStarted());

        // imgButtonAdd returns to MainFragment. A second back brings the question again: No hides
        // it and stays on MoreAppsFragment, and Yes finishes the activity.
        Fixtures.click(home, R.id.imgButtonAdd);
        assertTrue(shown() instanceof MainFragment);
        home.onBackPressed();
        Fixtures.idle();
        Fixtures.click(home, R.id.btnNo);
        assertEquals(View.GONE, home.findViewById(R.id.closeDialog).getVisibility());
        assertTrue(shown() instanceof MoreAppsFragment);
        Fixtures.click(home, R.id.btnYes);
        assertTrue(home.isFinishing());
    }

    @Test
    public void settingScreenHidesTheExitQuestionUnlessAskedOnBack() {
        // With the extra "Exit Dialog" set to "OnClick", SettingActivity shows the app list but
        // keeps closeDialog gone, unlike the back press above.
        Intent intent = new Intent(home, SettingActivity.class).putExtra("Exit Dialog", "OnClick");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        assertEquals(View.GONE, setting.findViewById(R.id.closeDialog).getVisibility());
        assertTrue(setting.findViewById(R.id.AppAddRecyclerView).isShown());
    }
}
