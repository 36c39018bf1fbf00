/*
 * Page that lists promoted apps from the local database in a three-column grid, with an optional
 * exit prompt. The Dialog argument picks the mode: onBack shows the Yes/No prompt, where Yes
 * finishes the launcher activity and No hides the prompt, and any other value hides it. The header
 * button returns to a new home menu. The class also holds two interstitial loaders: a Facebook
 * interstitial shows as soon as it loads and, on error, falls back to an AdMob interstitial that
 * likewise shows once it loads.
 */
package com.velmerex.reflectioneffects.Bhadhava;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.velmerex.reflectioneffects.Benchod.AppData;
import com.velmerex.reflectioneffects.Bewarsi.SooleMaga;
import com.velmerex.reflectioneffects.DhilaLanDePadiash.Utils;
import com.velmerex.reflectioneffects.R;
import com.velmerex.reflectioneffects.SnuSnu.Anuj;
import com.velmerex.reflectioneffects.SnuSnu.MoreAppsAdapter;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The fragment is both the click listener for its buttons and the listener for its Facebook
 * interstitial.
 */
public class MoreAppsFragment extends Fragment implements View.OnClickListener, InterstitialAdListener {
    View view;
    RelativeLayout RL_BannerAd;
    private com.facebook.ads.InterstitialAd interstitialAd;
    public InterstitialAd interstitial;
    Anuj databaseAdapter;
    ArrayList<AppData> appDataBeansArrayList;
    RecyclerView AppAddRecyclerView;
    GridLayoutManager gridLayoutManager;
    ImageView imgButtonAdd;
    Button btnYes, btnNo;
    LinearLayout LL_Done;

    LinearLayout closeDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.setting, container, false);
        getActivity().setTitle("More Apps");

        RL_BannerAd = (RelativeLayout) view.findViewById(R.id.adViewContainer);
        closeDialog = (LinearLayout) view.findViewById(R.id.closeDialog);

        btnYes = (Button) view.findViewById(R.id.btnYes);
        btnNo = (Button) view.findViewById(R.id.btnNo);

        btnYes.setOnClickListener(this);
        btnNo.setOnClickListener(this);
        // The arguments must be present and carry a Dialog string, or this line throws.
        // SooleMaga.onBackPressed passes onBack.
        String flag = this.getArguments().getString("Dialog");
        assert flag != null;
        if(flag.equals("onBack")) {
            closeDialog.setVisibility(View.VISIBLE);
        }else {
            closeDialog.setVisibility(View.GONE);
        }



        LL_Done=(LinearLayout) view.findViewById(R.id.LL_Done);

        // The done bar stays hidden on this page.
        LL_Done.setVisibility(View.GONE);


        //For Main Application
        imgButtonAdd = (ImageView) view.findViewById(R.id.imgButtonAdd);
        imgButtonAdd.setOnClickListener(this);

        TextView textView = (TextView) view.findViewById(R.id.txtHeaderName);

        //Insert Data in arraylist
        appDataBeansArrayList = new ArrayList<>();
        databaseAdapter = new Anuj(getActivity());
        appDataBeansArrayList.addAll(databaseAdapter.getTodayAppData());
        appDataBeansArrayList.addAll(databaseAdapter.getAppdata());
        // Today's apps are added first, then the list is reversed. For example [T1, T2, A1, A2]
        // becomes [A2, A1, T2, T1], so today's apps end up last.
        Collections.reverse(appDataBeansArrayList);
        AppAddRecyclerView = (RecyclerView) view.findViewById(R.id.AppAddRecyclerView);

        // AppData reloads the list from a new Anuj in the same order and binds that list to the
        // grid.
        AppData();

        return view;
    }

    private void AppData() {
        // Three columns per row.
        gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        AppAddRecyclerView.setLayoutManager(gridLayoutManager);

        //Insert Data in arraylist
        appDataBeansArrayList = new ArrayList<>();
        databaseAdapter = new Anuj(getActivity());
        appDataBeansArrayList.addAll(databaseAdapter.getTodayAppData());
        appDataBeansArrayList.addAll(databaseAdapter.getAppdata());
        Collections.reverse(appDataBeansArrayList);

        MoreAppsAdapter moreAppsAdapter = new MoreAppsAdapter(getActivity(), appDataBeansArrayList);
        AppAddRecyclerView.setAdapter(moreAppsAdapter);

    }

    /**
     * Each call makes a new AdMob interstitial, and its listener shows it from onAdLoaded, so the
     * ad appears whenever the load finishes.
     */
    public void displayAdMobInAd() {
        try {
            interstitial = new InterstitialAd(getActivity());
            interstitial.setAdUnitId(Utils.AM_INTERTITIAL);
        } catch (NullPointerException e) {

        } catch (Exception ex) {

        }

        // Requests from the device with id Utils.TestDeviceID receive test ads.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(Utils.TestDeviceID).build();
        interstitial.loadAd(adRequest);

        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Shown right away, without waiting for a user action.
                displayInterstitial();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }

    public void displayInterstitial() {
        try {
            // show is called only on a loaded ad, and any exception is ignored.
            if (interstitial.isLoaded()) {
                interstitial.show();

            }
        } catch (Exception e) {

        }
    }

    private void loadInterstitialAd() {
        // Uses placement Utils.BG_Intertitial_KEY. This fragment receives its callbacks through
        // the InterstitialAdListener methods below.
        interstitialAd = new com.facebook.ads.InterstitialAd(getActivity(), Utils.BG_Intertitial_KEY);
        // Set listeners for the Interstitial Ad
        interstitialAd.setAdListener(this);

        // Load the ad
        interstitialAd.loadAd();
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // A Facebook load error falls back to the AdMob interstitial.
        displayAdMobInAd();
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Shown the moment it loads.
        interstitialAd.show();

    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    @Override
    public void onClick(View v) {


        MainFragment mainFragment = new MainFragment();
        FragmentManager fragmentManager;
        switch (v.getId()) {

            case R.id.imgButtonAdd:

                fragmentManager = getFragmentManager();

                // No back stack entry is added, so Back from the home menu cannot return to this
                // page.
                fragmentManager.beginTransaction()
                        .replace(R.id.MainContainer, mainFragment).commit();
                break;

            case R.id.btnYes:
                // Finishes the activity held in SooleMaga.activity, which is the launcher, not
                // necessarily this fragment's host.
                SooleMaga.activity.finish();
                break;
            case R.id.btnNo:
                // Hides only the prompt, and the app grid stays on screen.
                closeDialog.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

}
