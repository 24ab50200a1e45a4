/*
 * Shows a single-choice list of the grades of one school stage, with the current grade checked,
 * and reports a newly picked grade. onCreateDialog derives the grade range from the stage and maps
 * each list position back to a grade by adding the first grade of the range.
 */
package com.pelbelor.xxxx.aphone.common.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;

import zhl.common.base.BaseDialogFragment;

/**
 * Picks the grade filter of the exam-paper library among the grades of the school stage:
 * primary school (stage 7) has grades 1 to 6, other stages grades 7 to 9.
 */
public class SelectGradeDialog extends BaseDialogFragment {
    /**
     * Grade names indexed by grade minus one, from grade 1 at index 0 to grade 9 at index 8.
     */
    private static final String[] NAMES = {"一年级", "二年级", "三年级", "四年级", "五年级", "六年级", "七年级", "八年级", "九年级"};
    private int stage;
    private int gradeId;
    private OnGradeSelectedListener listener;

    /** subjectId is the library's subject; the grades do not depend on it. */
    public static SelectGradeDialog newInstance(int subjectId, int stage, int gradeId) {
        SelectGradeDialog dialog = new SelectGradeDialog();
        dialog.stage = stage;
        dialog.gradeId = gradeId;
        return dialog;
    }

    public void setOnGradeSelectedListener(OnGradeSelectedListener listener) {
        this.listener = listener;
    }

    public void show(FragmentManager manager) {
        show(manager, "SelectGradeDialog");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Stage 7 gives grades 1 to 6 and any other stage gives grades 7 to 9; e.g. stage 8 yields
        // first 7 and last 9, so three rows are taken from NAMES[6] to NAMES[8].
        final int first = stage == 7 ? 1 : 7;
        final int last = stage == 7 ? 6 : 9;
        String[] names = new String[last - first + 1];
        for (int grade = first; grade <= last; grade++) {
            names[grade - first] = NAMES[grade - 1];
        }
        final String[] shown = names;
        // The checked row is gradeId minus first, e.g. grade 8 with first 7 checks the second row.
        return new AlertDialog.Builder(getActivity())
                .setTitle("选择年级")
                .setSingleChoiceItems(shown, gradeId - first, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismiss();
                        // A tap on the grade that is already chosen only closes the dialog.
                        if (listener != null && first + which != gradeId) {
                            listener.onGradeSelected(first + which, shown[which]);
                        }
                    }
                })
                .create();
    }

    public interface OnGradeSelectedListener {
        void onGradeSelected(int grade, String name);
    }
}
