/*
 * Lists solid colours given as decimal integer strings and paints each cell with its colour.
 * Tapping a cell clears the editor blur view's image, sets that view's background to the chosen
 * colour and then calls SquareEditorFragment.displayAds.
 */
package com.velmerex.reflectioneffects.Bakland.Hijra;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velmerex.reflectioneffects.Bakland.Bandii.SquareEditorFragment;
import com.velmerex.reflectioneffects.R;

import java.util.ArrayList;

public class SquareColorAdapter extends RecyclerView.Adapter<SquareColorAdapter.MyViewHolder> {

    /**
     * Each entry goes through Integer.parseInt as an ARGB int; for example "-16777216" is
     * 0xFF000000, opaque black.
     */
    public ArrayList<String> dataSet;
    private Context mContext;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView imageViewIcon;

        public MyViewHolder(View itemView) {
            super(itemView);

            imageViewIcon = (ImageView) itemView.findViewById(R.id.imgPIPFramePreview);

            // Set once per holder; the position comes from the tag written in onBindViewHolder, so
            // a recycled holder acts on its current item.
            imageViewIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        int possion = Integer.parseInt(v.getTag().toString());
                        // Drawable and bitmap are both cleared so the background colour set below
                        // is not covered by an image.
                        SquareEditorFragment.imageViewBlur.setImageDrawable(null);
                        SquareEditorFragment.imageViewBlur.setImageBitmap(null);
                        SquareEditorFragment.imageViewBlur.setBackgroundResource(android.R.color.transparent);
                        SquareEditorFragment.imageViewBlur.setBackgroundColor(Integer.parseInt(dataSet.get(possion)));
                        Log.e("Color Code :", " " + Integer.parseInt(((dataSet.get(possion)))));
                        SquareEditorFragment.displayAds();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public SquareColorAdapter(ArrayList<String> data, Context mContext) {
        this.dataSet = data;
        this.mContext = mContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.square_color_card_row, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(SquareColorAdapter.MyViewHolder holder, final int listPosition) {
        ImageView imageView = holder.imageViewIcon;
        imageView.setTag(""+listPosition);
        // A non-numeric entry throws NumberFormatException here, because this path has no try
        // block.
        imageView.setBackgroundColor(Integer.parseInt((dataSet.get(listPosition))));
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }
}
