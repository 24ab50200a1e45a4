/*
 * Loads images into ImageViews through three lazily created BitmapUtils loaders, and also crops,
 * blurs, measures and captures bitmaps and writes them as JPEG files. displayCached first compares
 * the picture id stored in the view's tag. It then reads the copy saved on the device through the
 * plain loader, or fetches the URL through the disk-caching loader and saves the result to that
 * same local path, so later calls take the file route. The encoded loader XOR-decodes the head of
 * each file before decoding it. stackBlur chains blur passes that each write transposed output, so
 * they are called in pairs that restore orientation.
 */
package com.pelbelor.xxxx.aphone.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.ListView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.pelbelor.xxxx.aphone.config.AppConfig;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * Static helpers for loading, blurring, capturing and saving bitmaps. Three shared BitmapUtils
 * instances back the loaders.
 */
public class BitmapUtil {

    /**
     * Created by getBitmapUtils with disk cache and fade-in. getPlainBitmapUtils keeps its own
     * instance.
     */
    private static BitmapUtils bitmapUtils;
    /**
     * Loader with no disk cache and no fade animation, used by displayCached for pictures already
     * saved on the device; getPlainBitmapUtils creates it once.
     */
    private static BitmapUtils plainBitmapUtils;
    /**
     * Single loader for XOR-encoded files. getEncryptedUtils creates it once but reapplies
     * placeholder and size settings on every call, so the latest caller's settings hold for every
     * user of this instance.
     */
    private static BitmapUtils encryptedUtils;

    private BitmapUtil() {
    }

    /**
     * 将图片裁剪成圆形
     */
    public static Bitmap circleCrop(Bitmap bitmap, int pixels) {

        // Fills an oval spanning the whole bitmap onto a transparent ARGB_8888 canvas, then draws
        // the source with SRC_IN so only source pixels inside the oval survive. A square input
        // gives a circle and a 100x50 input gives an ellipse; the source bitmap is not modified.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = pixels;

        paint.setAntiAlias(true);
        // Clearing to fully transparent makes every pixel outside the oval end with alpha 0 after
        // SRC_IN.
        canvas.drawARGB(0, 0, 0, 0);
        // Only this colour's alpha matters: SRC_IN takes the colour of each kept pixel from the
        // bitmap drawn next.
        paint.setColor(0xFF424242);
        canvas.drawArc(rectF, 90, 360, false, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    /**
     * The instance, its ARGB_8888 format, disabled disk cache, 350 ms fade and decoding listener
     * are set up only on the first call, which is also the only time context builds the loader;
     * the placeholder and maximum size below are applied on every call.
     */
    public static BitmapUtils getEncryptedUtils(Context context, int screenScale, int defaultImageRes) {
        if (encryptedUtils == null) {
            encryptedUtils = new BitmapUtils(context);
            encryptedUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_8888);
            // 是否缓存到磁盘
            encryptedUtils.configDiskCacheEnabled(false);
            // 加载网络图像时，设置淡入淡出的效果
            AlphaAnimation animation = new AlphaAnimation(0, 1.0f);
            animation.setDuration(350);
            encryptedUtils.configDefaultImageLoadAnimation(animation);

            encryptedUtils.configIsEncryImage(true);
            // The listener copies the file stream into the output stream and decodes the first
            // bytes on the way.
            encryptedUtils.configSetLoadDataListener(new BitmapDisplayConfig.LoadDataListener() {
                @Override
                public void BufferLoaded(FileInputStream fileInputStream, OutputStream outputStream) {

                    try {
                        // 第一个字节为加密长度
                        byte imageEncryptByte[] = new byte[1];
                        // The header byte is consumed here and never written out. Its value is the
                        // last index to decode, so a value of 3 XORs bytes 0 through 3 of each
                        // decoded chunk; a value above 127 reads as a negative byte and matches no
                        // index.
                        fileInputStream.read(imageEncryptByte);

                        long byteReallyRead = 0;
                        byte[] buffer = new byte[1024];
                        int count = 0;

                        while ((count = fileInputStream.read(buffer)) >= 0) {
                            byteReallyRead += count;
                            // Holds while the running total of bytes read stays within 1024, so
                            // only chunks that fall inside the first 1024 bytes after the header
                            // are decoded; later chunks are copied as read.
                            if (byteReallyRead <= buffer.length) {
                                for (int i = 0; i < buffer.length; i++) {
                                    if (i <= imageEncryptByte[0]) {
                                        // 解密计算
                                        buffer[i] = (byte) (buffer[i] ^ 0x38);
                                    }
                                }
                            }
                            // Writes just the count bytes from this read, so a short final chunk
                            // adds no leftover buffer content.
                            outputStream.write(buffer, 0, count);
                        }
                    } catch (Exception e) {
                        // A read or write failure is printed and the method returns, leaving the
                        // output with whatever was written so far.
                        e.printStackTrace();
                    }
                }
            });
        }

        // 加载时的显示图片
        encryptedUtils.configDefaultLoadingImage(defaultImageRes);
        // 加载图片失败时显示的图片
        encryptedUtils.configDefaultLoadFailedImage(defaultImageRes);
        // 设置缩放规则，按屏幕尺寸缩小图片的最大尺寸
        if (screenScale <= 0) {
            // A zero or negative scale uses BitmapSize.ZERO; a positive scale uses the screen size
            // scaled down by that factor.
            encryptedUtils.configDefaultBitmapMaxSize(BitmapSize.ZERO);
        } else {
            encryptedUtils.configDefaultBitmapMaxSize(BitmapCommonUtils.getScreenSize(context)
                    .scaleDown(screenScale));
        }

        return encryptedUtils;
    }

    /**
     * Passes zero scale and resource 0; because the shared loader is reconfigured on every call,
     * this also resets those settings for other callers.
     */
    public static BitmapUtils getDefaultEncryptedUtils(Context context) {
        return getEncryptedUtils(context, 0, 0);
    }

    public static BitmapUtils getEncryptedUtilsScaled(Context context, int screenScale) {
        return getEncryptedUtils(context, screenScale, 0);
    }

    /**
     * Loads the file saved on the device for pictureId through the encoded loader with no
     * placeholder resource. On failure the callback's setPlaceholder does nothing, so the view
     * keeps what it showed before.
     */
    public static void displayEncrypted(Context context, final ImageView view, final long pictureId){
        getEncryptedUtils(context, 0, 0).display(view, AppConfig.getImageFilePath(pictureId), new BitmapLoadCallBack() {
            @Override
            public void onLoadCompleted(View view, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                setBitmap((ImageView) view, s, bitmap, bitmapDisplayConfig, bitmapLoadFrom);
            }

            @Override
            public void onLoadFailed(View view, String s, Drawable drawable) {
                setPlaceholder((ImageView) view, s, drawable);
            }

            public void setBitmap(ImageView view, String uri, Bitmap bitmap, BitmapDisplayConfig displayConfig, BitmapLoadFrom from) {
                if (bitmap != null && view != null) {
                    view.setImageBitmap(bitmap);
                }
            }

            public void setPlaceholder(ImageView view, String uri, Drawable drawable) {
            }
        });
    }

    /**
     * The view's tag holds the id of the picture it last showed successfully; when it equals
     * pictureId the method returns at once, so repeating a call for the same view and picture does
     * no work.
     */
    public static void displayCached(Context context, final ImageView view, final long pictureId, final String url, final int defaultImageRes) {

        if (view.getTag() != null) {
            try {
                // Unboxing cast: a tag of another type throws ClassCastException, which is caught
                // and printed, and loading goes ahead.
                long currPic = (long) view.getTag();
                if (currPic == pictureId) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // The device copy lives at the path AppConfig derives from the id; the network branch
        // below writes to this same path.
        File imageFile = new File(AppConfig.getImageFilePath(pictureId));
        if (imageFile.isFile() && imageFile.exists()) {
            if (view != null) {

                BitmapLoadCallBack callback = new BitmapLoadCallBack() {
                    @Override
                    public void onLoadCompleted(View view, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                        setBitmap((ImageView) view, s, bitmap, bitmapDisplayConfig, bitmapLoadFrom);
                    }

                    @Override
                    public void onLoadFailed(View view, String s, Drawable drawable) {
                        setPlaceholder((ImageView) view, s, drawable);
                    }

                    public void setBitmap(ImageView view, String uri, Bitmap bitmap, BitmapDisplayConfig displayConfig, BitmapLoadFrom from) {
                        if (bitmap != null && view != null) {
                            view.setImageBitmap(bitmap);
                            // The tag is set only after a bitmap is shown, so a failed load keeps
                            // the old tag and the next call tries again.
                            view.setTag(pictureId);
                        }
                    }

                    public void setPlaceholder(ImageView view, String uri, Drawable drawable) {
                        view.setImageResource(defaultImageRes);
                    }
                };

                // Files already on the device go through the plain loader, with no disk cache and
                // no fade.
                getPlainBitmapUtils(context).display(view, AppConfig.getImageFilePath(pictureId), null, callback);

            }
        } else {
            // Network branch: defaultImageRes is shown during preload, while loading and on
            // failure; on success the bitmap is shown, tagged and saved.
            BitmapLoadCallBack callback = new BitmapLoadCallBack() {
                @Override
                public void onLoadCompleted(View view, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                    setBitmap((ImageView) view, s, bitmap, bitmapDisplayConfig, bitmapLoadFrom);
                }

                @Override
                public void onLoadFailed(View view, String s, Drawable drawable) {
                    setPlaceholder((ImageView) view, s, drawable);
                }

                @Override
                public void onLoadStarted(View view, String s, BitmapDisplayConfig bitmapDisplayConfig) {
                    showLoadingPlaceholder((ImageView) view, s, bitmapDisplayConfig);
                }

                @Override
                public void onPreLoad(View view, String s, BitmapDisplayConfig bitmapDisplayConfig) {
                    showPreLoadPlaceholder((ImageView) view, s, bitmapDisplayConfig);
                }

                public void showPreLoadPlaceholder(ImageView imageView, String uri, BitmapDisplayConfig config) {
                    // These callbacks set the outer view captured from displayCached, not the
                    // imageView argument the library passes.
                    view.setImageResource(defaultImageRes);
                }

                public void showLoadingPlaceholder(ImageView imageView, String uri, BitmapDisplayConfig config) {
                    view.setImageResource(defaultImageRes);
                }

                public void setBitmap(ImageView imageView, String uri, Bitmap bitmap, BitmapDisplayConfig displayConfig, BitmapLoadFrom from) {
                    if (bitmap != null) {
                        if (view != null) {
                            view.setImageBitmap(bitmap);
                            view.setTag(pictureId);
                        }
                        // 缓存到本地文件
                        File imageFile = new File(AppConfig.getImageFilePath(pictureId));
                        // Saves the decoded bitmap, not the downloaded bytes, as a quality-100
                        // JPEG at the device path so the next call for this id takes the file
                        // branch. JPEG keeps no transparency.
                        BufferedOutputStream outStream = null;
                        try {
                            outStream = new BufferedOutputStream(new FileOutputStream(imageFile));
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                            outStream.flush();
                        } catch (IOException e){
                            e.printStackTrace();
                        } finally {
                            // Closing in finally releases the stream even when compress or flush
                            // throws.
                            if (outStream != null) {
                                try {
                                    outStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }

                public void setPlaceholder(ImageView imageView, String uri, Drawable drawable) {
                    view.setImageResource(defaultImageRes);
                }
            };

            // The network load goes through the shared loader, which has disk cache enabled.
            getBitmapUtils(context).display(view, url, null, callback);
        }
    }

    /**
     * Created on the first call with RGB_565, which stores 2 bytes per pixel and no alpha, half of
     * ARGB_8888; later calls return the same instance and ignore context.
     */
    public static BitmapUtils getBitmapUtils(Context context) {
        if (bitmapUtils == null) {
            bitmapUtils = new BitmapUtils(context);
            bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
            // 是否缓存到磁盘
            bitmapUtils.configDiskCacheEnabled(true);
            // 加载网络图像时，设置淡入淡出的效果
            AlphaAnimation animation = new AlphaAnimation(0, 1.0f);
            animation.setDuration(350);
            bitmapUtils.configDefaultImageLoadAnimation(animation);
        }
        return bitmapUtils;
    }

    /**
     * Same single-instance pattern with RGB_565, but without the disk-cache and animation settings
     * of getBitmapUtils.
     */
    public static BitmapUtils getPlainBitmapUtils(Context context) {
        if (plainBitmapUtils == null) {
            plainBitmapUtils = new BitmapUtils(context);
            plainBitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
        }
        return plainBitmapUtils;
    }

    // Blurs by the fractional part of the radius: each pixel is mixed with its left and right neighbours,
    // weighted by the fraction. The result is written transposed.
    private static void triangleBlurPass(int[] srcPixels, int[] dstPixels, int width, int height, float hRadius)
    {
        // Fractional part of the radius: 8.0 gives 0, 2.25 gives 0.25.
        float radiusFrac = hRadius - (int) hRadius;
        // Scales the weights (1 for the centre, radiusFrac for each neighbour) to sum to 1. For
        // 2.25 this is 1 / 1.5: a centre of 0 between neighbours 120 and 60 becomes ((int)(180 *
        // 0.25) + 0) * 0.667 = 30. A fraction of 0 makes the pass an exact transposed copy.
        float fixedRadius = 1.0f / (1.0f + 2.0f * radiusFrac);

        int startIndex = 0;

        // Loop through each row
        for (int y = 0; y < height; y++)
        {
            // The first and last pixel of the row are copied unchanged
            dstPixels[y] = srcPixels[startIndex];
            // Source pixel (x, y) is stored at dstPixels[x * height + y], so each source row
            // becomes an output column.
            int dstIndex = y + height;

            for (int x = 1; x < width - 1; x++)
            {
                int srcIndex = startIndex + x;
                int prevPixel = srcPixels[srcIndex - 1];
                int currPixel = srcPixels[srcIndex];
                int nextPixel = srcPixels[srcIndex + 1];

                int sumA = (int) (((int) (((prevPixel >> 24 & 0xff) + (nextPixel >> 24 & 0xff)) * radiusFrac)
                        + (currPixel >> 24 & 0xff)) * fixedRadius);
                int sumR = (int) (((int) (((prevPixel >> 16 & 0xff) + (nextPixel >> 16 & 0xff)) * radiusFrac)
                        + (currPixel >> 16 & 0xff)) * fixedRadius);
                int sumG = (int) (((int) (((prevPixel >> 8 & 0xff) + (nextPixel >> 8 & 0xff)) * radiusFrac)
                        + (currPixel >> 8 & 0xff)) * fixedRadius);
                int sumB = (int) (((int) (((nextPixel & 0xff) + (prevPixel & 0xff)) * radiusFrac)
                        + (currPixel & 0xff)) * fixedRadius);

                // Store result
                dstPixels[dstIndex] = sumB | sumA << 24 | sumR << 16 | sumG << 8;
                dstIndex += height;
            }

            // After the inner loop dstIndex points at column width - 1, which receives the
            // unchanged last pixel of the row.
            dstPixels[dstIndex] = srcPixels[startIndex + width - 1];

            // Prep for next row
            startIndex += width;
        }
    }

    // Performs one pass of the box shaped blur on an image. The result is written transposed.
    private static void boxBlurPass(int[] srcPixels, int[] dstPixels, int width, int height, float radius)
    {
        // Keeps a running per-channel sum over a window of 2 * radiusInt + 1 pixels and moves it
        // by one pixel out and one in per step, so the cost per pixel does not grow with the
        // radius.
        int pixelSum_alpha = 0;
        int pixelSum_red = 0;
        int pixelSum_green = 0;
        int pixelSum_blue = 0;
        int startIndex = 0;
        // Only the whole part sets the window size; stackBlur applies any fraction through
        // triangleBlurPass.
        int radiusInt = (int)radius;
        // Addition binds tighter than <<, so the size is (2r + 1) * 256, one entry per possible
        // channel sum. For r = 8 that is 17 * 256 = 4352 entries, enough for the largest sum 17 *
        // 255 = 4335.
        int[] divideLut = new int[radiusInt * 2 + 1 << 8];

        // Create lookup table for dividing by the number of pixels
        for (int i = 0; i < (radiusInt * 2 + 1) * 256; i++)
        {
            // Integer division turns a channel sum into the window average: 4335 / 17 = 255, 100 /
            // 17 = 5.
            divideLut[i] = i / (radiusInt * 2 + 1);
        }

        // Loop through each row
        for (int y = 0; y < height; y++)
        {
            // Loop through each pixel in the row
            {
                // Sums are reset for each row
                pixelSum_alpha = 0;
                pixelSum_red = 0;
                pixelSum_green = 0;
                pixelSum_blue = 0;

                // ----------
                // Pixel_x = (kernel_width - 1) / 2
                // Sum = pixel_x + pixel_x-1 + pixel_x-2 ... pixel_x-kernel_width/2 + pixel_x+1 + pixel_x+2 + pixel_x+3 ... + pixel_x+kernel_width/2

                for (int x = -radiusInt; x <= radiusInt; x++)
                {
                    // Clamping repeats the edge pixel: with radius 8, positions -8 through 0 all
                    // read pixel 0, so the first pixel counts 9 times in the starting sum.
                    int arrayIndex = clampIndex(x, 0, width - 1) + startIndex;

                    // Add pixels which are x distance left and right of center
                    pixelSum_alpha += (srcPixels[arrayIndex] >> 24) & 0xff;
                    pixelSum_red   += (srcPixels[arrayIndex] >> 16) & 0xff;
                    pixelSum_green += (srcPixels[arrayIndex] >> 8)  & 0xff;
                    pixelSum_blue  += (srcPixels[arrayIndex])       & 0xff;
                }

                int leftOldPixelIndex;
                int leftNewPixelIndex;
                int rightOldPixelIndex;
                int rightNewPixelIndex;
                int newPixelIndex = y;

                for (int x = 0; x < width; x++)
                {
                    // Sum = pixel_x-radius ... + pixel_x + ... pixel_x+radius
                    // ------------------------

                    dstPixels[newPixelIndex] = divideLut[pixelSum_alpha] << 24 |
                                               divideLut[pixelSum_red]   << 16 |
                                               divideLut[pixelSum_green] << 8 |
                                               divideLut[pixelSum_blue];
                    newPixelIndex += height;

                    // The window advances to x - r + 1 .. x + r + 1: the pixel at x + r + 1 enters
                    // and the one at x - r leaves, each clamped to the row. This mirrors the
                    // clamping of the starting sum, so near either edge the repeated edge pixel is
                    // added and removed in equal numbers.
                    leftNewPixelIndex = Math.min(x + radiusInt + 1, width - 1);
                    leftOldPixelIndex = Math.max(x - radiusInt, 0);
                    // The two values above are columns within the row; adding startIndex turns
                    // them into array indices.
                    rightNewPixelIndex = leftNewPixelIndex + startIndex;
                    rightOldPixelIndex = leftOldPixelIndex + startIndex;

                    // Drop off left side pixel
                    pixelSum_alpha -= (srcPixels[rightOldPixelIndex]  >> 24) & 0xff;
                    pixelSum_red   -= (srcPixels[rightOldPixelIndex]  >> 16) & 0xff;
                    pixelSum_green -= (srcPixels[rightOldPixelIndex]  >> 8)  & 0xff;
                    pixelSum_blue  -= (srcPixels[rightOldPixelIndex])        & 0xff;

                    // Add on right side pixel
                    pixelSum_alpha += (srcPixels[rightNewPixelIndex] >> 24) & 0xff;
                    pixelSum_red   += (srcPixels[rightNewPixelIndex] >> 16) & 0xff;
                    pixelSum_green += (srcPixels[rightNewPixelIndex] >> 8)  & 0xff;
                    pixelSum_blue  += (srcPixels[rightNewPixelIndex])       & 0xff;

                    // Now the kernel is in a new position for the next loop
                }
            }
            // end x loop

            startIndex += width;
        }
        // end y loop
    }

    /**
     * Returns a new ARGB_4444 bitmap (4 bits per channel) and leaves original unchanged. It runs 7
     * rounds of horizontal then vertical box blur with a 17-pixel window, then one triangle round.
     * Repeated box blurs approximate a Gaussian. Each pass transposes and the passes run in pairs
     * with width and height swapped, so the final pixels sit in srcPixels in the original
     * orientation.
     */
    public static Bitmap stackBlur(Bitmap original) {
        float sigmaX = BITMAP_BLUR_SIGMA_X;
        float sigmaY = BITMAP_BLUR_SIGMA_Y;
        int blurPasses = BITMAP_BLUR_PASSES;

        int width  = original.getWidth();
        int height = original.getHeight();
        int srcPixels[] = new int[width * height];
        int dstPixels[] = new int[width * height];

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);

        original.getPixels(srcPixels, 0, width, 0, 0, width, height);

        for (int i = 0; i < blurPasses; i++)
        {
            boxBlurPass(srcPixels, dstPixels, width, height, sigmaX);     // Blur horizontally
            boxBlurPass(dstPixels, srcPixels, height, width, sigmaY);     // Blur vertically
        }

        triangleBlurPass(srcPixels, dstPixels, width, height, sigmaX);     // Blur horizontally
        triangleBlurPass(dstPixels, srcPixels, height, width, sigmaY);     // Blur vertically

        bitmap.setPixels(srcPixels, 0, width, 0, 0, width, height);

        return bitmap;
    }

    private static int clampIndex(final int x, final int min, final int max)
    {
        return x >= min ? (x > max ? max : x) : min;
    }

    // Blur settings for standard blur
    private static float BITMAP_BLUR_SIGMA_X = 8;
    /**
     * Read only by stackBlur. With whole-number radii the triangle passes see a fraction of 0 and
     * only transpose; a value such as 8.5 would give them weight.
     */
    private static float BITMAP_BLUR_SIGMA_Y = 8;
    private static int   BITMAP_BLUR_PASSES = 7;

    /**
     * 计算像素数据中值为 0 的字节所占比例，计算后回收 bitmap
     */
    public static float transparentRatio(Bitmap bitmap) {
        // Counts zero bytes, not transparent pixels, over the whole buffer including any row
        // padding: in ARGB_8888 an opaque black pixel adds three zero bytes and a transparent
        // black one four. 1000 zero bytes in a 4000-byte buffer give 0.25. The bitmap is recycled,
        // so the caller must not use it afterwards; null returns 0.
        if (bitmap == null) {
            return 0;
        }
        int transCnt = 0;

        ByteBuffer byteBuffer = ByteBuffer.allocate(bitmap.getHeight() * bitmap.getRowBytes());
        bitmap.copyPixelsToBuffer(byteBuffer);
        byte[] byteArray = byteBuffer.array();
        for (byte b : byteArray) {
            if (b == 0) {
                transCnt++;
            }
        }
        bitmap.recycle();
        return (float) transCnt / byteArray.length;
    }

    /**
     * 将给定view转换为指定宽度与高度的Bitmap
     */
    public static Bitmap viewToBitmap(View view, int width, int height) {
        // Forces the view to exactly width by height, lays it out at the origin and draws it over
        // white, so transparent areas come out white. Bitmap.createBitmap rejects a zero width or
        // height, so both must be positive.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * 将给定ListView转换为Bitmap
     */
    public static Bitmap listViewToBitmap(ListView listView, int headerHeight) {
        // The height is the sum of the rows currently attached as children, which are the rows on
        // screen, plus headerHeight; rows scrolled out of view are not drawn. RGB_565 has no alpha
        // channel.
        int height = 0;
        for (int i = 0; i < listView.getChildCount(); i++) {
            height += listView.getChildAt(i).getHeight();
        }
        height += headerHeight;
        Bitmap bitmap = Bitmap.createBitmap(listView.getWidth(), height,
                Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        listView.draw(canvas);
        return bitmap;
    }

    /**
     * Builds a path in a fixed image folder under external storage and creates the parent folders
     * when they are missing, so the returned path can be written at once.
     */
    public static String getImagePath(String filename){
        String path = "/zhljjyy/image/" + filename;
        File destFile = new File(CommonUtils.getExternalStoragePath() + path);
        if(!destFile.getParentFile().exists()){
            destFile.getParentFile().mkdirs();
        }
        return destFile.toString();
    }

    /**
     * Replaces any file already at getImagePath(filename) with a quality-100 JPEG. Errors are
     * printed and not passed to the caller, and close failures are ignored.
     */
    public static void saveBitmap(Bitmap mBitmap, String filename){
        File destFile = new File(getImagePath(filename));
        if(destFile.exists()){
            destFile.delete();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(destFile);
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(out != null){
                try {
                    out.close();
                } catch (IOException e) {

                }
            }
        }
    }

    /** Same as viewToBitmap. */
    public static Bitmap createViewBitmap(View view, int width, int height) {
        return viewToBitmap(view, width, height);
    }

    /** Same as listViewToBitmap. */
    public static Bitmap createViewBitmap(ListView listView, int headerHeight) {
        // Overloads are picked by the argument's declared type: a ListView held in a View variable
        // goes to the View overload and viewToBitmap.
        return listViewToBitmap(listView, headerHeight);
    }

    /** Same as listViewToBitmap. */
    public static Bitmap captureListView(ListView listView, int headerHeight) {
        return listViewToBitmap(listView, headerHeight);
    }

    /** Same as getImagePath. */
    public static String getFilePath(String filename) {
        return getImagePath(filename);
    }
}
