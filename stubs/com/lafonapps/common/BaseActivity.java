// Stands in for the ad SDK's base screen: an AppCompatActivity whose ad hooks show nothing.
package com.lafonapps.common;

import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.ViewGroup;

public class BaseActivity extends AppCompatActivity {

    public void initAds() {
        showBanner();
        showFloatAd();
    }

    /**
     * Shows the banner in getBannerView(); the ad manager shows nothing.
     */
    public void showBanner() {
        AdManager.getInstance().showBanner(CommonConfig.sharedConfig.bannerAdId, this, getBannerView(), 1, null);
    }

    /**
     * The banner container, or null.
     */
    public ViewGroup getBannerView() {
        return null;
    }

    /**
     * Loads the float ad into getFloatView(); there is none, so that view stays as the layout has it.
     */
    public void showFloatAd() {
    }

    /**
     * The float ad view, or null.
     */
    public ViewGroup getFloatView() {
        return null;
    }

    /**
     * Called when the float ad is clicked.
     */
    public void onFloatAdClick(int type) {
        Log.d("BaseActivity", "float ad click " + type);
    }

    public ViewGroup getBannerContainer() {
        return null;
    }

    public ViewGroup getExtraAdContainer() {
        return null;
    }

    public ViewGroup getBottomAdView() {
        return null;
    }

    public void onBannerAdClick(int type) {
        Log.d("BaseActivity", "banner click " + type);
    }
}
