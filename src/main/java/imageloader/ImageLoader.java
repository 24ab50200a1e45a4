package imageloader;

import android.content.Context;
import android.widget.ImageView;

/**
 * How the live room shows people's pictures: makes the image view and loads an address into it.
 * Implement createImageView or createView, and loadImage or display.
 */
public interface ImageLoader {

    default ImageView createImageView(Context context) {
        return createView(context);
    }

    default ImageView createView(Context context) {
        return new ImageView(context);
    }

    default void loadImage(Context context, String path, ImageView imageView) {
        display(context, path, imageView);
    }

    default void display(Context context, String path, ImageView imageView) {
    }
}
