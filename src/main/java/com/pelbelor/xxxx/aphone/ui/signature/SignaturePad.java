/*
 * Each finger stroke is kept twice: as a Path that onDraw and getSignatureBitmap draw, and as a
 * list of integer points that getPointString turns into text. A down starts a new stroke in both,
 * and the moves and the up extend it. clear or reset empties both and redraws. The listener hears
 * onStartSigning only on the first down after a clear, onSigned at the end of each stroke, and
 * onClear on every clear.
 */
package com.pelbelor.xxxx.aphone.ui.signature;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A pad to write on with a finger. The listener hears when writing starts, when a stroke ends
 * and when the pad is cleared. The writing can be had as a picture, or as its points for
 * handwriting recognition: "x,y" pairs, each stroke ended by "-1,0" and the whole by "-1,-1".
 */
public class SignaturePad extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * One list per stroke, with each point an {x, y} pair in view pixels truncated to int.
     */
    private final List<List<int[]>> strokes = new ArrayList<>();
    /**
     * The stroke that moves and the up add to; it is set on each down.
     */
    private List<int[]> currentStroke;
    private SignaturePadListener listener;

    public SignaturePad(Context context) {
        super(context);
        init();
    }

    public SignaturePad(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SignaturePad(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // Six density-independent pixels, so on a screen of density 2 this is a 12px line with
        // round ends and joins.
        paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics()));
    }

    public void setOnSignedListener(SignaturePadListener listener) {
        this.listener = listener;
    }

    /** Wipes the writing and tells the listener. */
    public void clear() {
        path.reset();
        strokes.clear();
        invalidate();
        if (listener != null) {
            listener.onClear();
        }
    }

    /**
     * Same as clear, including the onClear callback.
     */
    public void reset() {
        clear();
    }

    public String getPointString() {
        // An empty pad gives an empty string rather than just the end marker.
        if (strokes.isEmpty()) {
            return "";
        }
        StringBuilder points = new StringBuilder();
        for (List<int[]> stroke : strokes) {
            for (int[] point : stroke) {
                points.append(point[0]).append(',').append(point[1]).append(',');
            }
            points.append("-1,0,");
        }
        // One stroke through (10,20) and (15,25) gives "10,20,15,25,-1,0,-1,-1".
        return points.append("-1,-1").toString();
    }

    /** The writing as a picture of the pad, on white unless transparent is asked for. */
    public Bitmap getSignatureBitmap(boolean transparent) {
        // At least 1 by 1 because Bitmap.createBitmap rejects a zero size, as happens before the
        // view is laid out; the path is drawn at the same coordinates as on screen.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (!transparent) {
            canvas.drawColor(Color.WHITE);
        }
        canvas.drawPath(path, paint);
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // A disabled pad takes no touches, so they reach the views behind it.
            return false;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking over the gesture while writing.
                getParent().requestDisallowInterceptTouchEvent(true);
                // An empty stroke list means nothing has been written since the last clear.
                if (strokes.isEmpty() && listener != null) {
                    listener.onStartSigning();
                }
                currentStroke = new ArrayList<>();
                strokes.add(currentStroke);
                currentStroke.add(new int[]{x, y});
                path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                currentStroke.add(new int[]{x, y});
                path.lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
                currentStroke.add(new int[]{x, y});
                path.lineTo(x, y);
                if (listener != null) {
                    listener.onSigned();
                }
                break;
            default:
                // Other actions, such as cancel, are not handled and cause no redraw; the stroke
                // stays as drawn so far.
                return false;
        }
        invalidate();
        return true;
    }

    public interface SignaturePadListener {
        void onStartSigning();

        void onSigned();

        void onClear();
    }
}
