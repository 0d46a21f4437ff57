/*
 * Collects an image and three callbacks through chaining setters. showDialog then builds and shows
 * a MaterialDialog with the image in an ImageView. The setters must run before showDialog, because
 * the builder reads the fields only at that point.
 */
package com.mellario.classschedule.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mellario.classschedule.R;

/**
 * Shows the share picture with share, save and cancel; cancel (button, back key or outside
 * touch) goes to the cancel callback.
 */
public class ShareDialog {
    private final Activity activity;
    private Bitmap image;
    private MaterialDialog.SingleButtonCallback shareCallback;
    private MaterialDialog.SingleButtonCallback saveCallback;
    private DialogInterface.OnCancelListener cancelListener;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public ShareDialog setImage(Bitmap image) {
        this.image = image;
        return this;
    }

    public ShareDialog setOnShareClickListener(MaterialDialog.SingleButtonCallback callback) {
        shareCallback = callback;
        return this;
    }

    public ShareDialog setOnSaveClickListener(MaterialDialog.SingleButtonCallback callback) {
        saveCallback = callback;
        return this;
    }

    public ShareDialog setOnCancelCallback(DialogInterface.OnCancelListener listener) {
        cancelListener = listener;
        return this;
    }

    public ShareDialog showDialog() {
        ImageView imageView = new ImageView(activity);
        // Lets the view's bounds follow the bitmap's aspect ratio.
        imageView.setAdjustViewBounds(true);
        imageView.setImageBitmap(image);
        new MaterialDialog.Builder(activity)
                .customView(imageView, true)
                .positiveText(R.string.grid_share)
                .neutralText(R.string.grid_save)
                .negativeText(android.R.string.cancel)
                .onPositive(shareCallback)
                .onNeutral(saveCallback)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // cancel rather than dismiss, so the cancel listener runs just as it does
                        // for the back key or an outside touch.
                        dialog.cancel();
                    }
                })
                .cancelListener(cancelListener)
                .show();
        // Returns this although the dialog is already showing; nothing here keeps a handle that
        // could close it.
        return this;
    }
}
