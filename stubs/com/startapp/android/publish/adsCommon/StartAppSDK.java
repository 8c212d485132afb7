package com.startapp.android.publish.adsCommon;

import android.app.Activity;

/**
 * Stand-in for the StartApp ad SDK's StartAppSDK (an ad service, not rebuilt here): it does nothing.
 */
public class StartAppSDK {
    public static void init(Activity activity, String appId, boolean returnAdsEnabled) {
    }
}
