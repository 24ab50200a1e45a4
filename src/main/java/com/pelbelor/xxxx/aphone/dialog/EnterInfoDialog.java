/*
 * Shows an input dialog with two modes chosen by the type argument. In TYPE_TEACHER mode the
 * entered name must exactly match one of the class's teacher names. A match posts an ArgsEvent
 * tagged TYPE_CLASS that carries the class id. In TYPE_CLASS mode the digits must be 8 or 11
 * characters long, and valid input posts an ArgsEvent tagged TYPE_TEACHER that carries the text.
 * Results leave only through the default EventBus: the dialog dismisses after posting and shows a
 * toast on bad input.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.entity.ClassInfoEntity;
import com.pelbelor.xxxx.aphone.event.ArgsEvent;
import com.pelbelor.xxxx.aphone.ui.normal.Button;
import com.pelbelor.xxxx.aphone.ui.normal.EditText;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;

import de.greenrobot.event.EventBus;
import zhl.common.base.BaseDialogFragment;

public class EnterInfoDialog extends BaseDialogFragment {


    public static final String KEY_CLASS = "CLASS";
    public static final String KEY_TYPE = "TYPE";

    public static final int TYPE_TEACHER = 0;
    public static final int TYPE_CLASS = 1;

    private Dialog dialog;
    /**
     * Used only in TYPE_TEACHER mode, where its teacher_name_list is checked.
     */
    private ClassInfoEntity classInfo;

    @ViewInject(R.id.tv_title)
    private TextView titleText;

    @ViewInject(R.id.et_teacher)
    private EditText inputText;

    @ViewInject(R.id.btn_join)
    private Button confirmButton;

    @ViewInject(R.id.iv_close)
    private ImageView closeButton;

    /**
     * Stays 0, which equals TYPE_TEACHER, when no arguments were given.
     */
    private int type;

    public static EnterInfoDialog newInstance(ClassInfoEntity classInfo, int type) {
        EnterInfoDialog fragment = new EnterInfoDialog();
        Bundle args = new Bundle();
        args.putSerializable(KEY_CLASS, classInfo);
        args.putInt(KEY_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extra = getArguments();
        if (extra != null) {
            classInfo = (ClassInfoEntity) extra.getSerializable(KEY_CLASS);
            type = extra.getInt(KEY_TYPE);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (dialog == null) {
            dialog = new Dialog(getActivity(), R.style.dim_dialog);
            dialog.setContentView(R.layout.dialog_enter_info);
            // Outside taps close the dialog without posting anything.
            dialog.setCanceledOnTouchOutside(true);

            Window window = dialog.getWindow();
            if (window != null) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Injection fills the annotated views, so it must come before initViews and
                // bindListeners, which dereference them.
                ViewUtils.inject(this, window.getDecorView());
                initViews();
                bindListeners();
            }
        }

        return dialog;
    }

    @Override
    public void initViews() {
        // Title and input type test for TYPE_CLASS while button text and hint test for
        // TYPE_TEACHER; only TYPE_CLASS gets a numeric keyboard.
        titleText.setText(type == TYPE_CLASS ? "搜索班级" : "填写信息");
        confirmButton.setText(type == TYPE_TEACHER ? "确认加入" : "下一步");
        inputText.setHint(type == TYPE_TEACHER ? "请输入老师姓名" : "请输入老师提供的班号或者手机号");
        inputText.setInputType(type == TYPE_CLASS ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT);
    }

    @Override
    public void bindListeners() {
        closeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.btn_join:
                // Trimming makes whitespace-only input count as empty, and the field is then
                // cleared.
                String inputStr = inputText.getText().toString().trim();
                if (TextUtils.isEmpty(inputStr)) {
                    showToast("请输入内容");
                    inputText.setText("");
                } else {
                    if (type == TYPE_TEACHER) {
                        boolean confirm = false;
                        // A null list matches nothing, so every name is rejected; the comparison
                        // is exact and case-sensitive after trimming, so "abc" does not match
                        // "Abc".
                        if (classInfo.teacher_name_list != null) {
                            for (String name : classInfo.teacher_name_list) {
                                if (inputStr.equals(name)) {
                                    confirm = true;
                                    break;
                                }
                            }
                        }
                        if (confirm) {
                            EventBus.getDefault().post(new ArgsEvent(TYPE_CLASS, classInfo.class_id));
                            dismiss();
                        } else {
                            showToast("您输入的结果有误");
                        }
                    } else {
                        // 由于输入的时候只限制了数字输入，但是没有限制8位班级号和11位手机号，所以这里要校验
                        if (inputStr.length() == 8 || inputStr.length() == 11) {
                            EventBus.getDefault().post(new ArgsEvent(TYPE_TEACHER, inputStr));
                            dismiss();
                        } else {
                            showToast("您输入的班号或老师的手机号有误");
                        }
                    }
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
