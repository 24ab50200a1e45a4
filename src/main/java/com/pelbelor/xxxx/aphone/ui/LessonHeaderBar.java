package com.pelbelor.xxxx.aphone.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.pelbelor.xxxx.aphone.entity.ReadTextEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The row of lesson buttons over a reading page: one button per reading round the lesson asks
 * for (its read_count, at least one), each showing the round's record when there is one. A tap
 * on a button asks to start that round; the round in progress twinkles.
 */
public class LessonHeaderBar extends LinearLayout {
    private final List<LessonHeaderButton> buttons = new ArrayList<>();
    private List<ReadTextEntity> records = new ArrayList<>();
    private ReadTextEntity lesson;
    private StartButtonListener startButtonListener;

    public LessonHeaderBar(Context context) {
        super(context);
        init();
    }

    public LessonHeaderBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LessonHeaderBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /** The rounds read so far and the lesson (whose read_count is the number of rounds). */
    public void setData(List records, ReadTextEntity lesson) {
        this.records = records == null ? new ArrayList<ReadTextEntity>() : (List<ReadTextEntity>) records;
        this.lesson = lesson;
    }

    public void setLessonData(List<ReadTextEntity> records, ReadTextEntity lesson) {
        setData(records, lesson);
    }

    public void setOnStartButtonClickListener(StartButtonListener listener) {
        this.startButtonListener = listener;
    }

    /** Builds the buttons again from the data. */
    public void refresh() {
        removeAllViews();
        buttons.clear();
        int count = Math.max(1, Math.max(records.size(), lesson == null ? 0 : lesson.read_count));
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        for (int i = 0; i < count; i++) {
            ReadTextEntity entity = i < records.size() ? records.get(i) : (count == 1 ? lesson : null);
            LessonHeaderButton button = new LessonHeaderButton(getContext(), entity);
            final int position = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (startButtonListener != null) {
                        startButtonListener.onStartClick(position);
                    }
                }
            });
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, 0, margin, 0);
            addView(button, params);
            buttons.add(button);
        }
    }

    public void refreshButtons() {
        refresh();
    }

    /** Rebuilds the buttons, with no round in progress. */
    public void reset() {
        refresh();
    }

    /** The first button's position on the screen. */
    public int[] getFirstButtonLocation() {
        int[] location = new int[2];
        if (!buttons.isEmpty()) {
            buttons.get(0).getLocationOnScreen(location);
        }
        return location;
    }

    // ---- the round in progress ----

    public void markStarted(int position) {
        if (position >= 0 && position < buttons.size()) {
            buttons.get(position).startStarAnimation();
        }
    }

    public void startReading(int position) {
        markStarted(position);
    }

    public void markStopped(int position) {
        if (position >= 0 && position < buttons.size()) {
            buttons.get(position).stopStarAnimation();
        }
    }

    public void stopReading(int position) {
        markStopped(position);
    }

    /** Makes this the round in progress: it twinkles, the others stop. */
    public void markCurrent(int position) {
        for (int i = 0; i < buttons.size(); i++) {
            if (i != position) {
                buttons.get(i).stopStarAnimation();
            }
        }
        markStarted(position);
    }

    public void highlightButton(int position) {
        markCurrent(position);
    }

    public void setCurrentPosition(int position) {
        markCurrent(position);
    }

    public interface StartButtonListener {
        void onStartClick(int position);
    }
}
