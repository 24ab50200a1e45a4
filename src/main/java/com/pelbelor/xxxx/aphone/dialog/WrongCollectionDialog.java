/*
 * Full-screen dialog that asks the user to confirm an action on one question, using its guid, a
 * type and a subject id from the arguments. The positive button sends a request of type 88 with
 * this fragment as callback. onResult then posts a QuestionListEvent holding just that question
 * and closes the dialog, while failures show a toast. The negative button, and any tap that
 * reaches the root layout, close the dialog without a request.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.entity.question.QInfoEntity;
import com.pelbelor.xxxx.aphone.event.QuestionListEvent;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;
import com.pelbelor.xxxx.aphone.util.CommonUtils;

import java.util.ArrayList;

import zhl.common.base.BaseDialogFragment;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

public class WrongCollectionDialog extends BaseDialogFragment implements RequestCallback {
    private static final String QUESTION_KEY = "QUES";
    private static final String TYPE_KEY = "TYPE";
    @ViewInject(R.id.ib_star_txt)
    TextView starText;
    @ViewInject(R.id.bt_negative)
    TextView negativeButton;
    @ViewInject(R.id.bt_positive)
    TextView positiveButton;
    @ViewInject(R.id.ll_bottom_buttons)
    LinearLayout bottomButtons;
    @ViewInject(R.id.ll_context)
    LinearLayout contextLayout;
    /**
     * Root of the inflated layout, set in onCreateDialog; a tap that reaches it closes the dialog.
     */
    FrameLayout rootLayout;

    private Dialog dialog;
    private QInfoEntity question;
    private int type;
    private int subjectId;

    public static WrongCollectionDialog newInstance(QInfoEntity question, int type, int subjectId) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(QUESTION_KEY, question);
        // The type goes in as a boxed Integer, which onCreate reads back with getInt.
        bundle.putSerializable(TYPE_KEY, type);
        bundle.putInt("arg_subject_id", subjectId);
        WrongCollectionDialog dialog = new WrongCollectionDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are required here; newInstance() always supplies them.
        question = (QInfoEntity) getArguments().getSerializable(QUESTION_KEY);
        type = getArguments().getInt(TYPE_KEY);
        subjectId = getArguments().getInt("arg_subject_id");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Built once per fragment instance; the cached dialog is returned on later calls.
        if (dialog == null) {
            dialog = new Dialog(getActivity(), R.style.dim_dialog);
            rootLayout = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.wrong_collection_ft, null); // 代码加载布局文件
            dialog.setContentView(rootLayout);
            // 设置弹出窗口的位置和大小
            dialog.getWindow().setGravity(Gravity.CENTER);
            // Width and height are set to the screen size so the root layout covers the whole
            // display.
            dialog.getWindow().getAttributes().width = CommonUtils.getScreenWidth(getContext());
            dialog.getWindow().getAttributes().height = CommonUtils.getScreenHeight(getContext());
            // Injection must come before initData, whose buttons are filled by it.
            ViewUtils.inject(this, dialog.getWindow().getDecorView());
            bindListeners();
            initData();
        }
        return dialog;
    }

    @Override
    public void bindListeners() {
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    public void initData() {
        initButtons();
    }

    private void initButtons() {
        // Makes the bottom buttons visible and routes both to this fragment's onClick.
        bottomButtons.setVisibility(View.VISIBLE);
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_negative:
                dismiss();
                break;
            case R.id.bt_positive:
                // Does not close the dialog; closing waits for onResult or onRequestFailed.
                this.execute(RequestFactory.create(88, type, question.question_guid, subjectId), this);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onResult(Request request, Response response) {
        // Loading is hidden before the outcome is checked, so it clears on success and failure
        // alike.
        hideLoading();
        if (response.isSuccess()) {
            switch (request.getType()) {
                case 88:
                    final ArrayList<QInfoEntity> questions = new ArrayList<>();
                    // The event carries a one-element list with the current question and the same
                    // type.
                    questions.add(question);
                    de.greenrobot.event.EventBus.getDefault().post(new QuestionListEvent(questions, type));
                    dismiss();
                    break;
            }
        } else {
            // An unsuccessful response keeps the dialog open with the message shown.
            showToast(response.getMessage());
        }
    }

    @Override
    public void onRequestFailed(Request request, String error) {
        hideLoading();
        showToast(error);
        // Unlike an unsuccessful response, a failed request closes the dialog after the toast.
        dismiss();
    }
}
