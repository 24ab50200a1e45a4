/*
 * Builds its whole view tree in code inside the private constructor, which is reached only through
 * create. Grades and volumes are both numbered from 1, as their index in GRADES or VOLUMES plus
 * one. Grade taps change gradeId through selectGrade and do not close anything. A volume tap is
 * the only step that ends the dialog, and it reports the current gradeId with that volume to the
 * listener given to setListener.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Picks a grade (一年级 to 六年级) and a volume (上册 or 下册) from the bottom of the screen; a tap
 * on a volume chooses it with the grade picked above and closes the dialog.
 */
public class GradeVolumeDialog extends Dialog {
    private static final String[] GRADES = {"一年级", "二年级", "三年级", "四年级", "五年级", "六年级"};
    private static final String[] VOLUMES = {"上册", "下册"};
    /**
     * Filled in GRADES order, so index i holds the cell for grade i + 1; selectGrade relies on
     * that match.
     */
    private final List<TextView> gradeViews = new java.util.ArrayList<TextView>();
    /**
     * Starts as the grade passed to create and follows each grade tap; volume clicks read it at
     * click time, not at build time.
     */
    private int gradeId;
    private GradeVolumeListener listener;

    private GradeVolumeDialog(Context context, int gradeId, int volumeId) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.gradeId = gradeId;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int pad = dp(12);
        root.setPadding(pad, pad, pad, pad);
        GridLayout grades = new GridLayout(context);
        // Three columns lay the six grades out in two rows of three.
        grades.setColumnCount(3);
        for (int i = 0; i < GRADES.length; i++) {
            // Copied into a final local so each click listener keeps its own 1-based grade.
            final int grade = i + 1;
            TextView view = cell(GRADES[i]);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectGrade(grade);
                }
            });
            gradeViews.add(view);
            grades.addView(view);
        }
        root.addView(grades);
        LinearLayout volumes = new LinearLayout(context);
        for (int i = 0; i < VOLUMES.length; i++) {
            final int volume = i + 1;
            TextView view = cell(VOLUMES[i]);
            // The volume highlight is set once at build time; a volumeId other than 1 or 2 leaves
            // both volumes unmarked.
            mark(view, volume == volumeId);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes before the listener is told, and it closes even when no
                    // listener is set.
                    dismiss();
                    if (listener != null) {
                        listener.onSelected(GradeVolumeDialog.this.gradeId, volume);
                    }
                }
            });
            volumes.addView(view);
        }
        root.addView(volumes);
        setContentView(root);
        // Must run after the grade loop, because selectGrade walks gradeViews; a gradeId outside 1
        // to 6 marks no grade but is still reported on a volume tap.
        selectGrade(gradeId);
        Window window = getWindow();
        if (window != null) {
            // Bottom gravity with full width and wrapped height pins the panel to the lower edge
            // of the screen.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public static GradeVolumeDialog create(Context context, int gradeId, int volumeId) {
        return new GradeVolumeDialog(context, gradeId, volumeId);
    }

    public void setListener(GradeVolumeListener listener) {
        this.listener = listener;
    }

    private void selectGrade(int grade) {
        // Every grade cell is marked or unmarked here, so at most the one cell whose 1-based
        // position equals grade is highlighted.
        gradeId = grade;
        for (int i = 0; i < gradeViews.size(); i++) {
            mark(gradeViews.get(i), i + 1 == grade);
        }
    }

    private int dp(int value) {
        // Converts density-independent pixels to pixels and truncates; for example 12 dp at
        // density 2.625 gives 31.5, stored as 31.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics());
    }

    private TextView cell(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setPadding(dp(16), dp(10), dp(16), dp(10));
        // Margins sit in GridLayout parameters, which suit the grade grid; the same cell builder
        // is also used for the volume row.
        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        params.setMargins(dp(6), dp(6), dp(6), dp(6));
        view.setLayoutParams(params);
        return view;
    }

    private static void mark(TextView view, boolean selected) {
        // Both the text and background colours are set on every call, so a cell can switch either
        // way between white on blue and dark grey on light grey.
        view.setSelected(selected);
        view.setTextColor(selected ? Color.WHITE : Color.DKGRAY);
        view.setBackgroundColor(selected ? Color.rgb(0x2C, 0x9E, 0xF4) : Color.rgb(0xF2, 0xF2, 0xF2));
    }

    public interface GradeVolumeListener {
        void onSelected(int gradeId, int volumeId);
    }
}
