/*
 * Shows a list of image files by path, one card per file with its file name as a label and the
 * image loaded by Glide. Tapping a card opens FinalScreen with that file's path. The path list,
 * the item count and the screen width are fixed by the constructor and read on each bind.
 * getItemCount returns the given count rather than the list size, so the count must not exceed
 * imagePaths.size().
 */
package com.obrilia.waterfallframes;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obrilia.waterfallframes.Final.FinalScreen;

import java.io.File;
import java.util.ArrayList;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class CameraAdapter extends RecyclerView.Adapter<CameraAdapter.CameraViewHolder> {

    private Activity activity;
    ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Returned by getItemCount as given; bindItem calls imagePaths.get(i) for every position below
     * it, so a value larger than the list throws IndexOutOfBoundsException.
     */
    private int itemCount;
    ArrayList<String> names = new ArrayList<>();

    int screenHeight;
    int screenWidth;
    @Override
    public CameraAdapter.CameraViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }
    @Override
    public void onBindViewHolder(CameraViewHolder mainViewHolder, int i) {
        bindItem(mainViewHolder, i);
    }

    /**
     * Keeps the caller's list objects themselves, so later changes to them are seen on the next
     * bind.
     */
    public CameraAdapter(android.support.v4.app.FragmentActivity activity, ArrayList<String> imagePaths, int itemCount, ArrayList<String> names, int screenHeight, int screenWidth) {
        this.activity = activity;
        this.imagePaths = imagePaths;
        this.itemCount = itemCount;
        this.names = names;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }
    public CameraViewHolder createHolder(final ViewGroup parent, int position) {
         View card =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.cam_item, parent, false);
        return new CameraAdapter.CameraViewHolder(card);
    }

    public void bindItem(CameraViewHolder holder, int i) {
        // The label is the last path segment, e.g. "/storage/dir/a.jpg" gives "a.jpg".
        String title = new File(imagePaths.get(i)).getName();
        holder.label.setText(title);
        // On screens 720 px wide or narrower the image is cropped to fill the view; wider screens
        // scale it to fit whole inside the view.
        if (screenWidth<=720) {
            Glide
                    .with(activity)
                    .load("file://" + imagePaths.get(i))
                    .apply(new com.bumptech.glide.request.RequestOptions().centerCrop())
                    .into(holder.image);
        }else {
            Glide
                    .with(activity)
                    .load("file://" + imagePaths.get(i))
                    .apply(new com.bumptech.glide.request.RequestOptions().fitCenter())
                    .into(holder.image);
        }
        // Captures the bound position for the click listener, which runs after bindItem returns.
        final int position = i;

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            Intent intent;
            public void onClick(View v) {
                intent = new Intent(v.getContext(), FinalScreen.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // FinalScreen receives the tapped file's absolute path under "saved" plus a fixed
                // "crea" marker.
                intent.putExtra("saved", imagePaths.get(position));
                intent.putExtra("crea","crea");
                v.getContext().startActivity(intent);
                // Must follow startActivity so the custom enter/exit animations apply to that
                // transition.
                activity.overridePendingTransition(R.anim.start, R.anim.end);
            }
        });
    }
    @Override
    public int getItemCount() {
        return itemCount;
    }

    /**
     * Inner class, so its constructor can reach the adapter's activity field to read display
     * metrics.
     */
    public class CameraViewHolder extends RecyclerView.ViewHolder{
        private ImageView image;
        private TextView label;
        private CardView card;

        public CameraViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image_full_1);
            card= (CardView)itemView.findViewById(R.id.card_view_back);
            label =(TextView) itemView.findViewById(R.id.text_full_1);
            DisplayMetrics displaymetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            // Both width branches set the same params: full parent width, height wrapping the
            // content.
            if (displaymetrics.widthPixels>720){
                card.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT,WRAP_CONTENT));
            }else  {
                card.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT,WRAP_CONTENT));
            }
        }
    }
    }
