/*
 * Runs the water theme editor. The picked photo in Utils.bitmap goes through a GPU colour-blend
 * filter with the chosen theme's defcolor.jpg, and the tinted result is captured into
 * Utils.BlendBitmap. The plain and tinted photos then fill two masked layers beneath the theme's
 * frame.png. A horizontal strip lists the themes from the database: tapping an installed one
 * reruns the effect, and tapping a missing one queues its zip for DownloadManager, one download at
 * a time, with each finished zip unzipped into the water folder. Most views are static so the
 * static masking, progress and ad methods can reach them, and they always point at the latest
 * created view.
 */
package com.velmerex.reflectioneffects.Kanjar;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.velmerex.reflectioneffects.DhilaLanDePadiash.AppPrefs;
import com.velmerex.reflectioneffects.DhilaLanDePadiash.Utils;
import com.velmerex.reflectioneffects.MaskableFrameLayout.MaskableFrameLayout;
import com.velmerex.reflectioneffects.R;
import com.velmerex.reflectioneffects.SnuSnu.Anuj;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImageColorBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class WaterEditorFragment extends Fragment implements View.OnClickListener {
    private static AppPrefs appPrefs;
    private static ProgressDialog progress;
    private static Context mContext;
    private static int DisplayHeight;
    private static int DisplayWidth;
    private static com.facebook.ads.InterstitialAd interstitialAd;
    private static InterstitialAd interstitial;
    /**
     * displayAds shows a banner only when this equals 2 and loads an interstitial on each multiple
     * of 7. This class only reads the counter.
     */
    public static int AddCounter = 1;
    static RelativeLayout adViewContainer;
    /**
     * Computed once when the class loads, then shared by every path built below.
     */
    private static String path = Environment.getExternalStorageDirectory().toString();
    private static MaskableFrameLayout maskableFrameLayout1;
    private static MaskableFrameLayout maskableFrameLayout2;
    static GPUImageColorBlendFilter colorBlendFilter;
    public static ImageView imgButtonImage;
    public static ImageView imgPngFrame;
    public static ImageView imgCroppdImage1;
    public static ImageView imgCroppdImage2;
    public static ImageView imgColorEffect;

    static RelativeLayout FL_ImageFinal;
    static GPUImageView MainGPUImageView;
    public static RecyclerView Theme_recycler_view;
    GridAdapter gridAdapter;
    LinearLayoutManager linearLayoutManager;
    private static ArrayList<WaterTheme> arrayList;
    /**
     * zipName, downloadvalue and request describe the single active download, and the receiver
     * reads them when it finishes. They are only reassigned when a new download starts, after the
     * previous one has ended.
     */
    String zipName;
    long downloadvalue;
    DownloadManager downloadManager;
    DownloadManager.Request request;
    AdView adView;
    Anuj databaseAdapter;
    /**
     * Adapter positions waiting for download, in tap order. Index 0 is the one currently
     * downloading, and any position in the list shows its row's progress overlay.
     */
    ArrayList<Integer> stack;
    String CategoryName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_water_main, container, false);
        // The Facebook SDK is initialised before the Facebook interstitial that FindControl loads.
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        AppEventsLogger.activateApp(getActivity());
        AdSettings.addTestDevice(Utils.TestDeviceFB);
        // A new list is filled from the database on each view creation, and the adapter is handed
        // this same list.
        arrayList = new ArrayList<>();
        databaseAdapter = new Anuj(getActivity());
        arrayList.addAll(databaseAdapter.getAllThemeData());
        appPrefs = new AppPrefs(getActivity());
        mContext = getActivity();
        // The display size must be known before FindControl, because the canvas is sized from
        // DisplayWidth.
        try {
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            DisplayWidth = display.getWidth();
            DisplayHeight = display.getHeight();
            FindControl(rootView);
            BindThemeData();
            // stack is created before ApplyEffect runs and before any row can be tapped, since the
            // adapter's bind and click code read it.
            stack = new ArrayList<>();
            // Applies the theme saved in preferences, so the last chosen theme is shown again on
            // reopening.
            new ApplyEffect().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Looked up outside the try, so the banner container is set even when the setup above
        // failed.
        adViewContainer = (RelativeLayout) rootView.findViewById(R.id.adViewContainer);
        return rootView;


    }

    public void FindControl(View view) {
        Theme_recycler_view = (RecyclerView) view.findViewById(R.id.Theme_recycler_view);
        imgButtonImage = (ImageView) view.findViewById(R.id.imgButtonImage);
        TextView txtHeaderName = (TextView) view.findViewById(R.id.txtHeaderName);
        FL_ImageFinal = (RelativeLayout) view.findViewById(R.id.FL_ImageFinal);
        MainGPUImageView = (GPUImageView) view.findViewById(R.id.MainGPUImageView);
        imgButtonImage.setOnClickListener(this);
        imgPngFrame = (ImageView) view.findViewById(R.id.imgPngFrame);
        imgCroppdImage1 = (ImageView) view.findViewById(R.id.imgCroppdImage1);
        imgCroppdImage2 = (ImageView) view.findViewById(R.id.imgCroppdImage2);
        imgColorEffect = (ImageView) view.findViewById(R.id.imgColorEffect);
        maskableFrameLayout1 = (MaskableFrameLayout) view.findViewById(R.id.imgMaskableFrameLayout1);
        maskableFrameLayout2 = (MaskableFrameLayout) view.findViewById(R.id.imgMaskableFrameLayout2);
        // A square canvas the width of the screen: on a 1080-pixel-wide display it is 1080 by
        // 1080.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayWidth, DisplayWidth);
        FL_ImageFinal.setLayoutParams(layoutParams);
        // The drawing cache lets onClick copy the composed canvas as one bitmap.
        FL_ImageFinal.setDrawingCacheEnabled(true);
        FL_ImageFinal.buildDrawingCache();
        // The interstitial is shown as soon as it loads, so opening the editor triggers an ad
        // request.
        loadInterstitialAd();
    }

    /**
     * All the work happens on the UI thread in onPreExecute and onPostExecute, and doInBackground
     * does nothing. The task only delays the capture until after the filter is set and the
     * progress dialog is up.
     */
    public class ApplyEffect extends AsyncTask<Object, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // Blend colour image for the theme saved in preferences:
            // <root>/ReflectionEffects/water/<pip name>/defcolor.jpg.
            Bitmap bmpFrameImage = BitmapFactory.decodeFile(path + Utils.SDCardPath + Utils.water + appPrefs.getPipName() + "/defcolor.jpg", options);

            // After the first doMasking, Utils.bitmap is the square scaled copy, so later runs
            // filter that copy.
            MainGPUImageView.setImage(Utils.bitmap);
            colorBlendFilter = new GPUImageColorBlendFilter();
            colorBlendFilter.setBitmap(bmpFrameImage);
            MainGPUImageView.setFilter(colorBlendFilter);
        }

        @Override
        protected String doInBackground(Object... params) {
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // capture renders the filtered image into a Bitmap and blocks until it is ready,
                // which is why InterruptedException is caught.
                Utils.BlendBitmap = MainGPUImageView.capture();
                // The GPU view only serves to produce BlendBitmap; the result is shown through the
                // masked image views.
                MainGPUImageView.setVisibility(View.GONE);
                doMasking(appPrefs.getPipName());


            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void BindThemeData() {
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        Theme_recycler_view.setLayoutManager(linearLayoutManager);
        gridAdapter = new GridAdapter(getActivity(), arrayList);
        Theme_recycler_view.setAdapter(gridAdapter);
    }

    /**
     * Loads three files from the theme folder: frame.png goes on top, and m1.jpg and m2.png become
     * the masks of the two layers, each scaled to the square canvas. The plain photo fills the
     * first layer and the blended copy the second. Any exception is caught and printed, and the
     * progress dialog is dismissed on both paths.
     */
    public static void doMasking(String PipName) throws IOException {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bmpFrameImage = BitmapFactory.decodeFile(path + Utils.SDCardPath + Utils.water + PipName + "/frame.png", options);
            imgPngFrame.setImageBitmap(bmpFrameImage);
            imgPngFrame.setVisibility(View.VISIBLE);
            Bitmap bmpMask1 = BitmapFactory.decodeFile(path + Utils.SDCardPath + Utils.water + PipName + "/m1.jpg", options);
            // The scale ignores aspect ratio, so each mask exactly covers the DisplayWidth square.
            bmpMask1 = Bitmap.createScaledBitmap(bmpMask1, DisplayWidth, DisplayWidth, false);
            Bitmap bmpMask2 = BitmapFactory.decodeFile(path + Utils.SDCardPath + Utils.water + PipName + "/m2.png", options);
            bmpMask2 = Bitmap.createScaledBitmap(bmpMask2, DisplayWidth, DisplayWidth, false);
            Drawable drawable1 = new BitmapDrawable(mContext.getResources(), bmpMask1);
            Drawable drawable2 = new BitmapDrawable(mContext.getResources(), bmpMask2);
            maskableFrameLayout1.setMask(drawable1);
            maskableFrameLayout2.setMask(drawable2);
            // Replaces the shared photo with a square copy. A 1200 by 800 photo on a 1080-wide
            // screen becomes 1080 by 1080, stretched vertically.
            Utils.bitmap = Bitmap.createScaledBitmap(Utils.bitmap, DisplayWidth, DisplayWidth, false);

            imgCroppdImage1.setImageBitmap(Utils.bitmap);
            imgCroppdImage2.setImageBitmap(Utils.BlendBitmap);
            // Dismissal happens one second later, in dismissProgress.
            dismissProgress();
        } catch (Exception e) {
            e.printStackTrace();
            dismissProgress();
        }
    }

    public class GridAdapter extends RecyclerView.Adapter<GridAdapter.ViewHolder> {

        private Context mContext;
        private ArrayList<WaterTheme> arrayList;
        private Activity activity;
        Display display;
        int w, height, width;

        public GridAdapter(Context mContext, ArrayList<WaterTheme> _arrayList) {
            this.mContext = mContext;
            this.arrayList = _arrayList;
            activity = (Activity) mContext;
            display = activity.getWindowManager().getDefaultDisplay();
            height = display.getHeight();
            width = display.getWidth();
            // Integer arithmetic: a 1080-pixel-wide screen gives (1080 * 28) / 100 = 302.
            w = (width * 28) / 100;
        }

        @Override
        public GridAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.frame_buttom_sub_adapter_layout, parent, false);
            // The parent's context replaces the one from the constructor, and Picasso uses it
            // below.
            mContext = parent.getContext();
            return new GridAdapter.ViewHolder(rowView);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            try {
                // Spaces become %20 for the server URL: "My Theme" gives "My%20Theme". pipname
                // keeps the spaces for the local folder path.
                String NewCategoryName = arrayList.get(position).getDirName().trim().replaceAll(" ", "%20");
                String pipname = arrayList.get(position).getDirName();
                pipname = pipname.trim();
                // Reset to visible first, so only an installed theme hides the download icon.
                holder.download_icon.setVisibility(View.VISIBLE);
                // A theme counts as installed only when both frame.png and defcolor.jpg exist;
                // then its preview.jpg is loaded from the local folder.
                if (Utils.isWaterFileFound(pipname, "frame.png") && Utils.isWaterFileFound(pipname, "defcolor.jpg")) {
                    holder.download_icon.setVisibility(View.GONE);
                    String path = Environment.getExternalStorageDirectory().toString();
                    File file = new File(path + Utils.SDCardPath + Utils.water + pipname + "/preview.jpg");
                    Uri bmpUriFrame = Uri.fromFile(file);
                    holder.imageView.setImageURI(bmpUriFrame);
                } else {
                    // Otherwise the small preview comes from DownloadURL + "Themes/" + encoded
                    // folder + "/" + small preview name.
                    Picasso.with(mContext).
                            load(appPrefs.getDownloadURL() + "Themes/" + NewCategoryName + "/" + arrayList.get(position).getSmallpreview())
                            .into(holder.imageView);
                }

                // The overlay follows queue membership, so notifyDataSetChanged after a download
                // hides it for finished positions.
                if (stack.contains(position)) {
                    holder.LL_Progress.setVisibility(View.VISIBLE);
                } else {
                    holder.LL_Progress.setVisibility(View.GONE);
                }

                // The position travels as a string tag and is parsed back when the row is tapped.
                holder.imageView.setTag("" + position);
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            final int pos = Integer.parseInt(v.getTag().toString());
                            String pipname = arrayList.get(pos).getDirName();
                            pipname = pipname.trim();
                            // Same install test as in binding, repeated at tap time because a
                            // download may have finished since.
                            if (Utils.isWaterFileFound(pipname, "frame.png") && Utils.isWaterFileFound(pipname, "defcolor.jpg")) {
                                // The choice is saved first, because ApplyEffect reads the theme
                                // name from preferences.
                                appPrefs.setPipName(pipname);
                                new ApplyEffect().execute();
                            } else {
                                // Repeated taps on a missing theme do not queue it twice.
                                if (!stack.contains(pos)) {
                                    stack.add(pos);
                                }
                                // A download starts only when none is running; otherwise the
                                // position waits in stack until DownloadNext reaches it.
                                if (currentDownloadingFlag == false) {
                                    currentDownloadingFlag = true;
                                    Download(pos);
                                }
                                // Shows the overlay at once, without waiting for a rebind.
                                holder.LL_Progress.setVisibility(View.VISIBLE);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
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
            // Each position is its own view type, so RecyclerView only hands a holder back to the
            // position it was made for.
            return position;
        }

        /**
         * Queues one theme zip with DownloadManager and registers the completion receiver. The
         * receiver unregisters itself on success or failure, so each registration is matched
         * before the next Download call.
         */
        private void Download(int position) {


            // The temp folder is made in advance as the download destination.
            File direct = new File(Environment.getExternalStorageDirectory() + Utils.SDCardPath + Utils.water + "temp/");

            if (!direct.exists()) {
                direct.mkdirs();
            }


            // Reached through the hosting activity's static field rather than this adapter's
            // context.
            downloadManager = (DownloadManager) MaanChod.activity.getSystemService(Context.DOWNLOAD_SERVICE);
            CategoryName = arrayList.get(position).getDirName().trim().replaceAll(" ", "%20");
            zipName = arrayList.get(position).getZipName();
            zipName = zipName.trim();
            // Example: DownloadURL + "Themes/My%20Theme/abc.zip".
            Uri Download_Uri = Uri.parse(appPrefs.getDownloadURL() + "Themes/" + CategoryName + "/" + zipName);
            request = new DownloadManager.Request(Download_Uri);
            // Wi-Fi and mobile data are allowed, but roaming is not.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE).setAllowedOverRoaming(false).setTitle("Themes Downloading")
                    .setDescription("Themes Downloading, Please Wait ...")
                    .setDestinationInExternalPublicDir(Utils.SDCardPath + Utils.water + "temp/", zipName);
            request.setNotificationVisibility((DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED));
            // The id is kept so the receiver can tell this download from any other that completes.
            downloadvalue = downloadManager.enqueue(request);
            //receiver for notification download complete
            IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            MaanChod.activity.registerReceiver(downloadReceiver, filter);
        }

        //drop the ended download and start the next queued one, if any
        private void DownloadNext() {
            // Index 0 is the position that just ended. Example: taps on 3 then 5 give [3, 5]; when
            // 3 ends the list becomes [5] and 5 starts; when 5 ends it is empty and the flag
            // clears. On an empty list, remove(0) throws IndexOutOfBoundsException.
            stack.remove(0);
            if (stack.size() != 0) {
                Download(stack.get(0));
            } else {
                currentDownloadingFlag = false;
            }
        }

        /**
         * True while a queued download is running; it gates new starts in the click handler.
         */
        boolean currentDownloadingFlag = false;


        //Download Receiver
        private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                DownloadManager.Query q = new DownloadManager.Query();
                // ACTION_DOWNLOAD_COMPLETE arrives for any finished download, so the query is
                // narrowed to the active id. Statuses other than success or failure leave the
                // receiver registered.
                q.setFilterById(downloadvalue);
                Cursor c = downloadManager.query(q);
                if (c.moveToFirst()) {
                    int status = (c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)));
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        // Unregistered before the work, so a later broadcast cannot process the
                        // same download twice.
                        context.unregisterReceiver(this);
                        try {
                            String description = "Please Wait ...";
                            request.setDescription(description);
                            File fileDirectory = new File(path + Utils.SDCardPath + Utils.water + "temp/" + zipName);
                            // Entries extract relative to the water folder, so an entry
                            // "abc/frame.png" lands in water/abc/frame.png, where the install
                            // check looks.
                            Utils.unzip(fileDirectory, path + Utils.SDCardPath + Utils.water);
                            // The zip is removed once extracted.
                            boolean fileDeleted = fileDirectory.delete();
                            if (!fileDeleted) {
                                String desc = "Download Complete";
                                request.setDescription(desc);
                            }
                            try {
                                DownloadNext();
                            } catch (Exception e) {
                                //get error if all list is empty

                            } finally {
                                // Runs whether or not DownloadNext threw, so the grid always
                                // refreshes its previews and overlays.
                                gridAdapter.notifyDataSetChanged();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            // a zip that cannot be extracted stays undownloaded; the queue moves on
                            DownloadNext();
                            gridAdapter.notifyDataSetChanged();
                        }
                    } else if (status == DownloadManager.STATUS_FAILED) {
                        context.unregisterReceiver(this);
                        String description = "Download failed";
                        request.setDescription(description);
                        DownloadNext();
                        gridAdapter.notifyDataSetChanged();
                    }
                }
                // The cursor is closed whatever the status.
                c.close();
            }
        };


        public class ViewHolder extends RecyclerView.ViewHolder {
            /**
             * Field initialisers run after super(convertView), so itemView is already set when
             * these lookups run.
             */
            protected ImageView imageView = (ImageView) itemView.findViewById(R.id.ThemePreviewImage);
            protected ImageView download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
            FrameLayout LL_Progress = (FrameLayout) itemView
                    .findViewById(R.id.LL_Progress);

            public ViewHolder(View convertView) {
                super(convertView);
            }
        }


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgButtonImage:
                // Copies the drawing cache of the square canvas, so the result holds the frame
                // over both masked layers.
                Utils.FinalBitmap = Bitmap.createBitmap(FL_ImageFinal.getDrawingCache());
                FragmentManager fragmentManager = getFragmentManager();
                ResultFragment resultFragment = new ResultFragment();
                // The result screen replaces the editor in MainContainer without being added to
                // the back stack.
                fragmentManager.beginTransaction().replace(R.id.MainContainer, resultFragment).commit();
                break;
        }
    }

    /**
     * The banner is placed only once it has loaded, replacing whatever the container held. The
     * interstitial branch runs when the counter is a multiple of 7.
     */
    public static void displayAds() {
        if (WaterEditorFragment.AddCounter == 2) {
            try {
                AdView adView = new AdView(mContext);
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
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        if (AddCounter % 7 == 0) {
            loadInterstitialAd();
        }
    }

    /**
     * Each call creates a new dialog and overwrites the reference, so dismissProgress only reaches
     * the latest one.
     */
    public static void showProgress() {
        progress = new ProgressDialog(mContext);
        progress.setMessage("Please Wait ...");
        progress.setIndeterminate(false);
        progress.setCancelable(false);
        progress.setCanceledOnTouchOutside(false);
        progress.show();
    }

    /**
     * The dialog closes one second after the request. A null dialog or a failed dismiss is caught
     * and ignored.
     */
    public static void dismissProgress() {
        try {
            if (progress.isShowing()) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        try {
                            progress.dismiss();
                        } catch (Exception e) {
                        }
                    }
                }, 1000);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The Facebook interstitial shows as soon as it loads. If it fails, the AdMob interstitial is
     * requested instead.
     */
    private static void loadInterstitialAd() {
        interstitialAd = new com.facebook.ads.InterstitialAd(mContext, Utils.BG_Intertitial_KEY);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                displayAdMobInAd();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Show the ad when it's loaded
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });

        interstitialAd.loadAd();
    }

    /**
     * Builds and requests the AdMob interstitial. Its listener shows the ad through
     * displayInterstitial once it has loaded.
     */
    private static void displayAdMobInAd() {
        try {
            interstitial = new InterstitialAd(mContext);
            interstitial.setAdUnitId(Utils.AM_INTERTITIAL);
        } catch (NullPointerException E) {
        } catch (Exception E) {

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
     * Shown only if loaded; any exception is swallowed.
     */
    public static void displayInterstitial() {
        try {
            if (interstitial.isLoaded()) {
                interstitial.show();
            }
        } catch (Exception e) {
        }
    }

}
