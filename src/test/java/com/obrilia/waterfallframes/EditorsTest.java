/*
 * Runs the same tests against each of the three editor activities, listed in the parameter table.
 * Before each test the device is made offline, the Picasso provider is registered, a 40x30 PNG
 * photo is written to external storage, and frame index 4 is chosen in SharedState. Each test
 * starts the editor with the photo in its "image" extra and idles the main looper for 1.1 s. The
 * tests then check the frame and photo shown, dragging, frame picking and handing a frame on to
 * another editor, flips, photo picking, saving with and without permission, hiding the bars, and
 * back. A photo is told apart by its intrinsic size and a frame by its source resource id.
 */
package com.obrilia.waterfallframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.obrilia.waterfallframes.Final.FinalScreen;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collection;

/** The jobs the three editors share, each editor started as the host starts it. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class EditorsTest {
    /**
     * The "{0}" name labels each run with its editor class.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> editors() {
        return Arrays.asList(new Object[][]{
                // editor, a position it applies in place, a position the others hand on and to whom
                // this editor hands it (null: it applies it too), whether a save with permission
                // granted opens FinalScreen
                {NewTest.class, 0, 1, null, true},
                {NewTestPortrait.class, 2, 1, NewTestPortr.class, false},
                {NewTestPortr.class, 1, 2, NewTestPortrait.class, false},
        });
    }

    private final Class<? extends Activity> editorClass;
    private final int appliedPosition;
    private final int handedPosition;
    private final Class<? extends Activity> handedTo;
    private final boolean opensFinalScreenWhenGranted;
    /**
     * The photo written before each test and passed to the editor as its "image" extra.
     */
    private Uri photo;

    public EditorsTest(Class<? extends Activity> editorClass, int appliedPosition, int handedPosition, Class<? extends Activity> handedTo, boolean opensFinalScreenWhenGranted) {
        this.editorClass = editorClass;
        this.appliedPosition = appliedPosition;
        this.handedPosition = handedPosition;
        this.handedTo = handedTo;
        this.opensFinalScreenWhenGranted = opensFinalScreenWhenGranted;
    }

    /**
     * Writes a blank bitmap of the given size as a PNG and returns a file Uri for it; giving each
     * picture a different size lets tests tell which one the editor shows.
     */
    private static Uri picture(String name, int width, int height) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    @Before
    public void chooseFrameAndPhoto() throws Exception {
        TestSupport.offline();
        // As the host does for the manifest's providers: Picasso.get() reads its context from it.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.obrilia.waterfallframes.com.squareup.picasso");
        photo = picture("photo.png", 40, 30);
        // Index 4 should make the editor show frame_5; the first test also checks that the editor
        // resets this index to 0.
        SharedState.selectedIndex = 4;
        SharedState.photoUri = photo;
    }

    private Activity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), editorClass).putExtra("image", photo);
        Activity editor = Robolectric.buildActivity(editorClass, intent).setup().get();
        // Idles the main looper for 1.1 s so that posted and delayed work has run before the tests
        // look at the views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        return editor;
    }

    private static Drawable photoShown(Activity editor, int width) throws Exception {
        ImageView collage = editor.findViewById(R.id.collageView1);
        // The photo loads asynchronously, so the test polls until a drawable of the expected width
        // appears; a width of 40 means the first photo and 20 means the picked one.
        assertTrue(TestSupport.waitFor(() -> collage.getDrawable() != null && collage.getDrawable().getIntrinsicWidth() == width));
        return collage.getDrawable();
    }

    private static void touch(View view, int action, float x, float y) {
        // A metaState of 0 is passed, and the same x and y serve as the event's raw coordinates,
        // which DragTouchListener reads.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
    }

    private static int frameShown(Activity editor) {
        // getCreatedFromResId gives the resource the frame drawable was loaded from.
        return shadowOf(((ImageView) editor.findViewById(R.id.collageBgView)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void opensWithTheChosenFrameAndPhotoWhichDragsWithTheFinger() throws Exception {
        Activity editor = start();
        assertEquals(R.mipmap.frame_5, frameShown(editor));
        // The editor consumes the chosen index and resets it to 0.
        assertEquals(0, SharedState.selectedIndex);
        if (editorClass == NewTestPortr.class) {
            // sized by screen height: this host's screen is under 1700 px tall
            assertEquals(720, editor.findViewById(R.id.frame).getLayoutParams().height);
        }
        // The photo must be shown before dragging, so that the view has its size and place.
        photoShown(editor, 40);
        View collage = editor.findViewById(R.id.collageView1);
        float x = collage.getX();
        touch(collage, MotionEvent.ACTION_DOWN, 10, 10);
        touch(collage, MotionEvent.ACTION_MOVE, 60, 40);
        // The press at 10 sets the offset to x - 10, and the move to 60 places the view at x + 50.
        assertEquals(x + 50, collage.getX(), 0.01);
    }

    private View thumbnail(Activity editor, int position) {
        // NewTestPortr shows its frame list without a tap; the other editors open it from the
        // imgFrame button.
        if (editorClass != NewTestPortr.class) {
            editor.findViewById(R.id.imgFrame).performClick();
        }
        // Idling lets the list lay out its items, so that view holders exist for the positions the
        // tests use.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView frames = editor.findViewById(R.id.recycler_view);
        // Every editor offers the same 15 frames.
        assertEquals(15, frames.getAdapter().getItemCount());
        return frames.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imgSticker);
    }

    @Test
    public void aFrameFromTheListIsApplied() {
        Activity editor = start();
        thumbnail(editor, appliedPosition).performClick();
        // NewTest.frameIds maps a list position to its frame resource for all three editors.
        assertEquals(NewTest.frameIds[appliedPosition], frameShown(editor));
        assertFalse(editor.isFinishing());
    }

    @Test
    public void handedOnFramesOpenTheOtherEditor() {
        Activity editor = start();
        thumbnail(editor, handedPosition).performClick();
        // A null target means the editor applies the frame itself and starts no other screen.
        if (handedTo == null) {
            assertEquals(NewTest.frameIds[handedPosition], frameShown(editor));
            assertNull(shadowOf(editor).getNextStartedActivity());
            return;
        }
        assertEquals(handedTo.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        // The handed-on position is passed through SharedState.selectedIndex, and the current
        // editor finishes.
        assertEquals(handedPosition, SharedState.selectedIndex);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void flipsTurnThePhotoOverAndBack() {
        Activity editor = start();
        View collage = editor.findViewById(R.id.collageView1);
        editor.findViewById(R.id.flipverti).performClick();
        // Each flip is checked after the looper is idled for 600 ms; a second vertical flip turns
        // rotationX back from 180 to 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(180f, collage.getRotationX(), 0.01);
        editor.findViewById(R.id.fliphori).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(180f, collage.getRotationY(), 0.01);
        editor.findViewById(R.id.flipverti).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(0f, collage.getRotationX(), 0.01);
    }

    private Intent pickPhoto(Activity editor) {
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "com.example.gallery";
        gallery.activityInfo.name = "com.example.gallery.Pick";
        shadowOf(editor.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), gallery);
        editor.findViewById(R.id.imgGallery).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        // The editor asks for the photo with request code 200.
        assertEquals(200, pick.requestCode);
        return pick.intent;
    }

    @Test
    public void aPickedPhotoReplacesThePhoto() throws Exception {
        Activity editor = start();
        photoShown(editor, 40);
        Intent pick = pickPhoto(editor);
        // A 20x60 picture, so its size differs from the first photo's 40x30.
        Uri other = picture("other.png", 20, 60);
        // Delivers the pick result with the new Uri as its data, as a gallery would.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(other));
        assertEquals(60, photoShown(editor, 20).getIntrinsicHeight());
        if (handedTo != null) {
            // the editor that a frame hands on to shows the picked photo too
            thumbnail(editor, handedPosition).performClick();
            Intent next = shadowOf(editor).getNextStartedActivity();
            // The handed-on intent carries the picked photo, not the one the editor started with.
            assertEquals(other, next.getParcelableExtra("image"));
            Activity nextEditor = Robolectric.buildActivity(handedTo, next).setup().get();
            assertEquals(60, photoShown(nextEditor, 20).getIntrinsicHeight());
        }
    }

    @Test
    public void aCancelledPickKeepsThePhoto() throws Exception {
        Activity editor = start();
        photoShown(editor, 40);
        shadowOf(editor).receiveResult(pickPhoto(editor), Activity.RESULT_CANCELED, null);
        // A cancelled result leaves the 40x30 photo in place.
        assertEquals(30, photoShown(editor, 40).getIntrinsicHeight());
    }

    private File onlySavedFile() {
        // The save folder sits at the root of external storage; the test expects exactly one file
        // in it.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "WaterFall Photo Frames(ExampleSoft)@").listFiles();
        assertEquals(1, saved.length);
        // The file name is MyCreation_, then 8 digits, an underscore, 6 digits and .jpg.
        assertTrue(saved[0].getName().matches("MyCreation_\\d{8}_\\d{6}\\.jpg"));
        assertTrue(saved[0].length() > 0);
        return saved[0];
    }

    @Test
    public void saveWithPermissionWritesThePictureWhereMyCreationsListsIt() {
        // Permission is granted before start, so the save writes without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity editor = start();
        editor.findViewById(R.id.savefinal).performClick();
        File saved = onlySavedFile();
        assertEquals("Image Save Successfully", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(editor).getNextStartedActivity();
        // Only NewTest opens FinalScreen after a save with permission granted; the other two
        // editors stay open.
        if (opensFinalScreenWhenGranted) {
            assertEquals(FinalScreen.class.getName(), next.getComponent().getClassName());
            assertEquals(saved.getPath(), next.getStringExtra("saved"));
        } else {
            assertNull(next);
        }
        // The bars hidden for the save are shown again afterwards.
        for (int bar : new int[]{R.id.relative, R.id.savefinal, R.id.visibility}) {
            assertEquals(View.VISIBLE, editor.findViewById(bar).getVisibility());
        }
        // With the icon ads cleared, the main screen's grid holds only the one saved picture, as
        // listed by My Creations.
        SharedState.iconAdApps.clear();
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class).setup().get();
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.camera_viewr)).getAdapter().getItemCount());
    }

    @Test
    public void saveWithoutPermissionAsksForItSavesAndOpensFinalScreen() {
        // No permission is granted, so the save asks for it first.
        Activity editor = start();
        editor.findViewById(R.id.imgSave).performClick();
        // The request names write-external-storage; the save still goes ahead, and FinalScreen
        // gets the saved path.
        assertTrue(Arrays.asList(shadowOf(editor).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        File saved = onlySavedFile();
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(FinalScreen.class.getName(), next.getComponent().getClassName());
        assertEquals(saved.getPath(), next.getStringExtra("saved"));
    }

    @Test
    public void aSaveThatFailsOpensNoFinalScreen() throws Exception {
        // a file where the pictures' folder belongs
        assertTrue(new File(Environment.getExternalStorageDirectory(), "WaterFall Photo Frames(ExampleSoft)@").createNewFile());
        // The editor starts with the save folder's path taken by a plain file.
        Activity editor = start();
        editor.findViewById(R.id.imgSave).performClick();
        // the last screen started is the host's permission request, not FinalScreen
        assertNull(shadowOf(editor).getNextStartedActivity().getComponent());
        // Even with permission granted, the save fails because the folder cannot be made, so
        // nothing is started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        editor.findViewById(R.id.imgSave).performClick();
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void holdingVisibilityHidesTheBarsUntilRelease() {
        Activity editor = start();
        View visibility = editor.findViewById(R.id.visibility);
        // While the button is held, the top bar is GONE and the save button is INVISIBLE;
        // releasing it shows both again.
        touch(visibility, MotionEvent.ACTION_DOWN, 1, 1);
        assertEquals(View.GONE, editor.findViewById(R.id.relative).getVisibility());
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.savefinal).getVisibility());
        touch(visibility, MotionEvent.ACTION_UP, 1, 1);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.relative).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.savefinal).getVisibility());
    }

    @Test
    public void backAsksBeforeLeavingToTheMainScreen() {
        Activity editor = start();
        // Back opens a confirmation dialog: "no" stays in the editor and starts nothing, while
        // "Yes" starts Main2Activity.
        editor.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.no).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(editor).getNextStartedActivity());
        editor.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.Yes).performClick();
        assertEquals(Main2Activity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }
}
