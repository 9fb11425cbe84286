/*
 * Compresses a bitmap to JPEG at quality 90 and writes it into an images folder under the app
 * cache directory, then wraps that file in a content Uri through FileProvider so other apps can
 * read it. Every call overwrites the same file name. An IOException is logged and makes the method
 * return null.
 */
package com.torrador.newsapp.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.torrador.newsapp.logging.AppLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapShareUtils {

    public static Uri getShareImageUri(Context context, Bitmap bitmap) {
        File folder = new File(context.getCacheDir(), "images");
        Uri bmpUri = null;
        try {
            folder.mkdirs();

            File file = new File(folder,  "shared_image.jpeg");
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
            bmpUri = FileProvider.getUriForFile(context, "com.torrador.fileprovider", file);
        } catch (IOException e) {
            AppLogger.logWarning("IOException while trying to write file for sharing: " + e.getMessage());
        }
        return bmpUri;
    }
}
