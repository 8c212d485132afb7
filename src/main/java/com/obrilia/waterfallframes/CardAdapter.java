/*
 * Shows AppInfo entries as cards, each with the app's name and an icon loaded by Glide from its
 * image URL. Each icon pulses in size without stopping. Tapping a card opens that entry's URL with
 * ACTION_VIEW. Each card is half the screen width wide, and the constructor's count decides how
 * many are shown.
 */
package com.obrilia.waterfallframes;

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
import com.obrilia.waterfallframes.Final.AppInfo;

import java.util.ArrayList;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class CardAdapter extends RecyclerView.Adapter<CardAdapter.CardViewHolder> {

    /**
     * Replaced by the constructor argument; getItemCount returns it, so it must not exceed
     * items.size().
     */
    public int itemCount=10;
    Activity activity;
    ArrayList<AppInfo> items = new ArrayList<>();
    /**
     * Static and reassigned on every bind, so it only ever refers to the most recently started
     * animation.
     */
    public static Animation scaleAnimation;

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }
    @Override
    public void onBindViewHolder(CardViewHolder mainViewHolder, int i) {
        bindItem(mainViewHolder, i);
    }

    public CardAdapter(Activity activity, ArrayList<AppInfo> items, int itemCount){
        this.items = items;
        this.itemCount = itemCount;
        this.activity = activity;
    }

    public CardViewHolder createHolder(ViewGroup parent, int position){
        View card = LayoutInflater.from(parent.getContext()).inflate(R.layout.cam_item_cardlatest, parent, false);
        return new CardViewHolder(card);
    }

    public void bindItem(CardViewHolder holder, int i){
        final AppInfo appInfo = this.items.get(i);
        holder.appName.setText(appInfo.getAppName());
        Glide
                .with(activity)
                .load(appInfo.getImageUrl())
                .into(holder.icon);

        // to assign animations //

        scaleAnimation  = new ScaleAnimation(1.0f,0.9f,1.0f,0.9f, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        scaleAnimation.setDuration(500);
        scaleAnimation.setInterpolator(new LinearInterpolator());
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        holder.icon.startAnimation(scaleAnimation);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry's URL is parsed and handed to whatever app handles ACTION_VIEW for it.
                Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(appInfo.getUrl()));
                activity.startActivity(view);
            }
        });

    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    public class CardViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        ImageView icon;
        TextView appName;
        public CardViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon_1);
            appName = (TextView) itemView.findViewById(R.id.appname_1);
            container= (LinearLayout) itemView.findViewById(R.id.hello_fun);
            DisplayMetrics displaymetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int width = displaymetrics.widthPixels;
            // Half the screen width, e.g. 1080 px gives 540 px.
            container.setLayoutParams(new LinearLayout.LayoutParams(width/2,WRAP_CONTENT));
        }
    }

}
