/*
 * Mutable static fields that several classes read and write, such as the tapped frame position.
 */
package com.obrilia.waterfallframes;

import android.net.Uri;

import com.obrilia.waterfallframes.Final.AppInfo;

import java.util.ArrayList;

/**
 * Static state shared across screens.
 */
public class SharedState {
    public static ArrayList<AppInfo> fullScreenAdApps = new ArrayList<>();
    public static ArrayList<AppInfo> iconAdApps = new ArrayList<>();
    /**
     * Set by FrameAdapter to the tapped frame's position; it is 0 before any tap.
     */
    public static int selectedIndex = 0;
    public static Uri photoUri;
    public static boolean isReady = false;
}
