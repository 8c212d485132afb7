/*
 * Shows frame images from resource ids in a grid and starts choosing a photo source when one is
 * tapped. A tap stores the frame's position in SharedState.selectedIndex. On Android M and later
 * it asks for storage permissions with request code 141 and shows nothing further here. On older
 * versions it shows a dialog offering camera (request code 1) or a gallery chooser (request code
 * 200). All requests are made through the hosting activity, so their results arrive at that
 * activity's callbacks.
 */
package com.obrilia.waterfallframes;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameViewHolder> {

    /**
     * Rebuilt on every showSourceDialog call; each button listener cancels the dialog created in
     * that call.
     */
    private android.support.v7.app.AlertDialog.Builder dialogBuilder;
    private android.support.v7.app.AlertDialog dialog;
    private View dialogView;

    int[] frameIds;
    ArrayList<String> pathList= new ArrayList<>();
    android.support.v4.app.FragmentActivity activity;
    /**
     * Reloaded on each bind and each dialog tap, so every start uses a fresh Animation instance.
     */
    Animation bounceAnimation;
    int screenHeight;
    int screenWidth;
    private static int loadCount= 1;
    public FrameAdapter(android.support.v4.app.FragmentActivity activity, int[] frameIds,int screenWidth,int screenHeight) {
        this.activity = activity;
        this.frameIds = frameIds;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    @Override
    public FrameViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }
    @Override
    public void onBindViewHolder(FrameViewHolder mainViewHolder, int i) {
        bindItem(mainViewHolder, i);
    }
    public FrameViewHolder createHolder(final ViewGroup parent, int position) {

        View card =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item, parent, false);


        return new FrameAdapter.FrameViewHolder(card);
    }

    public void bindItem(final FrameViewHolder holder, final int position) {
        bounceAnimation = AnimationUtils.loadAnimation(activity, R.anim.bounce_animation);

        // Screens 720 px wide or narrower ask Glide for a 360x500 image; wider ones ask for
        // 540x900.
        if (screenWidth<=720){
            Glide
                    .with(activity)
                    .load(frameIds[position])
                    .apply(new com.bumptech.glide.request.RequestOptions().override(360,500))
                    .into(holder.imageView);
        }else{
            Glide
                    .with(activity)
                    .load(frameIds[position])
                    .apply(new com.bumptech.glide.request.RequestOptions().override(540,900))
                    .into(holder.imageView);
        }

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.imageView.startAnimation(bounceAnimation);
                // requestPermissions returns at once and its result comes later through the
                // activity's callback. The index is therefore stored before that callback can run
                // on the main thread.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    activity.requestPermissions(new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE}, 141);
                    SharedState.selectedIndex = position;
                }else{
                     // Below M, storage permissions are granted at install, so the dialog opens
                     // directly.
                     SharedState.selectedIndex = position;
                    showSourceDialog();
                }
            }
        });
    }

    private void showSourceDialog() {

        dialogBuilder = new android.support.v7.app.AlertDialog.Builder(activity);
        dialogView = activity.getLayoutInflater().inflate(R.layout.opencaremagarllerylayout, null);
        dialogBuilder.setView(dialogView);
        dialog = dialogBuilder.create();
        // A transparent window background leaves only the inflated layout visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        bounceAnimation = AnimationUtils.loadAnimation(activity, R.anim.bounce_animation);

        final LinearLayout openCameraButton = (LinearLayout) dialogView.findViewById(R.id.OpenCamera);
        final LinearLayout galleryButton = (LinearLayout) dialogView.findViewById(R.id.OpenGallery);
        final ImageView cancelButton = (ImageView) dialogView.findViewById(R.id.cancelimagegall);


        openCameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                bounceAnimation = AnimationUtils.loadAnimation(activity, R.anim.bounce_animation);
                openCameraButton.startAnimation(bounceAnimation);
                launchCamera();
                // Cancelling after the start call closes the dialog whether or not a camera app
                // was found.
                dialog.cancel();
            }
        });
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                bounceAnimation = AnimationUtils.loadAnimation(activity, R.anim.bounce_animation);
                galleryButton.startAnimation(bounceAnimation);
                Intent intent = createGalleryChooser();
                activity.startActivityForResult(intent, 200);
                dialog.cancel();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();

    }


    private void launchCamera() {
        android.content.Intent intent = new android.content.Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // With no app able to capture images, nothing is started.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(intent, 1);
        }
    }

    // Builds a chooser over every activity that can pick an image via ACTION_GET_CONTENT
    private Intent createGalleryChooser() {
        android.content.pm.PackageManager pm = activity.getPackageManager();
        Intent base = new Intent(Intent.ACTION_GET_CONTENT);
        base.setType("image/*");
        List<Intent> intents = new ArrayList<>();
        List<android.content.pm.ResolveInfo> infos = pm.queryIntentActivities(base, 0);
        // Each match becomes a copy of the base intent pinned to that app's activity and package.
        for (android.content.pm.ResolveInfo info : infos) {
            Intent i = new Intent(base);
            i.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
            i.setPackage(info.activityInfo.packageName);
            intents.add(i);
        }
        // Default to the last match, or the plain intent when nothing matches, but prefer the
        // system documents picker when present
        Intent preferred = intents.isEmpty() ? base : intents.get(intents.size() - 1);
        for (Intent i : intents) {
            if (i.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity")) {
                preferred = i;
                break;
            }
        }
        // Removes the preferred entry so it is not listed twice in the chooser. This does nothing
        // when preferred is the plain intent.
        intents.remove(preferred);
        Intent chooser = Intent.createChooser(preferred, "Select source");
        // The remaining per-app intents are offered in the chooser alongside the preferred one.
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new Parcelable[intents.size()]));
        return chooser;
    }

    @Override
    public int getItemCount() {
        return frameIds.length;
    }

    public class FrameViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView; // frame
        LinearLayout container;

        public FrameViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iamge);
            container= (LinearLayout)itemView.findViewById(R.id.linearlayout);
            DisplayMetrics displaymetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int width = displaymetrics.widthPixels;
            if (displaymetrics.widthPixels<=720) {
                // Half the screen width, so two items fit across the two-column grid, e.g. 720 px
                // gives 360 px each.
                container.setLayoutParams(new LinearLayout.LayoutParams(width/2,WRAP_CONTENT));
            }else  {
                container.setLayoutParams(new LinearLayout.LayoutParams(width/2,WRAP_CONTENT));
            }

        }
    }

}
