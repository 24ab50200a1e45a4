/*
 * Shows one paper homework item passed in the intent and lets the student mark it done.
 * initComponentValue reads the entity and closes the screen at once if it is missing; a positive
 * score shows the item as already done and disables the submit button. Submitting asks for
 * confirmation in a dialog, then sends request 236 with the homework id. On success a dialog
 * appears whose button posts a RefreshEvent and closes the screen. A failed reply shows its
 * message and, for code 2, also posts a CheckEvent.
 */
package com.pelbelor.xxxx.aphone.english.activity.study;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.entity.HomeworkItemCommonEntity;
import com.pelbelor.xxxx.aphone.event.RefreshEvent;
import com.pelbelor.xxxx.aphone.event.CheckEvent;
import com.pelbelor.xxxx.aphone.ui.MessageDialog;
import com.pelbelor.xxxx.aphone.ui.normal.Button;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;

import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

/**
 * 描述：手写作业页面
 */
public class HandwritingHomeworkActivity extends BaseActivity implements RequestCallback {

    @ViewInject(R.id.tv_back)
    private TextView tvBack;

    @ViewInject(R.id.tv_title)
    private TextView tvTitle;

    @ViewInject(R.id.tv_content)
    private TextView tvContent;

    @ViewInject(R.id.btn_submit)
    private Button submitButton;

    /**
     * Created on the first submit tap and reused for later taps.
     */
    private MessageDialog confirmDialog;

    /**
     * Must be non-null after initComponentValue, since the submit request reads its homeworkId.
     */
    private HomeworkItemCommonEntity homework;

    public static final String CARD_ENTITY_KEY = "CARD_ENTITY";

    /**
     * initComponentValue reads the entity back with getSerializableExtra under the same key.
     */
    public static void start(Context context, HomeworkItemCommonEntity entity) {
        Intent i = new Intent(context, HandwritingHomeworkActivity.class);
        i.putExtra(CARD_ENTITY_KEY, entity);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_handwirting_homework);
        // Fills the @ViewInject fields; it must run before initComponentValue touches tvContent
        // and the button.
        ViewUtils.inject(this);
        initComponentValue();
        initComponentEvent();
    }

    @Override
    public void initComponentEvent() {
        // Both clicks go to this activity's onClick.
        tvBack.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void initComponentValue() {
        if (getIntent() != null) {
            homework = (HomeworkItemCommonEntity) getIntent().getSerializableExtra(CARD_ENTITY_KEY);
            // Without an entity nothing can be shown or submitted, so the screen closes, and
            // return skips the view setup.
            if (homework == null) {
                toast("数据错误，请重试");
                finish();
                return;
            }
            tvContent.setText(homework.homeworkContent);
            // A positive score counts as done: the title and button text change and the button is
            // disabled, so submit can no longer be tapped.
            if (homework.score > 0) {
                tvTitle.setText("本次作业已完成");
                submitButton.setText("已完成");
                submitButton.setEnabled(false);
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_submit:
                // The early return keeps this click from being tracked a second time at the end of
                // the method.
                if (confirmDialog != null) {
                    confirmDialog.show();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                confirmDialog = new MessageDialog(HandwritingHomeworkActivity.this);
                // Tapping outside the dialog closes it the same way as Cancel.
                confirmDialog.setCanceledOnTouchOutside(true);
                confirmDialog.setMessage("此操作会把本次活动手册上的纸质作业标记为已完成，确认已经完成该作业了吗？")
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                confirmDialog.dismiss();
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        }).setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // The loading dialog stays until onRequestSuccess or onRequestFailure
                        // hides it.
                        showLoadingDialog();
                        execute(RequestFactory.create(236, homework.homeworkId), HandwritingHomeworkActivity.this);
                        confirmDialog.dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                }).show();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 显示提交成功提示
     */
    private void showSubmitSuccessDialog() {
        // This dialog can't be cancelled by back or an outside tap, so the button is the only way
        // out, and it always posts a RefreshEvent before closing the screen.
        final MessageDialog dialog = new MessageDialog(this);
        dialog.setMessage("恭喜你，手写作业已提交成功！");
        dialog.setCancelable(false);
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Lets screens listening on the default EventBus reload their data.
                de.greenrobot.event.EventBus.getDefault().post(new RefreshEvent());
                dialog.dismiss();
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.show();
    }

    @Override
    public void onRequestSuccess(Request request, Response response) {
        // Closes the loading dialog shown before the submit request, whatever the outcome.
        hideLoadingDialog();
        if (response.isSuccess()) {
            switch (request.getRequestId()) {
                case 176:
                case 236:
                    showSubmitSuccessDialog();
                    break;
            }
        } else {
            // Code 2 also posts a CheckEvent on the default bus before the message is shown; other
            // codes only show the message.
            if (response.getCode() == 2) {
                de.greenrobot.event.EventBus.getDefault().post(new CheckEvent());
            }
            toast(response.getMessage());
        }
    }

    @Override
    public void onRequestFailure(Request request, String errStr) {
        // A transport failure shows the error and keeps the screen open, so the user can submit
        // again.
        hideLoadingDialog();
        toast(errStr);
    }
}
