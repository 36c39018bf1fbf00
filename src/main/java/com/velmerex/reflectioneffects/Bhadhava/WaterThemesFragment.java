/*
 * Shows water themes from the local database in a three-column grid under a banner ad, and
 * downloads missing themes one at a time. GridAdapter shows a local preview when frame.png and
 * defcolor.jpg exist in a theme's water folder, or else loads a remote small preview with Picasso.
 * Tapping an installed theme saves its name in AppPrefs and calls SooleMaga.pickFromGallery.
 * Tapping a missing one appends its position to stack and starts a DownloadManager job if none is
 * running. The completion receiver unzips the file, and DownloadNext then starts the next queued
 * position.
 */
package com.velmerex.reflectioneffects.Bhadhava;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.FacebookSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;
import com.velmerex.reflectioneffects.Benchod.WaterTheme;
import com.velmerex.reflectioneffects.Bewarsi.SooleMaga;
import com.velmerex.reflectioneffects.DhilaLanDePadiash.AppPrefs;
import com.velmerex.reflectioneffects.DhilaLanDePadiash.Utils;
import com.velmerex.reflectioneffects.R;
import com.velmerex.reflectioneffects.SnuSnu.Anuj;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class WaterThemesFragment extends Fragment implements InterstitialAdListener {

    public GridAdapter gridAdapter;
    public InterstitialAd interstitial;
    AdView adView;
    RelativeLayout adViewContainer;
    GridLayoutManager gridLayoutManager;
    AppPrefs appPrefs;
    RecyclerView mainPip;
    ArrayList<WaterTheme> arrayList;
    private com.facebook.ads.InterstitialAd interstitialAd;
    DownloadManager downloadManager;
    /**
     * Id returned by enqueue for the job now running. The receiver filters its query by this id,
     * so it only ever checks the download that was started last.
     */
    long downloadvalue;
    /**
     * The receiver calls setDescription on this object after the job has ended.
     */
    DownloadManager.Request request;
    // Positions of themes queued for download; the first one is downloading
    ArrayList<Integer> stack;
    /**
     * Set by each Download call and read by the receiver to locate the finished zip, so it always
     * names the file for the head of stack.
     */
    String ZipName;
    String themeName;
    Anuj databaseAdapter;

    /**
     * Computed once, when the class is loaded. The receiver builds its temp and unzip paths from
     * it, while Download asks Environment again.
     */
    private static String path = Environment.getExternalStorageDirectory().toString();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.frame_fragment_pip, container, false);

        // The SDK is initialised before the test device is registered and before any Facebook ad
        // object is created.
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        AppEventsLogger.activateApp(getActivity());
        AdSettings.addTestDevice(Utils.TestDeviceFB);

        mainPip = (RecyclerView) v.findViewById(R.id.mainPip);

        // Three columns per row.
        gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        mainPip.setLayoutManager(gridLayoutManager);

        arrayList = new ArrayList<>();

        appPrefs = new AppPrefs(getActivity());

        databaseAdapter = new Anuj(getActivity());

        // The adapter is handed this same list instance, so the grid shows whatever the database
        // returned here.
        arrayList.addAll(databaseAdapter.getAllThemeData());

        gridAdapter = new GridAdapter(getActivity(), arrayList);
        mainPip.setAdapter(gridAdapter);

        // The queue starts empty, so no row shows a progress overlay on its first bind.
        stack = new ArrayList<>();

        adViewContainer = (RelativeLayout) v.findViewById(R.id.RL_BannerAd);


        adView = new AdView(getActivity());
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(Utils.AM_BANNER_ON_HOME);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(Utils.TestDeviceID).build();
        adView.loadAd(adRequest);
        // The banner joins the layout only after it has loaded. removeAllViews runs first, because
        // adding a view that already has a parent would throw if onAdLoaded fires again.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                try {
                    adViewContainer.removeAllViews();
                    adViewContainer.addView(adView);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        return v;
    }

    /**
     * Builds a new AdMob interstitial on each call and loads it. Its listener shows the ad through
     * displayInterstitial as soon as loading finishes. onError calls this when the Facebook
     * interstitial fails.
     */
    public void displayAdMobInAd() {
        try {
            interstitial = new InterstitialAd(getActivity());
            interstitial.setAdUnitId(Utils.AM_INTERTITIAL);
        } catch (NullPointerException e) {

        } catch (Exception ex) {

        }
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
                displayInterstitial();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }

    /**
     * The ad is shown only once it has finished loading, and any exception thrown while showing it
     * is ignored.
     */
    public void displayInterstitial() {
        try {
            if (interstitial.isLoaded()) {
                interstitial.show();

            }
        } catch (Exception e) {
        }
    }

    /**
     * The fragment is passed in as the listener, so onAdLoaded shows the ad at once and onError
     * switches to AdMob.
     */
    private void loadInterstitialAd() {
        interstitialAd = new com.facebook.ads.InterstitialAd(getActivity(), Utils.BG_Intertitial_KEY);
        interstitialAd.setAdListener(this);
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
        displayAdMobInAd();
    }

    @Override
    public void onAdLoaded(Ad ad) {
        interstitialAd.show();
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }

    public class GridAdapter extends RecyclerView.Adapter<GridAdapter.ViewHolder> {
        private Context mContext;
        private Activity activity;
        int w, height, width;
        Display display;
        private ArrayList<WaterTheme> arrayList;
        boolean currentDownloadingFlag = false;

        /**
         * The context is cast to Activity, so it must be one. w is 28 percent of the screen width,
         * with the multiplication done before the integer division: a width of 1080 gives 30240 /
         * 100 = 302.
         */
        public GridAdapter(Context mContext, ArrayList<WaterTheme> _arrayList) {
            this.mContext = mContext;
            this.arrayList = _arrayList;
            activity = (Activity) mContext;

            display = activity.getWindowManager().getDefaultDisplay();
            height = display.getHeight();
            width = display.getWidth();
            w = (width * 28 / 100);
        }

        @Override
        public GridAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.frame_home_sub_adapter_layout, parent, false);
            // The latest parent context replaces the one given to the constructor, and Picasso
            // uses it in onBindViewHolder.
            mContext = parent.getContext();
            return new ViewHolder(rowView);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            try {
                // Spaces are encoded for the preview URL, so a folder named "Blue Water" becomes
                // "Blue%20Water". The local file checks use the trimmed name without this
                // encoding.
                final String NewCategoryName = arrayList.get(position).getDirName().trim().replaceAll(" ", "%20");
                String pipname = arrayList.get(position).getDirName();
                pipname = pipname.trim();
                // The icon is reset to visible on every bind and hidden only when both theme files
                // are found on storage.
                holder.download_icon.setVisibility(View.VISIBLE);

                if (Utils.isWaterFileFound(pipname, "frame.png") && Utils.isWaterFileFound(pipname, "defcolor.jpg")) {
                    holder.download_icon.setVisibility(View.GONE);
                    String path = Environment.getExternalStorageDirectory().toString();
                    File file = new File(path + Utils.SDCardPath + Utils.water + pipname + "/preview.jpg");
                    Uri bmpUriFrame = Uri.fromFile(file);
                    holder.imageView.setImageURI(bmpUriFrame);
                } else {
                    Log.e("URL ", " " + appPrefs.getDownloadURL() + "Themes/" + NewCategoryName + "/" + arrayList.get(position).getSmallpreview());
                    Picasso.with(mContext).load(appPrefs.getDownloadURL() + "Themes/" + NewCategoryName + "/" + arrayList.get(position).getSmallpreview()).into(holder.imageView);
                }


                // Progress depends only on whether the position is still queued, so rebinding
                // after notifyDataSetChanged clears the overlay once a download has ended.
                if (stack.contains(position)) {
                    holder.LL_Progress.setVisibility(View.VISIBLE);
                } else {
                    holder.LL_Progress.setVisibility(View.GONE);

                }

                // The position is stored as a string and parsed back in the click handler.
                holder.imageView.setTag("" + position);
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            int pos = Integer.parseInt(v.getTag().toString());
                            String pipname = arrayList.get(pos).getDirName();
                            pipname = pipname.trim();
                            // The files are checked again at click time, because a download may
                            // have finished after this row was bound.
                            if (Utils.isWaterFileFound(pipname, "frame.png") && Utils.isWaterFileFound(pipname, "defcolor.jpg")) {

                                // The static SooleMaga fields are set before pickFromGallery is
                                // called, and the theme name is saved to AppPrefs after that call.
                                SooleMaga.counter = 1;
                                SooleMaga.Cat = 2;

                                SooleMaga.pickFromGallery();

                                appPrefs.setPipName(pipname);

                            } else {
                                // A position is queued at most once, no matter how often it is
                                // tapped.
                                if (!stack.contains(pos)) {
                                    stack.add(pos);
                                }

                                // Only one job runs at a time. Other taps just wait in stack until
                                // DownloadNext reaches them.
                                if (!currentDownloadingFlag) {

                                    currentDownloadingFlag = true;

                                    Download(pos);

                                }
                                // The overlay shows at once for any tapped position that is
                                // missing its files, even one that is only waiting in the queue.
                                holder.LL_Progress.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        @Override
        public long getItemId(int position) {
            // Item ids equal positions.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Each position has its own view type, so a holder is only ever reused for the same
            // position.
            return position;
        }

        /**
         * Creates the water temp folder if it is missing, then builds the URL from the download
         * base, "Themes/", the encoded folder name and the zip name.
         */
        private void Download(int position) {
            File direct = new File(Environment.getExternalStorageDirectory()
                    + Utils.SDCardPath + Utils.water + "temp/");

            if (!direct.exists()) {
                direct.mkdirs();
            }

            downloadManager = (DownloadManager) SooleMaga.activity.getSystemService(Context.DOWNLOAD_SERVICE);

            themeName = arrayList.get(position).getDirName().trim().replaceAll(" ", "%20");

            ZipName = arrayList.get(position).getZipName();
            // The encoded name serves as both the URL segment and the local file name, and the
            // receiver uses the same string to find the file. For example, "Ocean Blue.zip"
            // becomes "Ocean%20Blue.zip" in both places.
            ZipName = ZipName.trim().replace(" ", "%20");
            Log.e("DL URL ", " " + appPrefs.getDownloadURL() + "Themes/" + themeName + "/" + ZipName);

            Uri downloadUri = Uri.parse(appPrefs.getDownloadURL() + "Themes/" + themeName + "/" + ZipName);
            request = new DownloadManager.Request(downloadUri);

            // The download may use Wi-Fi or mobile data but not roaming, and the file is saved
            // under SDCardPath + water + "temp/" in public external storage.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                    .setAllowedOverRoaming(false).setTitle("Themes Downloading")
                    .setDescription("Themes Downloading, Please Wait ...")
                    .setDestinationInExternalPublicDir(Utils.SDCardPath + Utils.water + "temp/", ZipName);

            // The notification shows while the job runs and stays after it completes.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            downloadvalue = downloadManager.enqueue(request);
            IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            // The receiver is registered on SooleMaga.activity and unregisters itself through arg0
            // when the job succeeds or fails.
            SooleMaga.activity.registerReceiver(downloadReceiver, intentFilter);
        }

        // Drop the ended download and start the next queued one, if any
        private void DownloadNext() {
            // remove(int) removes by index here, not by value, so the head of the queue is dropped
            // even though stack holds Integers.
            stack.remove(0);
            if (stack.size() != 0) {
                Download(stack.get(0));
            } else {
                currentDownloadingFlag = false;
            }
        }

        private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context arg0, Intent arg1) {
                DownloadManager.Query q = new DownloadManager.Query();
                // A completion broadcast that does not match this id finds no row and is ignored.
                // Statuses other than successful or failed leave the receiver registered.
                q.setFilterById(downloadvalue);
                Cursor c = downloadManager.query(q);
                if (c.moveToFirst()) {
                    int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));

                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        arg0.unregisterReceiver(this);
                        try {
                            String message = "Please Wait ...";
                            request.setDescription(message);
                            File file = new File(path + Utils.SDCardPath + Utils.water + "temp/" + ZipName);
                            // The zip is extracted into the water folder, where isWaterFileFound
                            // will then find frame.png and defcolor.jpg, and the zip itself is
                            // deleted afterwards.
                            Utils.unzip(file, path + Utils.SDCardPath + Utils.water);
                            boolean result = file.delete();

                            if (result == false) {
                                request.setDescription("Download Complete");
                            }
                            // The finally block refreshes the grid even if DownloadNext throws, so
                            // icons and progress overlays match the new state.
                            try {
                                DownloadNext();
                            } catch (Exception ex) {

                            } finally {
                                gridAdapter.notifyDataSetChanged();
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                            // A zip that cannot be extracted stays undownloaded; the queue moves on.
                            DownloadNext();
                            gridAdapter.notifyDataSetChanged();
                        }
                    } else if (status == DownloadManager.STATUS_FAILED) {
                        // A failed job is dropped from the queue and the next queued position is
                        // started.
                        arg0.unregisterReceiver(this);
                        String message = "Download failed";
                        request.setDescription(message);
                        DownloadNext();
                        gridAdapter.notifyDataSetChanged();
                    }
                }
                // The cursor is closed whether or not a matching row was found.
                c.close();
            }
        };

        public class ViewHolder extends RecyclerView.ViewHolder {
            protected ImageView imageView, download_icon;
            FrameLayout LL_Progress;

            public ViewHolder(View view) {
                super(view);
                // itemView is the view passed to super, so these lookups search the inflated row.
                imageView = (ImageView) itemView.findViewById(R.id.ThemePreviewImage);
                download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
                LL_Progress = (FrameLayout) itemView.findViewById(R.id.LL_Progress);
            }
        }
    }
}
