/*
 * Lets the user flag a question with one of four error kinds, add optional text and submit it.
 * newInstance packs the question id and type into the fragment arguments, and onCreate reads them
 * back. onCreateDialog builds the view once and routes every click to onClick. Picking a kind
 * enables the commit button. Committing sends one request, and its outcome arrives in onSuccess or
 * onFailure.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.ui.normal.Button;
import com.pelbelor.xxxx.aphone.ui.normal.EditText;

import zhl.common.base.BaseDialogFragment;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

public class QuestionFeedbackDialog extends BaseDialogFragment implements RequestCallback
{
    @ViewInject(R.id.bt_trunk_error)
    private Button btTrunkError;
    @ViewInject(R.id.bt_audio_error)
    private Button btAudioError;
    @ViewInject(R.id.bt_answer_error)
    private Button btAnswerError;
    @ViewInject(R.id.bt_analysis_error)
    private Button btAnalysisError;
    @ViewInject(R.id.et_user_text)
    private EditText etUserText;
    @ViewInject(R.id.bt_commit)
    private Button btCommit;
    private String mQuestionId;
    private int mQuestionType;

    /**
     * Each kind carries the integer code, 1 through 4, that is sent in the feedback request.
     */
    enum FeedbackType
    {
        TRUNK_ERROR(1), AUDIO_ERROR(2), ANSWER_ERROR(3), ANALYSIS_ERROR(4);
        public int code;

        FeedbackType(int code)
        {
            this.code = code;
        }
    }

    /**
     * Stays null until a kind button is clicked. The commit button stays disabled until then, so a
     * commit click always finds it set.
     */
    private FeedbackType selectedFeddbackType;

    public static QuestionFeedbackDialog newInstance(String questionId, int questionType)
    {
        QuestionFeedbackDialog dialog = new QuestionFeedbackDialog();
        Bundle args = new Bundle();
        args.putString("argument_0", questionId);
        args.putInt("argument_1", questionType);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A missing id falls back to an empty string, and a missing type reads as 0.
        mQuestionId = getArguments().getString("argument_0", "");
        mQuestionType = getArguments().getInt("argument_1");
    }

    private Dialog dialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // The built dialog is cached, so later calls return the same window and skip injection and
        // listener setup.
        if (dialog == null)
        {
            dialog = new Dialog(getActivity(), R.style.TalkPauseDialog);
            dialog.setContentView(R.layout.question_feedback_dialog);
            dialog.getWindow().setGravity(Gravity.CENTER);
            // Views must be injected before initComponentEvent runs, because that method
            // dereferences the injected buttons.
            ViewUtils.inject(this, dialog.getWindow().getDecorView());
            initComponentEvent();
            initComponentValue();
        }
        return dialog;
    }

    @Override
    public void initComponentEvent()
    {
        btTrunkError.setOnClickListener(this);
        btAudioError.setOnClickListener(this);
        btAnswerError.setOnClickListener(this);
        btAnalysisError.setOnClickListener(this);
        btCommit.setOnClickListener(this);
        // Commit starts disabled, and only selectButton enables it.
        btCommit.setEnabled(false);
    }

    @Override
    public void initComponentValue()
    {

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.bt_trunk_error:
                selectButton(v);
                selectedFeddbackType = FeedbackType.TRUNK_ERROR;
                break;
            case R.id.bt_audio_error:
                selectButton(v);
                selectedFeddbackType = FeedbackType.AUDIO_ERROR;
                break;
            case R.id.bt_answer_error:
                selectButton(v);
                selectedFeddbackType = FeedbackType.ANSWER_ERROR;
                break;
            case R.id.bt_analysis_error:
                selectButton(v);
                selectedFeddbackType = FeedbackType.ANALYSIS_ERROR;
                break;
            case R.id.bt_commit:
                String content = etUserText.getText().toString().trim();//提交的文本
                // Sends request type 127 with the question id, the chosen kind's code, the trimmed
                // text (possibly empty) and the question type. This dialog receives the result.
                execute(RequestFactory.create(127, mQuestionId,
                        selectedFeddbackType.code, content, mQuestionType), this);
                break;
        }
        // Runs after the switch for every click, commit included.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void selectButton(View v)
    {
        // Clearing first leaves exactly one kind button selected.
        clearSelection();
        v.setSelected(true);
        btCommit.setEnabled(true);
    }

    private void clearSelection()
    {
        btTrunkError.setSelected(false);
        btAudioError.setSelected(false);
        btAnswerError.setSelected(false);
        btAnalysisError.setSelected(false);
    }

    @Override
    public void onSuccess(Request request, Response response)
    {
        // The dialog dismisses only on success. On failure it stays open with its selection and
        // text, so the user can commit again.
        hideLoadingDialog();
        toast("\u63d0\u4ea4\u53cd\u9988\u6210\u529f");
        dismiss();
    }

    @Override
    public void onFailure(Request request, String errorMsg)
    {
        hideLoadingDialog();
        toast("\u53cd\u9988\u5931\u8d25 ,\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\u8bbe\u7f6e");
    }
}
