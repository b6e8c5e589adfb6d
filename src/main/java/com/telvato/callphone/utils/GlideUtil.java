package com.telvato.callphone.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

public class GlideUtil {

    /**
     * Loads an image resource into the view; a placeholder of 0 means none.
     */
    public static void setImage(Context context, int resId, ImageView imageView, int placeholder) {
        DrawableTypeRequest<Integer> request = Glide.with(context).load(resId);
        if (placeholder != 0) {
            request.placeholder(placeholder);
        }
        request.into(imageView);
    }
}
