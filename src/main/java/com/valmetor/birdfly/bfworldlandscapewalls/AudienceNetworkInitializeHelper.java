package com.valmetor.birdfly.bfworldlandscapewalls;

import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;

/**
 * Starts the ad SDK once per process, before any ad is created.
 */
public class AudienceNetworkInitializeHelper {

    static void initialize(Context context) {
        if (!AudienceNetworkAds.isInitialized(context)) {
            AudienceNetworkAds.initialize(context);
        }
    }
}
