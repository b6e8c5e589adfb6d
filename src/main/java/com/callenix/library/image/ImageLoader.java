/*
 * Image-loading contract parameterized by the request type T that an IRequestBuilder<T>
 * customizes. The display methods put a resource or URL image into an ImageView, either plain,
 * circular or with rounded corners, and optionally with loading and error drawables. Setters hold
 * default drawables and a shared custom builder.
 */
package com.callenix.library.image;

import android.content.Context;
import android.widget.ImageView;

/**
 * <p>
 * 图片加载接口
 * 子类继承具体实现
 */
public interface ImageLoader<T> {

    void display(ImageView imageView, int resId);

    void display(ImageView imageView, String url);

    void display(ImageView imageView, String url, int loadingId, int errorId);

    void displayCircleImg(ImageView imageView, int resId);

    void displayCircleImg(ImageView imageView, String url);

    void displayCircleImg(ImageView imageView, String url, int loadingId, int errorId);

    void displayRoundImg(ImageView imageView, int resId);

    void displayRoundImg(ImageView imageView, int resId, int radius);

    void displayRoundImg(ImageView imageView, String url);

    void displayRoundImg(ImageView imageView, String url, int radius);

    void displayRoundImg(ImageView imageView, String url, int loadingId, int errorId);

    void displayRoundImg(ImageView imageView, String url, int radius, int loadingId, int errorId);

    void setloadingId(int loadingId);

    void setErrorId(int errorId);

    /**
     * The builder receives each request of type T so that common options can be added in one
     * place.
     */
    void setBuilder(IRequestBuilder<T> builder);

    /**
     * Takes a Context because cache clearing is app-wide rather than tied to a single view.
     */
    void clearMemoryCache(Context context);

    void clearDiskCache(Context context);

}
