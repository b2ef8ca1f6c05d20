/*
 * Loads images through Glide with rounded corners, using a transformation that paints the source
 * bitmap into a rounded rectangle.
 */
package com.sydera.minigame.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class GlideUtil {

    //加载圆角图片，radius单位为dp
    public static void loadImageRound(Context context, String url, ImageView imageView, int radius) {
        Glide.with(context).load(url).transform(new RoundTransform(context, radius)).into(imageView);
    }

    private static class RoundTransform extends BitmapTransformation {
        private final float radius;

        RoundTransform(Context context, int radius) {
            super(context);
            // Converted from dp to pixels once: radius 8 at density 2.5 gives 20 px.
            this.radius = context.getResources().getDisplayMetrics().density * radius;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // The output keeps the source size rather than outWidth and outHeight; in ARGB_8888
            // the area outside the rounded corners stays transparent.
            Bitmap result = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The shader maps the bitmap one to one onto the rectangle, so CLAMP only affects
            // pixels at the edges.
            paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            new Canvas(result).drawRoundRect(new RectF(0, 0, result.getWidth(), result.getHeight()), radius, radius, paint);
            return result;
        }

        @Override
        public String getId() {
            // Glide uses this id in its cache key, so each radius gets its own cached result.
            return "RoundTransform" + radius;
        }
    }
}
