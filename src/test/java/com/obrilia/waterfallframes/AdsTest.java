/*
 * Tests how Main2Activity loads the icon-ad and full-screen-ad lists into SharedState and how it
 * handles back presses. The lists come from a config server, which is started once for the class,
 * or from cached JSON in shared preferences when the config id matches or the device is offline.
 * Each test seeds the preferences, SharedState or both, starts the activity, and then either polls
 * for the background load or asserts at once when offline. The back-press tests cover the exit
 * dialog, the Onbackadd screen and the return from that screen to the main screen.
 */
package com.obrilia.waterfallframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.obrilia.waterfallframes.Final.AppInfo;
import com.obrilia.waterfallframes.adds.Onbackadd;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * A cached config whose id "icon-1" equals the server's icon config id and whose "0" array
     * holds one app; tests use it as it is to hit the cache, or with the id rewritten to miss it.
     */
    private static final String CACHED = "{\"configid\": \"icon-1\", \"0\": [{\"appname\": \"Cached App\", \"apppackage\": \"com.example.cached\", \"appimage\": \"x\", \"appurl\": \"https://adserver.example/apps/cached\"}]}";

    @BeforeClass
    public static void startServer() throws Exception {
        // The server is started once for all tests; tests that must not reach it call
        // TestSupport.offline first.
        TestSupport.startAdServer();
    }

    @Before
    public void reset() {
        // The SharedState lists are static, so without this reset the apps loaded by one test
        // would still be there in the next.
        SharedState.iconAdApps = new ArrayList<>();
        SharedState.fullScreenAdApps = new ArrayList<>();
    }

    private static void store(String file, String value) {
        // Each preference file keeps its value under a key equal to the file's own name; commit
        // writes at once, so the activity reads the value as soon as it is created.
        RuntimeEnvironment.getApplication().getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(file, value).commit();
    }

    private static String stored(String file) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(file, Context.MODE_PRIVATE).getString(file, null);
    }

    private static Main2Activity start() {
        // setup drives the activity through creation and resume, which starts the ad loading the
        // tests then observe.
        return Robolectric.buildActivity(Main2Activity.class).setup().get();
    }

    private static ArrayList<String> names(ArrayList<AppInfo> apps) {
        ArrayList<String> names = new ArrayList<>();
        for (AppInfo app : apps) {
            names.add(app.getAppName());
        }
        return names;
    }

    @Test
    public void bothListsLoadFromTheConfigServerAndAreCached() throws Exception {
        start();
        // Loading runs in the background, so the test polls until both lists reach the served
        // sizes of 5 and 2.
        assertTrue(TestSupport.waitFor(() -> SharedState.iconAdApps.size() == 5 && SharedState.fullScreenAdApps.size() == 2));
        assertEquals("Sky Frames", SharedState.iconAdApps.get(0).getAppName());
        assertEquals("Cloud Collage", SharedState.fullScreenAdApps.get(0).getAppName());
        // After a fetch, each list's config id and raw JSON are cached in separate preference
        // files.
        assertEquals("icon-1", stored("key"));
        assertEquals("full-1", stored("keyfull"));
        assertTrue(stored("json").contains("River Frames"));
        assertTrue(stored("jsonfull").contains("Rain Editor"));
    }

    @Test
    public void anInstalledAppIsLeftOut() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.leafframes";
        // The shadow package manager's installPackage makes the package count as installed on the
        // device.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        start();
        // The server's five icon apps, minus the one now installed, leave four.
        assertTrue(TestSupport.waitFor(() -> SharedState.iconAdApps.size() == 4));
        assertFalse(names(SharedState.iconAdApps).contains("Leaf Frames"));
    }

    @Test
    public void aMatchingConfigIdReusesTheCache() throws Exception {
        // The cached id matches the server's, so the one cached app is used instead of the five
        // served apps.
        store("key", "icon-1");
        store("json", CACHED);
        start();
        assertTrue(TestSupport.waitFor(() -> SharedState.iconAdApps.size() == 1));
        assertEquals("Cached App", SharedState.iconAdApps.get(0).getAppName());
    }

    @Test
    public void aNewConfigIdFetchesAgain() throws Exception {
        // A stale id "icon-0" makes the activity fetch again: the five served apps replace the
        // cached one, and the cache is rewritten under "icon-1".
        store("key", "icon-0");
        store("json", CACHED.replace("icon-1", "icon-0"));
        start();
        assertTrue(TestSupport.waitFor(() -> SharedState.iconAdApps.size() == 5));
        assertEquals("icon-1", stored("key"));
        assertTrue(stored("json").contains("Sky Frames"));
    }

    @Test
    public void offlineTheCacheIsParsed() {
        // Offline, the lists are already filled from the cache by the time setup returns, so the
        // test asserts without polling.
        TestSupport.offline();
        store("json", CACHED);
        store("jsonfull", CACHED.replace("Cached App", "Cached Full"));
        start();
        assertEquals("[Cached App]", names(SharedState.iconAdApps).toString());
        assertEquals("[Cached Full]", names(SharedState.fullScreenAdApps).toString());
    }

    @Test
    public void aConfigWithAMissingKeyLeavesTheListAsItWas() {
        TestSupport.offline();
        // The cached config has no "0" array, so parsing adds nothing and the two preset apps are
        // kept.
        SharedState.iconAdApps = TestSupport.apps(2);
        store("json", "{\"configid\": \"icon-2\"}");
        start();
        assertEquals("[App 0, App 1]", names(SharedState.iconAdApps).toString());
    }

    @Test
    public void backWithNoAdsClosesTheApp() {
        TestSupport.offline();
        Main2Activity activity = start();
        // With no network and both lists empty, back finishes the activity without any dialog.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backWithIconAdsOnlyShowsAtMostFourInTheExitDialog() {
        TestSupport.offline();
        // Six icon apps are set, but the exit dialog's two-column grid shows only the first four.
        SharedState.iconAdApps = TestSupport.apps(6);
        Main2Activity activity = start();
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Try Our Apps For Free [AD]", ((TextView) dialog.findViewById(R.id.header)).getText().toString());
        RecyclerView apps = dialog.findViewById(R.id.camera_viewr);
        assertEquals(4, apps.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) apps.getLayoutManager()).getSpanCount());
        // "no" closes the dialog and leaves the activity running.
        dialog.findViewById(R.id.no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        // A second back press opens a fresh dialog, and its "Yes" button finishes the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.Yes).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backWithFullScreenAdsOpensTheAdScreen() {
        TestSupport.offline();
        // With full-screen apps present, back starts Onbackadd and finishes the main screen.
        SharedState.fullScreenAdApps = TestSupport.apps(2);
        Main2Activity activity = start();
        activity.onBackPressed();
        assertEquals(Onbackadd.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backOnAnotherTabReturnsToTheFirst() {
        TestSupport.offline();
        Main2Activity activity = start();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Back on any tab other than the first returns to tab 0 and does not finish.
        pager.setCurrentItem(2);
        activity.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void adScreenShowsTheFullScreenAppsAndLeavesToTheExitDialog() {
        TestSupport.offline();
        SharedState.fullScreenAdApps = TestSupport.apps(3);
        // Onbackadd is built on its own, reading the three full-screen apps from SharedState.
        Onbackadd adScreen = Robolectric.buildActivity(Onbackadd.class).setup().get();
        RecyclerView apps = adScreen.findViewById(R.id.camera_viewr);
        assertEquals(3, apps.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) apps.getLayoutManager()).getSpanCount());
        // Apps from TestSupport.apps end their URL with their index, so tapping position 1 opens
        // the one ending in /apps/1.
        apps.getLayoutManager().findViewByPosition(1).performClick();
        assertEquals(Uri.parse("https://adserver.example/apps/1"), shadowOf(adScreen).getNextStartedActivity().getData());
        // Close calls onBackPressed, which returns to Main2Activity with the "goback" extra.
        adScreen.findViewById(R.id.close).performClick();
        Intent back = shadowOf(adScreen).getNextStartedActivity();
        assertEquals(Main2Activity.class.getName(), back.getComponent().getClassName());
        assertTrue(adScreen.isFinishing());

        // The lists are emptied so that the relaunched main screen has no ads to show.
        SharedState.fullScreenAdApps = new ArrayList<>();
        // Building the main screen from the returned intent makes it see the "goback" extra.
        Robolectric.buildActivity(Main2Activity.class, back).setup();
        // Idling the main looper lets queued main-thread work run before the test looks for the
        // dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // With no icon apps, the exit dialog opens with an empty header and an empty grid.
        assertEquals("", ((TextView) dialog.findViewById(R.id.header)).getText().toString());
        assertEquals(0, ((RecyclerView) dialog.findViewById(R.id.camera_viewr)).getAdapter().getItemCount());
    }
}
