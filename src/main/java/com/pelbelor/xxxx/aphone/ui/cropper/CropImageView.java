/*
 * Shows a bitmap fitted inside the view with a draggable crop rectangle over it, kept in view
 * pixels within the area the photo fills on screen. resume places the rectangle once there is both
 * a bitmap and a laid-out view. Touches move either the whole rectangle or the sides grabbed at
 * touch-down. getCroppedImage maps the rectangle back to bitmap pixels through the ratio of bitmap
 * width to shown width, and onDraw darkens everything outside it.
 */
package com.pelbelor.xxxx.aphone.ui.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * A photo with a crop frame over it: dragging near a corner or edge moves that side, dragging
 * inside moves the frame. getCroppedImage gives the part of the photo inside the frame.
 */
public class CropImageView extends ImageView {
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    /**
     * The crop rectangle in view pixels; dragging keeps it inside imageRect.
     */
    private final RectF frame = new RectF();
    /**
     * Where the bitmap is drawn, in view pixels, as last computed by resume.
     */
    private final RectF imageRect = new RectF();
    /**
     * 24dp in pixels: how close a touch must come to a side to grab it; twice this is the smallest
     * side the frame can shrink to.
     */
    private final float touchMargin;
    private Bitmap bitmap;
    private float lastX;
    private float lastY;
    /**
     * Sides grabbed at touch-down, as bits: 1 left, 2 right, 4 top, 8 bottom; 0 moves the whole
     * frame. A corner sets two bits, so left and top give 5.
     */
    private int dragEdges;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // FIT_CENTER scales both axes alike, which lets getCroppedImage use one scale for x and y.
        setScaleType(ScaleType.FIT_CENTER);
        touchMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
        shadePaint.setColor(Color.argb(0x88, 0, 0, 0));
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        this.bitmap = bm;
        resume();
    }

    /** Puts the frame back around the middle of the shown photo. */
    public void resume() {
        // Before layout the width is 0 and the image matrix is not yet fitted; onSizeChanged calls
        // this again later.
        if (bitmap == null || getWidth() == 0) {
            return;
        }
        Matrix matrix = getImageMatrix();
        imageRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(imageRect);
        frame.set(imageRect);
        // Leaves the middle three quarters on each axis: a photo shown 800 by 600 gives insets of
        // 100 and 75, so a 600 by 450 frame.
        frame.inset(imageRect.width() / 8, imageRect.height() / 8);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Posted so it runs after the layout in progress has fitted the image matrix to the new
        // size.
        post(new Runnable() {
            @Override
            public void run() {
                resume();
            }
        });
    }

    /** The part of the photo inside the frame, in the photo's own pixels. */
    public Bitmap getCroppedImage() {
        if (bitmap == null || imageRect.width() <= 0) {
            return bitmap;
        }
        // Bitmap pixels per view pixel: a 2000 px wide bitmap shown 500 px wide gives 4, so a
        // frame starting 100 px right of the photo's left starts at bitmap x 400.
        float scale = bitmap.getWidth() / imageRect.width();
        // The clamps keep rounding from reaching past the bitmap's bounds; if no area is left the
        // whole bitmap is returned.
        int left = Math.max(0, (int) ((frame.left - imageRect.left) * scale));
        int top = Math.max(0, (int) ((frame.top - imageRect.top) * scale));
        int width = Math.min(bitmap.getWidth() - left, (int) (frame.width() * scale));
        int height = Math.min(bitmap.getHeight() - top, (int) (frame.height() * scale));
        if (width <= 0 || height <= 0) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || frame.isEmpty()) {
            return;
        }
        // Four bands: above and below span the full width, left and right only the frame's height,
        // so they never overlap and the inside stays clear.
        canvas.drawRect(0, 0, getWidth(), frame.top, shadePaint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), shadePaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, shadePaint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, shadePaint);
        canvas.drawRect(frame, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragEdges = 0;
                // Each side is tested only against its own axis.
                if (Math.abs(x - frame.left) < touchMargin) dragEdges |= 1;
                if (Math.abs(x - frame.right) < touchMargin) dragEdges |= 2;
                if (Math.abs(y - frame.top) < touchMargin) dragEdges |= 4;
                if (Math.abs(y - frame.bottom) < touchMargin) dragEdges |= 8;
                // A touch neither near a side nor inside is declined, so its later move events do
                // not come here.
                if (dragEdges == 0 && !frame.contains(x, y)) {
                    return false;
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = x - lastX;
                float dy = y - lastY;
                lastX = x;
                lastY = y;
                // The smallest side the frame may shrink to, 48dp.
                float min = touchMargin * 2;
                if (dragEdges == 0) {
                    // The move is clamped so the frame stops at the photo's edges: with the frame
                    // 10 px right of the photo's left, a move of -30 becomes -10.
                    dx = Math.max(imageRect.left - frame.left, Math.min(imageRect.right - frame.right, dx));
                    dy = Math.max(imageRect.top - frame.top, Math.min(imageRect.bottom - frame.bottom, dy));
                    frame.offset(dx, dy);
                } else {
                    // Each grabbed side moves alone, kept inside the photo and at least min away
                    // from the opposite side.
                    if ((dragEdges & 1) != 0) frame.left = Math.max(imageRect.left, Math.min(frame.right - min, frame.left + dx));
                    if ((dragEdges & 2) != 0) frame.right = Math.min(imageRect.right, Math.max(frame.left + min, frame.right + dx));
                    if ((dragEdges & 4) != 0) frame.top = Math.max(imageRect.top, Math.min(frame.bottom - min, frame.top + dy));
                    if ((dragEdges & 8) != 0) frame.bottom = Math.min(imageRect.bottom, Math.max(frame.top + min, frame.bottom + dy));
                }
                invalidate();
                return true;
            // Other actions, such as the lift, are consumed with nothing more to do.
            default:
                return true;
        }
    }
}
