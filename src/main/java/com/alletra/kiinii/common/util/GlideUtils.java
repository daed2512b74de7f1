package com.alletra.kiinii.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Glide
 */

public class GlideUtils {

    /**
     * glide crossFade
     *
     * @param context   applicationContext
     * @param model     resId or url
     * @param imageView
     */
    public static void loadCrossFade(@NonNull Context context, @NonNull Object model, @NonNull ImageView imageView) {

        // Using the application context ties the request to the application's lifecycle rather
        // than to an activity's.
        Glide.with(context.getApplicationContext()).load(model).crossFade().into(imageView);
    }

    /***
     * glide crossFade with listener
     *
     * @param context   applicationContext
     * @param model     resId or url
     * @param imageView
     * @param listener  RequestListener
     */

    public static void loadWithListener(@NonNull Context context, @NonNull Object model, @NonNull ImageView imageView, @NonNull RequestListener listener) {

        Glide.with(context.getApplicationContext()).load(model).crossFade().listener(listener).into(imageView);
    }

    /**
     * glide centerCrop
     *
     * @param context   applicationContext
     * @param model     resId or url
     * @param imageView
     */
    public static void loadCenterCrop(@NonNull Context context, @NonNull Object model, @NonNull ImageView imageView) {

        Glide.with(context.getApplicationContext()).load(model).centerCrop().crossFade().into(imageView);
    }

    /**
     * glide Adjusted
     *
     * @param context   applicationContext
     * @param model     resId or url
     * @param imageView
     * @param layoutClass 父级控件 Layout Param Class，支持 AbsListView ,LinearLayout ,RelativeLayout ,其余按 RecyclerView 处理
     */
    public static void loadAdjusted(@NonNull Context context, @NonNull Object model, @NonNull ImageView imageView, Class<?> layoutClass) {

        //默认设定大小为 1920*1080
        loadAdjustedSize(context.getApplicationContext(), model, imageView, layoutClass, 1920, 1080);
    }

    /**
     * glide Adjusted
     *
     * @param context   applicationContext
     * @param model     resId or url
     * @param imageView
     * @param layoutClass 父级控件 Layout Param Class，支持 AbsListView ,LinearLayout ,RelativeLayout ,其余按 RecyclerView 处理
     * @param sourceWidth 设定请求的图像宽度
     * @param sourceHeight 设定请求的图像高度
     */
    public static void loadAdjustedSize(@NonNull Context context, @NonNull Object model, @NonNull ImageView imageView, Class<?> layoutClass, int sourceWidth, int sourceHeight) {

        // The target is kept in the view tag, so later loads into the same ImageView reuse it. The
        // sizes and layoutClass from the first call stay in effect. The tag must be null or an
        // AdjustSimpleTarget.
        AdjustSimpleTarget tag = (AdjustSimpleTarget) imageView.getTag();
        try {
            if (tag == null) {
                tag = new AdjustSimpleTarget(context.getApplicationContext(), imageView, layoutClass, sourceWidth, sourceHeight);
                imageView.setTag(tag);
            }
            // PREFER_RGB_565 decodes at two bytes per pixel instead of four, with no alpha
            // channel.
            Glide.with(context.getApplicationContext()).load(model).asBitmap().format(DecodeFormat.PREFER_RGB_565).into(tag);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * glide centerCrop
     *
     * @param context   applicationContext
     * @param model     resId or url
     * @param imageView
     */
    public static void loadCenterCropBitmap(@NonNull Context context, @NonNull Object model, @NonNull ImageView imageView) {

        Glide.with(context.getApplicationContext()).load(model).asBitmap().centerCrop().into(imageView);
    }


    /**
     * Holds one LayoutParams object, picked once from layoutClass. Each loaded bitmap rewrites its
     * width and height to fit the screen width.
     */
    public static class AdjustSimpleTarget extends SimpleTarget<Bitmap> {

        private DisplayMetrics mSreenSize;
        private ViewGroup.LayoutParams mViewParam;
        private AbsListView.LayoutParams mAbsParam;
        private ImageView imgTarget;

        /**
         * Target that scales the image to the screen width, keeping its aspect ratio.
         */
        protected AdjustSimpleTarget(Context context, ImageView imageView, Class<?> layoutClass, int sourceWidth, int sourceHeight) throws IllegalAccessException, InstantiationException {
            // These sizes are what Glide is asked to decode to, not the size shown on screen.
            super(sourceWidth, sourceHeight);

            mSreenSize = ScreenUtils.getDisplayMetrics(context);
            imgTarget = imageView;
            // isAssignableFrom matches the named class or any superclass of it. So
            // ViewGroup.LayoutParams.class takes this first branch. A null layoutClass throws
            // here.
            if (layoutClass.isAssignableFrom(AbsListView.LayoutParams.class)) {
                mAbsParam = new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else if (layoutClass.isAssignableFrom(LinearLayout.LayoutParams.class)) {
                mViewParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else if (layoutClass.isAssignableFrom(RelativeLayout.LayoutParams.class)) {
                mViewParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else  {
                // Any class not matched above, including unrelated ones, gets RecyclerView params.
                mViewParam = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }

        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

            // A null bitmap leaves the view's size and image unchanged.
            if (resource != null) {
                // Height keeps the bitmap's aspect ratio at full screen width. On a
                // 1080-pixel-wide screen, an 800×600 bitmap gives 600 × 1080 / 800 = 810.
                int height = resource.getHeight() * mSreenSize.widthPixels / resource.getWidth();
                int width = mSreenSize.widthPixels;
                // The constructor sets exactly one of the two params fields, so only one branch
                // ever runs.
                if (mViewParam != null) {
                    mViewParam.width = width;
                    mViewParam.height = height;
                    if (imgTarget != null) {
                        imgTarget.setLayoutParams(mViewParam);
                        imgTarget.setImageBitmap(resource);
                    }
                } else if (mAbsParam != null) {
                    mAbsParam.width = width;
                    mAbsParam.height = height;
                    if (imgTarget != null) {
                        imgTarget.setLayoutParams(mAbsParam);
                        imgTarget.setImageBitmap(resource);
                    }
                }
            }
        }
    }
}
