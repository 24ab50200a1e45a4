package com.pelbelor.image.util;

/** Another name of {@link ImageUrlHelper}, under which some screens call it. */
public class ImageUrlUtil extends ImageUrlHelper {
}
