/*
 * Shows sticker images that are already stored locally under SDCardPath + "Stickers/" + pack name
 * and adds a tapped sticker to the editor. Binding always points each cell at its local file with
 * no network fallback, and it hides the download icon. On a tap the file's existence is checked
 * with Utils.isStickersFileFound; only then is it decoded and passed to
 * SquareEditorFragment.AddSticker, followed by SquareEditorFragment.displayAds.
 */
package com.velmerex.reflectioneffects.Bakland.Hijra;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.velmerex.reflectioneffects.Bakland.Bandii.SquareEditorFragment;
import com.velmerex.reflectioneffects.Benchod.Sticker;
import com.velmerex.reflectioneffects.DhilaLanDePadiash.AppPrefs;
import com.velmerex.reflectioneffects.DhilaLanDePadiash.Utils;
import com.velmerex.reflectioneffects.R;

import java.io.File;
import java.util.ArrayList;

public class SquareStickerAdapter extends RecyclerView.Adapter<SquareStickerAdapter.MyViewHolder> {

    /**
     * Each Sticker supplies its pack name through getSticker and its file name through getImages.
     */
    public ArrayList<Sticker> dataSet;
    AppPrefs appPrefs;
    private Context mContext;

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

    public SquareStickerAdapter(ArrayList<Sticker> data, Context mContext) {
        this.dataSet = data;
        this.mContext = mContext;
        appPrefs = new AppPrefs(mContext);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.frame_tab_image_card_row, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(SquareStickerAdapter.MyViewHolder holder, final int listPosition) {
        // The tag is written but not read here; the click listener uses the captured listPosition.
        holder.imageViewIcon.setTag(listPosition + "");

        String StickerCName = dataSet.get(listPosition).getSticker();

        // For example "Love Pack " becomes "Love Pack", the folder the pack is unzipped into.
        StickerCName = StickerCName.trim();

        // Hidden on every bind, and the progress overlay is never shown, since this adapter starts
        // no downloads.
        holder.download_icon.setVisibility(View.GONE);

        String path = Environment.getExternalStorageDirectory().toString();
        // Pack "Love Pack" and image "s1.png" give external storage + SDCardPath + "Stickers/Love
        // Pack/s1.png".
        File file = new File(path + Utils.SDCardPath + "Stickers/" + StickerCName + "/" + dataSet.get(listPosition).getImages());

        Uri bmpUriFrame = Uri.fromFile(file);
        holder.imageViewIcon.setImageURI(bmpUriFrame);

        // listPosition is final and captured, so each listener stays bound to the position it was
        // created for until the holder is bound again.
        holder.imageViewIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String StickerCName = dataSet.get(listPosition).getSticker();
                    String Filename = dataSet.get(listPosition).getImages();
                    StickerCName = StickerCName.trim();

                    // If the file is missing, the tap does nothing.
                    if (Utils.isStickersFileFound(StickerCName, Filename)) {
                        String path = Environment.getExternalStorageDirectory().toString();
                        File file = new File(path + Utils.SDCardPath + "Stickers/" + StickerCName + "/" + dataSet.get(listPosition).getImages());

                        Uri fileuri = Uri.fromFile(file);
                        // The sticker is decoded at full resolution from its file URI before it is
                        // handed to the editor.
                        SquareEditorFragment.AddSticker(MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), fileuri));
                        SquareEditorFragment.displayAds();
                    }

                } catch (Exception e) {
                    // Decode failures are only printed, and no sticker is added.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }
}
