package com.callenix.library.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.OutputStream;

/**
 * 图片工具类
 */
public class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * Writes the bitmap to fileUri before returning: PNG when the path ends in .png, JPEG otherwise.
     * A null bitmap writes nothing.
     *
     * @return true when the file was written
     */
    public static boolean saveBitmap(Context context, Uri fileUri, Bitmap bmp, int quality) {
        if (bmp == null || fileUri == null) {
            return false;
        }
        String path = String.valueOf(fileUri.getPath()).toLowerCase();
        Bitmap.CompressFormat format = path.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        OutputStream out = null;
        try {
            out = context.getContentResolver().openOutputStream(fileUri);
            return out != null && bmp.compress(format, quality, out);
        } catch (Exception e) {
            L.e(e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
