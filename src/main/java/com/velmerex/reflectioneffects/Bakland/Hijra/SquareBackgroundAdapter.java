/*
 * Shows background images in a grid and downloads missing ones through the system DownloadManager,
 * one at a time. Binding loads each cell from its local file if it exists, or else loads a 100x100
 * thumbnail from the remote URL with Picasso. Tapping a local image decodes it, puts a square
 * scaled copy on the editor's blur view and keeps a 10% copy in Utils.BlurBitmap. Tapping a
 * missing image queues its position in stack. The broadcast receiver then drops the finished head,
 * starts the next queued item and rebinds the list, so the overlays and icons update.
 */
package com.velmerex.reflectioneffects.Bakland.Hijra;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.velmerex.reflectioneffects.Bakland.Bandii.SquareEditorFragment;
import com.velmerex.reflectioneffects.Bakland.Lauda.Lund;
import com.velmerex.reflectioneffects.Benchod.BackgroundImage;
import com.velmerex.reflectioneffects.Bewarsi.SooleMaga;
import com.velmerex.reflectioneffects.DhilaLanDePadiash.AppPrefs;
import com.velmerex.reflectioneffects.DhilaLanDePadiash.Utils;
import com.velmerex.reflectioneffects.R;

import java.io.File;
import java.util.ArrayList;

public class SquareBackgroundAdapter extends RecyclerView.Adapter<SquareBackgroundAdapter.MyViewHolder> {

    /**
     * Each entry's trimmed category name and image name make up both the local file path and the
     * remote download URL.
     */
    public ArrayList<BackgroundImage> dataSet;
    AppPrefs appPrefs;
    DownloadManager.Request request;
    private Context mContext;
    /**
     * Static, so every new adapter overwrites them with the current display size; only the width
     * is read later, for the square preview.
     */
    private static int DisplayHeight, DisplayWidth;
    private Activity activity;
    /**
     * Queued list positions in tap order; the first one is the download in progress, and binding
     * shows the progress overlay for every position held here.
     */
    ArrayList<Integer> stack;
    /**
     * Id returned by enqueue; the receiver queries DownloadManager for this id only, which works
     * because just one download runs at a time.
     */
    long downloadvalue;
    DownloadManager downloadManager;
    /**
     * True while a download is in flight, so a tap during it only queues the position instead of
     * enqueueing a second request.
     */
    boolean currentDownloadingFlag = false;
    String pipname;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView imageViewIcon;
        ImageView download_icon;
        FrameLayout LL_Progress;

        public MyViewHolder(View itemView) {
            super(itemView);

            imageViewIcon = (ImageView) itemView.findViewById(R.id.imgPIPFramePreview);
            download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
            LL_Progress = (FrameLayout) itemView.findViewById(R.id.LL_Progress);
        }
    }

    public SquareBackgroundAdapter(ArrayList<BackgroundImage> data, Context mContext) {
        this.dataSet = data;
        this.mContext = mContext;
        appPrefs = new AppPrefs(mContext);
        stack = new ArrayList<>();
        // The context must be an Activity; any other context throws ClassCastException here.
        activity = (Activity) mContext;
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayWidth = display.getWidth();
        DisplayHeight = display.getHeight();

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.frame_tab_image_card_row, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    /**
     * Fires on every download-complete broadcast, but only reads the status of downloadvalue; a
     * status other than successful or failed leaves the receiver registered.
     */
    private BroadcastReceiver BackgrounddownloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            DownloadManager.Query q = new DownloadManager.Query();
            q.setFilterById(downloadvalue);
            Cursor cursor = downloadManager.query(q);
            if (cursor.moveToFirst()) {
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    // Unregistered before DownloadNext because Download registers this same
                    // receiver again for the next queued item.
                    context.unregisterReceiver(this);
                    String message = "Please Wait ...";
                    request.setDescription(message);
                    request.setDescription("Download Complete");

                    try {
                        // Any exception from starting the next item is only printed; the finally
                        // block still rebinds the list.
                        DownloadNext();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // After rebinding, isFileFound is true for the finished item, so its
                        // download icon hides and its image loads from disk.
                        notifyDataSetChanged();
                    }

                } else if (status == DownloadManager.STATUS_FAILED) {
                    context.unregisterReceiver(this);
                    String message = "Download failed";
                    request.setDescription(message);
                    // The failed item is dropped, so the queue moves on and its overlay hides
                    DownloadNext();
                    notifyDataSetChanged();
                }
            }
            cursor.close();
        }
    };

    /**
     * Builds both ends of a download from one entry: category " Nature " and image "a.jpg" give
     * the URL base + "Nature/a.jpg" and the file a.jpg in public directory SDCardPath + "Nature/".
     */
    private void Download(int position) {
        pipname = dataSet.get(position).getCategoryName();
        pipname = pipname.trim();
        final File direct = new File(Environment.getExternalStorageDirectory() + Utils.SDCardPath + pipname + "/");

        // Creates the category folder before enqueueing, so the destination directory exists.
        if (!direct.exists()) {
            direct.mkdirs();
        }
        downloadManager = (DownloadManager) SooleMaga.activity.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri downloadUri = Uri.parse(appPrefs.getDownloadURL() + pipname + "/" + dataSet.get(position).getImageName());

        request = new DownloadManager.Request(downloadUri);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false).setTitle(pipname)
                .setDescription("Something useful. No, really.")
                .setDestinationInExternalPublicDir(Utils.SDCardPath + pipname + "/", dataSet.get(position).getImageName());

        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        // Overwrites the previous id, which the receiver no longer needs once it has moved on.
        downloadvalue = downloadManager.enqueue(request);
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Registered on Lund.activity; the receiver unregisters itself through the context handed
        // to onReceive.
        Lund.activity.registerReceiver(BackgrounddownloadReceiver, intentFilter);

    }

    // Drop the ended item and start the next queued download, if any
    private void DownloadNext() {
        // With an ArrayList<Integer>, remove(0) is the index overload, so it drops the first
        // queued position, not the value 0.
        stack.remove(0);
        if (stack.size() != 0)
            Download(stack.get(0));
        else
            currentDownloadingFlag = false;
    }

    @Override
    public void onBindViewHolder(SquareBackgroundAdapter.MyViewHolder holder, final int listPosition) {
        // The position is stored as a string tag, and the click listener reads it back to find its
        // entry.
        holder.imageViewIcon.setTag(listPosition + "");

        String pipname = dataSet.get(listPosition).getCategoryName();
        pipname = pipname.trim();
        // Holders are recycled, so the icon is made visible again first and hidden only when the
        // file is on disk.
        holder.download_icon.setVisibility(View.VISIBLE);
        if (Utils.isFileFound(pipname, dataSet.get(listPosition).getImageName())) {
            holder.download_icon.setVisibility(View.GONE);
            String path = Environment.getExternalStorageDirectory().toString();
            File file = new File(path + Utils.SDCardPath + pipname + "/" + dataSet.get(listPosition).getImageName());

            Uri bmpUriFrame = Uri.fromFile(file);
            holder.imageViewIcon.setImageURI(bmpUriFrame);
        } else {
            Picasso.with(mContext).load(appPrefs.getDownloadURL() + pipname + "/" + dataSet.get(listPosition).getImageName()).resize(100, 100).centerCrop().into(holder.imageViewIcon);

        }
        // Waiting positions show the overlay too, not just the one downloading.
        if (stack.contains(listPosition))
            holder.LL_Progress.setVisibility(View.VISIBLE);
        else
            holder.LL_Progress.setVisibility(View.GONE);
        holder.imageViewIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    int pos = Integer.parseInt(v.getTag().toString());
                    String pipname = dataSet.get(pos).getCategoryName();
                    pipname = pipname.trim();
                    if (Utils.isFileFound(pipname, dataSet.get(pos).getImageName())) {
                        String path = Environment.getExternalStorageDirectory().toString();
                        File file = new File(path + Utils.SDCardPath + pipname + "/" + dataSet.get(pos).getImageName());

                        Uri bmpUriFrame = Uri.fromFile(file);
                        Utils.BlurBitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), bmpUriFrame);
                        // DisplayWidth is used for both sides, so a 1080-pixel-wide display gives
                        // a 1080x1080 preview.
                        SquareEditorFragment.imageViewBlur.setImageBitmap(Bitmap.createScaledBitmap(Utils.BlurBitmap, DisplayWidth, DisplayWidth, true));
                        SquareEditorFragment.displayAds();
                        // Shrinks to 10% without filtering: a 2000x1500 image becomes 200x150 and
                        // replaces the full-size bitmap in Utils.BlurBitmap.
                        Utils.BlurBitmap = Bitmap.createScaledBitmap(Utils.BlurBitmap, (Utils.BlurBitmap.getWidth() * 10) / 100, (Utils.BlurBitmap.getHeight() * 10) / 100, false);
                    } else {
                        // A repeated tap does not queue the same position twice.
                        if (!stack.contains(pos))
                            stack.add(pos);
                        if (!currentDownloadingFlag) {
                            currentDownloadingFlag = true;
                            Download(pos);
                        }
                        // Shows the overlay at once instead of waiting for the next rebind.
                        holder.LL_Progress.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    // Decode or parse failures are only printed, and the tap then has no effect.
                    e.printStackTrace();
                }
            }
        });
    }
}
