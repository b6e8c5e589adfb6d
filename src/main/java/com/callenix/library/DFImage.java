/*
 * Singleton front for image loading that hands each display call to an ImageLoader. This is a
 * shared GlideImageLoader by default, or whatever init supplies. Every String-url overload first
 * passes the url through checkUrl so protocol-relative addresses get an https scheme, while
 * resource-id overloads go straight through. Construction reads the loading and error placeholder
 * ids from DFProxyApplication, so DFProxyApplication.init must have run before the first
 * getInstance call, or construction fails.
 */
package com.callenix.library;

import android.content.Context;
import android.widget.ImageView;

import com.callenix.library.image.IRequestBuilder;
import com.callenix.library.image.ImageLoader;
import com.callenix.library.image.glide.DefaultRequestBuilder;
import com.callenix.library.image.glide.GlideImageLoader;

public class DFImage {
    private static final ImageLoader DEFAULT_LOADER = new GlideImageLoader();
    private ImageLoader mImageLoader;

    /**
     * These settings go to the default loader only. init later replaces mImageLoader without
     * passing them on, so the setters have to be called again after init to apply them to the new
     * loader.
     */
    private DFImage() {
        mImageLoader = DEFAULT_LOADER;
        setBuilder(new DefaultRequestBuilder());
        setloadingId(DFProxyApplication.getInstance().getLoadingId());
        setErrorId(DFProxyApplication.getInstance().getErrorId());
    }

    public static DFImage getInstance() {
        return LazyHolder.INSTANCE;
    }

    private static final class LazyHolder {
        private static final DFImage INSTANCE = new DFImage();
    }

    /**
     * Replaces the loader for all later calls, including the cache-clearing methods;
     * DEFAULT_LOADER still holds the original.
     */
    public void init(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
    }

    public void display(ImageView imageView, String url) {
        mImageLoader.display(imageView, checkUrl(url));
    }

    public void display(ImageView imageView, int defaultId) {
        mImageLoader.display(imageView, defaultId);
    }

    public void display(ImageView imageView, String url, int loadingId, int errorId) {
        mImageLoader.display(imageView, checkUrl(url), loadingId, errorId);
    }

    public void displayCircleImg(ImageView imageView, int resId) {
        mImageLoader.displayCircleImg(imageView, resId);
    }


    public void displayCircleImg(ImageView imageView, String url) {
        mImageLoader.displayCircleImg(imageView, checkUrl(url));
    }

    public void displayCircleImg(ImageView imageView, String url, int loadingId, int errorId) {
        mImageLoader.displayCircleImg(imageView, checkUrl(url), loadingId, errorId);
    }

    public void displayRoundImg(ImageView imageView, int resId) {
        mImageLoader.displayRoundImg(imageView, resId);
    }

    public void displayRoundImg(ImageView imageView, int resId, int radius) {
        mImageLoader.displayRoundImg(imageView, resId, radius);
    }


    public void displayRoundImg(ImageView imageView, String url) {
        mImageLoader.displayRoundImg(imageView, checkUrl(url));
    }

    public void displayRoundImg(ImageView imageView, String url, int radius) {
        mImageLoader.displayRoundImg(imageView, checkUrl(url), radius);
    }

    public void displayRoundImg(ImageView imageView, String url, int loadingId, int errorId) {
        mImageLoader.displayRoundImg(imageView, checkUrl(url), loadingId, errorId);
    }

    public void displayRoundImg(ImageView imageView, String url, int radius, int loadingId, int errorId) {
        mImageLoader.displayRoundImg(imageView, checkUrl(url), radius, loadingId, errorId);
    }

    public void setloadingId(int resId) {
        mImageLoader.setloadingId(resId);
    }

    public void setErrorId(int resId) {
        mImageLoader.setErrorId(resId);
    }

    public void setBuilder(IRequestBuilder requestBuilder) {
        mImageLoader.setBuilder(requestBuilder);
    }

    private String checkUrl(String url) {
        if (url != null && url.startsWith("//")) {
            return "https:" + url;
        } else {
            return url;
        }
    }

    public void clearMemoryCache(Context context) {
        mImageLoader.clearMemoryCache(context);
    }

    public void clearDiskCache(Context context) {
        mImageLoader.clearDiskCache(context);
    }
}
