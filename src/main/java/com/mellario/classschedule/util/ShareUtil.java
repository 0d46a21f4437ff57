/*
 * Shares an image file through the system chooser.
 */
package com.mellario.classschedule.util;

import android.app.Activity;
import android.content.Intent;

import java.io.File;

/**
 * 分享图片.
 */
public class ShareUtil {

    /**
     * Sharing goes through the system chooser, so nothing needs setting up.
     */
    public static void init() {
    }

    public static void shareImage(Activity activity, String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // The stream is whatever Uri AndroidQUitls.getFileUri builds for the path; the read-grant
        // flag lets the receiving app open it when it is a content Uri.
        intent.putExtra(Intent.EXTRA_STREAM, AndroidQUitls.getFileUri(activity, new File(path)));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // A null title leaves the chooser its default heading.
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
