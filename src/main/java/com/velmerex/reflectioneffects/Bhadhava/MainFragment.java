/*
 * Builds the home screen: it inflates a layout of image tiles, makes this fragment the click
 * listener for each tile, and places a smart banner ad in its container once the ad has loaded.
 * onCreateView first calls FindControls and then SetLogoMargins, and it still returns the view if
 * either throws. onClick chooses what to do from the tapped view's id. Some tiles swap in another
 * fragment on the back stack, some set SooleMaga's static fields and call
 * SooleMaga.pickFromGallery(), and the rest start activities or call Utils helpers. Each created
 * view builds its own AdView, which onDestroyView destroys.
 */
package com.velmerex.reflectioneffects.Bhadhava;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.velmerex.reflectioneffects.Bewarsi.SaakThikaMuchapp;
import com.velmerex.reflectioneffects.Bewarsi.SooleMaga;
import com.velmerex.reflectioneffects.DhilaLanDePadiash.Utils;
import com.velmerex.reflectioneffects.R;
import com.velmerex.reflectioneffects.exit.SettingActivity;
import com.velmerex.reflectioneffects.exit.services.Common;

/**
 * Three of the tiles replace whatever fragment sits in R.id.MainContainer of the host activity.
 */
public class MainFragment extends Fragment implements View.OnClickListener {

    /**
     * These fields are null until FindControls runs from onCreateView.
     */
    ImageView imgphotoframe, imgphotoeditor, imgwater, imgmywork, imginsta, imgad, imgrateus, imgprivacy, imgmoreapp;
    ImageView img_logo;

    AdView adView;
    RelativeLayout adViewContainer;

    public MainFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);
        try {
            // FindControls must run first because SetLogoMargins uses img_logo. If FindControls
            // throws partway through, the logo margins are skipped and the view is still returned.
            FindControls(rootView);
            SetLogoMargins();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }

    private void FindControls(View rootView) {
        imgphotoframe = (ImageView) rootView.findViewById(R.id.imgphotoframe);
        imgphotoeditor = (ImageView) rootView.findViewById(R.id.imgphotoeditor);
        imgwater = (ImageView) rootView.findViewById(R.id.imgwater);
        imgmywork = (ImageView) rootView.findViewById(R.id.imgmywork);
        imginsta = (ImageView) rootView.findViewById(R.id.imginsta);
        imgad = (ImageView) rootView.findViewById(R.id.imgad);
        imgrateus = (ImageView) rootView.findViewById(R.id.imgrateus);
        imgprivacy = (ImageView) rootView.findViewById(R.id.imgprivacy);
        imgmoreapp = (ImageView) rootView.findViewById(R.id.imgmoreapp);
        img_logo = (ImageView) rootView.findViewById(R.id.img_logo);

        imgwater.setOnClickListener(this);
        imgphotoframe.setOnClickListener(this);
        imgphotoeditor.setOnClickListener(this);
        imgmywork.setOnClickListener(this);
        imginsta.setOnClickListener(this);
        imgad.setOnClickListener(this);
        imgrateus.setOnClickListener(this);
        imgprivacy.setOnClickListener(this);
        imgmoreapp.setOnClickListener(this);

        //Common Ad
        adViewContainer = (RelativeLayout) rootView.findViewById(R.id.adViewContainer);
        // The banner is built in code, not taken from the layout, so adViewContainer keeps its
        // layout contents until the first ad loads.
        adView = new AdView(getActivity());
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(Utils.AM_BANNER_ON_HOME);
        // Requests made from the device with id Utils.TestDeviceID receive test ads instead of
        // live ones.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(Utils.TestDeviceID).build();
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                try {
                    // Clearing the container first also detaches adView on a later load. Without
                    // it, adding a view that already has a parent throws IllegalStateException.
                    adViewContainer.removeAllViews();
                    adViewContainer.addView(adView);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Each new view makes its own banner, so this one is released with its view.
        adView.destroy();
        super.onDestroyView();
    }

    private void SetLogoMargins() {
        // The margins are fractions of the display width in pixels. For a width of 1080, the left,
        // right and bottom margins are 1080*10/100 = 108 and the top margin is 216.
        Display d = getActivity().getWindowManager().getDefaultDisplay();
        int w = d.getWidth();
        // setLayoutParams replaces any layout params that img_logo got from XML, including any
        // RelativeLayout rules.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(w * 10 / 100, w * 20 / 100, w * 10 / 100, w * 10 / 100);
        img_logo.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View view) {
        // Each replace below is added to the back stack, so pressing Back returns to this screen.
        FragmentManager fragmentManager = getFragmentManager();
        switch (view.getId()) {

            case R.id.imgphotoframe:
                PhotoFramesFragment pipFragment = new PhotoFramesFragment();
                fragmentManager.beginTransaction().replace(R.id.MainContainer, pipFragment).addToBackStack(null).commit();
                break;
            case R.id.imgphotoeditor:
                // Both static values are set before the call. The imginsta tile uses Cat 3 and
                // counter 4, and the frame grid uses Cat 1 and counter 4.
                SooleMaga.Cat = 4;
                SooleMaga.counter = 1;
                SooleMaga.pickFromGallery();
                break;
            case R.id.imgwater:
                WaterThemesFragment waterThemesFragment = new WaterThemesFragment();
                fragmentManager.beginTransaction().replace(R.id.MainContainer, waterThemesFragment).addToBackStack(null).commit();
                break;
            case R.id.imgmywork:
                startActivity(new Intent(getActivity(), SaakThikaMuchapp.class));
                // Calling this right after startActivity sets the enter and exit animations for
                // that transition.
                getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
            case R.id.imginsta:
                SooleMaga.Cat = 3;
                SooleMaga.counter = 4;
                SooleMaga.pickFromGallery();
                break;
            case R.id.imgad:
                // If all four Common lists are empty, the tile falls back to the same
                // Utils.moreApps call as imgmoreapp. Otherwise it opens SettingActivity with the
                // extra "Exit Dialog" set to "OnClick" and finishes the current activity.
                if (Common.allAppsArrayList.size() == 0 && Common.withBannersArrayList.size() == 0 && Common.commonAllAppsArrayList.size() == 0 && Common.withoutBannersArrayList.size() == 0) {
                    Utils.moreApps(getActivity());
                } else {
                    getActivity().finish();
                    Intent intent = new Intent(getActivity(), SettingActivity.class);
                    intent.putExtra("Exit Dialog", "OnClick");
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    getActivity().finish();
                }
                break;
            case R.id.imgrateus:
                Utils.ratingDialog(getActivity());
                break;
            case R.id.imgprivacy:
                PrivacyFragment privacyFragment = new PrivacyFragment();
                fragmentManager.beginTransaction().replace(R.id.MainContainer, privacyFragment).addToBackStack(null).commit();
                break;
            case R.id.imgmoreapp:
                Utils.moreApps(getActivity());
                break;
        }
    }
}
