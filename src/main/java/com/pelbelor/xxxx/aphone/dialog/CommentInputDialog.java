/*
 * Reads its settings from the arguments once, builds an input row in code, and on send trims the
 * text and hands it to EventBus; nothing is returned to the caller directly, so a screen gets the
 * comment only by subscribing to one of the two event types.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pelbelor.xxxx.aphone.entity.CommentTem;
import com.pelbelor.xxxx.aphone.event.MessageEvent;

import de.greenrobot.event.EventBus;
import event.GroupTextEvent;

import zhl.common.base.BaseDialogFragment;

/**
 * The comment box at the bottom of a live lesson: the text typed (with the hint and length limit
 * of the CommentTem under "KEY_FIRST") is posted as a MessageEvent and a GroupTextEvent (the
 * live rooms listen for one or the other) when sent. "KEY_SECOND" is
 * where the box was opened from.
 */
public class CommentInputDialog extends BaseDialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        CommentTem settings = null;
        // The instanceof check also covers missing arguments or a value of another type under the
        // key; in those cases settings stays null and the defaults apply.
        if (getArguments() != null && getArguments().get("KEY_FIRST") instanceof CommentTem) {
            settings = (CommentTem) getArguments().get("KEY_FIRST");
        }
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setBackgroundColor(0xFFFFFFFF);
        final EditText input = new EditText(getActivity());
        input.setHint(settings != null && settings.hint != null ? settings.hint : "说点什么吧");
        // A limit of 0 or less leaves the field unlimited; with 50 the field accepts nothing past
        // the 50th character, pasted text included.
        if (settings != null && settings.maxTextLength > 0) {
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(settings.maxTextLength)});
        }
        root.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(getActivity());
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                // Text made only of spaces trims to empty, so nothing is posted and the dialog
                // stays open.
                if (!TextUtils.isEmpty(text)) {
                    EventBus.getDefault().post(new MessageEvent(text));
                    EventBus.getDefault().post(new GroupTextEvent(text));
                    // Both events carry the same trimmed text and go out before the dismiss, which
                    // still closes the box after the host has saved its state.
                    dismissAllowingStateLoss();
                }
            }
        });
        root.addView(send, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Asks for the keyboard as the window shows, so the user can type without tapping the
            // field first.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        return dialog;
    }
}
