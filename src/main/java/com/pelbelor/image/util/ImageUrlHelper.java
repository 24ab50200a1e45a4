package com.pelbelor.image.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;

/**
 * Turns the image addresses the program holds (web urls, local paths, drawable ids) into the
 * {@link Uri}s Fresco loads, and loads them into {@link SimpleDraweeView}s.
 * The other names of this helper (ImageUrlUtil, ImageUriUtil, UriHelper, ImageUriHelper) extend it.
 */
public class ImageUrlHelper {

    private static final String RES_SCHEME = "res";

    /** Starts Fresco once for the whole process. */
    public static void init(Context context) {
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(context.getApplicationContext());
        }
    }

    /** A web url, a uri with a scheme or a local path; null for an empty address. */
    public static Uri toUri(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String path = url.trim();
        if (path.startsWith("/")) {
            return Uri.fromFile(new File(path));
        }
        return Uri.parse(path);
    }

    /** A drawable of the app, as Fresco's local resource uri. */
    public static Uri toUri(int resId) {
        return new Uri.Builder().scheme(RES_SCHEME).path(String.valueOf(resId)).build();
    }

    public static Uri fromUrl(String url) {
        return toUri(url);
    }

    public static Uri getUri(String url) {
        return toUri(url);
    }

    public static Uri getUri(int resId) {
        return toUri(resId);
    }

    public static Uri toImageUri(String url) {
        return toUri(url);
    }

    public static Uri toImageUrl(String url) {
        return toUri(url);
    }

    public static Uri getImageUri(String url) {
        return toUri(url);
    }

    public static Uri getImageUrl(String url) {
        return toUri(url);
    }

    public static Uri getFullUrl(String url) {
        return toUri(url);
    }

    public static Uri buildUrl(String url) {
        return toUri(url);
    }

    public static Uri buildUri(String url) {
        return toUri(url);
    }

    public static Uri buildImageUri(String url) {
        return toUri(url);
    }

    public static Uri parse(String url) {
        return toUri(url);
    }

    public static Uri parseUrl(String url) {
        return toUri(url);
    }

    public static Uri parseUri(String url) {
        return toUri(url);
    }

    public static Uri formatUrl(String url) {
        return toUri(url);
    }

    public static Uri resolve(String url) {
        return toUri(url);
    }

    public static Uri fromFile(File file) {
        return file == null ? null : Uri.fromFile(file);
    }

    public static Uri fileToUri(File file) {
        return fromFile(file);
    }

    public static Uri getFileUri(String path) {
        return TextUtils.isEmpty(path) ? null : fromFile(new File(path));
    }

    public static Uri fromResource(int resId) {
        return toUri(resId);
    }

    public static Uri fromRes(int resId) {
        return toUri(resId);
    }

    public static Uri resourceUri(int resId) {
        return toUri(resId);
    }

    public static Uri resourceToUri(int resId) {
        return toUri(resId);
    }

    public static Uri getResourceUri(int resId) {
        return toUri(resId);
    }

    public static Uri getResourceUrl(int resId) {
        return toUri(resId);
    }

    public static Uri getResUri(int resId) {
        return toUri(resId);
    }

    public static Uri getResUrl(int resId) {
        return toUri(resId);
    }

    /** Loads the uri into the view; an animated image (gif, webp) plays at once. */
    public static void loadImage(SimpleDraweeView view, Uri uri) {
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(true)
                .setOldController(view.getController())
                .build();
        view.setController(controller);
    }

    /**
     * Loads the address into the view, decoded at most width x height when both are positive
     * (layout params may hold MATCH_PARENT or WRAP_CONTENT, which are negative).
     */
    public static void loadImage(SimpleDraweeView view, String url, int width, int height, boolean autoPlayAnimations) {
        Uri uri = toUri(url);
        if (uri == null) {
            view.setImageURI((Uri) null);
            return;
        }
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
        if (width > 0 && height > 0) {
            builder.setResizeOptions(new ResizeOptions(width, height));
        }
        ImageRequest request = builder.build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setAutoPlayAnimations(autoPlayAnimations)
                .setOldController(view.getController())
                .build();
        view.setController(controller);
    }

    public static void load(SimpleDraweeView view, Uri uri) {
        loadImage(view, uri);
    }

    public static void display(SimpleDraweeView view, Uri uri) {
        loadImage(view, uri);
    }

    public static void display(SimpleDraweeView view, String url, int width, int height, boolean autoPlayAnimations) {
        loadImage(view, url, width, height, autoPlayAnimations);
    }

    public static void displayImage(SimpleDraweeView view, Uri uri) {
        loadImage(view, uri);
    }

    public static void setImage(SimpleDraweeView view, Uri uri) {
        loadImage(view, uri);
    }
}
