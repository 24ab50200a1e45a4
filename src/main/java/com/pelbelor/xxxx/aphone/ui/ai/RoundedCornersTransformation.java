/*
 * A Glide bitmap transformation that centre-crops the source to the requested output aspect ratio
 * and draws it with rounded corners, optionally keeping chosen corners square. transform works out
 * the crop size in source pixels, scales the radius to match, and paints the source through a
 * shader into a bitmap taken from the pool when one is available. setCorners changes state that
 * every later transform call reads.
 */
package com.pelbelor.xxxx.aphone.ui.ai;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.util.Util;

import java.security.MessageDigest;

/**
 * 功   能：圆角图片
 */

public class RoundedCornersTransformation implements Transformation<Bitmap> {
    private BitmapPool bitmapPool;
    private float radius;

    /**
     * A true flag keeps that corner square by painting the source over it after the rounded
     * rectangle is drawn.
     */
    private boolean cornerTopLeft;
    private boolean cornerTopRight;
    private boolean cornerBottomLeft;
    private boolean cornerBottomRight;

    /**
     * 设置四个角是否保持直角（true 时该角不做圆角）
     * @param cornerTopLeft
     * @param cornerTopRight
     * @param cornerBottomLeft
     * @param cornerBottomRight
     */
    public void setCorners(boolean cornerTopLeft, boolean cornerTopRight, boolean cornerBottomLeft, boolean cornerBottomRight) {
        this.cornerTopLeft = cornerTopLeft;
        this.cornerTopRight = cornerTopRight;
        this.cornerBottomLeft = cornerBottomLeft;
        this.cornerBottomRight = cornerBottomRight;
    }

    public RoundedCornersTransformation(Context context, float radius) {
        // The pool is fetched once and used both to get output bitmaps and to hand them back.
        this.bitmapPool = Glide.get(context).getBitmapPool();
        this.radius = radius;
    }

    @Override
    public Resource<Bitmap> transform(Context context, Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        int width;
        int height;
        // The crop keeps the output ratio at source scale. An 800x600 source for 200x100 output
        // keeps the full width and a height of 400; if that height would exceed the source, the
        // height is kept and the width is derived from it instead.
        if (outWidth > outHeight) {
            width = source.getWidth();
            height = (int) (source.getWidth() * ((float) outHeight / outWidth));
            if (height > source.getHeight()) {
                height = source.getHeight();
                width = (int) (source.getHeight() * ((float) outWidth / outHeight));
            }
        } else if (outWidth < outHeight) {
            width = (int) (source.getHeight() * ((float) outWidth / outHeight));
            height = source.getHeight();
            if (width > source.getWidth()) {
                width = source.getWidth();
                height = (int) (source.getWidth() * ((float) outHeight / outWidth));
            }
        } else {
            // A square output takes the source's shorter side for both dimensions.
            width = Math.min(source.getWidth(), source.getHeight());
            height = width;
        }

        // The radius is given in output pixels and the crop is larger, so it is scaled by crop
        // height over output height. For example, 400/100 turns a radius of 10 into 40, which
        // looks like 10 when the bitmap is shown at output size.
        float scaledRadius = radius * ((float) height / outHeight);

        Bitmap result = bitmapPool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        BitmapShader shader =
                new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        int left = (source.getWidth() - width) / 2;
        int top = (source.getHeight() - height) / 2;
        // Centres the crop: in the 800x600 example top is 100, so the shader is shifted up 100 px.
        // With no offset, the shader keeps its default matrix.
        if (left != 0 || top != 0) {
            Matrix matrix = new Matrix();
            matrix.setTranslate(-left, -top);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        paint.setAntiAlias(true);
        // The canvas size equals the crop size, so the rounded rectangle covers the whole output.
        RectF rectF = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
        canvas.drawRoundRect(rectF, scaledRadius, scaledRadius, paint);
        //左上角
        if (cornerTopLeft)
            canvas.drawRect(0, 0, scaledRadius, scaledRadius, paint);
        //右上角
        if (cornerTopRight)
            canvas.drawRect(canvas.getWidth() - scaledRadius, 0, canvas.getWidth(), scaledRadius, paint);
        //左下角
        if (cornerBottomLeft)
            canvas.drawRect(0, canvas.getHeight() - scaledRadius, scaledRadius, canvas.getHeight(), paint);
        //右下角
        if (cornerBottomRight)
            canvas.drawRect(canvas.getWidth() - scaledRadius, canvas.getHeight() - scaledRadius, canvas.getWidth(), canvas.getHeight(), paint);
        // Wraps the result so Glide can return the bitmap to the same pool.
        return BitmapResource.obtain(result, bitmapPool);
    }

    public String getCacheKeyId() {
        return getClass().getName();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }

    @Override
    public int hashCode() {
        // The hash combines the class name with the radius.
        int result = getCacheKeyId().hashCode();
        result = Util.hashCode(result, Util.hashCode(radius));
        return result;
    }
}
