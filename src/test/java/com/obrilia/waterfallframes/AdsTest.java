package com.obrilia.waterfallframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.obrilia.waterfallframes.Final.AppInfo;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;


@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.startAdServer();
    }

    @Before
    public void reset() {
        SharedState.galleryItems = new ArrayList<>();
        SharedState.cameraItems = new ArrayList<>();
    }

    @Test
    public void bothListsLoadFromTheConfigServer() throws Exception {
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class).setup().get();
        assertTrue(TestSupport.waitFor(() -> SharedState.galleryItems.size() == 5 && SharedState.cameraItems.size() == 2));
        assertEquals("Sky Frames", SharedState.galleryItems.get(0).getAppName());
        assertEquals("icon-1", activity.getSharedPreferences("key", Context.MODE_PRIVATE).getString("key", null));
        assertEquals("full-1", activity.getSharedPreferences("keyfull", Context.MODE_PRIVATE).getString("keyfull", null));
    }
}
