/*
 * Runs a portrait photo-frame editor. The photo at SharedState.photoUri goes into a collage view,
 * and the frame picked by SharedState.selectedIndex is drawn behind it. The toolbar flips the
 * photo, swaps it for one from an image picker, and opens frame or sticker lists. Saving captures
 * the frame container as a JPEG. The frame and sticker buttons share the isPanelOpen flag, so one
 * tap opens a panel and the next closes every panel. Some frame choices apply in place, while the
 * others store the index in SharedState and hand over to NewTestPortr. Back asks for confirmation
 * before starting Main2Activity.
 */
package com.obrilia.waterfallframes;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.system.ErrnoException;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.obrilia.waterfallframes.Final.FinalScreen;
import com.obrilia.waterfallframes.Sticker.StickerView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewTestPortrait extends Activity {
    /**
     * Holds the drawing cache of frameContainer from the latest save, which is the bitmap written
     * to the JPEG.
     */
    Bitmap drawingBitmap;
    ImageView overlayView ;
    /**
     * Whatever its isPermissionGranted() returns decides which branch of saveImage runs, and so
     * whether FinalScreen opens after a save.
     */
    ActivityPermissionHelper saveHelper;
    ImageView frameImage;
    private StickerView stickerView;
    StickerAdapter stickerAdapter;
    RecyclerView frameRecycler;
    FrameAdapter frameAdapter;
    RelativeLayout frameListLayout,stickerListLayout;
    RecyclerView stickerListRecycler, stickersRecycler;
    Animation clickAnimation;
    ImageView collageBackground;
    ImageView galleryButton;
    ImageView stickerButton;
    ImageView textButton;
    DisplayMetrics displayMetrics;
    int screenHeight;
    int screenWidth;
    ImageView flipHorizontalButton;
    ImageView flipVerticalButton;
    /**
     * Picasso loads into this view, and the two flip buttons animate its rotationX and rotationY.
     */
    CollageView collageView;
    String imagePath;
    ImageView overlayImage,glitterImage;
    ImageView saveButton,visibilityToggle;
    private LinearLayout rootLayout;
    private AlertDialog.Builder dialogBuilder;
    private AlertDialog exitDialog;
    private View dialogView;
    LinearLayout actionLayout;
    LinearLayout saveLayout;
    LinearLayout frameContainer;
    SeekBar opacitySeekBar;
    private GridView gridView;
    /**
     * Path of the JPEG most recently written by saveImage; FinalScreen receives it under the
     * "saved" extra.
     */
    String savedFilePath;
    /**
     * Uri from the last successful pick; it is also the uri that isUriUnreadable probes before
     * asking for read permission.
     */
    Uri resultUri;
    Uri pickedUri;
    /**
     * Entry i is the full frame for frameIconResIds[i]. Both arrays hold 15 entries in the same
     * order, and SharedState.selectedIndex indexes this one.
     */
    public static int[] frameResIds = {
            R.mipmap.frame_1, R.mipmap.frame_2, R.mipmap.frame_3, R.mipmap.frame_4,
            R.mipmap.frame_5, R.mipmap.frame_6, R.mipmap.frame_7, R.mipmap.frame_8,
            R.mipmap.frame_9, R.mipmap.frame_10, R.mipmap.frame_11, R.mipmap.frame_12,
            R.mipmap.frame_13, R.mipmap.frame_14, R.mipmap.frame_15
    };
    /**
     * Thumbnails handed to FrameAdapter, so this array's length sets how many frames the list
     * shows.
     */
    int[] frameIconResIds = {
            R.mipmap.frame_1_icon, R.mipmap.frame_2_icon, R.mipmap.frame_3_icon, R.mipmap.frame_4_icon,
            R.mipmap.frame_5_icon, R.mipmap.frame_6_icon, R.mipmap.frame_7_icon, R.mipmap.frame_8_icon,
            R.mipmap.frame_9_icon, R.mipmap.frame_10_icon, R.mipmap.frame_11_icon, R.mipmap.frame_12_icon,
            R.mipmap.frame_13_icon, R.mipmap.frame_14_icon, R.mipmap.frame_15_icon
    };
    private int currentIndex = 0;
    /**
     * Starts as the "image" extra and is replaced by each picked photo; a cancelled pick and any
     * other request code reload the view from it.
     */
    Uri imageUri;
    StickerView newStickerView;

    /**
     * One flag serves both the sticker and frame buttons. While it is true, a tap on either button
     * closes all panels instead of opening one. For example, with frames open, a sticker tap only
     * closes the frames.
     */
    boolean isPanelOpen=false;
    // true while the collage is shown unflipped on that axis
    boolean isVerticalUnflipped = true;
    /**
     * Same meaning as isVerticalUnflipped, for the rotationY axis.
     */
    boolean isHorizontalUnflipped = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newtestportrait);
        // Hides the status bar so the editor fills the whole screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        saveHelper = new ActivityPermissionHelper(this);
        collageView = findViewById(R.id.collageView1);
        displayMetrics = new DisplayMetrics();
        // Reads the display size in pixels into displayMetrics, from which screen height and width
        // are copied.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        // Resolves a file path for the shared photo uri through PathResolver.
        imagePath = PathResolver.getPath(NewTestPortrait.this, SharedState.photoUri);
        collageBackground = findViewById(R.id.collageBgView);
        frameImage = findViewById(R.id.imgFrame);
        frameListLayout = findViewById(R.id.recycleframes);
        stickerListLayout = findViewById(R.id.recycleframes1);
        frameRecycler = findViewById(R.id.recycler_view);
        stickerListRecycler = findViewById(R.id.recycler_view1);
        stickersRecycler = findViewById(R.id.stickers_recycleview);
        galleryButton = findViewById(R.id.imgGallery);
        overlayImage = findViewById(R.id.imgOverlay);
        glitterImage = findViewById(R.id.glitter);
        stickerButton = findViewById(R.id.imgSticker);
        saveButton = findViewById(R.id.imgSave);
        opacitySeekBar = findViewById(R.id.seekbar);
        frameContainer = findViewById(R.id.frame);
        gridView = findViewById(R.id.gridViews);
        textButton = findViewById(R.id.imgText);
        rootLayout = findViewById(R.id.mRootLayout);
        overlayView = findViewById(R.id.imgOverlayView);
        actionLayout = findViewById(R.id.relative);
        visibilityToggle = findViewById(R.id.visibility);
        saveLayout = findViewById(R.id.savefinal);
        flipHorizontalButton = findViewById(R.id.fliphori);
        flipVerticalButton = findViewById(R.id.flipverti);
        stickerView = findViewById(R.id.stickerrrr);
        newStickerView = new StickerView(this);
        // Sticker controls start visible; both save handlers hide them before the capture so they
        // do not appear in the image.
        stickerView.setControlsVisible(true);
        stickerView.setLocked(false);
        stickerView.setKeepInBounds(true);
        // After the repeated lookups and visibility changes below, the net state is that
        // actionLayout, visibilityToggle and saveLayout are all visible.
        actionLayout.setVisibility(View.VISIBLE);
        visibilityToggle.setVisibility(View.GONE);
        visibilityToggle = findViewById(R.id.visibility);
        actionLayout.setVisibility(View.VISIBLE);
        visibilityToggle.setVisibility(View.VISIBLE);
        saveLayout.setVisibility(View.VISIBLE);
        clickAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce_animation2);
        // Reads the index before resetting it to 0, so a frame chosen in FrameAdapter shows once.
        // For example, index 4 shows frame_5, and a later entry that does not set the index gets
        // frame_1.
        collageBackground.setImageResource(frameResIds[SharedState.selectedIndex]);
        SharedState.selectedIndex = 0;
        Intent intent = getIntent();
        // Kept as the fallback uri for reloads; the first load below uses SharedState.photoUri
        // instead.
        imageUri = intent.getParcelableExtra("image");
        Picasso.get()
                .load(SharedState.photoUri)
                .into(collageView);


        collageView.setOnTouchListener(new DragTouchListener());
        // The frame list starts visible while isPanelOpen is false, so the first tap on the frame
        // button takes the opening branch and builds its adapter.
        frameListLayout.setVisibility(View.VISIBLE);

        // Each tap hides every list and turns the photo over on the X axis in 500 ms. isPanelOpen
        // is left unchanged, so if it was true, the next frame or sticker tap only closes.
        flipVerticalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flipVerticalButton.startAnimation(clickAnimation);
                frameListLayout.setVisibility(View.GONE);
                stickerListLayout.setVisibility(View.GONE);
                stickersRecycler.setVisibility(View.GONE);
                gridView.setVisibility(View.GONE);
                if (isVerticalUnflipped) {
                    isVerticalUnflipped = false;
                    // The animation always runs between the fixed values 0 and 180, so a tap
                    // during a running flip restarts it from the other end.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(collageView, "rotationX", 0f, 180f);
                    animator.setDuration(500);
                    animator.start();
                } else {
                    isVerticalUnflipped = true;
                    ObjectAnimator animator = ObjectAnimator.ofFloat(collageView, "rotationX", 180f, 0f);
                    animator.setDuration(500);
                    animator.start();
                }
            }
        });
        // Mirror of the vertical flip, using rotationY and isHorizontalUnflipped.
        flipHorizontalButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                flipHorizontalButton.startAnimation(clickAnimation);
                frameListLayout.setVisibility(View.GONE);
                stickerListLayout.setVisibility(View.GONE);
                stickersRecycler.setVisibility(View.GONE);
                gridView.setVisibility(View.GONE);

                if (isHorizontalUnflipped) {
                    isHorizontalUnflipped = false;
                    ObjectAnimator animator = ObjectAnimator.ofFloat(collageView, "rotationY", 0f, 180f);
                    animator.setDuration(500);
                    animator.start();
                } else {
                    isHorizontalUnflipped = true;
                    ObjectAnimator animator = ObjectAnimator.ofFloat(collageView, "rotationY", 180f, 0f);
                    animator.setDuration(500);
                    animator.start();
                }
            }
        });
        stickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPanelOpen) {
                    isPanelOpen = false;
                    stickersRecycler.setVisibility(View.GONE);
                    gridView.setVisibility(View.GONE);
                    stickerListLayout.setVisibility(View.GONE);
                    frameListLayout.setVisibility(View.GONE);
                } else {
                    isPanelOpen=true;
                    // The bounce animation plays only on the opening tap, not on the closing one.
                    stickerButton.startAnimation(clickAnimation);
                    frameListLayout.setVisibility(View.GONE);
                    stickerListLayout.setVisibility(View.VISIBLE);
                    // Two rows that scroll sideways, bound to the stickerAdapter field.
                    GridLayoutManager stickerLayoutManager = new GridLayoutManager(NewTestPortrait.this,2,LinearLayoutManager.HORIZONTAL,false);
                    stickerListRecycler.setLayoutManager(stickerLayoutManager);
                    stickerListRecycler.setAdapter(stickerAdapter);
                }

            }
        });
        frameImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frameImage.startAnimation(clickAnimation);
                if (isPanelOpen) {
                    isPanelOpen = false;
                    frameListLayout.setVisibility(View.GONE);
                    stickersRecycler.setVisibility(View.GONE);
                    gridView.setVisibility(View.GONE);
                    stickerListLayout.setVisibility(View.GONE);
                } else {
                    isPanelOpen = true;
                    frameListLayout.setVisibility(View.VISIBLE);
                    // A fresh adapter is built on every open. It gets collageBackground as the
                    // image to set and frameListLayout as the panel to hide on a pick.
                    frameAdapter = new FrameAdapter(NewTestPortrait.this, frameIconResIds, collageBackground,frameListLayout);
                    LinearLayoutManager frameLayoutManager = new LinearLayoutManager(NewTestPortrait.this, LinearLayoutManager.HORIZONTAL, false);
                    frameRecycler.setLayoutManager(frameLayoutManager);
                    frameRecycler.setAdapter(frameAdapter);
                }
            }
        });

        galleryButton = findViewById(R.id.imgGallery);
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                galleryButton.startAnimation(clickAnimation);
                // Request code 200 is the one onActivityResult treats as a picker result.
                startActivityForResult(createPickerIntent(),200);
            }
        });
        // Same steps as the save button: all lists and sticker controls are hidden first, so the
        // capture shows only the composed frame.
        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickersRecycler.setVisibility(View.GONE);
                gridView.setVisibility(View.GONE);
                stickerListLayout.setVisibility(View.GONE);
                frameListLayout.setVisibility(View.GONE);

                stickerView.setControlsVisible(false);
                saveImage();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickersRecycler.setVisibility(View.GONE);
                gridView.setVisibility(View.GONE);
                stickerListLayout.setVisibility(View.GONE);
                frameListLayout.setVisibility(View.GONE);
                stickerView.setControlsVisible(false);
                saveImage();
            }
        });
        // Press-and-hold preview that hides the toolbars while a finger is down. Returning true
        // consumes ACTION_DOWN, so UP or CANCEL still reach this listener.
        visibilityToggle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The lists become INVISIBLE, so they keep their space, while actionLayout
                        // collapses to GONE. A cancel restores the bars as UP does.
                        frameListLayout.setVisibility(View.INVISIBLE);
                        stickerListLayout.setVisibility(View.INVISIBLE);
                        actionLayout.setVisibility(View.GONE);
                        saveLayout.setVisibility(View.INVISIBLE);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        actionLayout.setVisibility(View.VISIBLE);
                        saveLayout.setVisibility(View.VISIBLE);
                        // The lists stay INVISIBLE but the flag is cleared, so the next frame or
                        // sticker tap takes the opening branch.
                        isPanelOpen=false;
                        break;
                }
                return true;
            }
        });
    }
    /**
     * Hides the editor controls, then captures frameContainer as drawn. The capture is written as
     * a JPEG into a folder under external storage and then scanned into the media store. If
     * saveHelper.isPermissionGranted() fails, the controls return after saving and FinalScreen opens with the
     * saved path. Any exception is only printed, and then FinalScreen does not open.
     */
    private void saveImage() {
        // Controls are hidden before the cache is built, so they are not drawn into the saved
        // bitmap.
        frameListLayout.setVisibility(View.GONE);
        actionLayout.setVisibility(View.INVISIBLE);
        saveLayout.setVisibility(View.INVISIBLE);
        visibilityToggle.setVisibility(View.INVISIBLE);
        // In this branch the image is saved and the activity stays, with actionLayout, saveLayout
        // and visibilityToggle shown again.
        if (saveHelper.isPermissionGranted()) {
            // With the drawing cache enabled, getDrawingCache returns a bitmap of frameContainer
            // as it looks now, hidden controls excluded.
            frameContainer.setDrawingCacheEnabled(true);
            drawingBitmap = frameContainer.getDrawingCache();
            OutputStream fos = null;
            try {
                // If the folder cannot be created, the FileOutputStream below throws and the catch
                // block ends the save.
                File f = new File(Environment.getExternalStorageDirectory() + "/WaterFall Photo Frames(ExampleSoft)@");
                if (!f.exists()) {
                    f.mkdirs();
                }
                // The timestamp is day, month and year, then hour, minute and second. Two saves
                // within the same second get the same name, and the second save overwrites the
                // first.
                String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date());
                File file = new File(f.getAbsolutePath() + "/" + "MyCreation_" + timeStamp + ".jpg");
                Log.e("path...", "" + file.getAbsolutePath());
                fos = new FileOutputStream(file);
                // Quality 100 is the highest JPEG quality; compression writes into the stream
                // before it is closed.
                drawingBitmap.compress(
                        Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();
                // The scan runs asynchronously so the file appears in media apps; its callback
                // only logs the path and the resulting uri.
                MediaScannerConnection.scanFile(
                        this,
                        new String[]{file.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {

                            public void onScanCompleted(String path, Uri uri) {
                                Log.i("ExternalStorage", "Scanned " + path
                                        + ":");
                                Log.i("ExternalStorage", "-> uri=" + uri);
                            }
                        });
                Toast.makeText(this, "Image Save Successfully",
                        Toast.LENGTH_SHORT).show();

                // The bars come back so the user can go on editing and save again.
                actionLayout.setVisibility(View.VISIBLE);
                saveLayout.setVisibility(View.VISIBLE);
                visibilityToggle.setVisibility(View.VISIBLE);
                savedFilePath = file.getPath();
                // Turning the cache off after writing lets the next save build a fresh capture of
                // any later edits.
                frameContainer.setDrawingCacheEnabled(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else{
            // Same capture and write steps as above.
            frameContainer.setDrawingCacheEnabled(true);
            drawingBitmap = frameContainer.getDrawingCache();
            OutputStream fos = null;
            try {
                File f = new File(Environment.getExternalStorageDirectory() + "/WaterFall Photo Frames(ExampleSoft)@");
                if (!f.exists()) {
                    f.mkdirs();
                }
                String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date());
                File file = new File(f.getAbsolutePath() + "/" + "MyCreation_" + timeStamp + ".jpg");
                Log.e("path...", "" + file.getAbsolutePath());
                fos = new FileOutputStream(file);
                drawingBitmap.compress(
                        Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();
                MediaScannerConnection.scanFile(this, new String[] { file.toString() }, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                                Log.i("ExternalStorage", "Scanned " + path + ":");
                                Log.i("ExternalStorage", "-> uri=" + uri);
                            }
                        });
                Toast.makeText(this, "Image Save Successfully",Toast.LENGTH_SHORT).show();
                // Here only actionLayout and visibilityToggle are shown again, so saveLayout stays
                // INVISIBLE after this save.
                actionLayout.setVisibility(View.VISIBLE);
                visibilityToggle.setVisibility(View.VISIBLE);
                savedFilePath = file.getPath();
                frameContainer.setDrawingCacheEnabled(false);
            } catch (Exception e) {
                e.printStackTrace();
                // A failed save opens no FinalScreen.
                return;
            }
            // Reached only after a successful write, so savedFilePath holds this save's path.
            Intent saveFinal = new Intent(NewTestPortrait.this, FinalScreen.class);
            saveFinal.putExtra("saved",savedFilePath);
            startActivity(saveFinal);
            overridePendingTransition(R.anim.start, R.anim.end);
        }
    }
    // Chooser over every app that picks images, led by the documents UI when present
    private Intent createPickerIntent() {
        // Builds one explicit intent per activity that handles ACTION_GET_CONTENT for images. One
        // of them becomes the chooser's main target and the rest become extra entries.
        Intent galleryIntent;
        List<Intent> intentInputImage = new ArrayList<>();
        PackageManager packageManager = getPackageManager();
        galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.setType("image/*");
        for (ResolveInfo res : packageManager.queryIntentActivities(galleryIntent, 0)) {
            Intent intent = new Intent(galleryIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(res.activityInfo.packageName);
            intentInputImage.add(intent);
        }

        // The last resolved app is the fallback target, or the plain intent when no app handles
        // ACTION_GET_CONTENT for images.
        Intent chooserIntent = intentInputImage.isEmpty() ? galleryIntent : intentInputImage.get(intentInputImage.size() - 1);

        // The documents UI, when present, replaces the fallback as the main target.
        for (Intent res : intentInputImage) {
            if (res.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity")) {
                chooserIntent = res;
                break;
            }
        }
        // Removing the main target keeps it from being listed twice. For example, with apps A, B
        // and the documents UI, the chooser targets the documents UI and lists A and B. With no
        // apps, the remove does nothing and the array is empty.
        intentInputImage.remove(chooserIntent);
        Intent chooser = Intent.createChooser(chooserIntent, "Select source");
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentInputImage.toArray(new Parcelable[intentInputImage.size()]));
        return chooser;

    }
    /**
     * Request code 200 comes from the gallery button. An OK result shows the picked photo and a
     * cancel reloads imageUri; any other code also reloads imageUri.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==200) {
            if (resultCode == Activity.RESULT_OK) {
                // Clears the view before Picasso loads the new photo into it.
                collageView.setImageURI(null);
                resultUri = getImageUri(data);
                imageUri = resultUri;
                // The picked photo is the one a frame hands on to the other editor.
                SharedState.photoUri = imageUri;

                Picasso.get()
                        .load(imageUri)
                        .into(collageView);
                // Read permission is requested only on Android M or later, only when it is
                // missing, and only when opening the uri failed with an errno cause.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    if (isUriUnreadable(resultUri)) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                    }
                }
            }
            if (resultCode == RESULT_CANCELED) {

                // Looks the view up again, then reloads whatever imageUri holds, either the launch
                // extra or an earlier pick.
                collageView = (CollageView) findViewById(R.id.collageView1);
                Picasso.get()
                        .load(imageUri)
                        .into(collageView);
            }
        }
        else {
            Picasso.get()
                    .load(imageUri)
                    .into(collageView);
        }
    }
    /**
     * Returns true only when opening the uri throws FileNotFoundException caused by
     * ErrnoException. A successful open, or any other exception, gives false. The lint suppression
     * covers ErrnoException, which exists only from API 21.
     */
    @SuppressLint("NewApi")
    public boolean isUriUnreadable (Uri uri) {
        InputStream stream = null;
        try {
            stream = getContentResolver().openInputStream(uri);
            stream.close();
            return false;
        } catch (FileNotFoundException e) {
            return e.getCause() instanceof ErrnoException;
        } catch (Exception ignored) {

        }
        return false;
    }
    /**
     * Points to pickImageResult.jpeg in the external cache dir, or null when that dir is
     * unavailable; nothing is written here.
     */
    private Uri getCameraOutputUri() {
        File outputFile = null;
        File externalFilesDir = getExternalCacheDir();
        if (externalFilesDir != null) {
            outputFile = new File(externalFilesDir.getPath(), "pickImageResult.jpeg");
        }
        return outputFile != null ? Uri.fromFile(outputFile) : null;
    }
    /**
     * Treats the result as a camera capture when data or its uri is null, or when the action is
     * ACTION_IMAGE_CAPTURE. For example, null data yields the cache file uri, while a gallery pick
     * yields data.getData().
     */
    public Uri getImageUri(Intent data) {
        boolean isCamera = true;
        if (data != null && data.getData() != null) {
            String action = data.getAction();
            isCamera = action != null && action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
        }
        return isCamera ? getCameraOutputUri() : data.getData();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    /**
     * Back opens a confirmation dialog instead of finishing the activity.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }
    /**
     * A new dialog is inflated from the editscreen layout on every back press. The transparent
     * window background lets the layout's own shape show.
     */
    private void showExitDialog() {
        dialogBuilder = new AlertDialog.Builder(this);
        dialogView = getLayoutInflater().inflate(R.layout.editscreen, null);
        dialogBuilder.setView(dialogView);
        exitDialog = dialogBuilder.create();
        final Button noButton = (Button) dialogView.findViewById(R.id.no);
        final Button yesButton = (Button) dialogView.findViewById(R.id.Yes);
        exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noButton.startAnimation(clickAnimation);
                // No closes only the dialog, and editing continues.
                exitDialog.cancel();
            }
        });
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yesButton.startAnimation(clickAnimation);
                // Yes starts Main2Activity without finishing this activity.
                exitDialog.cancel();
                Intent mainActivity=new Intent(NewTestPortrait.this,Main2Activity.class);
                startActivity(mainActivity);
                overridePendingTransition(R.anim.start1, R.anim.end1);
            }
        });
        exitDialog.show();
    }
    /**
     * Shows frame thumbnails from imageIds. frameIds lists the full frames in the same order as
     * frameResIds, so a thumbnail's position picks its frame.
     */
    public class FrameAdapter extends RecyclerView.Adapter {
        Activity activity;
        RelativeLayout previewLayout;
        ImageView previewImage;
        int[] imageIds;
        int[] frameIds = {
                R.mipmap.frame_1, R.mipmap.frame_2, R.mipmap.frame_3, R.mipmap.frame_4,
                R.mipmap.frame_5, R.mipmap.frame_6, R.mipmap.frame_7, R.mipmap.frame_8,
                R.mipmap.frame_9, R.mipmap.frame_10, R.mipmap.frame_11, R.mipmap.frame_12,
                R.mipmap.frame_13, R.mipmap.frame_14, R.mipmap.frame_15
        };

        public FrameAdapter(NewTestPortrait activity, int[] imageIds, ImageView previewImage,RelativeLayout previewLayout) {
            this.imageIds = imageIds;
            this.activity = activity;
            this.previewImage = previewImage;
            this.previewLayout = previewLayout;
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateFrameView(parent, viewType);
        }
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindFrameView((FrameAdapter.FrameViewHolder) holder, position);
        }

        public FrameViewHolder inflateFrameView(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.sticker_category_item_view_portrait, parent, false);
            return new FrameViewHolder(view);
        }
        public void bindFrameView(FrameViewHolder holder, final int position) {
            // Glide decodes each thumbnail at an override size of 300 by 400 pixels to limit
            // memory use in the list.
            Glide.with(NewTestPortrait.this).load(this.imageIds[position]).apply(new com.bumptech.glide.request.RequestOptions().override(300, 400)).into(holder.thumbnail);
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // These frames are applied here; the others reopen the editor with the chosen frame
                    if(position==2||position==3||position==6||position==7||position==10||position==11||position==14||position==15) {
                        previewImage.setVisibility(View.VISIBLE);
                        previewImage.setImageResource(frameIds[position]);
                        previewLayout.setVisibility(View.GONE);
                        isPanelOpen = false;
                    }
                    else{
                        SharedState.selectedIndex=position;
                        Intent intent = new Intent(NewTestPortrait.this, NewTestPortr.class);
                        // The new screen gets the current photo uri under the same "image" key
                        // that onCreate reads.
                        intent.putExtra("image", SharedState.photoUri);
                        startActivity(intent);
                        overridePendingTransition(R.anim.start, R.anim.end);
                        // Finishing keeps this editor out of the back stack, so Back from the new
                        // screen does not return here.
                        finish();
                    }
                }
            });
        }
        @Override
        public int getItemCount() {
            // The count comes from the thumbnail array, which holds 15 entries when built from
            // frameIconResIds.
            return this.imageIds.length;
        }
        public class FrameViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail;

            public FrameViewHolder(View itemView) {
                super(itemView);
                // The item layout's ImageView with id imgSticker serves as the thumbnail.
                this.thumbnail = (ImageView) itemView.findViewById(R.id.imgSticker);
            }
        }
    }
    /**
     * Lists sticker thumbnails from stickerIds. A tap only hides stickerPreviewLayout and clears
     * the activity's isPanelOpen flag.
     */
    public class StickerAdapter extends RecyclerView.Adapter {
        NewTestPortrait activity;
        RelativeLayout stickerPreviewLayout;
        int[] stickerIds;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return this.inflateStickerView(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            this.bindStickerView((StickerAdapter.StickerViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return this.stickerIds.length;
        }

        public StickerViewHolder inflateStickerView(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.sticker_category_item_view3, parent, false);
            return new StickerViewHolder(view);
        }

        public void bindStickerView(StickerViewHolder holder, final int position) {
            // Unlike FrameAdapter, stickers load without a size override.
            Glide.with(activity).load(stickerIds[position]).into(holder.thumbnail);
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stickerPreviewLayout.setVisibility(View.GONE);
                    // Clearing the flag lets the next sticker or frame tap take the opening
                    // branch.
                    activity.isPanelOpen=false;
                }
            });
        }

        public class StickerViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail;

            public StickerViewHolder(View itemView) {
                super(itemView);
                this.thumbnail = (ImageView) itemView.findViewById(R.id.imgSticker);
            }
        }
    }
}
