/*
 * Builds a two-button MessageDialog from the TreasureBoxEntity given to newInstance and routes the
 * pupil's choice to a PassIssueCallback. Each button dismisses first and then calls back, and the
 * chapter choice is only passed on when the box carries a usable chapter index.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.pelbelor.xxxx.aphone.english.entity.course.TreasureBoxEntity;
import com.pelbelor.xxxx.aphone.ui.MessageDialog;

import zhl.common.base.BaseDialogFragment;

/**
 * The treasure box cannot open yet because a chapter of the guide is unfinished: "去完成" goes to
 * that chapter (onSelectChapter), "从头开始" starts the guide again (onRestart).
 */
public class StudyGuidePassIssueDialog extends BaseDialogFragment {
    private TreasureBoxEntity treasureBox;
    private PassIssueCallback callback;

    public static StudyGuidePassIssueDialog newInstance(TreasureBoxEntity treasureBox) {
        StudyGuidePassIssueDialog dialog = new StudyGuidePassIssueDialog();
        dialog.treasureBox = treasureBox;
        return dialog;
    }

    /**
     * Returns this so the callback can be chained onto newInstance before showing; with no
     * callback set, both buttons only close the dialog.
     */
    public StudyGuidePassIssueDialog setCallback(PassIssueCallback callback) {
        this.callback = callback;
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MessageDialog dialog = new MessageDialog(getActivity());
        // Falls back to a generic phrase when the box is null or its unfinished_title is null or
        // empty; otherwise the title is wrapped in quotation marks, so a title X shows as “X”.
        String unfinished = treasureBox == null || TextUtils.isEmpty(treasureBox.unfinished_title) ? "前面的关卡" : "“" + treasureBox.unfinished_title + "”";
        dialog.setTitle("宝箱还不能打开");
        dialog.setMessage("你还有" + unfinished + "没有完成，完成后才能打开宝箱哦");
        dialog.setNegativeButton("从头开始", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (callback != null) {
                    callback.onRestart();
                }
            }
        });
        dialog.setPositiveButton("去完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                // With no box, or a negative unfinished_position, there is no chapter to jump to,
                // so the button then only closes the dialog.
                if (callback != null && treasureBox != null && treasureBox.unfinished_position >= 0) {
                    callback.onSelectChapter(treasureBox.unfinished_position);
                }
            }
        });
        return dialog.getDialog();
    }

    public interface PassIssueCallback {
        void onSelectChapter(int chapterIndex);

        void onRestart();
    }
}
