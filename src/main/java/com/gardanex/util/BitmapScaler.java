/*
 * Resizes a decoded Bitmap toward a 640 by 960 target with one uniform factor, so the aspect ratio
 * is kept. scaleToFit matches the short and long sides separately and picks the orientation from
 * whichever side is longer. scaleToPixelBudget only shrinks, and it bounds the total pixel count
 * instead. Both log the source size, build a scaling Matrix and draw a filtered copy with
 * Bitmap.createBitmap. Once a copy is made they recycle the source, so callers must use only the
 * returned bitmap afterwards.
 */
package com.gardanex.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;

import java.io.IOException;

public class BitmapScaler
{
    private static final String TAG = "PicConvert";
    /**
     * Target sizes for the short and long side. Their product, 614400, is also the pixel budget
     * used by scaleToPixelBudget.
     */
    private static int maxShortSide = 640;
    private static int maxLongSide = 960;
    private static int sizeStep = 60;
    /**
     * Lower bounds for scaleToFit: a bitmap below both of them is left unscaled.
     */
    private static int minShortSide = 480;
    private static int minLongSide = 854;

    /**
     * Returns a scaled copy, or null when both sides are below the minimums; in that case the
     * source is not recycled and stays usable. The larger of the two side ratios wins, so the
     * short side lands on 640 and the long side may end above 960.
     */
    public static Bitmap scaleToFit(Bitmap bm) throws IOException
    {
        Bitmap result = null;

        float oldWidth = bm.getWidth();
        float oldHeight = bm.getHeight();
        Log.i(TAG, "the source size:" + oldWidth + "*" + oldHeight);

        // 以下是图片尺寸压缩的代码
        if (oldHeight > oldWidth)
        {
            // Portrait example: 1000x2000 gives 640/1000=0.64 and 960/2000=0.48. The larger, 0.64,
            // is used, so the result is 640x1280.
            if (oldWidth >= maxShortSide && oldHeight >= maxLongSide)
            {
                float scaleShort = maxShortSide / oldWidth;//以max为基准，计算缩放比例

                float scaleLong = maxLongSide / oldHeight;
                float scale = scaleShort > scaleLong ? scaleShort : scaleLong;

                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);

                // The full source area is passed, so only the matrix changes the size; the true
                // flag asks for filtered sampling.
                int w = (int) oldWidth;
                int h = (int) oldHeight;
                result = Bitmap.createBitmap(bm, 0, 0, w, h, matrix, true);
            }
            else if (oldWidth < minShortSide && oldHeight < minLongSide)
            {
                //如果已经在最小范围之内了，就不再放大了
                return result;
            }
            else
            {
                // Reached when the sides are neither both at or above the maximums nor both under
                // the minimums, and it can enlarge: 500x900 gives 1.28 against about 1.07, so the
                // copy is 640x1152.
                float scaleShort = maxShortSide / oldWidth;
                float scaleLong = maxLongSide / oldHeight;
                float scale = scaleShort > scaleLong ? scaleShort : scaleLong;

                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);

                int w = (int) oldWidth;
                int h = (int) oldHeight;
                result = Bitmap.createBitmap(bm, 0, 0, w, h, matrix, true);
            }
        }
        else
        {
            // Landscape and square images swap the roles, matching width to 960 and height to 640.
            // A 1000x1000 square gives 0.64 against 0.96, so it becomes 960x960.
            if (oldWidth >= maxLongSide && oldHeight >= maxShortSide)
            {
                float scaleShort = maxShortSide / oldHeight;
                float scaleLong = maxLongSide / oldWidth;
                float scale = scaleShort > scaleLong ? scaleShort : scaleLong;

                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);

                int w = (int) oldWidth;
                int h = (int) oldHeight;
                result = Bitmap.createBitmap(bm, 0, 0, w, h, matrix, true);
            }
            else if (oldWidth < minLongSide && oldHeight < minShortSide)
            {
                return result;
            }
            else
            {
                float scaleShort = maxShortSide / oldHeight;
                float scaleLong = maxLongSide / oldWidth;
                float scale = scaleShort > scaleLong ? scaleShort : scaleLong;

                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);

                int w = (int) oldWidth;
                int h = (int) oldHeight;
                result = Bitmap.createBitmap(bm, 0, 0, w, h, matrix, true);
            }
        }

        // Reached only after a copy was drawn, because the early returns above skip it.
        if (!bm.isRecycled())
            bm.recycle();

        return result;
    }

    /**
     * 缩放使尺寸在合适的范围内
     */
    public static Bitmap scaleToPixelBudget(Bitmap bm) throws IOException
    {
        float oldWidth = bm.getWidth();
        float oldHeight = bm.getHeight();

        Log.i(TAG, "the source size:" + oldWidth + "*" + oldHeight);

        float oldPixels = oldWidth * oldHeight;
        float tragetPixels = maxLongSide * maxShortSide;

        // Area grows with the square of the factor, so the square root gives the side factor. For
        // example, 1920x1280 has 2457600 pixels; the budget is a quarter of that, and
        // sqrt(0.25)=0.5 yields 960x640.
        if (oldPixels > tragetPixels)//如果像素数大于目标值，就需要缩放
        {
            //开根号后化为宽度的缩放比例
            float scale = (float) Math.sqrt(tragetPixels / oldPixels);


            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);

            int w = (int) oldWidth;
            int h = (int) oldHeight;
            Bitmap result = Bitmap.createBitmap(bm, 0, 0, w, h, matrix, true);

            if (!bm.isRecycled())
                bm.recycle();

            bm = result;
        }
        Log.i(TAG, "the source size:" + bm.getWidth() + "*" + bm.getHeight());

        // A bitmap at or under the budget comes back as the very object passed in, unscaled and
        // not recycled.
        return bm;

    }
}
