package com.android.client;

import android.app.Activity;
import android.view.View;

/**
 * Stand-in for the ad SDK that the host app links in; the SDK itself is not rebuilt here. It
 * never has an ad to show.
 */
public class AndroidSdk {

    public static void onCreate(Activity activity) {
    }

    public static void onResumeWithoutTransition(Activity activity) {
    }

    public static boolean hasNativeAd(String tag, int layout) {
        return false;
    }

    public static void destroyNativeAdView(String tag, View view) {
    }

    public static View peekNativeAdViewWithLayout(String tag, int layout, int layoutId,
            ClientNativeAd.NativeAdClickListener listener) {
        return null;
    }
}
