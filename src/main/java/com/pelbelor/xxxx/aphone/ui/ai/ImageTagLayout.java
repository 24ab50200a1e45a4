package com.pelbelor.xxxx.aphone.ui.ai;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A checked exercise photo with marks laid over it: the picture is fitted into the layout, then
 * the layout reports the picture's shown size (onLayoutReady), and again whenever its own size changes, so the
 * screen can place its tags.
 * A tag's x and y are fractions of the shown picture, its width and height pixels. Tapping an
 * icon tag tells the icon listener; tags can be selected by index.
 */
public class ImageTagLayout extends FrameLayout {
    private final ImageView imageView;
    private final List<View> iconList = new ArrayList<>();
    private OnLayoutReadyListener onLayoutReadyListener;
    private OnIconClickListener onIconClickListener;
    private int exampleImageRes;
    private boolean showExampleIcon = true;
    private int shownLeft;
    private int shownTop;
    private int shownWidth;
    private int shownHeight;
    private int imageWidth;
    private int imageHeight;
    private SimpleTarget<Bitmap> loadTarget;

    public ImageTagLayout(Context context) {
        this(context, null);
    }

    public ImageTagLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageTagLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnLayoutReadyListener(OnLayoutReadyListener listener) {
        this.onLayoutReadyListener = listener;
    }

    public void setOnIconClickListener(OnIconClickListener listener) {
        this.onIconClickListener = listener;
    }

    /** The example picture, shown with its example icon. */
    public void setImageExample(int resId) {
        exampleImageRes = resId;
        load(resId);
    }

    public void setShowExampleIcon(boolean show) {
        showExampleIcon = show;
        for (View icon : iconList) {
            Tag tag = (Tag) icon.getTag();
            if (tag.isIcon && exampleImageRes != 0) {
                icon.setVisibility(show ? VISIBLE : GONE);
            }
        }
    }

    public void setImage(String url) {
        exampleImageRes = 0;
        load(url);
    }

    public void setImageFilePath(String path) {
        exampleImageRes = 0;
        load(new File(path));
    }

    private void load(Object model) {
        clearTags();
        imageWidth = 0;
        Glide.with(getContext()).clear(loadTarget);
        loadTarget = Glide.with(getContext()).asBitmap().load(model).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                imageView.setImageBitmap(bitmap);
                imageWidth = bitmap.getWidth();
                imageHeight = bitmap.getHeight();
                post(layoutReady);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                imageView.setImageDrawable(errorDrawable);
            }

            /** A cleared load's bitmap goes back to Glide for reuse, so it is shown no longer. */
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                imageView.setImageDrawable(placeholder);
            }
        });
    }

    /** Reports the picture's shown size, from the layout's size at the time, so the screen places its tags. */
    private final Runnable layoutReady = new Runnable() {
        @Override
        public void run() {
            if (imageWidth > 0) {
                measureShownImage(imageWidth, imageHeight);
                if (onLayoutReadyListener != null) {
                    onLayoutReadyListener.onLayoutReady(shownWidth, shownHeight);
                }
            }
        }
    };

    /** The tags are placed again from the size that the layout is drawn at. */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        removeCallbacks(layoutReady);
        post(layoutReady);
    }

    /** Where the fitted picture lies inside the layout. */
    private void measureShownImage(int imageWidth, int imageHeight) {
        float scale = Math.min(getWidth() * 1f / imageWidth, getHeight() * 1f / imageHeight);
        shownWidth = (int) (imageWidth * scale);
        shownHeight = (int) (imageHeight * scale);
        shownLeft = (getWidth() - shownWidth) / 2;
        shownTop = (getHeight() - shownHeight) / 2;
    }

    private void clearTags() {
        for (View icon : iconList) {
            removeView(icon);
        }
        iconList.clear();
    }

    /** Lays the tags over the picture, in order. */
    public void addTags(List<Tag> tags) {
        clearTags();
        for (final Tag tag : tags) {
            ImageView icon = new ImageView(getContext());
            icon.setBackgroundResource(tag.res);
            icon.setTag(tag);
            LayoutParams params = new LayoutParams(Math.max(1, tag.width), Math.max(1, tag.height));
            params.leftMargin = shownLeft + (int) (tag.x * shownWidth);
            params.topMargin = shownTop + (int) (tag.y * shownHeight);
            addView(icon, params);
            if (tag.isIcon) {
                icon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onIconClickListener != null) {
                            onIconClickListener.onIconClick(v);
                        }
                    }
                });
                if (exampleImageRes != 0 && !showExampleIcon) {
                    icon.setVisibility(GONE);
                }
            }
            iconList.add(icon);
        }
    }

    /** The tags' views, in the order they were added. */
    public List<View> getIconList() {
        return iconList;
    }

    /** Selects the tag with this index; with only, the other tags are deselected. */
    public void selectTag(int index, boolean only, boolean scrollTo) {
        for (View icon : iconList) {
            Tag tag = (Tag) icon.getTag();
            if (tag.index == index) {
                icon.setSelected(true);
            } else if (only) {
                icon.setSelected(false);
            }
        }
    }

    public void deselectTag(int index) {
        for (View icon : iconList) {
            if (((Tag) icon.getTag()).index == index) {
                icon.setSelected(false);
            }
        }
    }

    /** A mark over the picture. */
    public static class Tag {
        public int index;
        public float x;
        public float y;
        public int res;
        public int width;
        public int height;
        public boolean isIcon;
        public boolean isCorrect;
        public boolean disabled;
        public float[] bbox;

        public Tag(int index, float x, float y, int res) {
            this.index = index;
            this.x = x;
            this.y = y;
            this.res = res;
        }
    }

    public interface OnLayoutReadyListener {
        void onLayoutReady(int displayImageWidth, int displayImageHeight);
    }

    public interface OnIconClickListener {
        void onIconClick(View icon);
    }
}
