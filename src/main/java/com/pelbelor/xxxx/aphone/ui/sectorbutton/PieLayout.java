/*
 * Lays out SectorButtons as full-size overlapping children and splits 360 degrees among them each
 * time one is added, so every slice sweeps the same angle starting from the top. The layout takes
 * every touch itself. It finds the slice under the finger from the touch's distance and angle to
 * the centre, and drives that button's pressed state. A click is reported only when the finger
 * goes down and up over the same slice.
 */
package com.pelbelor.xxxx.aphone.ui.sectorbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A round menu: its SectorButtons share the circle in equal slices, the first starting at the
 * top and going clockwise. A tap on a slice tells the item click listener.
 */
public class PieLayout extends FrameLayout {
    /**
     * Kept in adding order, and that order fixes each slice's place in the circle.
     */
    private final List<SectorButton> buttons = new ArrayList<>();
    private PieItemClickListener itemClickListener;
    /**
     * The slice the current gesture went down on, or null; it is kept between the down and the up
     * or cancel.
     */
    private SectorButton pressed;

    public PieLayout(Context context) {
        super(context);
    }

    public PieLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** A slice with this icon and colour, numbered after the slices made before it. */
    public SectorButton createButton(int iconRes, int color) {
        // The index is the number of buttons already added when this is called, not the number
        // created.
        return new SectorButton(getContext(), buttons.size(), iconRes, color);
    }

    public void addButton(SectorButton button) {
        buttons.add(button);
        addView(button, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Every slice is re-angled, not just the new one: with three buttons the sweep is 120 and
        // the starts are -90, 30 and 150, where -90 is straight up because canvas angles run
        // clockwise from 3 o'clock.
        float sweep = 360f / buttons.size();
        for (int i = 0; i < buttons.size(); i++) {
            buttons.get(i).setAngles(-90 + i * sweep, sweep);
        }
    }

    public void setOnItemClickListener(PieItemClickListener listener) {
        this.itemClickListener = listener;
    }

    private SectorButton buttonAt(float x, float y) {
        float dx = x - getWidth() / 2f;
        float dy = y - getHeight() / 2f;
        // This is the same circle SectorButton draws, inscribed in the largest centred square,
        // since each button fills this layout; taps in the corners return null.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        if (dx * dx + dy * dy > radius * radius) {
            return null;
        }
        // atan2 with y growing downwards gives canvas degrees from -180 to 180, so a tap straight
        // above the centre gives -90, which the first slice contains.
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        for (SectorButton button : buttons) {
            if (button.containsAngle(angle)) {
                return button;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Children never see touches; the buttons' pressed state is set only from onTouchEvent
        // below.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        SectorButton button = buttonAt(event.getX(), event.getY());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressed = button;
                if (pressed != null) {
                    pressed.setPressed(true);
                }
                // Returning false when the down misses every slice leaves the gesture to the
                // parent, and this layout gets no further events from it.
                return pressed != null;
            case MotionEvent.ACTION_UP:
                if (pressed != null) {
                    pressed.setPressed(false);
                    // Dragging off the slice before lifting drops the click, while the pressed
                    // look is cleared either way.
                    if (button == pressed && itemClickListener != null) {
                        itemClickListener.onItemClick(button);
                    }
                }
                pressed = null;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (pressed != null) {
                    pressed.setPressed(false);
                }
                pressed = null;
                return true;
            default:
                return true;
        }
    }

    public interface PieItemClickListener {
        void onItemClick(SectorButton button);
    }
}
