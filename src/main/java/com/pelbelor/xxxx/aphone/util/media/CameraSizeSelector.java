package com.pelbelor.xxxx.aphone.util.media;

import android.hardware.Camera;

import java.util.List;

/**
 * Picks the recording size: the smallest size that both the video and the preview support and
 * that covers the wanted width and height; the largest common size when none covers them; the
 * first preview size when the camera gives no common one.
 */
public class CameraSizeSelector {

    public static Camera.Size select(List<Camera.Size> videoSizes, List<Camera.Size> previewSizes,
                                     int needWidth, int needHeight) {
        Camera.Size best = null;
        Camera.Size largest = null;
        if (videoSizes != null && previewSizes != null) {
            for (Camera.Size size : videoSizes) {
                if (!contains(previewSizes, size)) {
                    continue;
                }
                if (largest == null || size.width * size.height > largest.width * largest.height) {
                    largest = size;
                }
                if (size.width >= needWidth && size.height >= needHeight
                        && (best == null || size.width * size.height < best.width * best.height)) {
                    best = size;
                }
            }
        }
        if (best != null) {
            return best;
        }
        if (largest != null) {
            return largest;
        }
        return previewSizes == null || previewSizes.isEmpty() ? null : previewSizes.get(0);
    }

    private static boolean contains(List<Camera.Size> sizes, Camera.Size size) {
        for (Camera.Size s : sizes) {
            if (s.width == size.width && s.height == size.height) {
                return true;
            }
        }
        return false;
    }
}
