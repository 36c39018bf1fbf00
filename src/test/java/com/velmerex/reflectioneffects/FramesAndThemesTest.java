/*
 * Robolectric tests drive the home menu through the frame and theme grids, the gallery result and
 * unzipping. Native graphics give the bitmaps real pixels, and the download request shadow allows
 * any folder of external storage. Downloads never touch the network. Tests queue requests, then
 * complete or fail the last one through Fixtures, which writes its content and sends the
 * completion broadcast. Static state such as SooleMaga.Cat, Utils.bitmap and the fragments'
 * storage path outlives a test, so setUp resets the path and the tests set the statics they check.
 */
package com.velmerex.reflectioneffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import com.velmerex.reflectioneffects.Bakland.Lauda.Lund;
import com.velmerex.reflectioneffects.Bewarsi.SooleMaga;
import com.velmerex.reflectioneffects.DhilaLanDePadiash.AppPrefs;
import com.velmerex.reflectioneffects.DhilaLanDePadiash.Utils;
import com.velmerex.reflectioneffects.Kanjar.MaanChod;
import com.velmerex.reflectioneffects.Kanjar.ResultFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Fixtures.LegacyStorageRequest.class)
public class FramesAndThemesTest {
    SooleMaga home;

    @Before
    public void setUp() throws Exception {
        // This runs before launch so the frame and theme fragments read this test's storage folder
        // rather than the first test's.
        Fixtures.usePathOfThisTest();
        home = Fixtures.launch();
        shadowOf(home).getNextStartedService();
    }

    @Test
    public void frameIsDownloadedThenPickedForThePhoto() throws Exception {
        Fixtures.click(home, R.id.imgphotoframe);
        Fixtures.tapCell(home, R.id.mainPip, 0, R.id.ThemePreviewImage);
        assertEquals(1, Fixtures.downloads().getRequestCount());
        // The request goes to the download URL, then the table folder, the frame's DirName and its
        // ZipName. Nothing is picked while the file is absent.
        assertEquals(new AppPrefs(home).getDownloadURL() + "PhotoFrames/Frame1/Frame1.zip", Fixtures.lastDownloadUrl());
        assertNull(shadowOf(home).getNextStartedActivity());

        // The zip holds a folder entry and three files. After extraction the mask is found on
        // storage and the temporary zip is deleted.
        Fixtures.completeDownload(Fixtures.zip("Frame1/", "Frame1/frame.jpg", "Frame1/mask.png", "Frame1/preview.jpg"));
        assertTrue(Utils.isFrameFileFound("Frame1", "mask.png"));
        assertFalse(Fixtures.storage("frames/temp/Frame1.zip").exists());

        Fixtures.tapCell(home, R.id.mainPip, 0, R.id.ThemePreviewImage);
        assertEquals(View.GONE, home.findViewById(R.id.download_icon).getVisibility());
        Intent pick = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Cat 1 is the value under which a picked photo is combined with the named frame, as
        // framedPhotoShowsOnlyThroughTheMask checks.
        assertEquals(1, SooleMaga.Cat);
        assertEquals("Frame1", new AppPrefs(home).getPipName());
    }

    @Test
    public void downloadsRunOneAtATimeInTapOrder() throws Exception {
        Fixtures.click(home, R.id.imgphotoframe);
        Fixtures.tapCell(home, R.id.mainPip, 0, R.id.ThemePreviewImage);
        Fixtures.tapCell(home, R.id.mainPip, 2, R.id.ThemePreviewImage);
        Fixtures.tapCell(home, R.id.mainPip, 1, R.id.ThemePreviewImage);
        Fixtures.tapCell(home, R.id.mainPip, 2, R.id.ThemePreviewImage);
        // Taps at positions 0, 2, 1 and 2 start only one request, and the others wait.
        assertEquals(1, Fixtures.downloads().getRequestCount());

        Fixtures.completeDownload(Fixtures.zip("Frame1/frame.jpg", "Frame1/mask.png"));
        assertEquals(2, Fixtures.downloads().getRequestCount());
        // After Frame1 completes, the next request is the second tap's Frame3, not Frame2 at
        // position 1, so the queue keeps tap order.
        assertTrue(Fixtures.lastDownloadUrl().endsWith("PhotoFrames/Frame3/Frame3.zip"));
    }

    @Test
    public void failedDownloadLetsTheNextOneStart() {
        Fixtures.click(home, R.id.imgphotoframe);
        Fixtures.tapCell(home, R.id.mainPip, 0, R.id.ThemePreviewImage);
        Fixtures.tapCell(home, R.id.mainPip, 1, R.id.ThemePreviewImage);
        Fixtures.failDownload();
        // A failed download still frees the queue, so Frame2 starts.
        assertTrue(Fixtures.lastDownloadUrl().endsWith("PhotoFrames/Frame2/Frame2.zip"));

        home.getSupportFragmentManager().popBackStackImmediate();
        Fixtures.click(home, R.id.imgwater);
        Fixtures.tapCell(home, R.id.mainPip, 0, R.id.ThemePreviewImage);
        Fixtures.failDownload();
        Fixtures.tapCell(home, R.id.mainPip, 0, R.id.ThemePreviewImage);
        // Frame1, Frame2, Water1 and Water1 again make four. After a failure the same theme can be
        // tapped and queued anew.
        assertEquals(4, Fixtures.downloads().getRequestCount());
    }

    @Test
    public void downloadedFolderWithASpaceInItsNameIsPicked() throws Exception {
        Fixtures.addFolder("PhotoFrames", Utils.frames, "Love Frames", "frame.jpg", "mask.png");
        Fixtures.click(home, R.id.imgphotoframe);
        // Position 3 is the row added after the three shipped frames. Its files are already on
        // storage, so the tap picks at once.
        Fixtures.tapCell(home, R.id.mainPip, 3, R.id.ThemePreviewImage);
        assertEquals(Intent.ACTION_PICK, shadowOf(home).getNextStartedActivity().getAction());
        assertEquals("Love Frames", new AppPrefs(home).getPipName());

        home.getSupportFragmentManager().popBackStackImmediate();
        Fixtures.addFolder("Themes", Utils.water, "Blue Sea", "frame.png", "defcolor.jpg");
        Fixtures.click(home, R.id.imgwater);
        Fixtures.tapCell(home, R.id.mainPip, 3, R.id.ThemePreviewImage);
        assertEquals(Intent.ACTION_PICK, shadowOf(home).getNextStartedActivity().getAction());
        assertEquals("Blue Sea", new AppPrefs(home).getPipName());
        // Neither folder needed a download.
        assertEquals(0, Fixtures.downloads().getRequestCount());
    }

    @Test
    public void frameWithOnlyOneOfItsFilesIsDownloadedNotPicked() throws Exception {
        Fixtures.image(Fixtures.storage("frames/Frame1/frame.jpg"), 0xFF000000);
        Fixtures.click(home, R.id.imgphotoframe);
        Fixtures.tapCell(home, R.id.mainPip, 0, R.id.ThemePreviewImage);
        // frame.jpg alone is not enough. Without mask.png the frame counts as absent and is
        // fetched.
        assertEquals(1, Fixtures.downloads().getRequestCount());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void themeIsDownloadedThenPickedForThePhoto() throws Exception {
        Fixtures.click(home, R.id.imgwater);
        Fixtures.tapCell(home, R.id.mainPip, 1, R.id.ThemePreviewImage);
        assertTrue(Fixtures.lastDownloadUrl().endsWith("Themes/Water2/Water2.zip"));

        Fixtures.completeDownload(Fixtures.zip("Water2/frame.png", "Water2/defcolor.jpg", "Water2/preview.jpg"));
        Fixtures.tapCell(home, R.id.mainPip, 1, R.id.ThemePreviewImage);
        assertEquals(Intent.ACTION_PICK, shadowOf(home).getNextStartedActivity().getAction());
        // Cat 2 is the theme category, and position 1 is Water2 in the shipped order.
        assertEquals(2, SooleMaga.Cat);
        assertEquals("Water2", new AppPrefs(home).getPipName());
    }

    /** Picks a photo of the colour, as the gallery would, for the category. */
    private void pick(int cat, int color) throws Exception {
        SooleMaga.Cat = cat;
        // The pick request is started, then answered with a file Uri of a 40x40 PNG of the colour.
        // Idle then runs the work the result posts.
        SooleMaga.pickFromGallery();
        Intent data = new Intent().setData(Uri.fromFile(Fixtures.image(Fixtures.storage("photo.png"), color)));
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_OK, data);
        Fixtures.idle();
    }

    @Test
    public void pickedPhotoOpensTheEditorOfItsCategory() throws Exception {
        pick(2, Color.RED);
        // The decoded photo keeps its colour, and category 2 opens MaanChod.
        assertEquals(Color.RED, Utils.bitmap.getPixel(0, 0));
        assertEquals(MaanChod.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        pick(3, Color.RED);
        assertEquals(Lund.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        pick(4, Color.BLUE);
        // For category 4 the picked bitmap itself becomes the final bitmap, and the result
        // fragment replaces the main container.
        assertSame(Utils.bitmap, Utils.FinalBitmap);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.MainContainer) instanceof ResultFragment);
    }

    @Test
    public void framedPhotoShowsOnlyThroughTheMask() throws Exception {
        Fixtures.image(Fixtures.storage("frames/Frame1/frame.jpg"), Color.BLACK);
        Fixtures.leftHalfMask(Fixtures.storage("frames/Frame1/mask.png"));
        new AppPrefs(home).setPipName("Frame1");
        pick(1, Color.RED);
        // The 40x40 mask is opaque for x below 20, so the red photo shows at x 5 and the black
        // frame at x 35.
        assertEquals(Color.RED, Utils.FinalBitmap.getPixel(5, 20));
        assertEquals(Color.BLACK, Utils.FinalBitmap.getPixel(35, 20));
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.MainContainer) instanceof ResultFragment);
    }

    @Test
    public void cancelledPickOpensNothing() {
        // The bitmap is cleared first because the static may still hold an earlier test's bitmap,
        // which would hide whether a cancel set one.
        Utils.bitmap = null;
        SooleMaga.Cat = 2;
        SooleMaga.pickFromGallery();
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(home).getNextStartedActivity());
        assertNull(Utils.bitmap);
    }

    @Test
    public void unzipExtractsNestedFolders() throws Exception {
        File zip = Fixtures.write(Fixtures.storage("a.zip"), Fixtures.zip("top/", "top/inner/", "top/inner/deep/x.png", "y.png"));
        // Folder entries, a three-level path and a root file all extract under out, with the
        // needed folders made on the way.
        Utils.unzip(zip, Fixtures.storage("out").getPath());
        assertTrue(Fixtures.storage("out/top/inner/deep/x.png").isFile());
        assertTrue(Fixtures.storage("out/y.png").isFile());
    }
}
