// Stands in for the ad SDK's base screen: an AppCompatActivity whose ad hooks show nothing.
package com.lafonapps.common;

import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.ViewGroup;

public class BaseActivity extends AppCompatActivity {

    public void initAds() {
        a();
        c();
    }

    /**
     * Shows the banner in b(); the ad manager shows nothing.
     */
    public void a() {
        AdManager.a().a(CommonConfig.a.c, this, b(), 1, null);
    }

    /**
     * The banner container, or null.
     */
    public ViewGroup b() {
        return null;
    }

    /**
     * Loads the float ad into d(); there is none, so d() stays as the layout has it.
     */
    public void c() {
    }

    /**
     * The float ad view, or null.
     */
    public ViewGroup d() {
        return null;
    }

    /**
     * Called when the float ad is clicked.
     */
    public void e(int type) {
        Log.d("BaseActivity", "float ad click " + type);
    }

    public ViewGroup getBannerContainer() {
        return null;
    }

    public ViewGroup getExtraAdContainer() {
        return null;
    }

    public ViewGroup getBannerView() {
        return null;
    }

    public ViewGroup getBottomAdView() {
        return null;
    }

    public void onBannerAdClick(int type) {
        Log.d("BaseActivity", "banner click " + type);
    }
}
