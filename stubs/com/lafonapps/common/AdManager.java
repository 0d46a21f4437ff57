// Stands in for the ad SDK's AdManager: banners show nothing.
package com.lafonapps.common;

import android.app.Activity;
import android.view.ViewGroup;

import com.lafonapps.adadapter.AdListener;

public class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /**
     * Would show the banner adId in container; no ad is loaded, so the container stays empty.
     */
    public void showBanner(String adId, Activity activity, ViewGroup container, int type, AdListener listener) {
    }
}
