/*
 * Binds a list of AppData to rows inflated from app_row. Each row shows the app's name and has
 * Picasso load its icon into the image view. A tap opens the store's details page for the app's
 * package with an ACTION_VIEW intent.
 */
package com.velmerex.reflectioneffects.SnuSnu;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.velmerex.reflectioneffects.Benchod.AppData;
import com.velmerex.reflectioneffects.R;

import java.util.ArrayList;

/** The promoted apps: each row the app's icon and name; a tap opens the app's store page. */
public class MoreAppsAdapter extends RecyclerView.Adapter<MoreAppsAdapter.ViewHolder> {
    private final Activity activity;
    private final ArrayList<AppData> arrayList;

    public MoreAppsAdapter(Activity activity, ArrayList<AppData> arrayList) {
        this.activity = activity;
        this.arrayList = arrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without attaching, so RecyclerView adds it itself while the parent
        // still supplies its layout parameters.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.app_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final AppData app = arrayList.get(position);
        holder.txtAppName.setText(app.getAppName());
        Picasso.with(activity).load(app.getAppIcon()).into(holder.imgAppIcon);
        // A new listener is set on each bind and captures this position's app. A recycled row
        // therefore opens the app it now shows, not the one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getPackageName())));
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgAppIcon;
        TextView txtAppName;

        public ViewHolder(View view) {
            super(view);
            // The views are looked up once per holder and reused across binds.
            imgAppIcon = (ImageView) view.findViewById(R.id.imgAppIcon);
            txtAppName = (TextView) view.findViewById(R.id.txtAppName);
        }
    }
}
