/*
 * Shows a single graded answer taken from the fragment arguments. It renders an index line colored
 * by whether the answer's verdict has been changed, and draws the answer according to its
 * display_type. Buttons let the user override the verdict or undo an override; each button sends
 * request type 431 with the option id and a target value. On success the fragment only shows a
 * toast and posts an AnswerChangedEvent carrying the same entity, so its own views are not
 * refreshed here.
 */
package com.pelbelor.xxxx.aphone.english.fragment.ai;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.event.AnswerChangedEvent;
import com.pelbelor.xxxx.aphone.english.entity.ai.AiAnswerEntity;

import de.greenrobot.event.EventBus;
import zhl.common.base.BaseFragment;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestResponse;
import zhl.common.request.RequestTask;

public class AiAnswerFragment extends BaseFragment implements RequestCallback {

    @ViewInject(R.id.tv_answer)
    TextView answerView;
    @ViewInject(R.id.text_change_right)
    TextView changeRightView;
    @ViewInject(R.id.text_change_wrong)
    TextView changeWrongView;
    @ViewInject(R.id.tv_index)
    TextView indexView;
    @ViewInject(R.id.text_cancel_change)
    TextView cancelChangeView;
    private AiAnswerEntity entity;
    private int number;

    public static AiAnswerFragment newInstance(AiAnswerEntity entity, int totalNumber) {
        Bundle args = new Bundle();
        args.putSerializable("entity", entity);
        // Stored as a boxed Integer, which getInt in onCreate reads back under the same key.
        args.putSerializable("num", totalNumber);
        AiAnswerFragment fragment = new AiAnswerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        entity = (AiAnswerEntity) getArguments().getSerializable("entity");
        number = getArguments().getInt("num");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.ai_answer_layout, container, false);
        ViewUtils.inject(this, rootView);
        initComponentValue();
        updateChangeButtons();
        return rootView;
    }

    /**
     * When change_status is 1, only the cancel view is shown, styled green if chaneg_correct is 1
     * and red otherwise. Otherwise, supportType 1 shows only the option opposite the current
     * verdict (chaneg_correct 1 shows just the wrong button), and any other supportType shows both
     * options.
     */
    @Override
    public void updateChangeButtons() {
        changeRightView.setOnClickListener(this);
        changeWrongView.setOnClickListener(this);
        cancelChangeView.setOnClickListener(this);

        int chaneg_correct = entity.chaneg_correct;
        if (entity.change_status == 1) /* 做过修改 */ {
            cancelChangeView.setVisibility(View.VISIBLE);
            changeRightView.setVisibility(View.GONE);
            changeWrongView.setVisibility(View.GONE);

            int color = 0xffe10000; // wrong
            int backgroundRes = R.drawable.bg_ai_change_wrong;
            if (chaneg_correct == 1) // right
            {
                color = 0xff6bbe00;
                backgroundRes = R.drawable.bg_ai_change_right;
            }
            cancelChangeView.setTextColor(color);
            cancelChangeView.setBackgroundResource(backgroundRes);
        } else {
            cancelChangeView.setVisibility(View.GONE);
            if (entity.supportType != 1) {
                changeRightView.setVisibility(View.VISIBLE);
                changeWrongView.setVisibility(View.VISIBLE);
            } else {
                changeRightView.setVisibility(chaneg_correct == 1 ? View.GONE : View.VISIBLE);
                changeWrongView.setVisibility(chaneg_correct != 1 ? View.GONE : View.VISIBLE);
            }

        }
    }

    @Override
    public void onClick(View v) {
        // The loading dialog is shown before the switch, whichever view was clicked.
        showLoadingDialog();
        switch (v.getId()) {
            case R.id.text_change_right:
                execute(RequestFactory.createTask(431, entity.option_id, 1), this);
                break;
            case R.id.text_change_wrong:
                execute(RequestFactory.createTask(431, entity.option_id, 0), this);
                break;
            case R.id.text_cancel_change:
                // Undoing sends the original correct value back as the target verdict.
                execute(RequestFactory.createTask(431, entity.option_id, entity.correct), this);
                break;
        }
    }

    /**
     * With the changed and original verdicts equal, the color is red for 0, green for 1 and grey
     * for any other value. If they differ, it is orange. For index 2 of 10 the text reads "< 3/10
     * >" with only the 3 colored.
     */
    private void updateIndexText() {
        int color = 0xff999999;
        if (entity.chaneg_correct == entity.correct) {
            if (entity.chaneg_correct == 0) // wrong
            {
                color = 0xffe10808;
            } else if (entity.chaneg_correct == 1) // right
            {
                color = 0xff6bbe00;
            }
        } else color = 0xffff9444;

        SpannableString indexSpan = new SpannableString(String.valueOf(entity.index + 1));
        indexSpan.setSpan(new ForegroundColorSpan(color), 0, indexSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("< ");
        builder.append(indexSpan);
        builder.append("/");
        builder.append(String.valueOf(number));
        builder.append(" >");
        indexView.setText(builder);
    }

    @Override
    public void initComponentValue() {
        updateIndexText();
        String ori_answer = entity.ori_answer;
        // A malformed or null ori_answer in cases 4 and 5 throws inside the try, is printed, and
        // leaves the answer view unset.
        try {
            switch (entity.display_type) {
                case 0: // 普通文本展示
                case -100:
                    answerView.setText(ori_answer);
                    break;
                case 1: //正确错误显示
                    // Values other than "0" and "1" leave the view without a background in cases 1
                    // and 2, and without text in case 3.
                    if ("0".equals(ori_answer)) {
                        answerView.setBackgroundResource(R.drawable.ai_answer_wrong);
                    } else if ("1".equals(ori_answer)) {
                        answerView.setBackgroundResource(R.drawable.ai_answer_right);
                    }
                    break;
                case 2: //笑和哭显示
                    if ("0".equals(ori_answer)) {
                        answerView.setBackgroundResource(R.drawable.ai_cry);
                    } else if ("1".equals(ori_answer)) {
                        answerView.setBackgroundResource(R.drawable.ai_smile);
                    }
                    break;
                case 3: //正确和不做显示
                    if ("0".equals(ori_answer)) {
                        answerView.setText("不填");
                    } else if ("1".equals(ori_answer)) {
                        answerView.setText("正确");
                    }
                    break;
                case 4:
                    // Shows the part after the first underscore, so "2_5" displays as item 5.
                    answerView.setText("第" + ori_answer.split("_")[1] + "个");
                    break;
                case 5:
                {
                    // Merges runs of the same group, so "1_2,1_3,2_1" gives 第1组第2、3个, 第2组第1个. A
                    // group that appears again after a different group starts a new segment.
                    String[] orig = ori_answer.split(",");
                    StringBuilder sb = new StringBuilder("第");
                    String group = "";
                    for (String o : orig) {
                        String[] split = o.split("_");
                        String cur_group = split[0];
                        String last = split[1];
                        if (cur_group.equals(group)) {
                            sb.append("、");
                            sb.append(last);
                        } else {
                            if (!"".equals(group)) {
                                sb.append("个, 第");
                            }
                            sb.append(cur_group);
                            sb.append("组第");
                            sb.append(last);
                        }

                        group = cur_group;
                    }
                    sb.append("个");
                    answerView.setText(sb.toString());
                }
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestSuccess(RequestTask task, RequestResponse responseData) {
        hideLoadingDialog();
        // The cancel view is visible only when an override already existed, and then it is the
        // only clickable option. Its visibility therefore tells which request finished, because
        // this method does not change the views; it also does not inspect responseData.
        if (cancelChangeView.getVisibility() == View.VISIBLE) {
            toast("已取消改判");
        } else {
            toast("改判成功");
        }

        EventBus.getDefault().post(new AnswerChangedEvent(entity));
    }

    @Override
    public void onRequestFailed(RequestTask task, String errorMessage) {
        hideLoadingDialog();
        toast(errorMessage);
    }
}
