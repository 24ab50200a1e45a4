// Stand-in for the WritePad SDK's ink view (com.phatware.android.RecoInkView.InkView): a pad the user
// writes on with a finger. It draws the strokes, tells the touch-pad listener (b_2) when a stroke starts and ends,
// and asks the recognizer service for candidates, which go to the result listener (a_2); the service has
// no recognizer, so the candidates are always none. a() clears the ink, b() stops asking for results.
// The "ready" text is shown while the pad is empty.
package com.phatware.android.RecoInkView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.phatware.android.Service.RecognizerService;

import java.util.ArrayList;

public class InkView extends View {

    /** Recognition candidates for the ink. */
    public interface a_2 {
        void a(ArrayList<String> results);
    }

    /** a(): a stroke was finished; b(): a new stroke was started. */
    public interface b_2 {
        void a();

        void b();
    }

    private final Path ink = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextView readyText;
    private a_2 resultListener;
    private b_2 touchPadListener;
    private RecognizerService service;
    private boolean recognizing = true;
    private boolean empty = true;

    public InkView(Context context) {
        this(context, null);
    }

    public InkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
    }

    public void setReadyText(TextView readyText) {
        this.readyText = readyText;
        showReady();
    }

    public void setOnRecognizedResultChangedListener(a_2 listener) {
        this.resultListener = listener;
    }

    public void setOnTouchPadListener(b_2 listener) {
        this.touchPadListener = listener;
    }

    public void setService(RecognizerService service) {
        this.service = service;
    }

    /** Clears the ink. */
    public void a() {
        ink.reset();
        empty = true;
        recognizing = true;
        showReady();
        invalidate();
    }

    /** Stops asking for results for the ink on the pad. */
    public void b() {
        recognizing = false;
    }

    private void showReady() {
        if (readyText != null) {
            readyText.setVisibility(empty ? VISIBLE : INVISIBLE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                ink.moveTo(event.getX(), event.getY());
                empty = false;
                showReady();
                if (touchPadListener != null) {
                    touchPadListener.b();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                ink.lineTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                ink.lineTo(event.getX(), event.getY());
                if (touchPadListener != null) {
                    touchPadListener.a();
                }
                if (recognizing && service != null && resultListener != null) {
                    resultListener.a(service.recognize());
                }
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(ink, paint);
    }
}
