package com.pelbelor.xxxx.aphone.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.pelbelor.xxxx.aphone.math.entity.MouthCalculateDetailEntity;
import com.pelbelor.xxxx.aphone.ui.MessageDialog;

import zhl.common.base.BaseDialogFragment;

/**
 * The result of a maths practice: questions right out of the practice's, the time taken, the pine
 * nuts won when the practice earns them, and the pupil's pine nuts with how many make a gold coin.
 * "下一步" goes on (onNext), "退出" leaves (onExit).
 */
public class MathPracticeResultDialog extends BaseDialogFragment {
    private ResultListener listener;
    private int earnCount;
    private int allCount;
    private int changeRate;
    private int questionCount;
    private boolean enableNut;
    private int correctCount;
    private String timeText;

    /** earnCount: the pine nuts won; allCount: the pupil's pine nuts; changeRate: how many make a gold coin. */
    public static MathPracticeResultDialog newInstance(ResultListener listener, int earnCount, int allCount, int changeRate,
                                                       boolean enableNut, MouthCalculateDetailEntity course,
                                                       int correctCount, String timeText) {
        MathPracticeResultDialog dialog = new MathPracticeResultDialog();
        dialog.listener = listener;
        dialog.earnCount = earnCount;
        dialog.allCount = allCount;
        dialog.changeRate = changeRate;
        dialog.questionCount = course != null && course.questions != null ? course.questions.size() : 0;
        dialog.enableNut = enableNut;
        dialog.correctCount = correctCount;
        dialog.timeText = timeText;
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(false);
        MessageDialog dialog = new MessageDialog(getActivity());
        dialog.setTitle("练习完成");
        StringBuilder message = new StringBuilder("答对 " + correctCount + "/" + questionCount + " 题");
        if (timeText != null) {
            message.append("\n用时 ").append(timeText);
        }
        if (enableNut) {
            message.append("\n获得松果 ").append(earnCount).append(" 个");
        }
        message.append("\n共有松果 ").append(allCount).append(" 个");
        if (changeRate > 0) {
            message.append("（").append(changeRate).append(" 个松果换 1 金币）");
        }
        dialog.setMessage(message.toString());
        dialog.setNegativeButton("退出", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (listener != null) {
                    listener.onExit();
                }
            }
        });
        dialog.setPositiveButton("下一步", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (listener != null) {
                    listener.onNext();
                }
            }
        });
        return dialog.getDialog();
    }

    public interface ResultListener {
        void onNext();

        void onExit();
    }
}
