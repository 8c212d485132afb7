/*
 * Binds the filtered ad list into a two-column RecyclerView. Each cell shows the app's name and
 * its remotely loaded icon, pulses continuously, and opens the app's link when tapped. Each holder
 * sizes its cell to half the screen width, and the item count is fixed at construction rather than
 * read from the list.
 */
package com.obrilia.waterfallframes.Final;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obrilia.waterfallframes.R;

import java.util.ArrayList;

public class IconAdapter extends RecyclerView.Adapter<IconAdapter.IconViewHolder> {
    /**
     * Rows reported to the RecyclerView. FinalScreen passes the list size, and this count must not
     * exceed appList's length, because binding indexes the list directly.
     */
    public int itemCount = 10;
    ArrayList<AppInfo> appList = new ArrayList<>();
    /**
     * Static and replaced on every bind, so it refers only to the most recently created animation.
     * Each icon keeps running its own instance.
     */
    public static Animation scaleAnimation;
    Activity activity;

    public IconAdapter(Activity activity, ArrayList<AppInfo> appList, int itemCount) {
        this.appList = appList;
        this.itemCount = itemCount;
        this.activity = activity;
    }

    @Override
    public IconViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cam_item_iconads,
                        parent, false);

        return new IconViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final IconViewHolder holder, final int position) {
        final AppInfo app = appList.get(position);
        holder.appNameView.setText(app.getAppName());
        Glide.with(activity).load(app.getImageUrl()).into(holder.icon);

        // Scales from full size to 90% about the icon's centre over 500 ms, then reverses,
        // repeating forever.
        scaleAnimation = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(500);
        scaleAnimation.setInterpolator(new LinearInterpolator());
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        holder.icon.startAnimation(scaleAnimation);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the ad's URL with ACTION_VIEW, and the system picks the app that handles
                // it.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.getUrl())));
            }
        });
    }


    @Override
    public int getItemCount() {
        return itemCount;
    }

    public class IconViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView appNameView;
        LinearLayout layout;

        /**
         * Sets the cell width to half the screen width in pixels, such as 540 px on a 1080 px
         * screen, matching the two grid columns.
         */
        public IconViewHolder(View itemView) {
            super(itemView);

            icon = (ImageView) itemView.findViewById(R.id.icon_1);
            appNameView = (TextView) itemView.findViewById(R.id.appname_1);
            layout=(LinearLayout) itemView.findViewById(R.id.hello_fun);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int screenWidth = displayMetrics.widthPixels;

            layout.setLayoutParams(new LinearLayout.LayoutParams(screenWidth/2, ViewGroup.LayoutParams.WRAP_CONTENT));

        }
    }
}
