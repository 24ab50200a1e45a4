/*
 * Keeps an off-screen ARGB bitmap the size of the view and draws it as a grey cover over the
 * image. Each touch stroke is drawn onto that bitmap with a CLEAR paint, which turns the covered
 * pixels transparent. The bitmap only exists after onSizeChanged, so before layout, reset and
 * touches leave the cover untouched. The revealed flag stops both drawing the cover and scratching
 * it. Each time a finger lifts, the cover is sampled to report the cleared share.
 */
package com.pelbelor.xxxx.aphone.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A picture under a grey scratch layer: the finger scratches the layer away, and the listener
 * hears how much of the picture shows (0 to 1) after each stroke. reveal clears the layer,
 * reset puts it back.
 */
public class ScratchImageView extends SimpleDraweeView {
    /**
     * Samples every 8th pixel in both directions. A 400×300 view is checked at 50 × 38 = 1900
     * points instead of 120000.
     */
    private static final int SAMPLE_STEP = 8;
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private Bitmap scratchBitmap;
    private Canvas scratchCanvas;
    private boolean revealed;
    private RevealListener revealListener;

    public ScratchImageView(Context context) {
        super(context);
        init();
    }

    public ScratchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScratchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // CLEAR mode sets the stroked pixels to fully transparent instead of painting a colour.
        // With a round 30 dp stroke, each finger path cuts a wide, soft channel through the cover.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        erasePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics()));
    }

    public void setRevealListener(RevealListener listener) {
        this.revealListener = listener;
    }

    /** Shows the whole picture. */
    public void reveal() {
        // The flag is set before the redraw and the listener call, so onDraw already skips the
        // cover. onRevealed fires on every call, even before a bitmap exists.
        revealed = true;
        if (scratchCanvas != null) {
            scratchCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
        invalidate();
        if (revealListener != null) {
            revealListener.onRevealed(this);
        }
    }

    /** Covers the picture again. */
    public void reset() {
        revealed = false;
        if (scratchCanvas != null) {
            // Uses the same grey as onSizeChanged, so a reset cover looks the same as a new one.
            scratchCanvas.drawColor(Color.rgb(0xC8, 0xC8, 0xC8));
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero size is skipped. Any new size replaces the bitmap and discards earlier scratches.
        // A newly created bitmap is fully transparent, so it is filled grey only when the view is
        // not revealed.
        if (w > 0 && h > 0) {
            scratchBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            scratchCanvas = new Canvas(scratchBitmap);
            if (!revealed) {
                scratchCanvas.drawColor(Color.rgb(0xC8, 0xC8, 0xC8));
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after super.onDraw, so the cover lies over the image.
        if (scratchBitmap != null && !revealed) {
            canvas.drawBitmap(scratchBitmap, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Once revealed, or before the bitmap exists, touches get the default drawee handling.
        if (revealed || scratchCanvas == null) {
            return super.onTouchEvent(event);
        }
        // getAction is not masked, so secondary-pointer actions match none of the cases and are
        // ignored.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.reset();
                path.moveTo(event.getX(), event.getY());
                // Stops a scrolling parent from taking over the moves while the user scratches.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(event.getX(), event.getY());
                // The whole path so far is cleared again on each move; clearing pixels that are
                // already transparent changes nothing.
                scratchCanvas.drawPath(path, erasePaint);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                if (revealListener != null) {
                    // Reports the share after every lift or cancel. This code never calls reveal
                    // itself, at any share.
                    revealListener.onRevealPercentChanged(this, revealedPercent());
                }
                break;
            default:
                break;
        }
        return true;
    }

    /** The share of the layer scratched away, sampled every few pixels. */
    private float revealedPercent() {
        int total = 0;
        int clear = 0;
        for (int x = 0; x < scratchBitmap.getWidth(); x += SAMPLE_STEP) {
            for (int y = 0; y < scratchBitmap.getHeight(); y += SAMPLE_STEP) {
                total++;
                if (Color.alpha(scratchBitmap.getPixel(x, y)) == 0) {
                    clear++;
                }
            }
        }
        // For example, 950 transparent samples out of 1900 give 0.5.
        return total == 0 ? 0 : clear * 1f / total;
    }

    public interface RevealListener {
        void onRevealed(ScratchImageView sender);

        void onRevealPercentChanged(ScratchImageView sender, float percent);
    }
}
