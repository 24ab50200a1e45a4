/*
 * Shows a paper handwriting homework card and lets the student mark it as done. start packs the
 * card into the intent; initData reads it back, shows its content and locks the submit button when
 * the card's score is above zero. Submitting goes through a confirm dialog whose positive button
 * sends request type 176 or 236 depending on isNewHomework. A successful reply of either type
 * stamps the card with score 10000 and type HANDWRITING, posts it in a HomeworkCardEvent on
 * EventBus and closes the screen.
 */
package com.pelbelor.fep.aphone.activity.study;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.fep.aphone.entity.HomeworkCardEntity;
import com.pelbelor.fep.aphone.entity.HomeworkType;
import com.pelbelor.fep.aphone.event.HomeworkCardEvent;
import com.pelbelor.fep.aphone.ui.ConfirmDialog;
import com.pelbelor.fep.aphone.ui.normal.Button;
import com.pelbelor.fep.aphone.ui.normal.TextView;
import com.pelbelor.jjyy.aphone.R;

import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

/**
 * 手写作业
 */
public class HandwritingHomeworkActivity extends BaseActivity implements RequestCallback {
    @ViewInject(R.id.tv_back)
    private TextView backView;

    @ViewInject(R.id.tv_title)
    private TextView titleView;

    @ViewInject(R.id.tv_content)
    private TextView contentView;

    @ViewInject(R.id.btn_submit)
    private Button submitButton;

    private ConfirmDialog confirmDialog;

    public static final String EXTRA_CARD_ENTITY = "CARD_ENTITY";

    /**
     * Null only if the extra is missing, in which case initData finishes the activity before
     * anything uses it.
     */
    private HomeworkCardEntity homeworkCard;

    public static void start(Context context, HomeworkCardEntity cardEntity) {
        Intent intent = new Intent(context, HandwritingHomeworkActivity.class);
        intent.putExtra(EXTRA_CARD_ENTITY, cardEntity);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_handwirting_homework);
        ViewUtils.inject(this);
        initData();
        initListeners();
    }

    @Override
    public void initListeners() {
        backView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        if (getIntent() != null) {
            homeworkCard = (HomeworkCardEntity) getIntent().getSerializableExtra(EXTRA_CARD_ENTITY);
            // A missing card ends the screen with a toast; onCreate still goes on to
            // initListeners, which only touches injected views.
            if (homeworkCard == null) {
                toast("数据错误，请重试");
                finish();
                return;
            }
            contentView.setText(homeworkCard.content);
            // Any positive score counts as done, so the card posted after a successful submit,
            // carrying score 10000, meets this rule.
            if (homeworkCard.score > 0) {
                titleView.setText("本次作业已完成");
                submitButton.setText("已完成");
                submitButton.setEnabled(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;

            case R.id.btn_submit:
                // The dialog is built on the first tap and reused afterwards, so its button
                // listeners are attached once.
                if (confirmDialog != null) {
                    confirmDialog.show();
                } else {
                    confirmDialog = new ConfirmDialog(this);
                    confirmDialog.setCancelable(true);
                    confirmDialog.setMessage("此操作会把本次活动手册上的纸质作业标记为已完成，确认已经完成该作业了吗？")
                            .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    confirmDialog.dismiss();
                                }
                            })
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // isNewHomework 0 selects request type 176 and any other value
                                    // 236; both carry the card's homeworkId and get the same
                                    // handling in onResponse.
                                    if (homeworkCard.isNewHomework == 0) {
                                        executeRequest(RequestFactory.create(176, homeworkCard.homeworkId), HandwritingHomeworkActivity.this);
                                    } else {
                                        executeRequest(RequestFactory.create(236, homeworkCard.homeworkId), HandwritingHomeworkActivity.this);
                                    }
                                    confirmDialog.dismiss();
                                }
                            })
                            .show();
                }
                break;
        }
    }

    @Override
    public void onResponse(Request request, Response response) {
        hideLoadingDialog();
        if (response.isSuccess()) {
            switch (request.getType()) {
                case 176:
                case 236: {
                    // Set on the card before posting, so listeners of HomeworkCardEvent receive it
                    // with a positive score and the HANDWRITING type.
                    homeworkCard.score = 10000;
                    homeworkCard.type = HomeworkType.HANDWRITING;
                    de.greenrobot.event.EventBus.getDefault().post(new HomeworkCardEvent(homeworkCard));
                    finish();
                }

                break;
            }
        } else {
            // On failure the screen stays open with the server message, so the student can confirm
            // again.
            toast(response.getMessage());
        }
    }

    @Override
    public void onError(Request request, String errorString) {
        hideLoadingDialog();
        toast(errorString);
    }
}
