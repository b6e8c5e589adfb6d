/*
 * Glide-backed ImageLoader. Every display call first finds the view's Activity context. It then
 * builds a Glide request from a resource id or URL through loadImage, which adds placeholder and
 * error drawables and then the optional custom builder, adds a circle or rounded-corner transform
 * where asked, and loads into the ImageView. Short overloads fill in default drawables and a
 * corner value of 4 and hand off to a longer form. The loadingId and errorId fields are read only
 * by the URL rounded-image overloads that take no drawable ids.
 */
package com.callenix.library.image.glide;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.callenix.library.DFProxyApplication;
import com.callenix.library.R;
import com.callenix.library.image.IRequestBuilder;
import com.callenix.library.image.ImageLoader;
import com.callenix.library.utils.L;

/**
 * <p>
 * glide图片加载
 */
public class GlideImageLoader implements ImageLoader<DrawableRequestBuilder> {

    /**
     * Stays 0 until setloadingId is called, and a 0 id is skipped by applyBuilder, so no
     * placeholder is set.
     */
    private int loadingId;//加载中图片id
    private int errorId;//加载失败时图片id
    /**
     * Optional extra configuration applied to every request; null means none.
     */
    private IRequestBuilder<DrawableRequestBuilder> builder;


    /**
     * Zero counts as unset, so placeholder and error drawables are added only for non-zero ids.
     * The custom builder runs last, after these settings, and the builder it returns is the one
     * loaded, so it can replace or extend them.
     */
    private DrawableRequestBuilder applyBuilder(DrawableRequestBuilder builder, int load, int error) {
        if (load != 0)
            builder.placeholder(load);
        if (error != 0)
            builder.error(error);
        if (this.builder != null)
            builder = this.builder.applyBuilder(builder);
        return builder;
    }

    /**
     * Walks the ContextWrapper chain through getBaseContext until it finds an Activity. If none is
     * found, it returns the first context that is not a ContextWrapper. Passing an Activity to
     * Glide.with ties the load to that Activity's lifecycle instead of the application's.
     */
    private Context getContextByActivity(View view) {
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }


    /**
     * The URL is logged under tag df_log_image only when the application reports isHttpsDebug.
     */
    private DrawableRequestBuilder loadImage(Context context, String url, int load, int error) {
        if (DFProxyApplication.getInstance().isHttpsDebug())
            L.d("df_log_image", "Glide Url ： " + url + "  in  " + context);
        return applyBuilder(Glide.with(context).load(url), load, error);
    }

    private DrawableRequestBuilder loadImage(Context context, int resId, int load, int error) {
        return applyBuilder(Glide.with(context).load(resId), load, error);
    }


    /**
     * 加载资源图片
     *
     * @param imageView 显示的imageview
     * @param resId     资源id
     */
    @Override
    public void display(ImageView imageView, int resId) {
        Context context = getContextByActivity(imageView);
        // Resource loads always use preload_default as both the placeholder and the error
        // drawable.
        loadImage(context, resId, R.drawable.preload_default, R.drawable.preload_default).into(imageView);
    }

    /**
     * 加载网络图片
     *
     * @param imageView 显示的imageview
     * @param url       图片url
     */
    @Override
    public void display(ImageView imageView, String url) {
        display(imageView, url, R.drawable.preload_default, R.drawable.preload_default);
    }

    /**
     * 加载网络图片   带加载中和失败状态
     *
     * @param imageView 显示的imageview
     * @param url       图片url
     * @param loadingId 加载中id
     * @param errorId   加载失败id
     */
    @Override
    public void display(ImageView imageView, String url, int loadingId, int errorId) {
        Context context = getContextByActivity(imageView);
        loadImage(context, url, loadingId, errorId).into(imageView);
    }

    /**
     * 加载圆形图片
     *
     * @param imageView 显示的imageview
     * @param resId     资源id
     */
    @Override
    public void displayCircleImg(ImageView imageView, int resId) {
        Context context = getContextByActivity(imageView);
        // GlideCircleTransform is added after applyBuilder, so it comes after any custom builder
        // settings; preload_cicle serves as both placeholder and error.
        loadImage(context, resId, R.drawable.preload_cicle, R.drawable.preload_cicle).transform(new GlideCircleTransform(context)).into(imageView);
    }

    /**
     * 加载圆形图片
     *
     * @param imageView 显示的imageview
     * @param url       图片url
     */
    @Override
    public void displayCircleImg(ImageView imageView, String url) {
        displayCircleImg(imageView, url, R.drawable.preload_cicle, R.drawable.preload_cicle);
    }

    /**
     * 加载圆形图片
     *
     * @param imageView 显示的imageview
     * @param url       图片url
     * @param loadingId 加载中id
     * @param errorId   加载失败id
     */
    @Override
    public void displayCircleImg(ImageView imageView, String url, int loadingId, int errorId) {
        Context context = getContextByActivity(imageView);
        loadImage(context, url, loadingId, errorId).transform(new GlideCircleTransform(context)).into(imageView);
    }

    /**
     * 加载圆角图片
     *
     * @param imageView 显示的imageview
     * @param resId     资源id
     */
    @Override
    public void displayRoundImg(ImageView imageView, int resId) {
        // 4 is the default corner value passed on to GlideRoundTransform.
        displayRoundImg(imageView, resId, 4);
    }

    /**
     * 加载圆角图片
     *
     * @param imageView 显示的imageview
     * @param resId     资源id
     * @param dp        圆角大小
     */
    @Override
    public void displayRoundImg(ImageView imageView, int resId, int dp) {
        Context context = getContextByActivity(imageView);
        // CenterCrop is listed before GlideRoundTransform, so the corners are rounded on the
        // already-cropped image.
        loadImage(context, resId, R.drawable.preload_default, R.drawable.preload_default).transform(new CenterCrop(context), new GlideRoundTransform(context, dp)).thumbnail(1.0f).into(imageView);

    }

    /**
     * 加载圆角图片
     *
     * @param imageView 显示的imageview
     * @param url       图片url
     */
    @Override
    public void displayRoundImg(ImageView imageView, String url) {
        displayRoundImg(imageView, url, 4);
    }

    /**
     * 加载圆角图片
     *
     * @param imageView 显示的imageview
     * @param url       图片url
     * @param dp        圆角大小
     */
    @Override
    public void displayRoundImg(ImageView imageView, String url, int dp) {
        // Uses the loadingId and errorId fields. If their setters were never called, both are 0
        // and no placeholder or error drawable is set.
        displayRoundImg(imageView, url, dp, loadingId, errorId);
    }

    /**
     * 加载圆角图片
     *
     * @param imageView 显示的imageview
     * @param url       图片url
     * @param loadingId 加载中的图片id
     * @param errorId   加载失败的图片id
     */
    @Override
    public void displayRoundImg(ImageView imageView, String url, int loadingId, int errorId) {
        // Fixes the corner value at 4 and keeps the caller's drawables.
        displayRoundImg(imageView, url, 4, loadingId, errorId);
    }

    /**
     * 加载圆角图片
     *
     * @param imageView 显示的imageview
     * @param url       图片url
     */
    @Override
    public void displayRoundImg(ImageView imageView, String url, int dp, int loadingId, int errorId) {
        Context context = getContextByActivity(imageView);
        loadImage(context, url, loadingId, errorId).transform(new CenterCrop(context), new GlideRoundTransform(context, dp)).thumbnail(1.0f).into(imageView);
    }

    @Override
    public void setloadingId(int loadingId) {
        this.loadingId = loadingId;
    }

    @Override
    public void setErrorId(int errorId) {
        this.errorId = errorId;
    }

    /**
     * 自定义generalRequestBuilder 设置一些通用配置 根据需求实现
     */
    @Override
    public void setBuilder(IRequestBuilder<DrawableRequestBuilder> builder) {
        // Replaces any earlier builder; passing null removes the custom configuration.
        this.builder = builder;
    }


    /**
     * 清除图片内存缓存
     * 应当在主线程调用
     */
    @Override
    public void clearMemoryCache(Context context) {
        // Off the main thread the call returns without clearing anything.
        if (Looper.myLooper() == Looper.getMainLooper()) { //只能在主线程执行
            Glide.get(context).clearMemory();
        }
    }


    /**
     * 清除图片磁盘缓存
     * 应当在子线程调用
     */
    @Override
    public void clearDiskCache(Context context) {
        // Glide's disk clearing does blocking I/O, so it runs only off the main thread; on the
        // main thread the call does nothing.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Glide.get(context).clearDiskCache();
        }
    }
}
