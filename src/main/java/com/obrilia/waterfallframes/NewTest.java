/*
 * Shows the photo from SharedState.photoUri in a CollageView over a chosen frame, and lets the
 * user flip the photo, switch frames, pick another image and save the composed layout as a JPEG.
 * onCreate looks up the views, applies the frame index carried in SharedState, loads the photo
 * with Picasso and attaches every click and touch listener. Frame choices go through FrameAdapter
 * into collageBackground. A gallery pick leaves through createImageChooserIntent with request code
 * 200 and returns in onActivityResult, which reloads the CollageView. The frameListVisible flag is
 * shared by the frame and sticker buttons, both adapters and the visibility button, and decides
 * whether the next press opens or closes the panel. Saving captures frameLayout and then opens
 * FinalScreen, and Back opens a confirmation dialog instead of leaving.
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
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The activity keeps all of its UI state in these fields, so the listeners created in onCreate
 * read and change the same flags and views.
 */
public class NewTest extends Activity {
    private StickerView stickerView;
    Bitmap drawnBitmap;
    LinearLayout frameLayout;
    private GridView gridView;
    private int gridPosition = 0;
    ActivityPermissionHelper storageHelper;
    String savedFilePath;
    Animation bounceAnimation;
    private LinearLayout rootLayout;
    LinearLayout relativeBar;
    ImageView visibilityButton;
    LinearLayout saveLayout;
    ImageView flipHorizontalButton;
    ImageView flipVerticalButton;
    private AlertDialog dialog;
    private AlertDialog.Builder dialogBuilder;
    private View dialogView;
    String[] fontFiles = {"font1.ttf", "font2.ttf", "font3.ttf", "font4.ttf", "font5.ttf", "font6.ttf", "font7.ttf", "font8.ttf"};
    Uri pickedUri;
    RelativeLayout framesContainer, framesContainer2;
    RecyclerView framesRecycler, stickersRecycler, secondaryRecycler;
    CollageView collageView;
    ImageView frameView, galleryView, saveView, stickerButton, textButton, overlayImage, glitterView, collageBackground;
    ImageView overlayView;
    SeekBar seekBar;
    FrameAdapter frameAdapter;
    StickerAdapter stickerAdapter;
    /**
     * Holds true after the frame or sticker button opened framesContainer. The next press of
     * either button then closes the panel, because both buttons test this one flag.
     */
    boolean frameListVisible = false;
    Uri imageUri;
    String imagePath;
    /**
     * Full-size frame drawables, indexed by SharedState.selectedIndex when the screen starts. It
     * has 15 entries, so that index must be 0 to 14, or onCreate throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int[] frameIds = new int[]{R.mipmap.frame_1, R.mipmap.frame_2, R.mipmap.frame_3, R.mipmap.frame_4, R.mipmap.frame_5, R.mipmap.frame_6, R.mipmap.frame_7, R.mipmap.frame_8, R.mipmap.frame_9, R.mipmap.frame_10, R.mipmap.frame_11, R.mipmap.frame_12, R.mipmap.frame_13, R.mipmap.frame_14, R.mipmap.frame_15};
    /**
     * It is public static, so any class can reach the sticker layer of the current screen once
     * onCreate has assigned it.
     */
    public static StickerView stickerOverlay;
    /**
     * Thumbnails handed to FrameAdapter, in the same order as its frameResIds. The thumbnail at
     * position i applies frame i, so both arrays must keep the same length and order.
     */
    int[] frameIconIds = {R.mipmap.frame_1_icon, R.mipmap.frame_2_icon, R.mipmap.frame_3_icon, R.mipmap.frame_4_icon, R.mipmap.frame_5_icon, R.mipmap.frame_6_icon, R.mipmap.frame_7_icon, R.mipmap.frame_8_icon, R.mipmap.frame_9_icon, R.mipmap.frame_10_icon, R.mipmap.frame_11_icon, R.mipmap.frame_12_icon, R.mipmap.frame_13_icon, R.mipmap.frame_14_icon, R.mipmap.frame_15_icon};
    StartAppAd startAppAd;
    /**
     * Each flag is true while the collage sits at rotation 0 on its axis, and each tap of the
     * matching flip button toggles it.
     */
    boolean isVerticalUnflipped = true;
    boolean isHorizontalUnflipped = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newtestsample);
        // Applied after setContentView, so the layout is shown full screen from its first frame.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // saveImage later checks this helper before it writes the image.
        storageHelper = new ActivityPermissionHelper(this);
        startAppAd = new StartAppAd(this);
        // An ad is requested each time this activity is created, before any view is looked up.
        startAppAd.showAd();

        collageView = (CollageView) findViewById(R.id.collageView1);
        // One Animation instance is shared by every button, so each startAnimation call restarts
        // that same bounce.
        bounceAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_animation2);

        collageBackground = (ImageView) findViewById(R.id.collageBgView);
        frameView = (ImageView) findViewById(R.id.imgFrame);
        framesContainer = (RelativeLayout) findViewById(R.id.recycleframes);
        framesContainer2 = (RelativeLayout) findViewById(R.id.recycleframes1);
        framesRecycler = (RecyclerView) findViewById(R.id.recycler_view);
        secondaryRecycler = (RecyclerView) findViewById(R.id.recycler_view1);
        stickersRecycler = (RecyclerView) findViewById(R.id.stickers_recycleview);

        galleryView = (ImageView) findViewById(R.id.imgGallery);
        overlayImage = (ImageView) findViewById(R.id.imgOverlay);
        glitterView = (ImageView) findViewById(R.id.glitter);
        stickerButton = (ImageView) findViewById(R.id.imgSticker);
        saveView = (ImageView) findViewById(R.id.imgSave);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        frameLayout = (LinearLayout) findViewById(R.id.frame);
        gridView = (GridView) findViewById(R.id.gridViews);
        textButton = (ImageView) findViewById(R.id.imgText);
        rootLayout = (LinearLayout) findViewById(R.id.mRootLayout);
        stickerOverlay = (StickerView) findViewById(R.id.sticker_view);
        overlayView = (ImageView) findViewById(R.id.imgOverlayView);
        relativeBar = (LinearLayout) findViewById(R.id.relative);
        visibilityButton = (ImageView) findViewById(R.id.visibility);
        saveLayout = (LinearLayout) findViewById(R.id.savefinal);
        flipHorizontalButton = (ImageView) findViewById(R.id.fliphori);
        flipVerticalButton = (ImageView) findViewById(R.id.flipverti);
        stickerView = (StickerView) findViewById(R.id.stickerrrr);


        // Sets the starting state: the panels, bars and save controls are all visible, and the
        // sticker layer is unlocked and kept inside its bounds.
        stickersRecycler.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.VISIBLE);
        framesContainer2.setVisibility(View.VISIBLE);
        framesContainer.setVisibility(View.VISIBLE);
        visibilityButton.setVisibility(View.VISIBLE);
        relativeBar.setVisibility(View.VISIBLE);
        saveLayout.setVisibility(View.VISIBLE);
        stickerView.setLocked(false);
        stickerView.setKeepInBounds(true);
        collageView.setVisibility(View.VISIBLE);

        relativeBar = (LinearLayout) findViewById(R.id.relative);
        visibilityButton = (ImageView) findViewById(R.id.visibility);
        relativeBar.setVisibility(View.VISIBLE);
        visibilityButton.setVisibility(View.VISIBLE);
        saveLayout.setVisibility(View.VISIBLE);


        // The frame picked on the previous screen is applied before the index is reset to 0. The
        // next time this screen opens, it shows frame 1 unless the index is set again first.
        this.collageBackground.setImageResource(frameIds[SharedState.selectedIndex]);
        SharedState.selectedIndex = 0;
        imageUri = getIntent().getParcelableExtra("image");
        // Resolves a file path from the shared photo URI; the photo itself is loaded from that
        // URI, not from this path.
        imagePath = PathResolver.getPath(this, SharedState.photoUri);
        // imageUri comes from the "image" extra. It is not what is displayed at first, but
        // onActivityResult reloads it when a pick is cancelled or another request code returns.
        imageUri = getIntent().getParcelableExtra("image");

        // The first image shown is SharedState.photoUri, loaded asynchronously by Picasso into the
        // CollageView.
        Picasso.get().load(SharedState.photoUri).into(collageView);
        collageView.setOnTouchListener(new DragTouchListener());
        // Closes every panel, then rotates the collage half a turn around its horizontal axis,
        // which turns it upside down.
        flipVerticalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flipVerticalButton.startAnimation(bounceAnimation);
                framesContainer.setVisibility(View.GONE);
                framesContainer2.setVisibility(View.GONE);
                stickersRecycler.setVisibility(View.GONE);
                gridView.setVisibility(View.GONE);
                // Each animation starts from a fixed value (0 or 180), so a tap during a running
                // 500 ms animation makes the view jump to that start value first.
                if (isVerticalUnflipped) {
                    isVerticalUnflipped = false;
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

        // Works like the vertical flip, but on rotationY, which mirrors the collage left to right.
        flipHorizontalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flipHorizontalButton.startAnimation(bounceAnimation);
                framesContainer.setVisibility(View.GONE);
                framesContainer2.setVisibility(View.GONE);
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

        Log.e("Con", "" + SharedState.selectedIndex);

        // Toggles the frame list. Opening it builds a new FrameAdapter and a vertical
        // LinearLayoutManager each time, which replaces whatever framesRecycler showed before.
        frameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frameView.startAnimation(bounceAnimation);
                // framesContainer is shared with the sticker button, so if stickers were opened
                // last, this press only closes the panel.
                if (frameListVisible) {
                    frameListVisible = false;
                    framesContainer.setVisibility(View.GONE);
                    stickersRecycler.setVisibility(View.GONE);
                    gridView.setVisibility(View.GONE);
                } else {
                    frameListVisible = true;
                    framesContainer.setVisibility(View.VISIBLE);
                    // The adapter receives collageBackground and framesContainer, so tapping a
                    // thumbnail swaps the background frame and closes this panel.
                    frameAdapter = new FrameAdapter(NewTest.this, frameIconIds, collageBackground, framesContainer);
                    LinearLayoutManager llm = new LinearLayoutManager(NewTest.this, LinearLayoutManager.VERTICAL, false);
                    framesRecycler.setLayoutManager(llm);
                    framesRecycler.setAdapter(frameAdapter);
                }
            }
        });

        // Uses the same framesRecycler and container as the frame button, but swaps in a
        // two-column grid and the sticker adapter.
        stickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerButton.startAnimation(bounceAnimation);
                if (frameListVisible) {
                    frameListVisible = false;
                    framesContainer.setVisibility(View.GONE);
                } else {
                    frameListVisible = true;
                    framesContainer.setVisibility(View.VISIBLE);
                    // Two spans, laid out top to bottom.
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(NewTest.this, 2, GridLayoutManager.VERTICAL, false);
                    framesRecycler.setLayoutManager(gridLayoutManager);
                    framesRecycler.setAdapter(stickerAdapter);
                }
            }
        });

        galleryView = (ImageView) findViewById(R.id.imgGallery);
        galleryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panels are made INVISIBLE, not GONE, so the layout keeps their space while
                // the chooser is open. Request code 200 is the value onActivityResult matches.
                galleryView.startAnimation(bounceAnimation);
                framesContainer.setVisibility(View.INVISIBLE);
                framesContainer2.setVisibility(View.INVISIBLE);
                Intent chooserIntent = createImageChooserIntent();
                startActivityForResult(chooserIntent, 200);
            }
        });

        // Both save controls do the same thing: hide the sticker controls, then call saveImage.
        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stickerView.setControlsVisible(false);
                saveImage();
            }
        });

        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stickerView.setControlsVisible(false);
                saveImage();
            }
        });

        // Acts as a press-and-hold preview. ACTION_DOWN hides the panels and bars, and ACTION_UP or
        // ACTION_CANCEL shows the bars again. Returning true consumes ACTION_DOWN, which is needed
        // for ACTION_UP to arrive.
        visibilityButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        framesContainer.setVisibility(View.INVISIBLE);
                        framesContainer2.setVisibility(View.INVISIBLE);
                        relativeBar.setVisibility(View.GONE);
                        saveLayout.setVisibility(View.INVISIBLE);

                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        relativeBar.setVisibility(View.VISIBLE);
                        saveLayout.setVisibility(View.VISIBLE);
                        // ACTION_DOWN hid framesContainer, so clearing the flag makes the next
                        // frame or sticker press open the panel rather than try to close it.
                        frameListVisible = false;
                        break;
                    // Moves land here, so nothing is restored on those events.
                    default:
                        break;
                }
                return true;
            }
        });

    }

    /**
     * Hides the panels and controls, captures frameLayout's drawing cache as a bitmap and writes
     * it as a JPEG to a folder on external storage. It then registers the file with the media
     * scanner and opens FinalScreen with the file path under the "saved" key.
     */
    private void saveImage() {
        // The hiding happens before getDrawingCache, so the capture shows frameLayout's children
        // in this hidden state and without the sticker handles.
        stickersRecycler.setVisibility(View.GONE);
        gridView.setVisibility(View.GONE);
        framesContainer2.setVisibility(View.GONE);
        framesContainer.setVisibility(View.GONE);
        stickerView.setControlsVisible(false);
        visibilityButton.setVisibility(View.INVISIBLE);
        relativeBar.setVisibility(View.INVISIBLE);
        saveLayout.setVisibility(View.INVISIBLE);

        if (storageHelper.isPermissionGranted()) {

            // The cache must be enabled before getDrawingCache returns the rendered layout. It is
            // disabled again only after the bitmap has been compressed, near the end of the try
            // block.
            frameLayout.setDrawingCacheEnabled(true);
            drawnBitmap = frameLayout.getDrawingCache();

            try {
                // The folder is created under the external storage root when it is absent.
                File file = new File(Environment.getExternalStorageDirectory() + "/WaterFall Photo Frames(ExampleSoft)@");
                if (!file.exists()) {
                    file.mkdirs();
                }

                // The name is built from day, month, year, an underscore, then hour, minute and
                // second. Two saves within the same second get the same name, and the second save
                // overwrites the first.
                String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date());
                String imageFileName = "MyCreation_" + timeStamp + ".jpg";
                File file1 = new File(file.getAbsolutePath() + "/" + imageFileName);

                Log.e("path...", "" + file1.getAbsolutePath());

                FileOutputStream out = new FileOutputStream(file1);
                // Quality 100 is the highest JPEG setting. JPEG has no alpha channel, so
                // transparent areas are not kept as transparent.
                drawnBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.close();
                // The scan makes the new file show up in gallery apps. Its callback only logs the
                // scanned path and URI.
                MediaScannerConnection.scanFile(this,
                        new String[]{file1.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                                Log.i("ExternalStorage", "Scanned " + path + ":");
                                Log.i("ExternalStorage", "-> uri=" + uri);
                            }
                        });
                Toast.makeText(this, "Image Save Successfully", Toast.LENGTH_SHORT).show();
                // The bars come back for the return from FinalScreen, as in the other branch.
                relativeBar.setVisibility(View.VISIBLE);
                saveLayout.setVisibility(View.VISIBLE);
                visibilityButton.setVisibility(View.VISIBLE);
                // savedFilePath is set only after a successful write, and that path is the value
                // FinalScreen receives.
                savedFilePath = file1.getPath();
                frameLayout.setDrawingCacheEnabled(false);
            } catch (Exception e) {
                e.printStackTrace();
                // A failed write opens no FinalScreen.
                return;
            }
            // Runs only when the try block finishes. The custom enter and exit animations replace
            // the default transition.
            Intent intent = new Intent(this, FinalScreen.class);
            intent.putExtra("saved", savedFilePath);
            startActivity(intent);
            overridePendingTransition(R.anim.start, R.anim.end);
        } else {
            // This branch does the same capture and write as the permission-granted branch, and
            // makes the bars and the visibility button visible again before FinalScreen starts.
            frameLayout.setDrawingCacheEnabled(true);
            drawnBitmap = frameLayout.getDrawingCache();
            try {
                File file = new File(Environment.getExternalStorageDirectory() + "/WaterFall Photo Frames(ExampleSoft)@");
                if (!file.exists()) {
                    file.mkdirs();
                }

                String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date());
                String imageFileName = "MyCreation_" + timeStamp + ".jpg";
                File file1 = new File(file.getAbsolutePath() + "/" + imageFileName);

                Log.e("path...", "" + file1.getAbsolutePath());

                FileOutputStream out = new FileOutputStream(file1);
                drawnBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.close();
                MediaScannerConnection.scanFile(this,
                        new String[]{file1.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                                Log.i("ExternalStorage", "Scanned " + path + ":");
                                Log.i("ExternalStorage", "-> uri=" + uri);
                            }
                        });
                Toast.makeText(this, "Image Save Successfully", Toast.LENGTH_SHORT).show();
                relativeBar.setVisibility(View.VISIBLE);
                saveLayout.setVisibility(View.VISIBLE);
                visibilityButton.setVisibility(View.VISIBLE);
                savedFilePath = file1.getPath();
                frameLayout.setDrawingCacheEnabled(false);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            Intent intent = new Intent(this, FinalScreen.class);
            intent.putExtra("saved", savedFilePath);
            startActivity(intent);
            overridePendingTransition(R.anim.start, R.anim.end);
        }
    }

    private Intent createImageChooserIntent() {

        List<Intent> pickerIntents = new ArrayList<Intent>();
        final PackageManager packageManager = getPackageManager();

        final Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.setType("image/*");
        final List<ResolveInfo> listGallery = packageManager.queryIntentActivities(galleryIntent, 0);
        for (ResolveInfo res : listGallery) {
            // Each entry is a copy of galleryIntent aimed at one component. For example, three
            // matching apps give three entries; one becomes the main intent and two go into the
            // initial intents.
            final Intent intent = new Intent(galleryIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(res.activityInfo.packageName);
            pickerIntents.add(intent);
        }

        // the main intent is the documents UI if present, otherwise the last one in the list, or
        // the plain intent when no app picks images
        Intent mainIntent = pickerIntents.isEmpty() ? galleryIntent : pickerIntents.get(pickerIntents.size() - 1);
        for (Intent intent : pickerIntents) {
            if (intent.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity")) {
                mainIntent = intent;
                break;
            }
        }
        // Taking the main intent out of the list keeps it from showing twice in the chooser. When
        // the list was empty, the main intent is galleryIntent, and removing it does nothing.
        pickerIntents.remove(mainIntent);

        // Create a chooser from the main  intent
        Intent chooserIntent = Intent.createChooser(mainIntent, "Select source");
        //Add all other intents
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, pickerIntents.toArray(new Parcelable[pickerIntents.size()]));

        return chooserIntent;
    }

    //get the output uri of the selected/captured image
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 200 is the request code used by the gallery button.
        if (requestCode == 200) {
            if (resultCode == RESULT_OK) {
                //get the uri of the selected image
                collageView.setImageURI(null);
                pickedUri = getPickedImageUri(data);
                // Storing the pick in imageUri means a later cancelled pick reloads this image
                // instead of the one from the intent extra.
                imageUri = pickedUri;
                Picasso.get().load(imageUri).into(collageView);
                //check media read permission for the selected image
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && isUriUnreadable(pickedUri)) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                }
            }
            // On cancel, the view is looked up again and imageUri is reloaded into it.
            if (resultCode == RESULT_CANCELED) {
                collageView = (CollageView) findViewById(R.id.collageView1);
                Picasso.get().load(imageUri).into(collageView);
            }

        } else {
            // Any other request code also reloads imageUri into the collage.
            Picasso.get().load(imageUri).into(collageView);
        }
    }

    @SuppressLint("NewApi")
    public boolean isUriUnreadable(Uri uri) {
        try {
            getContentResolver().openInputStream(uri).close();
            return false;
        } catch (FileNotFoundException e) {
            if (e.getCause() instanceof ErrnoException) {
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Always the same file name, so each capture overwrites the last one. Returns null when the
     * external cache directory is unavailable, and that null then reaches Picasso and
     * isUriUnreadable.
     */
    private Uri getCameraOutputUri() {

        File outputDir = getExternalCacheDir();
        if (outputDir != null) {
            File outputFile = new File(outputDir.getPath(), "pickImageResult.jpeg");
            return Uri.fromFile(outputFile);
        }
        return null;
    }

    /**
     * Get URI of the picked image, or of the camera output when no data was returned.
     *
     * @param data the returned data of the activity result
     */
    public Uri getPickedImageUri(Intent data) {
        // The camera case is chosen when there is no Intent, no data URI, or the action is
        // ACTION_IMAGE_CAPTURE; the null checks run first, so the later calls are made only on
        // non-null values. For example, a gallery result carrying a content URI has data and no
        // capture action, so that URI is returned.
        final boolean isCamera = data == null || data.getData() == null || (data.getAction() != null && data.getAction().equals(MediaStore.ACTION_IMAGE_CAPTURE));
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

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * Builds a new dialog from the editscreen layout on each call, so each Back press creates a
     * fresh dialog and fresh button listeners.
     */
    private void showExitDialog() {
        dialogBuilder = new AlertDialog.Builder(this);
        dialogView = getLayoutInflater().inflate(R.layout.editscreen, null);
        dialogBuilder.setView(dialogView);
        dialog = dialogBuilder.create();
        Button no = (Button) dialogView.findViewById(R.id.no);
        Button yes = (Button) dialogView.findViewById(R.id.Yes);


        // The transparent window background means only the inflated layout's own background is
        // drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                no.startAnimation(bounceAnimation);
                dialog.cancel();

            }
        });
        // Yes closes the dialog and starts Main2Activity. This handler does not call finish().
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yes.startAnimation(bounceAnimation);
                dialog.cancel();
                Intent intent = new Intent(NewTest.this, Main2Activity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.start1, R.anim.end1);

            }
        });

        dialog.show();
    }

    /**
     * Lists frame thumbnails; tapping one shows the matching full frame in the preview view and
     * closes the panel. As an inner class, it clears the activity's frameListVisible directly.
     */
    public class FrameAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return this.createFrameHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because createFrameHolder only creates FrameHolder instances.
            this.bindFrameHolder((FrameHolder) holder, position);
        }

        Activity activity;
        /**
         * The same 15 full-size frames as frameIds, in thumbnail order. getItemCount uses the
         * thumbnail array, so a longer thumbnail array would overrun this one when a later item is
         * tapped.
         */
        int[] frameResIds = {R.mipmap.frame_1, R.mipmap.frame_2, R.mipmap.frame_3, R.mipmap.frame_4, R.mipmap.frame_5, R.mipmap.frame_6, R.mipmap.frame_7, R.mipmap.frame_8, R.mipmap.frame_9, R.mipmap.frame_10, R.mipmap.frame_11, R.mipmap.frame_12, R.mipmap.frame_13, R.mipmap.frame_14, R.mipmap.frame_15};
        int[] thumbnailIds;
        ImageView previewView;
        RelativeLayout previewContainer;

        public FrameAdapter(NewTest newTest, int[] frameIconIds, ImageView collageBackground, RelativeLayout framesContainer) {
            this.thumbnailIds = frameIconIds;
            this.activity = newTest;
            this.previewView = collageBackground;
            this.previewContainer = framesContainer;
        }

        public FrameHolder createFrameHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_category_item_view1, parent, false);
            return new FrameHolder(view);
        }

        public void bindFrameHolder(FrameHolder holder, final int position) {
            // Glide loads the thumbnail from its resource id into the row's image view.
            Glide.with(NewTest.this).load(thumbnailIds[position]).into(holder.imageView);
            // The listener keeps the position from bind time. Tapping position 2 shows
            // frameResIds[2], frame 3, and hides previewContainer.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    previewView.setVisibility(View.VISIBLE);
                    previewView.setImageResource(frameResIds[position]);
                    previewContainer.setVisibility(View.GONE);
                    frameListVisible = false;
                }
            });
        }

        @Override
        public int getItemCount() {
            // The number of rows comes from the thumbnail array passed in by onCreate, which has
            // 15 entries.
            return thumbnailIds.length;
        }

        public class FrameHolder extends RecyclerView.ViewHolder {
            public ImageView imageView;

            public FrameHolder(View itemView) {
                super(itemView);
                // Both item layouts use the imgSticker id for their image view.
                this.imageView = (ImageView) itemView.findViewById(R.id.imgSticker);
            }
        }
    }

    /**
     * Shows stickerIds as images. Tapping any item hides container and clears the activity's
     * frameListVisible, so the next sticker or frame press opens the panel again.
     */
    public class StickerAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return this.createStickerHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because createStickerHolder only creates StickerHolder instances.
            this.bindStickerHolder((StickerHolder) holder, position);
        }

        RelativeLayout container;
        NewTest activity;
        /**
         * This array sets both the item count and which image each position shows.
         */
        int[] stickerIds;

        public StickerHolder createStickerHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_category_item_view5, parent, false);
            return new StickerHolder(view);
        }

        public void bindStickerHolder(StickerHolder holder, final int position) {
            // Glide is tied to the activity field rather than the enclosing NewTest instance.
            Glide.with(activity).load(stickerIds[position]).into(holder.imageView);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    container.setVisibility(View.GONE);
                    activity.frameListVisible = false;
                }
            });
        }

        @Override
        public int getItemCount() {
            return stickerIds.length;
        }

        public class StickerHolder extends RecyclerView.ViewHolder {
            public ImageView imageView;

            public StickerHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.imgSticker);
            }
        }
    }
}
