/*
 * Turns bitmaps into JPEG bytes or Base64 text, and computes a decode subsampling factor from
 * image bounds. Both Base64 methods compress through toJpegBytes and encode with Base64.DEFAULT,
 * which breaks the output into lines. They also recycle a non-null input bitmap whatever the
 * outcome, so callers must not reuse it. A failure is printed and yields null.
 */
package com.gardanex.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class BitmapUtil
{
    /**
     * Compresses the whole bitmap into memory. Bitmap.compress accepts a quality from 0 to 100.
     */
    public static byte[] toJpegBytes(Bitmap bitmap, int quality)
    {
        ByteArrayOutputStream _out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, _out);
        return _out.toByteArray();
    }

    /**
     * Reads outWidth and outHeight, so the options are expected to come from a bounds-only decode.
     * Each side's ratio to its target is rounded and the smaller ratio kept: 4000x3000 against
     * 1280x720 gives round(4.17)=4 and round(3.125)=3, so the result is 3. An image already within
     * the target returns 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
    {
        final int width = options.outWidth;
        final int height = options.outHeight;
        int inSampleSize = 1;

        if (width >= height)
        {
            if (width > reqWidth || height > reqHeight)
            {
                final int heightRatio = Math.round((float)height / (float)reqHeight);
                final int widthRatio = Math.round((float)width / (float)reqWidth);
                inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
            }
        }
        else
        {
            // 竖图时宽高的目标值对调
            if (width > reqHeight || height > reqWidth)
            {
                // For a portrait image the targets are swapped: 3000x4000 against 1280x720
                // compares 4000 with 1280 and 3000 with 720, giving 3 and 4, so the result is 3.
                final int heightRatio = Math.round((float)height / (float)reqWidth);
                final int widthRatio = Math.round((float)width / (float)reqHeight);
                inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
            }
        }

        return inSampleSize;
    }

    /**
     * Returns null if encoding throws, including when bitmap is null, since the compress call then
     * fails inside the try.
     */
    public static String toBase64Thumbnail(Bitmap bitmap)
    {
        String json = null;
        try
        {
            int quality = 40;

            byte[] bytes = toJpegBytes(bitmap, quality);
            if(bytes == null)
                return json;

            json = Base64.encodeToString(bytes, Base64.DEFAULT);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Runs after success, failure and the early return alike.
            if(bitmap != null && !bitmap.isRecycled())
            {
                bitmap.recycle();
            }
        }
        return json;
    }
    public static String toBase64WithQuality(Bitmap bitmap, int quality)
    {
        String json = null;
        try
        {
            // Clamps quality to the range that Bitmap.compress accepts, so 150 becomes 100 and -5
            // becomes 0.
            if(quality > 100)
                quality = 100;
            if(quality < 0)
                quality = 0;

            byte[] bytes = toJpegBytes(bitmap,  quality);

            if(bytes == null)
                return json;

            json = Base64.encodeToString(bytes, Base64.DEFAULT);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if(bitmap != null && !bitmap.isRecycled())
            {
                bitmap.recycle();
            }
        }
        return json;
    }
}
