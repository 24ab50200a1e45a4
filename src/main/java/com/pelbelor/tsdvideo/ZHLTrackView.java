package com.pelbelor.tsdvideo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import com.pelbelor.tsdvideo.entity.TsdBezierPointEntity;

import java.util.List;

/**
 * 路径回放类
 */

public class ZHLTrackView extends View {

    private List<TsdBezierPointEntity> points;
    private int offsetX, offsetY;
    private Paint strokePaint;
    private Paint eraserPaint;
    private int strokeColor;
    private float scaleX;
    private float scaleY;
    private int canvasWidth;
    private int canvasHeight;
    /**
     * Point coordinates are in units of twice this design size, which computeScale doubles before
     * fitting.
     */
    private int designWidth = 670;
    private int designHeight = 1191;

    private static final int MSG_DRAW_NEXT = 10001;
    private int pointIndex;
    private long audioPlayedTime;

    private int targetIndex;
    private float lastStrokeWidth;
    private int replacementColor1, replacementColor2, replacementColor3;
    private boolean hasColorMapping;
    private float lastX, lastY;
    private boolean isReplaying;
    private boolean eraserMode;
    private boolean showPencil;
    private Bitmap pencilBitmap;

    private Bitmap eraserBitmap;
    private int redColor = 0xffff0000,
            darkGrayColor = 0xff333333,
            grayColor = 0xff1296db;
    private long redColorLong = 0xFFFF0000L,
            blueColorLong = 0xFF1697DBL,
            blackColorLong = 0xFF000000L;
    private int eraserHalfWidth, eraserHalfHeight;
    private boolean eraserShown;
    private long lastColor;
    private Canvas canvas = null;
    private Bitmap drawingBitmap = null;
    private Path path = new Path();

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_DRAW_NEXT) {
                // Timed playback clears this so the pencil and eraser cursors are drawn. seekTo
                // and restoreTo set it, so a jump draws no cursor.
                isReplaying = false; // whether draw auto or drag
                if (pointIndex < getPointsSize()) {
                    drawAndSchedule(getPoint(pointIndex), true);
                } else {
                    // Past the last point, no further message is queued, so replay stops here.
                    audioPlayedTime = 0;
                }
            }
        }
    };
    private PointActionListener pointActionListener;

    public ZHLTrackView(Context context) {
        this(context, null);
    }

    public ZHLTrackView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZHLTrackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokeColor = 0xFF000000;
        strokePaint.setColor(strokeColor);

        eraserPaint = new Paint();
        eraserPaint.setAlpha(0);
        // DST_IN keeps the destination multiplied by source alpha. With alpha 0, every pixel under
        // the stroke becomes transparent.
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        eraserPaint.setAntiAlias(true);
        eraserPaint.setStyle(Paint.Style.STROKE);
        eraserPaint.setDither(true);
        eraserPaint.setStrokeJoin(Paint.Join.ROUND);
        eraserPaint.setStrokeWidth(20);

        pencilBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tsd_img_pencil);

        eraserBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tsd_img_eraser);
        // The half sizes centre the eraser icon on the last point. The pencil icon is drawn with
        // its top-left corner at that point instead.
        eraserHalfWidth = eraserBitmap.getWidth() / 2;
        eraserHalfHeight = eraserBitmap.getHeight() / 2;

        // Disable hardware acceleration
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("superState", super.onSaveInstanceState());
        return super.onSaveInstanceState();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    public void setPoints(List<TsdBezierPointEntity> points) {
        this.points = points;
    }

    public void clear() {
        if (canvas != null) {
            path.reset();
            // Wipes the offscreen bitmap. Before the first drawn point has created a canvas, this
            // does nothing.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绘制在离屏bitmap上的笔记绘制到view上
        if (drawingBitmap != null) {
            // The offset centres the fitted canvas inside the view.
            canvas.drawBitmap(drawingBitmap, offsetX, offsetY, strokePaint);
        }

        // 非橡皮擦模式，绘制铅笔
        if (!eraserMode && showPencil && pencilBitmap != null && !isReplaying) {
            canvas.drawBitmap(pencilBitmap, lastX + offsetX, lastY + offsetY, strokePaint);
        }

        if (eraserShown && eraserMode && eraserBitmap != null && !isReplaying) {
            canvas.drawBitmap(eraserBitmap,
                    lastX - eraserHalfWidth + offsetX,
                    lastY - eraserHalfHeight + offsetY, strokePaint);
        }
    }

    private void ensureCanvas() {
        if (drawingBitmap == null) {
            // createBitmap rejects a zero width or height, so points can only be drawn after
            // onSizeChanged has given the canvas a size.
            drawingBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(drawingBitmap);
            canvas.drawColor(Color.TRANSPARENT);
        }
    }

    private void recreateCanvas() {
        Bitmap oldBitmap = drawingBitmap;
        drawingBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
        // Strokes are not copied across, so a size change leaves a blank canvas.
        if (oldBitmap != null && oldBitmap != drawingBitmap && !oldBitmap.isRecycled()) {
            oldBitmap.recycle();
        }

        canvas = new Canvas(drawingBitmap);
        canvas.drawColor(Color.TRANSPARENT);
    }

    private TsdBezierPointEntity getPoint(int index) {
        return points.get(index);
    }

    public void startReplay() {
        if (points != null) {
            // This restarts from the first point but leaves the canvas and audioPlayedTime as they
            // are.
            pointIndex = 0;
            handler.sendEmptyMessage(MSG_DRAW_NEXT);
        }
    }

    public void resumeReplay() {
        handler.sendEmptyMessage(MSG_DRAW_NEXT);
    }

    public void pauseReplay() {
        handler.removeMessages(MSG_DRAW_NEXT);
    }

    public void seekTo(long timeMillis) {
        // Draws every point up to the target at once, with no cursor, then resumes timing.
        // pointIndex stays at targetIndex, so the next message replays that point again with zero
        // delay.
        isReplaying = true;
        cancelPending();
        targetIndex = findPointIndex(timeMillis);
        // Unlike restoreTo, this clears the canvas even when no target point is found.
        clear();
        if (targetIndex != -1) {
            for (int i = 0; i <= targetIndex; i++) {
                TsdBezierPointEntity point = points.get(i);
                replayPoint(point);
            }
            if (pointActionListener != null) {
                pointActionListener.onPointReplayed(points.get(targetIndex));
            }
            pointIndex = targetIndex;
            audioPlayedTime = points.get(pointIndex).timePoint;
            handler.sendEmptyMessage(MSG_DRAW_NEXT);
        }
    }

    public void restoreTo(long timeMillis) {
        // Same as seekTo, but without the listener callback and without restarting playback.
        // resumeReplay must be called to continue.
        isReplaying = true;
        cancelPending();
        targetIndex = findPointIndex(timeMillis);
        if (targetIndex != -1) {
            clear();
            for (int i = 0; i <= targetIndex; i++) {
                TsdBezierPointEntity point = points.get(i);
                replayPoint(point);
            }
            pointIndex = targetIndex;
            audioPlayedTime = points.get(pointIndex).timePoint;
        }
    }

    public void cancelPending() {
        handler.removeMessages(MSG_DRAW_NEXT);
    }

    public void release() {
        handler.removeMessages(MSG_DRAW_NEXT);
        if (drawingBitmap != null && !drawingBitmap.isRecycled()) {
            drawingBitmap.recycle();
        }
        if (pencilBitmap != null && !pencilBitmap.isRecycled()) {
            pencilBitmap.recycle();
        }
    }

    private void replayPoint(TsdBezierPointEntity point) {
        // Points with doAction set are page events and are never drawn.
        if (point.doAction) {
            handlePageEvent(point);
        } else {
            drawPoint(point);
        }
    }

    private void drawPoint(TsdBezierPointEntity point) {
        // Points with x or y at or below 0 are skipped completely, including their pTag effects.
        if (point.x > 0 && point.y > 0) {
            ensureCanvas();
            float x = point.x * scaleX;
            float y = point.y * scaleY;
            if (point.isEraser) {
                eraserMode = true;
            } else {
                eraserMode = false;
                if (lastStrokeWidth != point.strokeWidth) {
                    strokePaint.setStrokeWidth(point.strokeWidth * scaleX);
                    lastStrokeWidth = point.strokeWidth;
                }
                strokePaint.setColor(mapColor(point.color));
            }

            // pTag 0 starts a stroke, 1 extends it and 2 ends it. Any other value only
            // invalidates.
            if (point.pTag == 0) {
                startStroke(x, y);
            } else if (point.pTag == 1) {
                showPencil = true;
                eraserShown = true;
                lineTo(x, y);
            } else if (point.pTag == 2) {
                showPencil = false;
                eraserShown = false;
                endStroke(x, y);
            }
            invalidate();
        }
    }

    private void handlePageEvent(TsdBezierPointEntity point) {
        if (point.clearScreen) {
            clear();
        } else if (point.switchAnswerAndQuestion > 0) {
            clear();
            if (pointActionListener != null) {
                pointActionListener.onSwitchAnswer(point);
            }
        } else if (point.pageTurning) {
            clear();
            if (pointActionListener != null) {
                pointActionListener.onPageTurn(point);
            }
            replayPagePoints(point);
        }
    }

    private void replayPagePoints(TsdBezierPointEntity point) {
        // A page turn redraws all earlier points with the same page number and the same answer or
        // question view. This scans the whole list each time.
        for (TsdBezierPointEntity p : points) {
            if (p.timePoint < point.timePoint
                    && p.pNO == point.pNO //同一页的点才显示
                    && p.showAnswerOrQuestion == point.showAnswerOrQuestion) { //读取对应题目的点
                replayPoint(p);
            }
        }
    }

    private void drawAndSchedule(TsdBezierPointEntity point, boolean broadcast) {
        replayPoint(point);
        if (pointActionListener != null) {
            pointActionListener.onPointReplayed(point);
        }
        // Example: a point at 5000 with audioPlayedTime 3000 queues the next message after 2000
        // ms. Zero or negative offsets run immediately.
        long nextTimeOffset = point.timePoint - audioPlayedTime;
        pointIndex++; //下一次执行

        if (broadcast && nextTimeOffset > 0) {
            handler.sendEmptyMessageDelayed(MSG_DRAW_NEXT, nextTimeOffset);
        } else {
            handler.sendEmptyMessage(MSG_DRAW_NEXT);
        }
    }

    private void startStroke(float x, float y) {
        path.reset();
        lastX = x;
        lastY = y;
        path.moveTo(x, y);
        strokePath();
    }

    private void endStroke(float x, float y) {
        path.lineTo(x, y);
        strokePath();
    }

    private void strokePath() {
        if (path != null) {
            if (eraserMode) {
                canvas.drawPath(path, eraserPaint);
            } else {
                canvas.drawPath(path, strokePaint);
            }
        }
    }

    private void lineTo(float x, float y) {
        float previousX = lastX;
        float previousY = lastY;
        float dx = Math.abs(x - lastX);
        float dy = Math.abs(y - lastY);
        // 提高绘制速度，减少绘制轨迹的点数
        if (dx >= 3 || dy >= 3) {
            // The previous point is the control point and the midpoint is the end, which smooths
            // the curve. Example: from (10,10) to (20,14), the curve ends at (15,12).
            float cX = (lastX + x) / 2; // x1 + (x2 - x1) / 2
            float cY = (lastY + y) / 2;
            path.quadTo(previousX, previousY, cX, cY);
            lastX = x;
            // Moves under 3 px on both axes leave lastX and lastY unchanged, so small steps add up
            // until the threshold is crossed.
            lastY = y;
        }
        // The whole path is restroked on every point. The path is reset only when a new stroke
        // starts.
        strokePath();
    }

    private int mapColor(long bColor) {
        lastColor = bColor;
        if (hasColorMapping) {
            // 颜色可能以int或long两种形式出现
            if (bColor == redColor || bColor == redColorLong) {
                return replacementColor1;
            } else if (bColor == darkGrayColor || bColor == blackColorLong) {
                return replacementColor2;
            } else if (bColor == grayColor || bColor == blueColorLong) {
                return replacementColor3;
            } else {
                return mapKnownColor(bColor);
            }
        } else {
            return mapKnownColor(bColor);
        }
    }

    private int mapKnownColor(long bColor) {
        if (bColor == blackColorLong) {
            return darkGrayColor;
        } else if (bColor == blueColorLong) {
            return grayColor;
        } else if (bColor == redColorLong) {
            return redColor;
        } else {
            // Unknown colours are truncated to their low 32 bits as ARGB.
            return (int) bColor;
        }
    }

    public void setColorMapping(int replacement1, int replacement2, int replacement3) {
        hasColorMapping = true;
        replacementColor1 = replacement1;
        replacementColor2 = replacement2;
        replacementColor3 = replacement3;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        computeScale(w, h);
    }

    private int getPointsSize() {
        return points == null ? 0 : points.size();
    }


    public void setAudioPlayedTime(long timeMillis) {
        audioPlayedTime = timeMillis;
    }

    /**
     * Returns the first i whose next point's time is at or after timePoint, or -1. Times are
     * assumed ascending. Example: times [0,100,200] with 150 gives 1, with 50 gives 0, and with
     * 250 gives -1.
     */
    private int findPointIndex(long timePoint) {
        if (points != null) {
            int size = points.size();
            for (int i = 0; i < size; i++) {
                int nextIndex = i + 1;
                if (nextIndex == size) {
                    nextIndex = nextIndex - 1;
                }
                TsdBezierPointEntity point = points.get(nextIndex);
                if (point.timePoint >= timePoint) {
                    return i;
                }
            }

            return -1;
        }

        return -1;
    }

    public void setPointActionListener(PointActionListener pointActionListener) {
        this.pointActionListener = pointActionListener;
    }

    public interface PointActionListener {
        void onPageTurn(TsdBezierPointEntity point);

        void onSwitchAnswer(TsdBezierPointEntity point);

        void onPointReplayed(TsdBezierPointEntity point);
    }

    public void setDesignSize(int designWidth, int designHeight) {
        this.designWidth = designWidth;
        this.designHeight = designHeight;
        computeScale(getWidth(), getHeight());
    }

    private void computeScale(int width, int height) {
        float designWidth = this.designWidth * 2.0F;
        float designHeight = this.designHeight * 2.0F;
        // Example: a 1340x3000 view with the default design size gives scale 1, a 1340x2382 canvas
        // and offsetY 309.
        scaleX = Math.min(width / designWidth, height / designHeight);
        scaleY = scaleX;
        int oldCanvasW = canvasWidth, oldCanvasH = canvasHeight;
        canvasWidth = (int) (designWidth * scaleX);
        canvasHeight = (int) (designHeight * scaleY);
        offsetX = (width - canvasWidth) / 2;
        offsetY = (height - canvasHeight) / 2;
        if ((oldCanvasH != canvasHeight || oldCanvasW != canvasWidth)
                && canvasWidth > 0 && canvasHeight > 0) {
            recreateCanvas();
        }
    }
}
