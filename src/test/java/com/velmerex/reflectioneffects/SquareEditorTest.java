/*
 * Robolectric tests of the square editor activity Lund. Colours, background images and stickers
 * are picked from its strips, and the tests check what appears in the FL_ImageFinal square, which
 * downloads are requested and the bitmap handed on to ResultFragment. setUp writes a blue bg1.jpg
 * and a yellow Hearts/1.png to test storage, sets Utils.bitmap to a red 100x50 photo and starts
 * the editor. Downloads are completed or failed through Fixtures, so each test decides when a
 * fetch ends.
 */
package com.velmerex.reflectioneffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmerex.reflectioneffects.Bakland.Bandii.SquareEditorFragment;
import com.velmerex.reflectioneffects.Bakland.Bandii.StickerDownloadFragment;
import com.velmerex.reflectioneffects.Bakland.Lauda.Lund;
import com.velmerex.reflectioneffects.DhilaLanDePadiash.AppPrefs;
import com.velmerex.reflectioneffects.DhilaLanDePadiash.Utils;
import com.velmerex.reflectioneffects.Kanjar.ResultFragment;
import com.velmerex.reflectioneffects.SnuSnu.Anuj;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {Fixtures.LegacyStorageRequest.class, Fixtures.DecodingMedia.class})
public class SquareEditorTest {
    Lund lund;
    // The square's layout, which has two children before any sticker; each added sticker adds one
    // more.
    ViewGroup square;

    @Before
    public void setUp() throws Exception {
        Fixtures.usePathOfThisTest();
        Fixtures.image(Fixtures.storage("Backgrounds/bg1.jpg"), Color.BLUE);
        Fixtures.image(Fixtures.storage("Stickers/Hearts/1.png"), Color.YELLOW);
        Fixtures.launch();
        // The photo is deliberately not square, so the square result asserted later is the
        // editor's own doing.
        Utils.bitmap = Fixtures.bitmap(100, 50, Color.RED);
        lund = Robolectric.buildActivity(Lund.class).setup().get();
        Fixtures.idle();
        square = (ViewGroup) lund.findViewById(R.id.FL_ImageFinal);
    }

    // Reads the bitmap of the static blur view. After a colour pick this returns null rather than
    // throwing, so the drawable there must stay a BitmapDrawable that holds no bitmap.
    private static Bitmap background() {
        return ((BitmapDrawable) SquareEditorFragment.imageViewBlur.getDrawable()).getBitmap();
    }

    @Test
    public void colourBackgroundAndStickerChangeTheSquare() {
        assertNotNull(background());
        // Colour cell 2 is red: picking it drops the blurred photo and sets a red ColorDrawable as
        // the view's background.
        Fixtures.tapCell(lund, R.id.Color_recycler_view, 2, R.id.imgPIPFramePreview);
        assertNull(background());
        assertEquals(Color.RED, ((ColorDrawable) SquareEditorFragment.imageViewBlur.getBackground()).getColor());

        // Background cell 0 is bg1.jpg, already on storage, so it applies at once and shows its
        // blue pixel.
        Fixtures.tapCell(lund, R.id.Background_recycler_view, 0, R.id.imgPIPFramePreview);
        assertEquals(Color.BLUE, background().getPixel(0, 0));

        // Sticker cell 0 is Hearts/1.png from setUp, so a third child holding the yellow sticker
        // is added.
        Fixtures.tapCell(lund, R.id.Sticker_recycler_view, 0, R.id.imgPIPFramePreview);
        assertEquals(3, square.getChildCount());
        Bitmap sticker = ((BitmapDrawable) ((ImageView) square.getChildAt(2)).getDrawable()).getBitmap();
        assertEquals(Color.YELLOW, sticker.getPixel(0, 0));

        Fixtures.click(lund, R.id.imgButtonImage);
        // Width equals height even though the photo is 100x50, so the square is rendered, not the
        // photo.
        assertEquals(Utils.FinalBitmap.getWidth(), Utils.FinalBitmap.getHeight());
        assertTrue(lund.getSupportFragmentManager().findFragmentById(R.id.MainContainer) instanceof ResultFragment);
    }

    @Test
    public void stickerNotOnStorageIsNotAdded() {
        // Sticker cell 1 is Hearts/2.png, which setUp never writes, so nothing is added.
        Fixtures.tapCell(lund, R.id.Sticker_recycler_view, 1, R.id.imgPIPFramePreview);
        assertEquals(2, square.getChildCount());
    }

    @Test
    public void stickerOfAPackWithASpaceInItsNameShowsAndIsAdded() throws Exception {
        // A Stickers row for the pack "Love Pack" and its file are added, and the activity is
        // rebuilt so the strip reloads; the row appears at position 4.
        ContentValues row = new ContentValues();
        row.put("CID", "3");
        row.put("Sticker", "Love Pack");
        row.put("Images", "1.png");
        new Anuj(lund).getWritableDatabase().insert("Stickers", null, row);
        Fixtures.image(Fixtures.storage("Stickers/Love Pack/1.png"), Color.YELLOW);
        lund = Robolectric.buildActivity(Lund.class).setup().get();
        Fixtures.idle();
        View cell = Fixtures.cell(lund, R.id.Sticker_recycler_view, 4);
        // A loaded thumbnail and an added sticker show that a path containing a space resolves in
        // both places.
        assertNotNull(((ImageView) cell.findViewById(R.id.imgPIPFramePreview)).getDrawable());
        Fixtures.tapCell(lund, R.id.Sticker_recycler_view, 4, R.id.imgPIPFramePreview);
        assertEquals(3, ((ViewGroup) lund.findViewById(R.id.FL_ImageFinal)).getChildCount());
    }

    @Test
    public void backgroundsDownloadOneAtATime() throws Exception {
        // The second tap arrives while bg2.jpg (cell 1) is downloading, so only one request
        // exists; completing it saves bg2.jpg and starts bg3.jpg (cell 2).
        Fixtures.tapCell(lund, R.id.Background_recycler_view, 1, R.id.imgPIPFramePreview);
        Fixtures.tapCell(lund, R.id.Background_recycler_view, 2, R.id.imgPIPFramePreview);
        assertEquals(1, Fixtures.downloads().getRequestCount());
        assertEquals("http://127.0.0.1:9/Backgrounds/bg2.jpg", Fixtures.lastDownloadUrl());

        Fixtures.completeDownload(Fixtures.png(Fixtures.bitmap(40, 40, Color.GREEN)));
        assertEquals("http://127.0.0.1:9/Backgrounds/bg3.jpg", Fixtures.lastDownloadUrl());
        assertTrue(Utils.isFileFound("Backgrounds", "bg2.jpg"));

        // After bg3.jpg fails, tapping cell 2 again issues a new request, the third in all.
        Fixtures.failDownload();
        Fixtures.tapCell(lund, R.id.Background_recycler_view, 2, R.id.imgPIPFramePreview);
        assertEquals(3, Fixtures.downloads().getRequestCount());
    }

    // Opens the pack dialog and picks item 0, Hearts, which shows StickerDownloadFragment.
    private void openFirstPack() {
        Fixtures.click(lund, R.id.btnStickers);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Fixtures.idle();
    }

    @Test
    public void stickerPackDownloadsAndItsStickersBecomeAddable() throws Exception {
        openFirstPack();
        assertTrue(lund.getSupportFragmentManager().findFragmentById(R.id.MainContainer) instanceof StickerDownloadFragment);
        assertEquals("Hearts", ((TextView) lund.findViewById(R.id.txtCategoryName)).getText().toString());

        Fixtures.click(lund, R.id.btnDownload);
        // The zip URL is the stickers base URL from AppPrefs followed by
        // Stickers/<pack>/<pack>.zip.
        assertEquals(new AppPrefs(lund).getStickersDataURL() + "Stickers/Hearts/Hearts.zip", Fixtures.lastDownloadUrl());
        final boolean[] stripRefreshed = {false};
        // stickerAdapter is static, so this observer watches the current editor's strip. The
        // one-element array lets the anonymous class set a flag the test can read.
        SquareEditorFragment.stickerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                stripRefreshed[0] = true;
            }
        });
        // RecyclerView calls onChanged only for notifyDataSetChanged, so the flag shows that the
        // strip was fully refreshed after the zip was unpacked.
        Fixtures.completeDownload(Fixtures.zip("1.png", "2.png"));
        assertTrue(Utils.isStickersFileFound("Hearts", "2.png"));
        assertTrue(stripRefreshed[0]);

        lund.getSupportFragmentManager().popBackStackImmediate();
        // Back on the editor, 2.png is now on storage, so cell 1 adds a sticker. Reopening the
        // pack shows the downloaded icon at position 1.
        square = (ViewGroup) lund.findViewById(R.id.FL_ImageFinal);
        Fixtures.tapCell(lund, R.id.Sticker_recycler_view, 1, R.id.imgPIPFramePreview);
        assertEquals(3, square.getChildCount());

        openFirstPack();
        View downloaded = Fixtures.cell(lund, R.id.Sticker_Detail_Recycler_View, 1);
        assertNotNull(((ImageView) downloaded.findViewById(R.id.imgStickerIcon)).getDrawable());
    }
}
