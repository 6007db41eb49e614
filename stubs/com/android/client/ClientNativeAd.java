package com.android.client;

/**
 * Stand-in for the ad SDK's native ad; the SDK itself is not rebuilt here.
 */
public class ClientNativeAd {

    public interface NativeAdClickListener {
        void onNativeAdClicked(ClientNativeAd clientNativeAd);
    }
}
