/*
 * Shows one sticker category and downloads it as a zip. The static BindStickerDataByCategory fills
 * a five-column grid with the category's stickers, loads its promo picture and recolours the
 * header from it, so it must be called after onCreateView has set the static views. The download
 * button queues the zip with DownloadManager into a temp folder and registers a receiver; when the
 * tracked download succeeds, the receiver unzips it into the category folder, deletes the zip and
 * refreshes the square editor's sticker strip. The button's text doubles as the download state
 * that guards repeat clicks.
 */
package com.velmerex.reflectioneffects.Bakland.Bandii;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.velmerex.reflectioneffects.Bakland.Lauda.Lund;
import com.velmerex.reflectioneffects.Benchod.Sticker;
import com.velmerex.reflectioneffects.DhilaLanDePadiash.AppPrefs;
import com.velmerex.reflectioneffects.DhilaLanDePadiash.Utils;
import com.velmerex.reflectioneffects.R;
import com.velmerex.reflectioneffects.SnuSnu.Anuj;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class StickerDownloadFragment extends Fragment implements View.OnClickListener {
    /**
     * These are static so the static binding method can reach them; each new instance's
     * onCreateView overwrites them.
     */
    static TextView AppName;
    LinearLayout LL_Done;
    static Anuj databaseAdapter;
    static AppPrefs appPrefs;
    static FrameLayout PaletteContainer;
    static ImageView PreviewIcon;
    static TextView txtCategoryName;
    public static Button btnDownload;
    static GridLayoutManager layoutManager;
    static ArrayList<Sticker> arStickerBean;
    static RecyclerView Sticker_Detail_Recycler_View;
    static Context context;
    static Activity activity;
    static LinearLayout mainlayout;
    private  static String path = Environment.getExternalStorageDirectory().toString();
    static StickerAdapter stickerAdapter;
    /**
     * Created in the constructor and registered only by Download.
     */
    private BroadcastReceiver downloadReceiver;
    /**
     * The id returned by enqueue; the receiver checks only this download.
     */
    long downloadvalue;
    DownloadManager downloadManager;
    DownloadManager.Request request;

    public StickerDownloadFragment() {
        downloadReceiver = new BroadcastReceiver(){
            @Override
            public void onReceive(Context arg0, Intent arg1) {

                // The completion broadcast comes for any download, so the status is read for the
                // tracked id; a download still running matches neither branch and the receiver
                // stays registered.
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadvalue);
                Cursor cursor = downloadManager.query(query);
                if(cursor.moveToFirst()){
                    int columnIndex = cursor
                            .getColumnIndex(DownloadManager.COLUMN_STATUS);
                    int status = cursor.getInt(columnIndex);


                    if(status == DownloadManager.STATUS_SUCCESSFUL){
                        // Unregistering here means later completion broadcasts no longer reach
                        // this receiver.
                        arg0.unregisterReceiver(this);
                        String UnzipFilename = "";
                        try {
                            // The text is set before unzipping and goes back to "Free" if unzip
                            // throws, which lets onClick start the download again.
                            btnDownload.setText("Complete");

                            request.setDescription("Please Wait ...");
                            UnzipFilename = txtCategoryName.getText().toString();
                            UnzipFilename = UnzipFilename.trim();
                            // the downloaded file was saved under the name with "%20" for spaces
                            File sourceFile = new File(path + Utils.SDCardPath + "Stickers/temp/" + UnzipFilename.replaceAll(" ", "%20"));
                            // Unzips into a folder named with real spaces, e.g. "Love Pack" reads
                            // temp/Love%20Pack and fills Stickers/Love Pack.
                            Utils.unzip(sourceFile, path + Utils.SDCardPath + "Stickers/" + UnzipFilename);

                            sourceFile.delete();
                            request.setDescription("Download Complete");
                            btnDownload.setVisibility(View.VISIBLE);

                            // Rebinding the square editor's sticker strip lets it pick up the new
                            // files; this relies on that editor having set its static adapter.
                            SquareEditorFragment.stickerAdapter.notifyDataSetChanged();
                        } catch (IOException e) {
                            e.printStackTrace();
                            btnDownload.setVisibility(View.VISIBLE);
                            btnDownload.setText("Free");
                        }
                    }else if(status == DownloadManager.STATUS_FAILED){
                        arg0.unregisterReceiver(this);
                        request.setDescription("Download failed");
                        btnDownload.setVisibility(View.VISIBLE);
                        btnDownload.setText("Free");
                    }
                }
                // Closed whether or not a row was found.
                cursor.close();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.xpro_fragment_download_container, container, false);
        // Any error while setting up is only logged, and the inflated view is still returned.
        try
        {
            getActivity().setTitle("Sticker Download");
            databaseAdapter = new Anuj(getActivity());
            appPrefs = new AppPrefs(getActivity());
            FindControls(rootView);
            // Stored statically for BindStickerDataByCategory, which has no instance.
            this.context = getActivity();
            this.activity = getActivity();
            AddContainer(rootView);
        }catch(Exception ex)
        {
            ex.printStackTrace();
        }
        return rootView;
    }

    private void AddContainer(View view) {
        try
        {
            final RelativeLayout adViewContainer = (RelativeLayout) view.findViewById(R.id.adViewContainer);
            // A 360x320 dp native ad is requested, and only once it loads does it replace whatever
            // the container holds; any failure here is silently ignored.
            final NativeExpressAdView nativeAdView = new NativeExpressAdView(getActivity());
            nativeAdView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            nativeAdView.setAdSize(new AdSize(360, 320));
            nativeAdView.setAdUnitId("" + Utils.AM_NATIVE_BIG_HOME);
            nativeAdView.loadAd(new AdRequest.Builder().addTestDevice(Utils.TestDeviceID).build());
            nativeAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    try
                    {
                        adViewContainer.removeAllViews();
                        adViewContainer.addView(nativeAdView);
                        Log.e("NativeAddStatus", "Loded");
                    }catch(Exception ex)
                    {
                    }
                }});
        }catch(Exception ex)
        {
        }
    }

    private void FindControls(View view) {
        PreviewIcon = (ImageView) view.findViewById(R.id.PreviewIcon);
        txtCategoryName = (TextView) view.findViewById(R.id.txtCategoryName);
        AppName = (TextView) view.findViewById(R.id.AppName);
        btnDownload = (Button) view.findViewById(R.id.btnDownload);
        PaletteContainer = (FrameLayout) view.findViewById(R.id.PaletteContainer);
        Sticker_Detail_Recycler_View = (RecyclerView) view.findViewById(R.id.Sticker_Detail_Recycler_View);
        TextView txtHeaderName = (TextView) view.findViewById(R.id.txtHeaderName);
        mainlayout = (LinearLayout) view.findViewById(R.id.mainlayout);
        LL_Done = (LinearLayout) view.findViewById(R.id.LL_Done);
        // The done bar stays hidden on this screen.
        LL_Done.setVisibility(View.GONE);
        btnDownload.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The button text serves as state: a click starts a download only when the text is neither
        // "Complete" nor "Please Wait ...", ignoring case, so "Free" after a failure allows a
        // retry.
        if(!btnDownload.getText().toString().equalsIgnoreCase("Complete") && !btnDownload.getText().toString().equalsIgnoreCase("Please Wait ..."))
        {
            // Set before Download so further clicks are ignored until the receiver changes the
            // text.
            btnDownload.setText("Please Wait ...");
            Download();
        }
    }

    public static void BindStickerDataByCategory(String CID)
    {
        // Five stickers per grid row.
        layoutManager = new GridLayoutManager(context,5);
        Sticker_Detail_Recycler_View.setLayoutManager(layoutManager);
        Sticker_Detail_Recycler_View.setItemAnimator(new DefaultItemAnimator());
        arStickerBean= new ArrayList<>();
        // The category needs at least one sticker: its first entry's name becomes the title, and
        // Download later builds its URL from that title.
        arStickerBean.addAll(databaseAdapter.getStickerByCategory(CID));
        txtCategoryName.setText(arStickerBean.get(0).getSticker());
        Picasso.with(context)
                .load(appPrefs.getStickersDataURL() + Utils.Stickers + arStickerBean.get(0).getSticker().trim().replaceAll(" ", "%20") + "/promo.jpg").into(PreviewIcon, new Callback() {
            @Override
            public void onSuccess() {

                // Picasso has set the loaded image on PreviewIcon by now, so its drawable is read
                // back as a bitmap for Palette.
                Bitmap bitmap = ((BitmapDrawable)PreviewIcon.getDrawable()).getBitmap();
                Palette palette = Palette.from(bitmap).generate();
                Palette.Swatch darkMuted = palette.getDarkMutedSwatch();

                // Without a dark muted swatch the header keeps its colours.
                if (darkMuted != null) {

                    PaletteContainer.setBackgroundColor(darkMuted.getRgb());
                    txtCategoryName.setTextColor(Color.WHITE);
                    AppName.setTextColor(darkMuted.getBodyTextColor());
                    btnDownload.setBackgroundColor(darkMuted.getTitleTextColor());
                    int SDK_INT = Build.VERSION.SDK_INT;
                    // The status bar colour can only be set from Lollipop (API 21) on; errors
                    // there are ignored.
                    if (SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    {
                        try
                        {
                            Window window = activity.getWindow();
                            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                            window.setStatusBarColor(darkMuted.getRgb());
                        }catch(Exception ex){}
                    }
                }
            }

            // A failed preview leaves the header uncoloured, and the grid is still bound below.
            @Override
            public void onError() {

            }
        });

        // The grid gets a new adapter on each call, also kept statically.
        stickerAdapter = new StickerAdapter(arStickerBean, context);
        Sticker_Detail_Recycler_View.setAdapter(stickerAdapter);
    }

    private void Download() {
        File direct = new File(Environment.getExternalStorageDirectory()
                + Utils.SDCardPath +"Stickers/temp/");

        // The temp folder is made before enqueueing; a false result from mkdirs is not checked.
        if (!direct.exists()) {
            direct.mkdirs();
        }
         // The service and the receiver use Lund.activity rather than this fragment's activity.
         downloadManager = (DownloadManager) Lund.activity.getSystemService(Context.DOWNLOAD_SERVICE);
        String CategoryName = txtCategoryName.getText().toString();
        CategoryName = CategoryName.trim();
        // The encoded name serves as both URL part and saved file name, e.g. "Love Pack" fetches
        // .../Love%20Pack/Love%20Pack.zip and saves temp/Love%20Pack, the file the receiver
        // unzips.
        CategoryName = CategoryName.replaceAll(" ", "%20");
        Uri Download_Uri = Uri.parse(appPrefs.getStickersDataURL() + Utils.Stickers + CategoryName + "/" + CategoryName + ".zip");
        request = new DownloadManager.Request(
                Download_Uri);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                | DownloadManager.Request.NETWORK_MOBILE).setAllowedOverRoaming(false).setTitle(txtCategoryName.getText())
                .setDescription("Something useful. No, really.")
                .setDestinationInExternalPublicDir(Utils.SDCardPath+"Stickers/temp/", CategoryName);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Each enqueue replaces the id the receiver checks.
        downloadvalue = downloadManager.enqueue(request);
        IntentFilter intentFilter = new IntentFilter(
                DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Registered per download; the receiver unregisters itself once the tracked download
        // succeeds or fails.
        Lund.activity.registerReceiver(downloadReceiver, intentFilter);
        btnDownload.setVisibility(View.VISIBLE);
    }

    /**
     * Grid adapter for a category's stickers: each cell shows the local file when it exists,
     * otherwise a network preview, with a download icon over ones not yet saved.
     */
    public static class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.MyViewHolder>
    {
        public ArrayList<Sticker> dataSet;
        private Context mContext;
        public StickerAdapter(ArrayList<Sticker> data, Context mContext) {
            this.dataSet = data;
            this.mContext = mContext;
        }

        @Override
        public StickerAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xpro_sticker_card_row, parent, false);
            MyViewHolder myViewHolder = new MyViewHolder(view);
            return myViewHolder;
        }

        @Override
        public void onBindViewHolder(StickerAdapter.MyViewHolder holder, final int listPosition)
        {
            try {
                String StickersCName = "";
                String Filename = "";

                StickersCName = dataSet.get(listPosition).getSticker();
                Filename = dataSet.get(listPosition).getImages();
                StickersCName = StickersCName.trim();
                String NewStickerName = StickersCName.replaceAll(" ", "%20");
                // The tag records the position the cell was bound for.
                holder.imageViewIcon.setTag("" + listPosition);
                // Reset first because holders are recycled; it is hidden again only when the file
                // is found.
                holder.download_icon.setVisibility(View.VISIBLE);
                // Entries for the zip, the favicon or the promo image are not shown as stickers,
                // so their cell gets no image here.
                if(!dataSet.get(listPosition).getImages().contains("Accessories.zip") && !dataSet.get(listPosition).getImages().contains("favicon") && !dataSet.get(listPosition).getImages().contains("promo"))
                {
                    // Local files sit under the trimmed name with real spaces, while the remote
                    // URL uses the %20 form.
                    if(Utils.isStickersFileFound(StickersCName,Filename))
                    {
                        holder.download_icon.setVisibility(View.GONE);
                        final String path = Environment.getExternalStorageDirectory().toString();
                        Uri bmpUriFrame = null;
                        File file = new File(path + Utils.SDCardPath + Utils.Stickers + StickersCName +"/" +Filename);
                        bmpUriFrame = Uri.fromFile(file);
                        holder.imageViewIcon.setImageURI(bmpUriFrame);
                        Log.e("File Found"," " + Filename);
                    }else
                    {
                        // Picasso only displays the remote image; nothing is saved to the sticker
                        // folder.
                        Picasso.with(mContext)
                                .load(appPrefs.getStickersDataURL() + Utils.Stickers + NewStickerName +"/" + Filename).into(holder.imageViewIcon);
                    }
                }

            }catch(Exception ex)
            {
                // An error while binding one cell is logged and the cell is left as it is.
                ex.printStackTrace();
            }
        }
        @Override
        public int getItemCount() {
            // dataSet is the list passed to the constructor, so changes to it show after
            // notifyDataSetChanged.
            return dataSet.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView imageViewIcon,download_icon;
            public MyViewHolder(View itemView) {
                super(itemView);
                this.imageViewIcon = (ImageView) itemView.findViewById(R.id.imgStickerIcon);
                this.download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
            }
        }
    }

}
