/*
 * Shows a finished quiz question: its stem and every option, with the correct option tinted in the
 * correct color and given the correct icon, a wrongly chosen option tinted in the wrong color and
 * given the wrong icon, and the rest plain. The entity travels as a Serializable in the fragment
 * arguments and is read back in onCreate. onCreateDialog then builds the dialog once, injects
 * views from the window's decor view, fills the stem and option list, and wires the close button.
 * The inner adapter labels rows A to F by their position.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeQuizEntity;

import java.util.List;

import zhl.common.base.BaseDialogFragment;

/**
 * 题目结果
 *
 */

public class ABCTimeQuizResultDialog extends BaseDialogFragment {
    /**
     * Bundle key under which newInstance stores the entity and onCreate reads it back.
     */
    public static final String KEY_RESULT = "KEY_RESULT";
    @ViewInject(R.id.tv_stem)
    TextView stemText;//题干
    @ViewInject(R.id.rv_option)
    RecyclerView optionList;//选项
    @ViewInject(R.id.iv_close)
    ImageView closeButton;

    private ABCTimeQuizEntity quizEntity;
    private Dialog resultDialog;

    /**
     * Preferred way to create the dialog, because initComponentValue reads quizEntity's fields
     * without a null check. Putting the entity in the arguments rather than a field lets onCreate
     * recover it from the bundle.
     */
    public static ABCTimeQuizResultDialog newInstance(ABCTimeQuizEntity entity) {
        ABCTimeQuizResultDialog dialog = new ABCTimeQuizResultDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_RESULT, entity);
        dialog.setArguments(bundle);
        return dialog;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Stays null when no arguments were set.
            quizEntity = (ABCTimeQuizEntity) bundle.getSerializable(KEY_RESULT);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is built only on the first call and cached, so view injection and listener
        // setup happen once per fragment instance.
        if (resultDialog == null) {
            resultDialog = new Dialog(getActivity(), R.style.dim_dialog);
            resultDialog.setContentView(R.layout.dialog_quiz_result);
            resultDialog.setCanceledOnTouchOutside(true);

            Window window = resultDialog.getWindow();
            if (window != null) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Injection must come before the two init calls, because they use the injected
                // fields. It is rooted at the decor view because the content was set by layout id,
                // not from an inflated view held here.
                ViewUtils.inject(this, window.getDecorView());
                initComponentValue();
                initComponentEvent();
            }
        }
        return resultDialog;
    }

    @Override
    public void initComponentValue() {
        stemText.setText(quizEntity.title);
        setupOptions();
    }


    private void setupOptions() {
        // The order of quizEntity.arrows decides which letter each option gets.
        OptionAdapter adapter = new OptionAdapter(quizEntity.arrows);
        optionList.setLayoutManager(new LinearLayoutManager(getContext()));
        optionList.setAdapter(adapter);
    }

    @Override
    public void initComponentEvent() {
        // The fragment itself is the listener, and onClick dispatches on the view id.
        closeButton.setOnClickListener(this);
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Only the close button is handled. The analytics click tracking below runs after the
        // switch for any click.
        switch (view.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    private class OptionAdapter extends BaseQuickAdapter<ABCTimeQuizEntity.ArrowEntity, BaseViewHolder> {
        /**
         * Letters exist for the first six positions only.
         */
        String[] LABELS = {"A", "B", "C", "D", "E", "F"};

        public OptionAdapter(@Nullable List<ABCTimeQuizEntity.ArrowEntity> data) {
            super(R.layout.item_quiz_result_option, data);
        }


        @Override
        protected void convert(BaseViewHolder helper, ABCTimeQuizEntity.ArrowEntity item) {
            bindItem(helper, item);
        }


        protected void bindItem(BaseViewHolder helper, ABCTimeQuizEntity.ArrowEntity option) {
            // Positions beyond the table get an empty label. For example, a seventh option at
            // position 6 fails 6 > 6 and shows "".
            helper.setText(R.id.tv_label, LABELS.length > helper.getLayoutPosition() ? LABELS[helper.getLayoutPosition()] : "")
                    .setText(R.id.tv_option, option.title);

            // The answer check comes first, so a user who picked the correct option sees only the
            // correct styling. The wrong styling applies only when a non-answer option's id equals
            // result_arrow_id.
            TextView textView = helper.getView(R.id.tv_option);

            // 正确答案
            if (option.is_answer == 1) {
                textView.setTextColor(ContextCompat.getColor(ABCTimeQuizResultDialog.this.getContext(), R.color.quiz_option_correct_color));
                // setCompoundDrawables draws each drawable at its own bounds, which is why
                // getResultIcon sets them first.
                textView.setCompoundDrawables(null, null, getResultIcon(1), null);

            }
            // 用户选择的错误答案
            else if (option.id == quizEntity.result_arrow_id) {
                textView.setTextColor(ContextCompat.getColor(ABCTimeQuizResultDialog.this.getContext(), R.color.quiz_option_wrong_color));
                textView.setCompoundDrawables(null, null, getResultIcon(0), null);
            }
            // 其他选项
            else {
                textView.setTextColor(ContextCompat.getColor(ABCTimeQuizResultDialog.this.getContext(), R.color.book_text_color));
                // Rows are recycled, so color and icon must be reset here, or a reused row would
                // keep an earlier row's styling.
                textView.setCompoundDrawables(null, null, null, null);
            }


        }

        /**
         * 通过结果获得图标
         *
         * @param result 0 错误，1 正确
         * @return Drawable
         */
        private Drawable getResultIcon(int result) {
            Drawable right;
            switch (result) {
                case 0:
                    right = ContextCompat.getDrawable(ABCTimeQuizResultDialog.this.getContext(), R.drawable.ic_quiz_result_option_wrong);
                    // Bounds are raw pixels, 48 by 48, whatever the screen density.
                    right.setBounds(0, 0, 48, 48);
                    break;
                case 1:
                    right = ContextCompat.getDrawable(ABCTimeQuizResultDialog.this.getContext(), R.drawable.ic_quiz_result_option_correct);
                    right.setBounds(0, 0, 48, 48);
                    break;
                default:
                    // Any other result value yields null, which leaves the right side without a
                    // drawable.
                    right = null;
            }
            return right;
        }
    }
}
