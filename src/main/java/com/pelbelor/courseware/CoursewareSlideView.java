/*
 * Builds a fresh set of child views for one slide at a time, then sizes and places them all by one
 * scale factor, with the page centred in the view. The view keeps only the presentation and the
 * index of the page shown. Each child carries its Shape as its tag, which onMeasure and onLayout
 * cast back, so children must only be added through showPage. Every touch passes the swipe
 * detector first, in dispatchTouchEvent; the tap detector sees only touches no child consumed.
 * Media lookups, variables and user actions all go out through the Callback; with none set, raw
 * addresses and unfilled texts are shown.
 */
package com.pelbelor.courseware;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.pelbelor.courseware.entity.Presentation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows one slide of a courseware at a time: the template's shapes, then the slide's own, each
 * placed in page units scaled to fit the view. Texts show the courseware's variables ("{name}"),
 * pictures and videos come from the local copy when there is one. A swipe asks for the next or
 * previous page, a tap on a shape hands it to the {@link Callback}.
 */
public class CoursewareSlideView extends ViewGroup {

    /**
     * Implemented by the host screen; a path it returns that starts with "/" is treated as a local
     * file and checked for existence in mediaPath.
     */
    public interface Callback {
        /** The local copy of a file, or its address when it is not downloaded. */
        String resolveMedia(String url, int type);

        /**
         * Asked again for every text shape built; null leaves texts unchanged.
         */
        List<Presentation.Variable> getVariables();

        /**
         * Wired only for shapes that have Hyperlinks or are of type "Record".
         */
        void onShapeClick(Presentation.Slide.Shape shape, View view);

        /**
         * toNext is true for a leftward fling, where the finger ends at a smaller x than it
         * started.
         */
        void onSwipe(boolean toNext);

        void onBlankTap();
    }

    /**
     * Type codes passed to resolveMedia; the image and video codes match the ones PPTHomeControl
     * uses.
     */
    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_VIDEO = 8;
    /**
     * Raw pixels, not dp, that a fling must travel sideways to count as a page swipe.
     */
    private static final int SWIPE_MIN_DISTANCE = 120;

    private Presentation presentation;
    private Callback callback;
    /**
     * -1 means no page has been shown since the last setPresentation; refresh does nothing while
     * it is -1.
     */
    private int currentItem = -1;
    private final GestureDetector swipeDetector;
    private final GestureDetector tapDetector;

    public CoursewareSlideView(Context context) {
        this(context, null);
    }

    public CoursewareSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        swipeDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                float dx = e2.getX() - e1.getX();
                // Counts only a mostly horizontal fling longer than 120 px: dx = -200, dy = 50
                // gives onSwipe(true); dx = 100 is ignored.
                if (callback != null && Math.abs(dx) > SWIPE_MIN_DISTANCE && Math.abs(dx) > Math.abs(e2.getY() - e1.getY())) {
                    callback.onSwipe(dx < 0);
                    return true;
                }
                return false;
            }
        });
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (callback != null) {
                    callback.onBlankTap();
                }
                return true;
            }
        });
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setPresentation(Presentation presentation) {
        this.presentation = presentation;
        // The old index must not carry over to a new presentation, so nothing shows until showPage
        // is called again.
        currentItem = -1;
    }

    public int getCount() {
        return presentation == null || presentation.Slides == null ? 0 : presentation.Slides.size();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public Presentation.Slide getCurrentSlide() {
        // Null when no page is shown or the index is out of range for the current slide list.
        return currentItem >= 0 && currentItem < getCount() ? presentation.Slides.get(currentItem) : null;
    }

    /** Shows the page (from 0), rebuilding its shapes. */
    public void showPage(int index) {
        // Playback is stopped while the old children can still be found through getChildAt; after
        // removeAllViews they cannot.
        stopVideos();
        removeAllViews();
        // An invalid index leaves the view empty but keeps the previous currentItem, so refresh
        // would rebuild that page.
        if (index < 0 || index >= getCount()) {
            return;
        }
        currentItem = index;
        Presentation.Slide slide = presentation.Slides.get(index);
        List<Presentation.Slide.Shape> shapes = new ArrayList<>();
        // Template shapes are added first, so the slide's own shapes, added later, are drawn on
        // top of them.
        if (slide.Template != null && slide.Template.Shapes != null) {
            shapes.addAll(slide.Template.Shapes);
        }
        if (slide.Shapes != null) {
            shapes.addAll(slide.Shapes);
        }
        for (Presentation.Slide.Shape shape : shapes) {
            View view = createShapeView(shape);
            if (view != null) {
                // onMeasure and onLayout read this tag back to size and place the child.
                view.setTag(shape);
                addView(view);
            }
        }
    }

    /** Shows the current page again, e.g. after a variable changed. */
    public void refresh() {
        if (currentItem >= 0) {
            showPage(currentItem);
        }
    }

    public void pauseVideos() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof VideoView) {
                ((VideoView) getChildAt(i)).pause();
            }
        }
    }

    public void stopVideos() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof VideoView) {
                ((VideoView) getChildAt(i)).stopPlayback();
            }
        }
    }

    private View createShapeView(final Presentation.Slide.Shape shape) {
        View view;
        // A null type becomes "", since a switch on a null String throws NullPointerException.
        String type = shape.Type == null ? "" : shape.Type;
        switch (type) {
            case "Image":
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                String imagePath = mediaPath(shape, TYPE_IMAGE);
                // A path starting with "/" is decoded from disk on the calling thread; anything
                // else non-empty is an address loaded by Glide.
                if (imagePath.startsWith("/")) {
                    imageView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
                } else if (!TextUtils.isEmpty(imagePath)) {
                    Glide.with(getContext()).load(imagePath).into(imageView);
                }
                view = imageView;
                break;
            case "Video":
                final VideoView videoView = new VideoView(getContext());
                String videoPath = mediaPath(shape, TYPE_VIDEO);
                if (!TextUtils.isEmpty(videoPath)) {
                    videoView.setVideoPath(videoPath);
                }
                // For a video shape that also has a hyperlink, the listener set below replaces
                // this play/pause toggle.
                videoView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (videoView.isPlaying()) {
                            videoView.pause();
                        } else {
                            videoView.start();
                        }
                    }
                });
                view = videoView;
                break;
            case "Text":
            // A "Record" shape is shown as its text, and its taps reach onShapeClick whether or
            // not it has Hyperlinks.
            case "Record":
                TextView textView = new TextView(getContext());
                textView.setText(fillVariables(shape.Text));
                textView.setGravity(Gravity.CENTER_VERTICAL);
                // Font size is in page units, scaled to pixels; before the view has a size scale()
                // gives 1, which is why onSizeChanged rebuilds the page.
                if (shape.FontSize > 0) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, shape.FontSize * scale());
                }
                textView.setTextColor(parseColor(shape.Color));
                view = textView;
                break;
            default:
                // Unknown or missing types produce no view and nothing is added for them.
                return null;
        }
        if (shape.Hyperlinks != null || "Record".equals(type)) {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onShapeClick(shape, v);
                    }
                }
            });
        }
        return view;
    }

    /** The shape's picture or video: its own address, or its template's cloud resource. */
    private String mediaPath(Presentation.Slide.Shape shape, int type) {
        String url = shape.Url;
        // A non-zero CloudId replaces the shape's Url with the matching cloud resource's; if
        // several share the Id, the last one wins.
        if (shape.CloudId != 0 && presentation.CloudResources != null) {
            for (Presentation.TemplateCloudResources resource : presentation.CloudResources) {
                if (resource.Id == shape.CloudId) {
                    url = resource.Url;
                }
            }
        }
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String path = callback == null ? url : callback.resolveMedia(url, type);
        // If the resolver returns a local path whose file is missing, the original address is
        // used, so an image is then loaded by Glide instead.
        return path.startsWith("/") && !new File(path).exists() ? url : path;
    }

    private String fillVariables(String text) {
        if (text == null || callback == null || callback.getVariables() == null) {
            return text;
        }
        for (Presentation.Variable variable : callback.getVariables()) {
            // Replaces every occurrence, and a null value becomes empty: "Hi {name}" with name =
            // "Tom" gives "Hi Tom". Names not in the list stay as written.
            text = text.replace("{" + variable.Name + "}", variable.Value == null ? "" : variable.Value);
        }
        return text;
    }

    private static int parseColor(String color) {
        try {
            // Color.parseColor throws IllegalArgumentException on text it cannot read; that case
            // and an empty color both give black.
            return TextUtils.isEmpty(color) ? Color.BLACK : Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return Color.BLACK;
        }
    }

    /** View pixels per page unit. */
    private float scale() {
        if (presentation == null || presentation.Width <= 0 || presentation.Height <= 0
                || getWidth() == 0 || getHeight() == 0) {
            return 1f;
        }
        // The smaller ratio keeps the page's shape: a 1920x1080 view and a 960x720 page give
        // min(2.0, 1.5) = 1.5.
        return Math.min(getWidth() / (float) presentation.Width, getHeight() / (float) presentation.Height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Text sizes follow the scale, so the page is built again for the new size.
        post(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view takes the full size offered whatever the spec mode, and letterboxes the page
        // inside it.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Same formula as scale(), but from the sizes being measured, because getWidth and
        // getHeight are not updated yet at this point.
        float scale = presentation == null || presentation.Width <= 0 || presentation.Height <= 0
                ? 1f : Math.min(width / (float) presentation.Width, height / (float) presentation.Height);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Presentation.Slide.Shape shape = (Presentation.Slide.Shape) child.getTag();
            // Exact sizes in pixels: a 200x100 shape at scale 1.5 is measured as 300x150.
            child.measure(MeasureSpec.makeMeasureSpec((int) (shape.Width * scale), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec((int) (shape.Height * scale), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        float scale = scale();
        // Centres the scaled page: a width of 1920 with 960 * 1.5 = 1440 gives offsetX = 240; a
        // shape at X = 100 then starts at 240 + 150 = 390.
        int offsetX = presentation == null ? 0 : (int) ((getWidth() - presentation.Width * scale) / 2);
        int offsetY = presentation == null ? 0 : (int) ((getHeight() - presentation.Height * scale) / 2);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Presentation.Slide.Shape shape = (Presentation.Slide.Shape) child.getTag();
            int left = offsetX + (int) (shape.X * scale);
            int top = offsetY + (int) (shape.Y * scale);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Swipes are watched before the shapes get the touch, so a fling over a shape still turns
        // the page.
        swipeDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    /** Reached only by touches no shape took: a tap on the page's blank part. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector's result decides whether this view keeps the gesture; onDown always claims
        // it.
        return tapDetector.onTouchEvent(event);
    }
}
