/*
 * Robolectric tests of the water theme editor MaanChod. setUp writes the Water1 theme files to
 * storage: a blue defcolor.jpg, a transparent frame, a black m1 mask and a left-half m2. It sets a
 * 40x40 photo of rgb(200, 60, 60), selects Water1 in AppPrefs, starts the editor and waits for the
 * static Utils.BlendBitmap that the editor's background blend fills. The tests then check the
 * blended colours, the square result handed to ResultFragment, the download of a theme missing
 * from storage, and a theme without masks.
 */
package com.velmerex.reflectioneffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.velmerex.reflectioneffects.DhilaLanDePadiash.AppPrefs;
import com.velmerex.reflectioneffects.DhilaLanDePadiash.Utils;
import com.velmerex.reflectioneffects.Kanjar.MaanChod;
import com.velmerex.reflectioneffects.Kanjar.ResultFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Fixtures.LegacyStorageRequest.class)
public class WaterThemeEditorTest {
    MaanChod editor;

    @Before
    public void setUp() throws Exception {
        Fixtures.usePathOfThisTest();
        Fixtures.image(Fixtures.storage("water/Water1/defcolor.jpg"), Color.BLUE);
        Fixtures.image(Fixtures.storage("water/Water1/frame.png"), Color.TRANSPARENT);
        Fixtures.image(Fixtures.storage("water/Water1/m1.jpg"), Color.BLACK);
        // m2 is opaque on its left half only: the blended copy shows there, the photo elsewhere.
        Fixtures.leftHalfMask(Fixtures.storage("water/Water1/m2.png"));
        Utils.bitmap = Fixtures.bitmap(40, 40, Color.rgb(200, 60, 60));
        // BlendBitmap is static and may still hold a value from an earlier test, which would make
        // awaitEffect return at once, so it is cleared before the editor starts.
        Utils.BlendBitmap = null;
        Fixtures.launch();
        new AppPrefs(RuntimeEnvironment.getApplication()).setPipName("Water1");
        editor = Robolectric.buildActivity(MaanChod.class).setup().get();
        awaitEffect();
    }

    /**
     * Waits for the theme's colour blend, which the editor computes off the main thread, and for
     * the wait dialog's delayed dismissal.
     */
    private static void awaitEffect() throws InterruptedException {
        // Polls up to 100 times at 20 ms, about 2 s, idling the looper each time so posted results
        // run. It stops early once BlendBitmap is set and does not fail if it never is.
        for (int i = 0; i < 100 && Utils.BlendBitmap == null; i++) {
            Thread.sleep(20);
            Fixtures.idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void editorBlendsTheThemeThroughItsMasksAndHandsOnTheImage() {
        // The blend takes the theme's hue but keeps the photo's luminosity. Blue ends above red,
        // and 0.3R + 0.59G + 0.11B stays within 2 of the photo's 0.3*200 + 0.59*60 + 0.11*60 = 60
        // + 35.4 + 6.6 = 102.
        int blended = Utils.BlendBitmap.getPixel(0, 0);
        assertTrue(Color.blue(blended) > Color.red(blended));
        float photoLuminosity = 0.3f * 200 + 0.59f * 60 + 0.11f * 60;
        assertEquals(photoLuminosity, 0.3f * Color.red(blended) + 0.59f * Color.green(blended) + 0.11f * Color.blue(blended), 2);

        Fixtures.click(editor, R.id.imgButtonImage);
        Bitmap result = Utils.FinalBitmap;
        assertEquals(result.getWidth(), result.getHeight());
        // A quarter of the way across lies in m2's opaque half and shows the blended colour; three
        // quarters across shows the photo unchanged.
        assertEquals(blended, result.getPixel(result.getWidth() / 4, result.getHeight() / 2));
        assertEquals(Color.rgb(200, 60, 60), result.getPixel(result.getWidth() * 3 / 4, result.getHeight() / 2));
        assertTrue(editor.getSupportFragmentManager().findFragmentById(R.id.MainContainer) instanceof ResultFragment);
    }

    @Test
    public void themeWithoutItsFilesIsDownloadedNotApplied() {
        // Theme cell 1 is Water2, which has no files on storage. The tap requests its zip and
        // leaves Water1 selected, and after a failed download a second tap requests it again.
        Fixtures.tapCell(editor, R.id.Theme_recycler_view, 1, R.id.ThemePreviewImage);
        assertTrue(Fixtures.lastDownloadUrl().endsWith("Themes/Water2/Water2.zip"));
        assertEquals("Water1", new AppPrefs(editor).getPipName());
        Fixtures.failDownload();
        Fixtures.tapCell(editor, R.id.Theme_recycler_view, 1, R.id.ThemePreviewImage);
        assertEquals(2, Fixtures.downloads().getRequestCount());
    }

    @Test
    public void themeWithASpaceInItsNameIsAppliedAndAMissingMaskEndsTheWait() throws Exception {
        // A Blue Sea theme with only frame.png and defcolor.jpg is added, and the editor is
        // rebuilt so its strip lists the theme at position 3.
        Fixtures.addFolder("Themes", Utils.water, "Blue Sea", "frame.png", "defcolor.jpg");
        Utils.BlendBitmap = null;
        editor = Robolectric.buildActivity(MaanChod.class).setup().get();
        awaitEffect();
        // Cleared again so the next wait concerns the Blue Sea theme rather than Water1's finished
        // blend.
        Utils.BlendBitmap = null;
        // The theme has no masks, m1.jpg and m2.png.
        Fixtures.tapCell(editor, R.id.Theme_recycler_view, 3, R.id.ThemePreviewImage);
        assertEquals("Blue Sea", new AppPrefs(editor).getPipName());
        awaitEffect();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
