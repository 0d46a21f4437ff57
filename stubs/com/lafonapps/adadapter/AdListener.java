// Stands in for the ad SDK's listener; callers override either naming of the same callbacks.
package com.lafonapps.adadapter;

public abstract class AdListener {
    public void a(int type) {
    }

    public void b(int type) {
    }

    public void c(int type) {
    }

    public void d(int type) {
    }

    public void e(int type) {
    }

    public void f(int type) {
    }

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
