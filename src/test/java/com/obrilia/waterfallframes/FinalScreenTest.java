package com.obrilia.waterfallframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrilia.waterfallframes.Final.FinalScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FinalScreenTest {
    private File picture;

    @Before
    public void savedPicture() throws Exception {
        TestSupport.offline();
        // A new picture is written before each test, so that a delete in one test does not affect
        // another.
        picture = new File(Environment.getExternalStorageDirectory(), "MyCreation_01012026_100000.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private FinalScreen start(boolean fromMyCreations) {
        // The "crea" extra changes the title and what follows a delete.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FinalScreen.class).putExtra("saved", picture.getPath());
        if (fromMyCreations) {
            intent.putExtra("crea", "crea");
        }
        return Robolectric.buildActivity(FinalScreen.class, intent).setup().get();
    }

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static List<String> shareTargets(FinalScreen screen) {
        GridView grid = screen.findViewById(R.id.share_grid);
        List<String> targets = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each cell's label is in its R.id.t text view.
            targets.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.t)).getText().toString());
        }
        return targets;
    }

    /** Taps a share target and returns the intent handed to the chooser. */
    private static Intent share(FinalScreen screen, int position) {
        GridView grid = screen.findViewById(R.id.share_grid);
        View cell = grid.getAdapter().getView(position, null, grid);
        // performItemClick runs the grid's item listener as a tap on that cell would.
        grid.performItemClick(cell, position, 0);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent in its EXTRA_INTENT extra.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void showsThePictureUnderItsTitleAndClosesFromTheToolbar() throws Exception {
        FinalScreen screen = start(false);
        // The title is "Save" here and "My Creation" when the screen is opened with "crea".
        assertEquals("Save", screen.getSupportActionBar().getTitle().toString());
        ImageView saved = screen.findViewById(R.id.saved_image);
        assertTrue(TestSupport.waitFor(() -> saved.getDrawable() != null));
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        assertEquals(R.drawable.ic_arrow_back_white_24dp, shadowOf(toolbar.getNavigationIcon()).getCreatedFromResId());
        // The toolbar's home item finishes the screen.
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());

        FinalScreen creation = start(true);
        assertEquals("My Creation", creation.getSupportActionBar().getTitle().toString());
        creation.onBackPressed();
        assertTrue(creation.isFinishing());
    }

    @Test
    public void withNoShareAppInstalledOnlyMoreIsOffered() {
        // With no known share app installed, the grid holds only the "more" cell.
        assertEquals("[more]", shareTargets(start(false)).toString());
    }

    @Test
    public void installedShareAppsComeFirstInTheirOrder() {
        install("com.instagram.android");
        install("com.whatsapp");
        FinalScreen screen = start(false);
        // The two installed packages are listed in the screen's own fixed order, not the order
        // they were installed in, and "more" comes last.
        assertEquals("[com.whatsapp, com.instagram.android, more]", shareTargets(screen).toString());
        // a cell scrolled out of sight is handed back for another target
        GridView grid = screen.findViewById(R.id.share_grid);
        View recycled = grid.getAdapter().getView(0, null, grid);
        // Passing position 0's cell back in for position 2 must relabel it, not keep the old
        // label.
        assertEquals("more", ((TextView) grid.getAdapter().getView(2, recycled, grid).findViewById(R.id.t)).getText().toString());
    }

    @Test
    public void aTargetGetsThePictureThroughTheFileProvider() {
        install("com.whatsapp");
        FinalScreen screen = start(false);
        // An installed target gets a send intent bound to its package; the picture goes as a
        // content Uri from the app's file provider, both as data and as EXTRA_STREAM.
        Intent shared = share(screen, 0);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("com.whatsapp", shared.getPackage());
        assertEquals("content", shared.getData().getScheme());
        assertEquals("com.obrilia.waterfallframes.fileProvider", shared.getData().getAuthority());
        assertEquals(shared.getData(), shared.getParcelableExtra(Intent.EXTRA_STREAM));
        // The shared text is the app's share string, a space, and the app's store page.
        String text = screen.getString(R.string.shareustext) + " https://play.google.com/store/apps/details?id=com.obrilia.waterfallframes";
        assertEquals(text, shared.getStringExtra(Intent.EXTRA_TEXT));

        Intent more = share(screen, 1);
        // "more" leaves the package unset, so the chooser can offer any app; the picture and text
        // are the same.
        assertNull(more.getPackage());
        assertEquals(shared.getData(), more.getData());
        assertEquals(shared.getData(), more.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(text, more.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * The media store's rows of pictures, standing for the host's (Robolectric's own deletes only
     * by row id): a delete by path removes the matching row.
     */
    public static class MediaRows extends ContentProvider {
        /**
         * Static, so the test can seed and inspect the rows that the provider instance sees.
         */
        static final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // Only a delete on the external files Uri with a data-column "=?" selection removes a
            // row, returning 1 when the path was there and 0 otherwise.
            return MediaStore.Files.getContentUri("external").equals(uri) && (MediaStore.Files.FileColumns.DATA + "=?").equals(selection) && paths.remove(selectionArgs[0]) ? 1 : 0;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The screen under test needs no other operation, so each one returns null or 0.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private static void assertDeleted(FinalScreen screen) {
        // An empty list shows the delete matched the picture's exact path.
        assertTrue(MediaRows.paths.isEmpty());
        assertEquals("Image Deleted", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    /** The picture's row in the media store, as the editors' scan after a save makes it. */
    private void scanned() throws Exception {
        // Registered under the "media" authority, so MediaStore Uris resolve to this provider.
        Robolectric.setupContentProvider(MediaRows.class, "media");
        MediaRows.paths.clear();
        // The canonical path is stored, and the screen's delete must match it exactly to remove
        // the row.
        MediaRows.paths.add(picture.getCanonicalPath());
    }

    @Test
    public void deleteRemovesThePictureAndLeaves() throws Exception {
        scanned();
        FinalScreen screen = start(false);
        shadowOf(screen).clickMenuItem(R.id.action_delete);
        assertDeleted(screen);
        // Opened without "crea", the screen only finishes after a delete and starts nothing.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void deleteFromMyCreationsGoesBackToTheThirdTab() throws Exception {
        scanned();
        FinalScreen screen = start(true);
        shadowOf(screen).clickMenuItem(R.id.action_delete);
        assertDeleted(screen);
        Intent main = shadowOf(screen).getNextStartedActivity();
        assertEquals(Main2Activity.class.getName(), main.getComponent().getClassName());
        // From My Creations, the screen returns to Main2Activity with the "helo" extra, which
        // selects the third tab.
        assertEquals("helo", main.getStringExtra("helo"));
    }

    @Test
    public void theAdGridShowsTheIconAdAppsWhichOpenTheirUrl() throws Exception {
        TestSupport.startAdServer();
        // This test reaches the ad server, unlike the others, which run offline.
        TestSupport.online();
        FinalScreen screen = start(false);
        RecyclerView apps = screen.findViewById(R.id.camera_viewr);
        // The ads load in the background, so the test polls for the adapter and its five served
        // apps.
        assertTrue(TestSupport.waitFor(() -> apps.getAdapter() != null && apps.getAdapter().getItemCount() == 5));
        RecyclerView.ViewHolder first = apps.findViewHolderForAdapterPosition(0);
        first.itemView.performClick();
        // Tapping the first app opens its URL, the one ending in /apps/skyframes.
        assertEquals(Uri.parse("https://adserver.example/apps/skyframes"), shadowOf(screen).getNextStartedActivity().getData());
    }
}
