/*
 * Shows photo frames from Anuj.getAllPhotoFrameData() in a three-column grid and downloads the
 * frames that are not yet on the device. A tile is local when both frame.jpg and mask.png are
 * found for its directory name. Tapping a local tile sets SooleMaga's statics, calls
 * pickFromGallery() and stores the name in AppPrefs. Tapping any other tile queues its position in
 * stack. Downloads run one at a time through DownloadManager: when a download ends,
 * downloadReceiver unzips it into the frames directory, DownloadNext starts the next queued
 * position, and the grid is refreshed. The fragment also shows a banner ad, and its interstitial
 * code shows a Facebook ad when it loads and falls back to an AdMob ad if the Facebook ad reports
 * an error.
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
import com.velmerex.reflectioneffects.Benchod.PhotoFrame;
import com.velmerex.reflectioneffects.Bewarsi.SooleMaga;
import com.velmerex.reflectioneffects.DhilaLanDePadiash.AppPrefs;
import com.velmerex.reflectioneffects.DhilaLanDePadiash.Utils;
import com.velmerex.reflectioneffects.R;
import com.velmerex.reflectioneffects.SnuSnu.Anuj;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class PhotoFramesFragment extends Fragment implements InterstitialAdListener {
    /**
     * Read once when the class loads. The receiver combines it with Utils.SDCardPath and
     * Utils.frames to find the downloaded zip.
     */
    private static String path = Environment.getExternalStorageDirectory().toString();
    /**
     * Queue of grid positions waiting to download. Index 0 is the download in progress, and every
     * position in the queue shows the progress overlay when bound.
     */
    ArrayList<Integer> stack;
    DownloadManager downloadManager;
    Anuj databaseAdapter;
    DownloadManager.Request request;
    /**
     * Id returned by DownloadManager.enqueue for the current download. The receiver queries only
     * this id.
     */
    long downloadvalue;
    GridLayoutManager gridLayoutManager;
    ArrayList<PhotoFrame> arrayList;
    AppPrefs appPrefs;
    RecyclerView mainPip;
    /**
     * Set by Download for the item being downloaded. The receiver reads zipName again when the
     * download completes.
     */
    String zipName, CategoryName;
    AdView adView;
    public InterstitialAd interstitial;
    private com.facebook.ads.InterstitialAd interstitialAd;
    RelativeLayout adViewContainer;

    public GridAdapter gridAdapter;

    public PhotoFramesFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frame_fragment_pip, container, false);

        // The SDK is initialized before app events are logged or any Facebook ad is created.
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        AppEventsLogger.activateApp(getActivity());

        AdSettings.addTestDevice(Utils.TestDeviceFB);

        mainPip = (RecyclerView) v.findViewById(R.id.mainPip);
        gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        mainPip.setLayoutManager(gridLayoutManager);

        arrayList = new ArrayList<>();
        appPrefs = new AppPrefs(getActivity());
        databaseAdapter = new Anuj(getActivity());
        arrayList.addAll(databaseAdapter.getAllPhotoFrameData());
        // The adapter keeps a reference to this same list, not a separate one.
        gridAdapter = new GridAdapter(getActivity(), arrayList);
        mainPip.setAdapter(gridAdapter);
        // Created before the view is returned, so it exists before any row is bound or clicked.
        stack = new ArrayList<Integer>();

        //Common Ad
        adViewContainer = (RelativeLayout) v.findViewById(R.id.RL_BannerAd);
        adView = new AdView(getActivity());
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(Utils.AM_BANNER_ON_HOME);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(Utils.TestDeviceID).build();
        adView.loadAd(adRequest);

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
     * Builds an AdMob interstitial and loads it. Its onAdLoaded shows the ad at once through
     * displayInterstitial. onError of the Facebook interstitial calls this method.
     */
    public void displayAdMobInAd() {
        try {
            interstitial = new InterstitialAd(getActivity());
            interstitial.setAdUnitId(Utils.AM_INTERTITIAL);
        } catch (NullPointerException nEx) {

        } catch (Exception e) {
        }

        AdRequest adReq = new AdRequest.Builder().addTestDevice(Utils.TestDeviceID).build();
        interstitial.loadAd(adReq);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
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

    public void displayInterstitial() {
        try {
            // The ad is shown only after it has loaded, and any exception from show is ignored.
            if (interstitial.isLoaded()) {
                interstitial.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * This fragment is the listener, so onAdLoaded shows the Facebook ad and onError switches to
     * displayAdMobInAd.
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

    /**
     * Adapter for the frame grid. It shares stack, zipName, request and downloadvalue with the
     * enclosing fragment.
     */
    public class GridAdapter extends RecyclerView.Adapter<GridAdapter.ViewHolder> {
        /**
         * Sizes are display pixels taken in the constructor. w is 28% of the width, so a
         * 1080-pixel width gives 1080*28/100 = 302.
         */
        int width, height, w;
        private Context mContext;
        private Activity activity;
        private ArrayList<PhotoFrame> arrayList;
        Display display;
        /**
         * True while a download is in progress. A click starts Download only when this is false,
         * and after that DownloadNext chains the next download until the queue is empty.
         */
        boolean currentDownloadingFlag = false;

        public GridAdapter(Context context, ArrayList<PhotoFrame> photolist) {
            mContext = context;
            arrayList = photolist;
            activity = (Activity) context;
            display = activity.getWindowManager().getDefaultDisplay();
            height = display.getHeight();
            width = display.getWidth();
            w = (width * 28) / 100;
        }

        @Override
        public GridAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rowView = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.frame_home_sub_adapter_layout, parent, false);

            // Replaced by the parent's context, which Picasso uses below.
            mContext = parent.getContext();

            GridAdapter.ViewHolder viewHolder = new GridAdapter.ViewHolder(rowView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final GridAdapter.ViewHolder viewHolder, int i) {
            try {
                // The directory name is trimmed and its spaces become %20 for the URL. For
                // example, " Blue Sky " becomes "Blue%20Sky".
                String NewCategoryName = arrayList.get(i).getDirName().trim().replaceAll(" ", "%20");
                String pipname = arrayList.get(i).getDirName();
                pipname = pipname.trim();

                // Holders can be reused, so the icon is reset to visible before the file check
                // hides it.
                viewHolder.download_icon.setVisibility(View.VISIBLE);

                // A frame counts as downloaded only when both files exist. If only one is present,
                // the remote preview is used and a tap downloads the frame again.
                if (Utils.isFrameFileFound(pipname, "frame.jpg") && Utils.isFrameFileFound(pipname, "mask.png")) {
                    viewHolder.download_icon.setVisibility(View.GONE);
                    String path = Environment.getExternalStorageDirectory().toString();
                    File filePreview = new File(path + Utils.SDCardPath + Utils.frames + pipname + "/preview.jpg");
                    Uri bmpUriFrame = Uri.fromFile(filePreview);
                    viewHolder.imageView.setImageURI(bmpUriFrame);
                } else {
                    // Remote preview URL: getDownloadURL() + "PhotoFrames/" + encoded directory +
                    // "/" + getSmallpreview().
                    Picasso.with(mContext).load(appPrefs.getDownloadURL() + "PhotoFrames/" + NewCategoryName + "/" + arrayList.get(i).getSmallpreview()).into(viewHolder.imageView);
                }

                // The overlay shows for every queued position, including positions still waiting
                // behind the current download.
                if (stack.contains(i)) {
                    viewHolder.LL_Progress.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.LL_Progress.setVisibility(View.GONE);
                }

                // The position is stored in the tag so that the click handler reads the position
                // this view was last bound to.
                viewHolder.imageView.setTag("" + i);
                viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            int pos = Integer.parseInt(view.getTag().toString());

                            String pipname = arrayList.get(pos).getDirName();
                            pipname = pipname.trim();

                            // The check runs again at click time because a download may have
                            // finished since this row was bound.
                            if (Utils.isFrameFileFound(pipname, "frame.jpg") && Utils.isFrameFileFound(pipname, "mask.png")) {
                                SooleMaga.counter = 4;
                                SooleMaga.Cat = 1;
                                SooleMaga.pickFromGallery();
                                appPrefs.setPipName(pipname);
                            } else {
                                // A position enters the queue at most once. If a download is
                                // already running, the new position only waits in the queue until
                                // DownloadNext reaches it.
                                if (!stack.contains(pos)) {
                                    stack.add(pos);
                                }

                                if (currentDownloadingFlag == false) {
                                    currentDownloadingFlag = true;
                                    Download(pos);
                                }
                                // The overlay appears straight away instead of waiting for a
                                // rebind.
                                viewHolder.LL_Progress.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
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
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Returning the position gives every row its own view type, so a holder is only reused
            // for the same position.
            return position;
        }

        private void Download(int pos) {
            // This is the same directory that setDestinationInExternalPublicDir writes to below
            // and that the receiver reads the zip from.
            File direct = new File(Environment.getExternalStorageDirectory() + Utils.SDCardPath + Utils.frames + "temp/");
            if (!direct.exists()) {
                direct.mkdirs();
            }

            downloadManager = (DownloadManager) SooleMaga.activity.getSystemService(Context.DOWNLOAD_SERVICE);

            CategoryName = arrayList.get(pos).getDirName().trim().replaceAll(" ", "%20");
            // The receiver reads zipName, so it is reset only when the next download starts.
            zipName = arrayList.get(pos).getZipName();
            zipName = zipName.trim();

            // The download URL is built the same way as the preview URL, but ends with the trimmed
            // zip name.
            Uri uri = Uri.parse(appPrefs.getDownloadURL() + "PhotoFrames/" + CategoryName + "/" + zipName);
            request = new DownloadManager.Request(uri);
            // The download may use Wi-Fi or mobile data, but not while roaming.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                    .setAllowedOverRoaming(false)
                    .setTitle("Themes Downloading")
                    .setDescription("Themes Downloading, Please Wait ...")
                    .setDestinationInExternalPublicDir(Utils.SDCardPath + Utils.frames + "temp/", zipName);

            // The system notification stays visible after the download completes.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            downloadvalue = downloadManager.enqueue(request);

            //Listen to download complete
            IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            // The receiver is registered for each download and unregisters itself once that
            // download succeeds or fails.
            SooleMaga.activity.registerReceiver(downloadReceiver, filter);
        }

        /**
         * Removes the head of the queue, whose download has ended. The next position starts, or
         * the busy flag clears when the queue is empty.
         */
        private void DownloadNext() {
            // remove(0) removes by index, so it drops the head of the queue and not the value 0.
            stack.remove(0);
            if (stack.size() != 0) {
                Download(stack.get(0));
            } else {
                currentDownloadingFlag = false;
            }
        }

        /**
         * BroadcastReceiver to receive the response for download completion
         */
        private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context arg0, Intent arg1) {
                // Completion broadcasts from other downloads also reach this method. If the stored
                // id is still running, neither branch applies and the receiver stays registered.
                DownloadManager.Query ImageDownloadQuery = new DownloadManager.Query();
                ImageDownloadQuery.setFilterById(downloadvalue);
                Cursor cursor = downloadManager.query(ImageDownloadQuery);
                if (cursor.moveToFirst()) {
                    int downloadStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    if (downloadStatus == DownloadManager.STATUS_SUCCESSFUL) {
                        arg0.unregisterReceiver(this);
                        try {
                            String description = "Please Wait ...";
                            request.setDescription(description);

                            File file = new File(path + Utils.SDCardPath + Utils.frames + "temp/" + zipName);
                            // The zip is extracted into the frames directory. The bind and click
                            // checks then look for frame.jpg and mask.png in that directory, under
                            // the frame's directory name.
                            Utils.unzip(file, path + Utils.SDCardPath + Utils.frames);
                            boolean IsDeleted = file.delete();
                            if (!IsDeleted) {
                                description = "Download Complete";
                                request.setDescription(description);
                            }

                            try {
                                DownloadNext();
                            } catch (Exception ex) {
                                return;
                            } finally {
                                // A full refresh rebinds every tile, so finished tiles switch to
                                // the local preview and lose their overlay.
                                gridAdapter.notifyDataSetChanged();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            // A zip that cannot be extracted stays undownloaded; the queue moves on.
                            DownloadNext();
                            gridAdapter.notifyDataSetChanged();
                        }
                    } else if (downloadStatus == DownloadManager.STATUS_FAILED) {
                        arg0.unregisterReceiver(this);
                        // A failed download is dropped from the queue, and the next one starts.
                        String description = "Download failed";
                        request.setDescription(description);
                        DownloadNext();
                        gridAdapter.notifyDataSetChanged();
                    }
                }
                // The cursor is closed after the status checks.
                cursor.close();
            }
        };

        /**
         * The three views are looked up once for each holder and reused on every bind.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            protected ImageView imageView;
            protected ImageView download_icon;
            FrameLayout LL_Progress;

            public ViewHolder(View view) {
                super(view);
                imageView = (ImageView) view.findViewById(R.id.ThemePreviewImage);
                download_icon = (ImageView) view.findViewById(R.id.download_icon);
                LL_Progress = (FrameLayout) view.findViewById(R.id.LL_Progress);
            }
        }
    }
}
