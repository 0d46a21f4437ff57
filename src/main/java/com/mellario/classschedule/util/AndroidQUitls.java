/*
 * Helps with sharing files and saving bitmaps across Android versions. getFileUri returns a
 * FileProvider content URI on API 24 and up and a plain file URI below. saveBitmap writes a JPEG
 * into an app-specific pictures folder on API 29 and up or under the shared external storage root
 * below, then registers it with the media store and scanner. The two methods share no state.
 */
package com.mellario.classschedule.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件共享兼容类
 *
 */
public class AndroidQUitls {

    public static Uri getFileUri(Context context, File file) {

        Uri uri;
        // On 24 and up the authority string must match a provider declared in the manifest, or
        // getUriForFile throws IllegalArgumentException.
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider
                    .getUriForFile(context,
                            "com.taolecai.classschedule.fileprovider",
                            file);

        } else {
            uri = Uri.fromFile(file);
        }

        return uri;
    }


    /**
     * 将图片保存下来
     */
    public static String saveBitmap(Context context, Bitmap bm, String picName) {
        // Returns the absolute path of the saved file, or an empty string when any IO step throws.
        FileOutputStream foutput = null;
        String path = "";
        if (picName == null || picName.equals(""))
            picName="PhotoTemp";
        String filePath="";
        // API 29 and up resolve under getExternalFilesDir, a folder owned by the app and removed
        // with it; earlier versions write into the shared storage root.
        if(Build.VERSION.SDK_INT>=29){
            filePath=context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath()+File.separator+picName;
        }else {
            filePath = Environment.getExternalStorageDirectory().getPath() + File.separator + picName;
        }
        try {
        // The name is the current time in milliseconds, e.g. <dir>/PhotoTemp/<millis>.jpg.
        String name = File.separator + System.currentTimeMillis() + ".jpg";
        File myCaptureFile = new File(filePath+name);
            // Missing parent folders are created first; createNewFile then makes the empty file
            // that the stream writes into.
            if (!myCaptureFile.exists()) {
                myCaptureFile.getParentFile().mkdirs();
            }
            myCaptureFile.createNewFile();
            foutput = new FileOutputStream(myCaptureFile);
            // Compresses at quality 50 out of 100. isSuccess gates only the media store insert,
            // not the scanner broadcast or the returned path.
            boolean isSuccess = bm.compress(Bitmap.CompressFormat.JPEG, 50, foutput);

            foutput.flush();
            foutput.close();
            //通知系统图库更新, 使新保存的图片立即生效
            if (isSuccess && myCaptureFile.exists()) {
                String imagePath = myCaptureFile.getAbsolutePath();
                String imageName = myCaptureFile.getName();
                // insertImage adds the image to the media store as its own entry and returns a URI
                // string or null; the result is only logged.
                String result = MediaStore.Images.Media.insertImage(context.getContentResolver(), imagePath, imageName, "avatarmakeer");
                Log.d("tuku", "saveBitmap: " + result);
            }
            // The scan broadcast uses a plain file URI for the saved file, whether or not the
            // insert above ran.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(myCaptureFile)));
            path = myCaptureFile.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            if (foutput != null) {
                try {
                    foutput.close();
                } catch (IOException ignored) {
                }
            }
        }
        return path;
    }
}
