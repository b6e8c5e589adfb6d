// Stand-in for ImageSelector 1.x's com.yuyh.library.imgsel.ImageLoader (library not served).
package com.yuyh.library.imgsel;

import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;

/**
 * Supplied by the caller: draws the image at path into imageView (the picker has no image loader
 * of its own).
 */
public interface ImageLoader extends Serializable {
    void displayImage(Context context, String path, ImageView imageView);
}
