/*
 * Runs a full-screen photo editor that draws the shared photo from SharedState.photoUri behind a
 * chosen frame image and places stickers over it. onCreate binds the views, sizes the layout rows
 * by raw screen height, loads the photo and starting frame, and wires every button; a delayed
 * click then fills the frame list. Picking a frame either swaps the frame image in place or, for
 * some positions, stores the index in SharedState and reopens the photo in NewTestPortrait. The
 * gallery button replaces the photo through a chooser whose result also updates
 * SharedState.photoUri. Saving captures the frame layout as a JPEG in external storage; back shows
 * a confirm dialog.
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
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.system.ErrnoException;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewTestPortr extends Activity {

    /**
     * Filled from the default display in onCreate; its pixel sizes drive the layout tiers.
     */
    DisplayMetrics metrics;
    /**
     * Raw pixel height, read both in onCreate and in FrameViewHolder to pick one of three size
     * tiers.
     */
    int screenHeight,screenWidth;

    LinearLayout saveLayout ;
    ImageView flipHorizontalView;
    ImageView flipVerticalView;
    /**
     * Set once in onCreate from PathResolver.getPath for the shared photo URI.
     */
    String imagePath;
    CollageView collageView;

    /**
     * Bound to the same R.id.frame view as frameLayout, so the saved image is exactly the area
     * that onCreate sizes.
     */
    LinearLayout captureLayout;
    /**
     * Holds the drawing cache of captureLayout from the latest save and is replaced on each one.
     */
    Bitmap captureBitmap;
    RecyclerView framesRecycler;
    RecyclerView stickersRecycler;
    RecyclerView stickersListView;
    /**
     * Rebuilt on every click of the frames button rather than reused.
     */
    FrameAdapter frameAdapter;
    StickerAdapter stickerAdapter;
    /**
     * One animation instance loaded in onCreate and started on every button and dialog button that
     * is tapped.
     */
    Animation bounceAnim;
    RelativeLayout framesContainer;
    RelativeLayout stickersContainer;
    /**
     * Acts as the frames button and is clicked by code one second after onCreate.
     */
    ImageView frameImageView;
    ImageView stickerButton;
    /**
     * Shows the full-size frame; the initial one comes from frameImages and later ones from
     * FrameAdapter, which receives this view as its preview.
     */
    ImageView collageBgView;
    ImageView galleryView;
    ImageView overlayImage;
    ImageView glitterView;
    ImageView saveView;
    /**
     * Last URI returned through resolveResultUri from the image chooser.
     */
    Uri pickedUri;

    RelativeLayout layoutOne, layoutTwo;   LinearLayout layoutThree;


    SeekBar seekBar;
    ActivityPermissionHelper helper;

    /**
     * Starts as the "image" extra and later holds the picked photo; it is what onActivityResult
     * reloads into collageView.
     */
    Uri imageUri;


    /**
     * Full-size frames, read in onCreate by SharedState.selectedIndex, so that index must stay
     * within 0 to 14 for these 15 entries.
     */
    public static int[] frameImages = {

            R.mipmap.frame_1,
            R.mipmap.frame_2,
            R.mipmap.frame_3,
            R.mipmap.frame_4,
            R.mipmap.frame_5,
            R.mipmap.frame_6,
            R.mipmap.frame_7,
            R.mipmap.frame_8,
            R.mipmap.frame_9,
            R.mipmap.frame_10,
            R.mipmap.frame_11,
            R.mipmap.frame_12,
            R.mipmap.frame_13,
            R.mipmap.frame_14,
            R.mipmap.frame_15,

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newtestport);

        // Hides the status bar so the whole display height is available to the rows sized below.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        helper = new ActivityPermissionHelper(NewTestPortr.this);

        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // These are physical pixels, not density-independent units, so the tiers below depend on
        // the panel resolution only.
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;


        collageView = (CollageView) findViewById(R.id.collageView1);

        layoutOne = (RelativeLayout) findViewById(R.id.relativelayout);
        layoutTwo = (RelativeLayout) findViewById(R.id.relativetwo);
        layoutThree = (LinearLayout) findViewById(R.id.relativethree);
        frameLayout = (LinearLayout) findViewById(R.id.frame);



        // Heights are in pixels: a 2340-pixel screen gets a 1100 frame row and a 700 middle row, a
        // 1920 screen gets 1060 and 430, and a 1280 screen gets 720 and 350; the bottom row always
        // fills what remains.
        if (screenHeight >= 2000) {
            frameLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 1100));
            layoutTwo.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 700));
            layoutThree.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        } else if (screenHeight >= 1700) {


            frameLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 1060));
            layoutTwo.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 430));
            layoutThree.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        } else {

            frameLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 720));
            layoutTwo.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 350));
            layoutThree.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        }

        // Keeps the contents of the bottom row pinned to its lower edge and centred, whatever
        // height it ends up with.
        layoutThree.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);



        collageBgView = (ImageView) findViewById(R.id.collageBgView);

        frameImageView = (ImageView) findViewById(R.id.imgFrame);
        framesContainer = (RelativeLayout) findViewById(R.id.recycleframes);
        stickersContainer = (RelativeLayout) findViewById(R.id.recycleframes1);
        framesRecycler = (RecyclerView) findViewById(R.id.recycler_view);
        stickersRecycler = (RecyclerView) findViewById(R.id.recycler_view1);
        stickersListView = (RecyclerView) findViewById(R.id.stickers_recycleview);
        galleryView = (ImageView) findViewById(R.id.imgGallery);
        overlayImage = (ImageView) findViewById(R.id.imgOverlay);
        glitterView = (ImageView) findViewById(R.id.glitter);
        stickerButton = (ImageView) findViewById(R.id.imgSticker);
        saveView = (ImageView) findViewById(R.id.imgSave);

        seekBar = (SeekBar) findViewById(R.id.seekbar);


        gridView = (GridView) findViewById(R.id.gridViews);
        textButton = (ImageView) findViewById(R.id.imgText);




        rootLayout = (LinearLayout) findViewById(R.id.mRootLayout);

        overlayView = (ImageView) findViewById(R.id.imgOverlayView);

        bottomBar = (LinearLayout) findViewById(R.id.relative);
        visibilityView = (ImageView) findViewById(R.id.visibility);
        saveLayout = (LinearLayout) findViewById(R.id.savefinal);
        flipHorizontalView = (ImageView) findViewById(R.id.fliphori);
        flipVerticalView = (ImageView) findViewById(R.id.flipverti);
        // Same view as frameLayout; saveCollage reads its drawing cache.
        captureLayout = (LinearLayout) findViewById(R.id.frame);

        bottomBar.setVisibility(View.VISIBLE);
        visibilityView.setVisibility(View.GONE);


        stickerView = (StickerView) findViewById(R.id.stickerrrr);
        stickerView.setControlsVisible(true);
        stickerView.setLocked(false);
        stickerView.setKeepInBounds(true);

        bottomBar.setVisibility(View.VISIBLE);
        visibilityView.setVisibility(View.GONE);


        // The bar and toggle are looked up again and the last assignments win, so after this block
        // the bottom bar, the hold-to-hide toggle and the save layout are all visible.
        bottomBar = (LinearLayout) findViewById(R.id.relative);
        visibilityView = (ImageView) findViewById(R.id.visibility);
        bottomBar.setVisibility(View.VISIBLE);
        visibilityView.setVisibility(View.VISIBLE);
        saveLayout.setVisibility(View.VISIBLE);


        bounceAnim = AnimationUtils.loadAnimation(this, R.anim.bounce_animation2);


        // Get path of the image
        imagePath = PathResolver.getPath(NewTestPortr.this, SharedState.photoUri);

        // Load image
        collageBgView.setImageResource(frameImages[SharedState.selectedIndex]);
        // Reset right after it is read, so a later start of this screen shows frame_1 unless
        // FrameAdapter stores a new index first.
        SharedState.selectedIndex = 0;

        Intent intent = getIntent();
        // The photo shown next comes from SharedState.photoUri, not from this extra; imageUri is
        // used only when onActivityResult reloads the view.
        imageUri = intent.getParcelableExtra("image");

        Picasso.get().load(SharedState.photoUri).into(collageView);

        collageView.setOnTouchListener(new DragTouchListener());

        framesContainer.setVisibility(View.VISIBLE);
        frameImageView.setPressed(true);

        // The handler is created on the main thread, so the click runs there after one second;
        // performClick runs the frames listener below, which builds FrameAdapter and attaches it,
        // so the frame list stays empty until then.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                frameImageView.performClick();
            }
        }, 1000);


        flipVerticalView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                flipVerticalView.startAnimation(bounceAnim);
                // The flag is true while the photo sits at 0 degrees: a tap then turns rotationX
                // from 0 to 180, mirroring the photo top to bottom in 500 ms, and the next tap
                // turns it back from 180 to 0.
                if (isVerticalUnflipped) {
                    isVerticalUnflipped = false;
                    ObjectAnimator animation = ObjectAnimator.ofFloat(collageView, "rotationX", 0.0f, 180f);
                    animation.setDuration(500);
                    animation.start();
                } else {
                    isVerticalUnflipped = true;
                    ObjectAnimator animation = ObjectAnimator.ofFloat(collageView, "rotationX", 180.0f, 0f);
                    animation.setDuration(500);
                    animation.start();
                }

            }
        });


        flipHorizontalView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                flipHorizontalView.startAnimation(bounceAnim);
                // Same toggle as the vertical flip but on rotationY, which mirrors the photo left
                // to right.
                if (isHorizontalUnflipped) {
                    isHorizontalUnflipped = false;
                    ObjectAnimator animation = ObjectAnimator.ofFloat(collageView, "rotationY", 0.0f, 180f);
                    animation.setDuration(500);
                    animation.start();
                } else {
                    isHorizontalUnflipped = true;
                    ObjectAnimator animation = ObjectAnimator.ofFloat(collageView, "rotationY", 180.0f, 0f);
                    animation.setDuration(500);
                    animation.start();
                }

            }
        });


        // Swaps the frames panel for the stickers panel and lays the sticker list out as a
        // horizontal grid two rows high, turning sticker controls back on after a save turned them
        // off.
        stickerButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                stickerButton.startAnimation(bounceAnim);
                framesContainer.setVisibility(View.GONE);
                stickersContainer.setVisibility(View.VISIBLE);
                stickerView.setControlsVisible(true);
                GridLayoutManager layoutManager = new GridLayoutManager(NewTestPortr.this, 2, LinearLayoutManager.HORIZONTAL, false);
                stickersRecycler.setLayoutManager(layoutManager);
                stickersRecycler.setAdapter(stickerAdapter);
            }
        });
        // Each click builds a new FrameAdapter with frameIcons as thumbnails and collageBgView as
        // the view that shows the chosen full-size frame.
        frameImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                frameImageView.startAnimation(bounceAnim);
                framesContainer.setVisibility(View.VISIBLE);
                stickersContainer.setVisibility(View.GONE);
                frameAdapter = new FrameAdapter(NewTestPortr.this, frameIcons, collageBgView, framesContainer);
                LinearLayoutManager layoutManager2 = new LinearLayoutManager(NewTestPortr.this, LinearLayoutManager.HORIZONTAL, false);
                framesRecycler.setLayoutManager(layoutManager2);
                framesRecycler.setAdapter(frameAdapter);
            }
        });
        galleryView = (ImageView) findViewById(R.id.imgGallery);
        galleryView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                galleryView.startAnimation(bounceAnim);
                // Request code 200 is the only code onActivityResult treats as a gallery result.
                startActivityForResult(buildImageChooser(), 200);


            }
        });


        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sticker controls are turned off before saveCollage reads the drawing cache;
                // nothing here turns them back on.
                stickerView.setControlsVisible(false);

                saveCollage();

            }
        });

        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same path as the save layout: controls off, then capture and write.
                stickerView.setControlsVisible(false);
                saveCollage();

            }
        });



        // Returning true consumes ACTION_DOWN, which Android needs before it delivers the later UP
        // or CANCEL to this listener.
        visibilityView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The bars are hidden only while the toggle is held down and shown again on
                // release or cancel.
                switch (event.getAction()) {
                    default:
                        break;
                    case MotionEvent.ACTION_DOWN:

                        bottomBar.setVisibility(View.GONE);
                        // INVISIBLE keeps the save layout's space while GONE collapses the bottom
                        // bar, so only the bar's space is freed while the toggle is held.
                        saveLayout.setVisibility(View.INVISIBLE);

                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        bottomBar.setVisibility(View.VISIBLE);
                        saveLayout.setVisibility(View.VISIBLE);
                        break;
                }
                return true;

            }

        });


    }

    private LinearLayout rootLayout;
    private GridView gridView;
    private StickerView stickerView;
    ImageView textButton;
    ImageView overlayView;
    LinearLayout bottomBar;
    ImageView visibilityView;


    private int index = 0;

    LinearLayout frameLayout;


    String[] fontFiles = {
            "font1.ttf",
            "font2.ttf",
            "font3.ttf",
            "font4.ttf",
            "font5.ttf",
            "font6.ttf",
            "font7.ttf",
            "font8.ttf"
    };


    /**
     * Cleared by clicks in both the sticker and the frame adapters.
     */
    boolean stickerLocked = false;

    /**
     * Path of the latest JPEG written by saveCollage; passed to FinalScreen under the "saved" key.
     */
    String savedFilePath;
    /**
     * Both branches write the same file. Only when helper.isPermissionGranted() is false does this go on to
     * FinalScreen.
     */
    private void saveCollage() {
        if (helper.isPermissionGranted()) {
            // Enabling the cache makes getDrawingCache return a bitmap of the layout's current
            // contents, including the photo, frame and stickers drawn inside it.
            captureLayout.setDrawingCacheEnabled(true);
            captureBitmap = captureLayout.getDrawingCache();

            try {
                // The folder sits directly under the external storage root and is created with any
                // missing parents on first save.
                File pictureFileDir = new File(Environment.getExternalStorageDirectory() + "/WaterFall Photo Frames(ExampleSoft)@");


                if (!pictureFileDir.exists()) {
                    pictureFileDir.mkdirs();
                }
                // The name is built from day, month, four-digit year, then 24-hour hours, minutes
                // and seconds; two saves within the same second produce the same name, and
                // FileOutputStream then replaces the earlier file.
                String filename = "MyCreation" + "_" + new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date()) + ".jpg";
                File file = new File(pictureFileDir.getAbsolutePath() + "/" + filename);
                Log.e("path...", "" + file.getAbsolutePath());
                FileOutputStream fos = new FileOutputStream(file);

                // Quality 100 is the top of the 0 to 100 scale; JPEG stores no alpha channel.
                captureBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

                fos.close();

                // The scan runs asynchronously so gallery apps can list the new file; its callback
                // only logs the path and URI.
                MediaScannerConnection.scanFile(NewTestPortr.this, new String[]{file.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {

                                Log.i("ExternalStorage", "Scanned " + path + ":");
                                Log.i("ExternalStorage", "-> uri=" + uri);
                            }
                        });

                Toast.makeText(NewTestPortr.this, "Image Save Successfully", Toast.LENGTH_SHORT).show();
                savedFilePath = file.getPath();

                captureLayout.setDrawingCacheEnabled(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            captureLayout.setDrawingCacheEnabled(true);
            captureBitmap = captureLayout.getDrawingCache();

            try {
                File pictureFileDir = new File(Environment.getExternalStorageDirectory() + "/WaterFall Photo Frames(ExampleSoft)@");


                if (!pictureFileDir.exists()) {
                    pictureFileDir.mkdirs();
                }
                String filename = "MyCreation" + "_" + new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date()) + ".jpg";
                File file = new File(pictureFileDir.getAbsolutePath() + "/" + filename);
                Log.e("path...", "" + file.getAbsolutePath());
                FileOutputStream fos = new FileOutputStream(file);

                captureBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

                fos.close();

                MediaScannerConnection.scanFile(NewTestPortr.this, new String[]{file.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {

                                Log.i("ExternalStorage", "Scanned " + path + ":");
                                Log.i("ExternalStorage", "-> uri=" + uri);
                            }
                        });

                Toast.makeText(NewTestPortr.this, "Image Save Successfully", Toast.LENGTH_SHORT).show();

                // In this branch the bottom bar and the hold-to-hide toggle are made visible again
                // before the next screen opens.
                bottomBar.setVisibility(View.VISIBLE);
                visibilityView.setVisibility(View.VISIBLE);
                savedFilePath = file.getPath();
                captureLayout.setDrawingCacheEnabled(false);
            } catch (Exception e) {
                e.printStackTrace();
                // A failed save opens no FinalScreen.
                return;
            }

            // Reached only after the file was written, so savedFilePath names the file just saved.
            Intent intent = new Intent(NewTestPortr.this, FinalScreen.class);

            intent.putExtra("saved", savedFilePath);

            startActivity(intent);
            overridePendingTransition(R.anim.start, R.anim.end);
        }
    }

    /**
     * Supplies sticker thumbnails from stickerIds into a horizontal grid; stickerIds's length
     * bounds both the item count and the positions that bindStickerViewHolder reads.
     */
    public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {
        int[] stickerIds;
        NewTestPortr owner;

        public class StickerViewHolder extends RecyclerView.ViewHolder {
            public ImageView imageView;

            public StickerViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.imgSticker);
            }
        }

        @Override
        public StickerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflation is delegated to createStickerViewHolder so it can be called directly as
            // well.
            return createStickerViewHolder(viewGroup, i);
        }

        @Override
        public void onBindViewHolder(StickerViewHolder stickerViewHolder, int i) {
            bindStickerViewHolder(stickerViewHolder, i);
        }

        public StickerAdapter() {

        }

        public StickerViewHolder createStickerViewHolder(ViewGroup parent, int viewType) {
            View convertView = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.sticker_category_item_view3, parent, false);
            return new StickerViewHolder(convertView);
        }

        /**
         * Glide is given the owner activity, which ties each image load to that activity's
         * lifecycle.
         */
        public void bindStickerViewHolder(StickerViewHolder holder, int position) {
            Glide
                    .with(owner)
                    .load(stickerIds[position])
                    .into(holder.imageView);

            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    owner.stickerLocked = false;
                }
            });
        }

        @Override
        public int getItemCount() {
            return stickerIds.length;
        }
    }

    /**
     * Each flag is true while its axis is at 0 degrees and is toggled as each flip animation
     * starts.
     */
    boolean isVerticalUnflipped = true;
    boolean isHorizontalUnflipped = true;

    /**
     * Shows frame thumbnails from frameIds and, on a tap, either puts the matching full-size frame
     * from frameResIds into previewView or hands the photo to NewTestPortrait; both arrays are
     * read by the same position, so their order must match.
     */
    public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameViewHolder> {
        int[] frameIds;

        Activity activity;

        ImageView previewView;


        RelativeLayout container;


        /**
         * Same order as frameIcons and frameImages; adding a frame means adding it to all three
         * arrays at the same index.
         */
        int[] frameResIds = {
                R.mipmap.frame_1,
                R.mipmap.frame_2,
                R.mipmap.frame_3,
                R.mipmap.frame_4, R.mipmap.frame_5,
                R.mipmap.frame_6,
                R.mipmap.frame_7,
                R.mipmap.frame_8,
                R.mipmap.frame_9, R.mipmap.frame_10,
                R.mipmap.frame_11,
                R.mipmap.frame_12,
                R.mipmap.frame_13,
                R.mipmap.frame_14, R.mipmap.frame_15,


        };


        public class FrameViewHolder extends RecyclerView.ViewHolder {
            public ImageView imageView;

            public FrameViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.imgSticker);
                // All three height tiers give the thumbnail the same size, its own width and the
                // full height of its row.
                if (screenHeight >= 2000) {

                    imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                } else if (screenHeight >= 1700) {

                    imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                } else {

                    imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
        }

        @Override
        public FrameViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createFrameViewHolder(viewGroup, i);
        }

        @Override
        public void onBindViewHolder(FrameViewHolder frameViewHolder, int i) {
            bindFrameViewHolder(frameViewHolder, i);
        }

        /**
         * The activity is stored only as an Activity; the Glide calls and intents below use the
         * enclosing NewTestPortr instance instead.
         */
        public FrameAdapter(NewTestPortr activity, int[] frameIds, ImageView previewView, RelativeLayout container) {
            this.frameIds = frameIds;
            this.activity = activity;
            this.previewView = previewView;
            this.container = container;
        }

        public FrameViewHolder createFrameViewHolder(ViewGroup parent, int viewType) {
            View convertView = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.sticker_category_item_view2, parent, false);
            return new FrameViewHolder(convertView);
        }

        public void bindFrameViewHolder(FrameViewHolder holder, final int position) {
            // Loads the thumbnail for this position, bound to the enclosing activity's lifecycle.
            Glide.with(NewTestPortr.this)
                    .load(frameIds[position])
                    .into(holder.imageView);


            // position is captured when the row is bound; the arrays never change after
            // construction in this code, so the captured value still matches the row when tapped.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The chosen positions are those whose remainder on division by 4 is 2 or 3:
                    // tapping the third thumbnail (position 2) stores 2 and opens NewTestPortrait,
                    // while tapping the first (position 0) shows frame_1 here.
                    if (position == 2 || position == 3 || position == 6 || position == 7 || position == 10 || position == 11 || position == 14 || position == 15) {

                        SharedState.selectedIndex = position;
                        Intent intent = new Intent(NewTestPortr.this, NewTestPortrait.class);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.putExtra("image", SharedState.photoUri);

                        startActivity(intent);
                        overridePendingTransition(R.anim.start, R.anim.end);
                        // Finishing this screen keeps it out of the back stack, so back from
                        // NewTestPortrait does not return to it.
                        NewTestPortr.this.finish();
                    } else {

                        // Stays on this screen and swaps only the full-size frame shown over the
                        // photo.
                        previewView.setVisibility(View.VISIBLE);
                        previewView.setImageResource(frameResIds[position]);
                        stickerLocked = false;

                    }


                }
            });
        }

        @Override
        public int getItemCount() {
            return frameIds.length;
        }
    }

    /**
     * Thumbnails passed to every new FrameAdapter; their count of 15 sets the number of rows in
     * the frame list.
     */
    int[] frameIcons = {
            R.mipmap.frame_1_icon,
            R.mipmap.frame_2_icon,
            R.mipmap.frame_3_icon,
            R.mipmap.frame_4_icon, R.mipmap.frame_5_icon,
            R.mipmap.frame_6_icon,
            R.mipmap.frame_7_icon,
            R.mipmap.frame_8_icon,
            R.mipmap.frame_9_icon, R.mipmap.frame_10_icon,
            R.mipmap.frame_11_icon,
            R.mipmap.frame_12_icon,
            R.mipmap.frame_13_icon,
            R.mipmap.frame_14_icon, R.mipmap.frame_15_icon,



    };


    /**
     * Builds one explicit intent per activity that can return an image for ACTION_GET_CONTENT,
     * picks a main one and offers the rest as extra choices, so each handler appears once in the
     * chooser. With handlers A, B and DocumentsActivity, the main intent is DocumentsActivity and
     * A and B become initial intents.
     */
    private Intent buildImageChooser() {

        List<Intent> intents = new ArrayList<>();

        PackageManager pm = getPackageManager();
        final Intent mainIntent = new Intent(Intent.ACTION_GET_CONTENT);
        mainIntent.setType("image/*");
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(mainIntent, 0);
        for (ResolveInfo ri : resolveInfos) {
            Intent intent = new Intent(mainIntent);
            intent.setComponent(new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name));
            intent.setPackage(ri.activityInfo.packageName);
            intents.add(intent);
        }

        // The last handler is the default main entry. With no activity able to handle
        // ACTION_GET_CONTENT for images, the plain intent is.
        Intent mainChooserIntent = intents.isEmpty() ? mainIntent : intents.get(intents.size() - 1);
        for (Intent intent : intents) {
            // Every intent in the list had its component set above, so getComponent is not null
            // here.
            if (intent.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity")) {
                mainChooserIntent = intent;
                break;
            }
        }

        // Removes the main intent so it is not listed twice; when the list was empty the main
        // intent is the plain one and nothing is removed.
        intents.remove(mainChooserIntent);

        Intent chooserIntent = Intent.createChooser(mainChooserIntent, "Select source");

        // The chooser shows these explicit intents alongside the handlers it resolves for the main
        // intent.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new Parcelable[intents.size()]));

        return chooserIntent;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only code 200 comes from the gallery button; any other code just reloads imageUri.
        if (requestCode == 200) {
            if (resultCode == RESULT_OK) {
                // Clearing the image first drops the old photo before Picasso loads the new one.
                collageView.setImageURI(null);
                pickedUri = resolveResultUri(data);

                imageUri = pickedUri;
                // The picked photo is the one a frame hands on to the other editor.
                SharedState.photoUri = imageUri;
                Picasso.get().load(imageUri).into(collageView);

                // Permission is asked only on Android 6.0 and later, only when not yet granted,
                // and only when opening the picked URI failed with an OS error.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED && needsStoragePermission(pickedUri)) {

                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                }
            }
            if (resultCode == RESULT_CANCELED) {
                // Looks up the same R.id.collageView1 view again and reloads the current imageUri
                // into it.
                collageView = (CollageView) findViewById(R.id.collageView1);

                Picasso.get().load(imageUri).into(collageView);
            }
        } else {
            Picasso.get().load(imageUri).into(collageView);

        }
    }

    /**
     * Returns true only when opening the URI throws FileNotFoundException caused by
     * ErrnoException; success and every other failure return false. ErrnoException exists from API
     * 21, hence the lint suppression.
     */
    @SuppressLint("NewApi")
    public boolean needsStoragePermission(Uri uri) {
        try {
            InputStream stream = getContentResolver().openInputStream(uri);
            // The stream is closed at once because only the ability to open the URI is tested; a
            // null stream throws here and is caught below, giving false.
            stream.close();
        } catch (FileNotFoundException e) {
            if (e.getCause() instanceof ErrnoException)
                return true;
        } catch (Exception ignored) {

        }

        return false;
    }

    /**
     * Points at pickImageResult.jpeg in the external cache folder without checking that it exists,
     * and returns null when that folder is unavailable.
     */
    private Uri getCacheImageUri() {
        File cachePath = getExternalCacheDir();

        return cachePath != null ? Uri.fromFile(new File(cachePath.getPath(), "pickImageResult.jpeg")) : null;
    }

    /**
     * With null data, or data without a URI, isCamera stays true and the cache URI is returned, so
     * data.getData() is never reached on null data. A gallery result with a content URI and no
     * action gives false and returns that URI.
     */
    public Uri resolveResultUri(Intent data) {

        boolean isCamera = true;

        if (data != null && data.getData() != null) {
            String action = data.getAction();
            isCamera = action != null && action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
        }

        return isCamera ? getCacheImageUri() : data.getData();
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
     * super.onBackPressed is not called, so back only opens the dialog and never closes this
     * screen directly.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();


    }

    private AlertDialog.Builder dialogBuilder;
    private AlertDialog dialog;
    private View dialogView;

    /**
     * Builds a new dialog and view on every call, overwriting the three fields each time.
     */
    private void showExitDialog() {
        dialogBuilder = new AlertDialog.Builder(this);
        dialogView = getLayoutInflater().inflate(R.layout.editscreen, null);
        dialogBuilder.setView(dialogView);
        dialog = dialogBuilder.create();

        final Button no = (Button) dialogView.findViewById(R.id.no);
        final Button yes = (Button) dialogView.findViewById(R.id.Yes);

        // A transparent window background leaves only the inflated layout visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                no.startAnimation(bounceAnim);
                // Cancels the dialog and stays on this screen.
                dialog.cancel();


            }
        });

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                yes.startAnimation(bounceAnim);
                // Closes the dialog and opens Main2Activity; this activity is not finished here,
                // so it remains in the back stack.
                dialog.cancel();

                Intent intent = new Intent(NewTestPortr.this, Main2Activity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.start1, R.anim.end1);

            }
        });

        dialog.show();

    }
}
