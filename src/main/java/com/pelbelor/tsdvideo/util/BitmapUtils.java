/*
 * Loads an image file as a Bitmap, crops it unless its width is one of two set values, doubles its
 * size, and can recolor it with a skin's palette. The scale and recolor steps recycle the bitmap
 * they replace, so callers should only use the returned bitmap. A file that cannot be decoded
 * yields null.
 */
package com.pelbelor.tsdvideo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;

import com.pelbelor.tsdvideo.entity.RspSkin;

public class BitmapUtils {
  public static int PRIMARY_WIDTH = 1191;
  public static int SECONDARY_WIDTH = 670;

  public static Bitmap loadSkinBitmap(
      String path, int x, int y, int width, int height, RspSkin skin) {
    Bitmap bitmap = loadBitmap(path, x, y, width, height);

    // With a null skin the scaled bitmap is returned as is; a null from loadBitmap also comes back
    // as null from applySkin.
    return skin == null ? bitmap : applySkin(bitmap, skin);
  }

  public static Bitmap loadBitmap(String path, int x, int y, int width, int height) {
    Bitmap original = BitmapFactory.decodeFile(path);
    if (original == null) return null;

    // Images exactly 670 or 1191 pixels wide are kept whole. Any other width is cropped to the x,
    // y, width, height rectangle, which must lie inside the image or createBitmap throws.
    if (original.getWidth() != SECONDARY_WIDTH && original.getWidth() != PRIMARY_WIDTH) {
      original = Bitmap.createBitmap(original, x, y, width, height);
    }

    // Example: a 1191x800 file skips the crop and comes back as 2382x1600.
    return scaleBitmap(original, original.getWidth() * 2, original.getHeight() * 2);
  }

  private static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
    if (bitmap == null) {
      return null;
    } else {
      // 获得图片的宽高
      int height = bitmap.getHeight();
      int width = bitmap.getWidth();

      // 计算缩放比例
      float scaleWidth = ((float) newWidth) / width;

      float scaleHeight = ((float) newHeight) / height;

      // 取得想要缩放的matrix参数
      Matrix matrix = new Matrix();
      // The scale factors are the target size over the current size, 2.0 on both axes when called
      // from loadBitmap. The false filter flag below turns off smoothing while scaling.
      matrix.postScale(scaleWidth, scaleHeight);
      // 得到新的图片
      Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);

      // 释放原始图
      if (newbm != bitmap && !bitmap.isRecycled()) {
        bitmap.recycle();
      }

      return newbm;
    }
  }

  public static Bitmap applySkin(Bitmap sourceBitmap, RspSkin rspSkin) {
    if (sourceBitmap != null && !sourceBitmap.isRecycled()) {

      // Color.parseColor throws on a string it cannot parse, so every similar color, and
      // question_color_rgb, must hold a valid color string.
      int similar1 = Color.parseColor(rspSkin.similar1_color_rgb);
      int similar2 = Color.parseColor(rspSkin.similar2_color_rgb);
      int similar3 = Color.parseColor(rspSkin.similar3_color_rgb);
      int similar4 = Color.parseColor(rspSkin.similar4_color_rgb);
      int similar5 = Color.parseColor(rspSkin.similar5_color_rgb);
      Color.parseColor(rspSkin.question_color_rgb);
      int width = sourceBitmap.getWidth();
      int height = sourceBitmap.getHeight();
      int[] pixels = new int[width * height];
      sourceBitmap.getPixels(pixels, 0, width, 0, 0, width, height);

      for (int i = 0; i < pixels.length; ++i) {
        if (pixels[i] != 0) {
          int red = Color.red(pixels[i]);
          int green = Color.green(pixels[i]);
          int blue = Color.blue(pixels[i]);
          int gray;
          // Only RGB is tested, so white at any alpha becomes 0, which is fully transparent. Every
          // other pixel takes a palette color by brightness: 230 and up gets similar5, 200–229
          // similar4, 150–199 similar3, 75–149 similar2, and below 75 similar1, and the new
          // color's alpha replaces the pixel's own.
          if (red != 255 || green != 255 || blue != 255) {
            // Weighted gray, e.g. (200,100,50) gives (59800+58700+5700)/1000 = 124, which falls in
            // the 75–149 band and becomes similar2.
            gray = (red * 299 + green * 587 + blue * 114) / 1000;
            if (gray >= 230) {
              pixels[i] = similar5;
            } else if (gray >= 200) {
              pixels[i] = similar4;
            } else if (gray >= 150) {
              pixels[i] = similar3;
            } else if (gray >= 75) {
              pixels[i] = similar2;
            } else {
              pixels[i] = similar1;
            }
          } else {
            pixels[i] = 0;
          }
        }
      }

      Bitmap newBitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
      // Building from an int array gives a new bitmap, so the source is recycled and the caller
      // must not use it afterwards.
      if (newBitmap != sourceBitmap) {
        sourceBitmap.recycle();
      }

      return newBitmap;
    } else {
      return null;
    }
  }
}
