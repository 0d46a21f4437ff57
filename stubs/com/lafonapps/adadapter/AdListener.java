// Stands in for the ad SDK's listener: callers override the callbacks they need.
package com.lafonapps.adadapter;

public abstract class AdListener {
    public void onLoaded(int type) {
    }

    public void onLoadFailed(int type) {
    }

    public void onCloseClick(int type) {
    }

    public void onDismiss(int type) {
    }

    public void onAdClick(int type) {
    }

    public void onAdExposure(int type) {
    }
}
