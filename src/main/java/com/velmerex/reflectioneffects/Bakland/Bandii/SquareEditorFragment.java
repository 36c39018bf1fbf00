/*
 * Builds the square editor screen. A frame sized to the screen width holds a background made from
 * the photo, the photo itself, and any stickers added later, with horizontal strips of colours,
 * backgrounds and stickers below. The background is blurred by shrinking the photo to a tenth and
 * stretching it back over the square. Several views and the sticker adapter are kept in static
 * fields so the strip adapters can reach them through the static AddSticker and displayAds, which
 * therefore work only after onCreateView has run. The sticker button leads through a category list
 * to StickerDownloadFragment, and the image button renders the frame into Utils.FinalBitmap and
 * shows ResultFragment.
 */
package com.velmerex.reflectioneffects.Bakland.Bandii;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.velmerex.reflectioneffects.Bakland.Hijra.SquareBackgroundAdapter;
import com.velmerex.reflectioneffects.Bakland.Hijra.SquareColorAdapter;
import com.velmerex.reflectioneffects.Bakland.Hijra.SquareStickerAdapter;
import com.velmerex.reflectioneffects.Benchod.Sticker;
import com.velmerex.reflectioneffects.DhilaLanDePadiash.Utils;
import com.velmerex.reflectioneffects.Kanjar.ResultFragment;
import com.velmerex.reflectioneffects.R;
import com.velmerex.reflectioneffects.SnuSnu.Anuj;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The square editor: the whole photo on a square whose background starts as the photo blurred and
 * is changed by the colour, background and sticker strips below it.
 */
public class SquareEditorFragment extends Fragment implements View.OnClickListener {
    public static ImageView imageViewBlur;
    public static SquareStickerAdapter stickerAdapter;
    public static int AddCounter = 0;
    static FrameLayout FL_ImageFinal;
    static Context context;
    Anuj databaseAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_square, container, false);
        context = getActivity();
        databaseAdapter = new Anuj(getActivity());
        int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        FL_ImageFinal = (FrameLayout) rootView.findViewById(R.id.FL_ImageFinal);
        // LinearLayout params give the frame equal sides, so on a 1080 px wide screen it is
        // 1080x1080; AddSticker later reads this width back.
        FL_ImageFinal.setLayoutParams(new LinearLayout.LayoutParams(width, width));
        imageViewBlur = (ImageView) rootView.findViewById(R.id.imageViewBlur);
        // Shrinking to 10% with integer division throws away detail, e.g. 2000x1500 becomes
        // 200x150; a photo under 10 px on a side gives 0, which createScaledBitmap rejects. The
        // small copy is kept in Utils.BlurBitmap.
        Utils.BlurBitmap = Bitmap.createScaledBitmap(Utils.bitmap, (Utils.bitmap.getWidth() * 10) / 100, (Utils.bitmap.getHeight() * 10) / 100, true);
        // Stretching the small copy back up to width x width with filtering produces the blur, and
        // makes it square whatever the photo's aspect.
        imageViewBlur.setImageBitmap(Bitmap.createScaledBitmap(Utils.BlurBitmap, width, width, true));
        ((ImageView) rootView.findViewById(R.id.imgPhoto)).setImageBitmap(Utils.bitmap);

        ArrayList<String> colors = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.square_colors)));
        BindStrip(rootView, R.id.Color_recycler_view, new SquareColorAdapter(colors, getActivity()));
        BindStrip(rootView, R.id.Background_recycler_view, new SquareBackgroundAdapter(databaseAdapter.getAllBackgroundData(), getActivity()));
        stickerAdapter = new SquareStickerAdapter(databaseAdapter.getAllStickerData(), getActivity());
        BindStrip(rootView, R.id.Sticker_recycler_view, stickerAdapter);

        rootView.findViewById(R.id.btnStickers).setOnClickListener(this);
        rootView.findViewById(R.id.imgButtonImage).setOnClickListener(this);
        return rootView;
    }

    /**
     * Gives a strip a horizontal, non-reversed list layout and its adapter.
     */
    private void BindStrip(View rootView, int id, RecyclerView.Adapter adapter) {
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(id);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
    }

    /** Puts the sticker in the middle of the square. */
    public static void AddSticker(Bitmap sticker) {
        ImageView imageView = new ImageView(context);
        imageView.setImageBitmap(sticker);
        // A sticker's side is a third of the square, e.g. 360 px on a 1080 px frame; it is centred
        // and drawn above the children added before it.
        int size = FL_ImageFinal.getLayoutParams().width / 3;
        FL_ImageFinal.addView(imageView, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
    }

    /** Counts the picks; every seventh loads an interstitial. */
    public static void displayAds() {
        // The counter is static, so it carries across editor instances; the 7th, 14th, 21st call
        // and so on each load an ad.
        AddCounter++;
        if (AddCounter % 7 == 0) {
            final InterstitialAd interstitial = new InterstitialAd(context);
            interstitial.setAdUnitId(Utils.AM_INTERTITIAL);
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The ad is shown as soon as it loads, not kept for later.
                    interstitial.show();
                }
            });
            interstitial.loadAd(new AdRequest.Builder().addTestDevice(Utils.TestDeviceID).build());
        }
    }

    @Override
    public void onClick(View v) {
        final FragmentManager fragmentManager = getFragmentManager();
        switch (v.getId()) {
            case R.id.btnStickers:
                final ArrayList<Sticker> packs = databaseAdapter.getStickerCategoryData();
                // Names are built in the list's order so the dialog's which index picks the
                // matching pack.
                String[] names = new String[packs.size()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = packs.get(i).getSticker();
                }
                new AlertDialog.Builder(getActivity()).setTitle("Stickers").setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        fragmentManager.beginTransaction().replace(R.id.MainContainer, new StickerDownloadFragment()).addToBackStack(null).commit();
                        // Running the transaction now makes the new fragment create its views,
                        // whose static fields BindStickerDataByCategory needs on the next line.
                        fragmentManager.executePendingTransactions();
                        StickerDownloadFragment.BindStickerDataByCategory(packs.get(which).getCID());
                    }
                }).show();
                break;
            case R.id.imgButtonImage:
                // The bitmap takes the frame's laid-out size, and drawing the frame captures the
                // background, photo and stickers together.
                Utils.FinalBitmap = Bitmap.createBitmap(FL_ImageFinal.getWidth(), FL_ImageFinal.getHeight(), Bitmap.Config.ARGB_8888);
                FL_ImageFinal.draw(new Canvas(Utils.FinalBitmap));
                // Not added to the back stack, unlike the sticker screen.
                fragmentManager.beginTransaction().replace(R.id.MainContainer, new ResultFragment()).commit();
                break;
        }
    }
}
