/*
 * Builds a rating dialog in code for the end of a courseware's practice: a title, a row of
 * tappable levels from 1 to rate_levels, and back and share buttons. newInstance stores the
 * entity, the orientation flag and the listener in fields, and onCreateDialog reads them when it
 * builds the views. Each tap is reported to the IListener. Choosing a level or going back
 * dismisses the dialog, while sharing leaves it open.
 */
package com.pelbelor.courseware.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbelor.courseware.entity.PPTQuestionAnswerResponseEntity;

/**
 * Shown when a courseware's practice ends: the user rates it on one of its levels (1 to
 * rate_levels), shares it, or goes back.
 */
public class PPTFinishDialog extends DialogFragment {

    public interface IListener {
        /**
         * Receives the entity's rate_type and the tapped level, which runs from 1 up to
         * rate_levels.
         */
        void onChosenLevel(int type, int level);

        void onClickBack();

        void onShare(View view);
    }

    private PPTQuestionAnswerResponseEntity answerEntity;
    private boolean vertical;
    private IListener listener;

    /**
     * Fills the fields that onCreateDialog reads; with a null listener, taps only dismiss the
     * dialog or do nothing.
     */
    public static PPTFinishDialog newInstance(PPTQuestionAnswerResponseEntity answerEntity, boolean vertical, IListener listener) {
        PPTFinishDialog dialog = new PPTFinishDialog();
        dialog.answerEntity = answerEntity;
        dialog.vertical = vertical;
        dialog.listener = listener;
        return dialog;
    }

    public void show(FragmentManager manager) {
        show(manager, "PPTFinishDialog");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        float density = getResources().getDisplayMetrics().density;
        // Converts 16 dp to pixels: at density 2 this is 32 px, and the level cells and buttons
        // use half of it on some sides.
        int pad = (int) (16 * density);
        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.setPadding(pad, pad, pad, pad);
        content.setBackgroundColor(Color.WHITE);
        // The minimum width is 280 dp in vertical layout and 400 dp otherwise, so 560 or 800 px at
        // density 2.
        content.setMinimumWidth((int) ((vertical ? 280 : 400) * density));
        TextView title = label("学习完成，给这节课打个分吧", 18, Color.BLACK);
        content.addView(title);
        // With no entity, or rate_levels of 0 or less, no level row is added and only the title
        // and buttons show.
        if (answerEntity != null && answerEntity.rate_levels > 0) {
            LinearLayout levels = new LinearLayout(getActivity());
            levels.setGravity(Gravity.CENTER);
            levels.setPadding(0, pad, 0, pad);
            for (int i = 1; i <= answerEntity.rate_levels; i++) {
                // Copied to a final local so each anonymous listener keeps its own level:
                // rate_levels 5 gives five labels that report 1 to 5.
                final int level = i;
                TextView levelView = label("★" + i, 18, 0xFFFF9800);
                levelView.setPadding(pad / 2, pad / 2, pad / 2, pad / 2);
                levelView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onChosenLevel(answerEntity.rate_type, level);
                        }
                        // Dismisses after the callback, using the state-loss variant so a tap
                        // after the state is saved doesn't throw.
                        dismissAllowingStateLoss();
                    }
                });
                levels.addView(levelView);
            }
            content.addView(levels);
        }
        LinearLayout buttons = new LinearLayout(getActivity());
        buttons.setGravity(Gravity.CENTER);
        TextView back = label("返回", 16, 0xFF2196F3);
        back.setPadding(pad, pad / 2, pad, pad / 2);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back dismisses first and then notifies, the reverse of the order the level tap
                // uses.
                dismissAllowingStateLoss();
                if (listener != null) {
                    listener.onClickBack();
                }
            }
        });
        buttons.addView(back);
        TextView share = label("分享", 16, 0xFF2196F3);
        share.setPadding(pad, pad / 2, pad, pad / 2);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the tapped view and leaves the dialog showing.
                if (listener != null) {
                    listener.onShare(v);
                }
            }
        });
        buttons.addView(share);
        content.addView(buttons);
        dialog.setContentView(content);
        // A touch outside the dialog doesn't dismiss it; a level tap or back does.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * The size is given to setTextSize, whose default unit is sp.
     */
    private TextView label(String text, int sp, int color) {
        TextView view = new TextView(getActivity());
        view.setText(text);
        view.setTextSize(sp);
        view.setTextColor(color);
        return view;
    }
}
