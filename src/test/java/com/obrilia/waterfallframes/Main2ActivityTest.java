/*
 * Robolectric tests drive Main2Activity through its home screen: the three tabs, the two-column
 * frame grid, the storage permission and camera/gallery dialog that follow a tap, the hand-off of
 * a picked or shot photo to the NewTest editor, the ad-app cards, the saved-pictures list and the
 * menu actions. Each test builds a fresh activity with start(). The static SharedState fields
 * outlive any one activity, so the @Before method resets them and cuts the network. chooseFrame
 * chains a cell tap, a permission grant and the permission callback in that order, and every test
 * that needs the source dialog depends on it.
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
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.system.ErrnoException;
import android.system.OsConstants;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.obrilia.waterfallframes.Final.FinalScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class Main2ActivityTest {
    /**
     * Write comes first, then read; the grant-result arrays passed to onRequestPermissionsResult
     * line up with these entries by index.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Runs before every test. Building a new activity does not clear the static SharedState
     * fields, so this resets the frame index to 0 and empties both ad lists. Going offline keeps
     * the ad loaders from fetching anything.
     */
    @Before
    public void offlineWithNoAds() {
        TestSupport.offline();
        SharedState.iconAdApps = new ArrayList<>();
        SharedState.fullScreenAdApps = new ArrayList<>();
        SharedState.selectedIndex = 0;
    }

    private static Main2Activity start() {
        // setup() takes the activity through create, start, resume and visible, so the grid is
        // laid out and cells can be looked up by position.
        return Robolectric.buildActivity(Main2Activity.class).setup().get();
    }

    private static View homeCell(Main2Activity activity, int position) {
        RecyclerView frames = activity.findViewById(R.id.recycler_view_home);
        // findViewByPosition returns null when no view is attached at that position, so callers
        // ask only for the first few cells.
        return frames.getLayoutManager().findViewByPosition(position);
    }

    /** Taps a frame, grants storage, and returns the camera/gallery dialog that opens. */
    private static Dialog chooseFrame(Main2Activity activity, int position) {
        homeCell(activity, position).findViewById(R.id.iamge).performClick();
        // The grant goes into the shadow application first, so any later permission check agrees
        // with the callback made just after it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Robolectric does not answer permission requests by itself, so the test calls the
        // callback directly, using the request code the tap uses (141, asserted in
        // tappingAFrameStoresItAndAsksForStorage).
        activity.onRequestPermissionsResult(141, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        return ShadowDialog.getLatestDialog();
    }

    /**
     * This is the only test that goes online and starts the ad-config server process.
     */
    @Test
    public void startShowsThreeTabsAndFifteenFrames() throws Exception {
        TestSupport.startAdServer();
        TestSupport.online();
        Main2Activity activity = start();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        String[] titles = activity.getResources().getStringArray(R.array.tab_strip);
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        }
        RecyclerView frames = activity.findViewById(R.id.recycler_view_home);
        assertEquals(15, frames.getAdapter().getItemCount());
        System.out.println("Main2Activity shows tabs " + String.join(", ", titles) + " and " + frames.getAdapter().getItemCount() + " frame cells");
        // The ad list arrives from another thread, so the test waits for it. waitFor gives up
        // after 500 rounds of about 20 ms each. An empty list does not fail the test; it only
        // skips the printout.
        if (TestSupport.waitFor(() -> !SharedState.iconAdApps.isEmpty())) {
            System.out.println("The Apps tab lists " + SharedState.iconAdApps.size() + " apps from the ad-config stand-in");
        }
    }

    @Test
    public void homeGridHasTwoColumnsOfHalfScreenCells() {
        Main2Activity activity = start();
        RecyclerView frames = activity.findViewById(R.id.recycler_view_home);
        assertEquals(2, ((GridLayoutManager) frames.getLayoutManager()).getSpanCount());
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        // Integer division: on a 480-pixel-wide display, each cell's width must be 240.
        assertEquals(screenWidth / 2, homeCell(activity, 0).findViewById(R.id.linearlayout).getLayoutParams().width);
    }

    @Test
    public void tappingAFrameStoresItAndAsksForStorage() {
        Main2Activity activity = start();
        homeCell(activity, 3).findViewById(R.id.iamge).performClick();
        // The tapped position is stored before any permission answer arrives.
        assertEquals(3, SharedState.selectedIndex);
        assertEquals(141, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void grantedPermissionOpensTheSourceDialogWhichCancelCloses() {
        Main2Activity activity = start();
        Dialog dialog = chooseFrame(activity, 0);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.cancelimagegall).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void deniedPermissionAsksForItAndCloses() {
        Main2Activity activity = start();
        // A denial on the same request code shows the toast and finishes the activity; no dialog
        // is opened.
        activity.onRequestPermissionsResult(141, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("Please give Permission", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void galleryPickOpensTheEditorWithThePhoto() {
        Main2Activity activity = start();
        chooseFrame(activity, 2).findViewById(R.id.OpenGallery).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The pick intent asks the gallery for external images. Its data is the collection URI,
        // not a single photo.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // receiveResult matches the result to the started pick intent and delivers it to
        // onActivityResult.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewTest.class.getName(), editor.getComponent().getClassName());
        assertEquals(photo, editor.getParcelableExtra("image"));
        assertEquals(photo, SharedState.photoUri);
        // selectedIndex still holds 2 from the tapped cell; the photo pick does not change it.
        assertEquals(2, SharedState.selectedIndex);
    }

    /** Photos that the host's storage keeps from a reader without the storage permission. */
    public static class LockedPhotos extends FinalScreenTest.MediaRows {
        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The cause carries EACCES, so the failure reads as a permission refusal rather than a
            // missing file.
            throw (FileNotFoundException) new FileNotFoundException(uri.toString()).initCause(new ErrnoException("open", OsConstants.EACCES));
        }
    }

    @Test
    public void aPickedPhotoThatNeedsStorageGoesOnOnceItIsGranted() {
        Robolectric.setupContentProvider(LockedPhotos.class, "locked.photos");
        Main2Activity activity = start();
        Dialog dialog = chooseFrame(activity, 2);
        // The read permission is withdrawn only after the dialog is open, so the frame tap's grant
        // of 141 has already gone through.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        dialog.findViewById(R.id.OpenGallery).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Clearing the queue means the null check below sees only what the result delivery
        // started.
        shadowOf(activity).clearNextStartedActivities();
        Uri photo = Uri.parse("content://locked.photos/7");
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        // Instead of opening the editor, the activity asks for storage again, this time with
        // request code 0.
        assertEquals(0, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Once code 0 is granted, the editor opens with the same URI, so the activity must keep
        // the picked photo while the request is pending.
        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewTest.class.getName(), editor.getComponent().getClassName());
        assertEquals(photo, editor.getParcelableExtra("image"));
        assertEquals(photo, SharedState.photoUri);
    }

    @Test
    public void cameraShotIsStoredAndOpensTheEditor() {
        Main2Activity activity = start();
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        // Registering a handler for ACTION_IMAGE_CAPTURE lets the package manager resolve the
        // capture intent, so the camera option can start it.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        chooseFrame(activity, 1).findViewById(R.id.OpenCamera).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        // a camera app that gives back no picture: nothing is handed on
        shadowOf(activity).clearNextStartedActivities();
        // A result intent with no "data" extra starts nothing.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // An 8×8 bitmap under "data" stands for the camera's thumbnail. The activity stores it in
        // the media store and passes the new row's URI on as "image".
        Intent shot = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, shot);
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewTest.class.getName(), editor.getComponent().getClassName());
        assertTrue(SharedState.photoUri.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
        assertEquals(SharedState.photoUri, editor.getParcelableExtra("image"));
    }

    @Test
    public void galleryTabShowsOneCardPerAdAppThatOpensItsUrl() {
        Main2Activity activity = start();
        // the ad list loads after the tabs are built
        SharedState.iconAdApps = TestSupport.apps(3);
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView cards = activity.findViewById(R.id.recycler_view_gallery);
        assertEquals(3, cards.getAdapter().getItemCount());
        View first = cards.getLayoutManager().findViewByPosition(0);
        assertEquals("App 0", ((TextView) first.findViewById(R.id.appname_1)).getText().toString());
        first.performClick();
        assertEquals(Uri.parse("https://adserver.example/apps/0"), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void myCreationsListsSavedPicturesHighestNameFirst() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "WaterFall Photo Frames(ExampleSoft)@");
        // The folder lives under external storage. The two file names differ only in their date
        // part, so name order decides which comes first.
        assertTrue(folder.mkdirs());
        assertTrue(new File(folder, "MyCreation_01012026_100000.jpg").createNewFile());
        assertTrue(new File(folder, "MyCreation_02012026_100000.jpg").createNewFile());
        Main2Activity activity = start();
        RecyclerView list = activity.findViewById(R.id.camera_viewr);
        assertEquals(2, list.getAdapter().getItemCount());
        View first = list.getLayoutManager().findViewByPosition(0);
        // Sorting by name from highest to lowest puts 02012026 before 01012026.
        assertEquals("MyCreation_02012026_100000.jpg", ((TextView) first.findViewById(R.id.text_full_1)).getText().toString());
        // the page's view built again for the same fragment, as when the pager takes it down and back
        FragmentManager pages = activity.getSupportFragmentManager();
        for (Fragment page : pages.getFragments()) {
            if (page instanceof CameraFragment) {
                // Detaching and then attaching the fragment rebuilds its view. The count checked
                // below must still be 2, so the rebuilt list must not add the files a second time.
                pages.beginTransaction().detach(page).commitNow();
                pages.beginTransaction().attach(page).commitNow();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        list = activity.findViewById(R.id.camera_viewr);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("MyCreation_01012026_100000.jpg", ((TextView) list.getLayoutManager().findViewByPosition(1).findViewById(R.id.text_full_1)).getText().toString());
        first = list.getLayoutManager().findViewByPosition(0);
        first.performClick();
        Intent finalScreen = shadowOf(activity).getNextStartedActivity();
        assertEquals(FinalScreen.class.getName(), finalScreen.getComponent().getClassName());
        assertEquals(new File(folder, "MyCreation_02012026_100000.jpg").getPath(), finalScreen.getStringExtra("saved"));
        // Besides the file path under "saved", the FinalScreen intent carries the marker extra
        // "crea".
        assertEquals("crea", finalScreen.getStringExtra("crea"));
    }

    @Test
    public void myCreationsWithNoFolderShowsNothing() {
        Main2Activity activity = start();
        // With no folder, the adapter is never set, so the list has none at all, not an empty one.
        assertNull(((RecyclerView) activity.findViewById(R.id.camera_viewr)).getAdapter());
    }

    @Test
    public void moreOpensThePrivacyPage() {
        Main2Activity activity = start();
        shadowOf(activity).clickMenuItem(R.id.action_more);
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(Webviewww.class.getName(), more.getComponent().getClassName());
        // The privacy page is checked by launching Webviewww with the intent that was started and
        // reading the last URL its WebView loaded.
        Webviewww page = Robolectric.buildActivity(Webviewww.class, more).setup().get();
        assertEquals("http://appsite.example/privacy.html", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void rateUsOpensTheStorePageAndShareOffersTheAppLink() {
        Main2Activity activity = start();
        shadowOf(activity).clickMenuItem(R.id.action_rateus);
        // Rate-us opens the store page for this app's package id.
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.obrilia.waterfallframes"), shadowOf(activity).getNextStartedActivity().getData());
        shadowOf(activity).clickMenuItem(R.id.action_share);
        // Share wraps a text intent in a chooser. The app link sits at the end of EXTRA_TEXT
        // inside EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.obrilia.waterfallframes"));
    }

    @Test
    public void heloExtraOpensOnTheThirdTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Main2Activity.class).putExtra("helo", "helo");
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class, intent).setup().get();
        // Any "helo" extra on the start intent opens the pager on tab index 2.
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
    }
}
