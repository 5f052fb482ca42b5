/*
 * Wraps Glide loads so that screens pick a look by style number. The URL and resource overloads
 * build a request and pass it to into(), which adds the look for that style before loading into
 * the view. The sized path overload skips into() and always crops to the given box, and
 * loadAvatarView is style 2 under another name.
 */
package com.solradex.sujian.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.solradex.sujian.R;

/**
 * style：0 原图，2 圆形（头像、图标），3 小图标
 */
public class GlideUtils {

    public static void loadImageView(Context context, String url, ImageView imageView) {
        loadImageView(context, url, imageView, 0);
    }

    public static void loadImageView(Context context, String url, ImageView imageView, int style) {
        into(context, Glide.with(context).load(url), imageView, style);
    }

    public static void loadImageView(Context context, int resId, ImageView imageView, int style) {
        into(context, Glide.with(context).load(resId), imageView, style);
    }

    /** 本地图片按给定大小加载 */
    public static void loadImageView(Context context, String path, ImageView imageView, int w, int h) {
        Glide.with(context).load(path).override(w, h).centerCrop().into(imageView);
    }

    public static void loadAvatarView(Context context, String url, ImageView imageView) {
        into(context, Glide.with(context).load(url), imageView, 2);
    }

    /** 清除磁盘缓存，须在子线程调用 */
    public static void GlideClearDiskCache(Context context) {
        Glide.get(context).clearDiskCache();
    }

    /**
     * Styles 2 and 3 both show the app icon while loading; 2 crops to a circle, and 3 center-crops
     * without the fade-in. Style 0, or any other value, loads the image unchanged.
     */
    private static void into(Context context, DrawableRequestBuilder<?> builder, ImageView imageView, int style) {
        if (style == 2) {
            builder = builder.placeholder(R.mipmap.appicon).transform(new CircleTransform(context));
        } else if (style == 3) {
            builder = builder.placeholder(R.mipmap.appicon).centerCrop().dontAnimate();
        }
        builder.into(imageView);
    }

    private static class CircleTransform extends BitmapTransformation {

        CircleTransform(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // The circle fits the smaller side. For a 200x120 target, size is 120, the image is
            // center-cropped to 120x120, and a circle of radius 60 is painted at (60, 60). A
            // pooled bitmap of that size is reused when one is free.
            int size = Math.min(outWidth, outHeight);
            Bitmap source = TransformationUtils.centerCrop(null, toTransform, size, size);
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            new Canvas(result).drawCircle(size / 2f, size / 2f, size / 2f, paint);
            return result;
        }

        @Override
        public String getId() {
            return "GlideUtils.CircleTransform";
        }
    }
}
