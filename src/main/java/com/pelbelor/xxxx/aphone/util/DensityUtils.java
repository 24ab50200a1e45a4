package com.pelbelor.xxxx.aphone.util;

/**
 * dp to pixels, under the name some screens use (see DensityUtil).
 */
public class DensityUtils extends DensityUtil {
}
