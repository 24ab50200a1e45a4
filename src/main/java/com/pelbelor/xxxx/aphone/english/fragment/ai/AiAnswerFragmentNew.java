/*
 * Shows one recognised answer: a LaTeX view with the recognised content, a right, wrong or
 * not-supported icon, the standard answer as styled text, and a label for reporting an error. The
 * answer and its request parameters arrive in the argument Bundle and are read in onCreate.
 * onCreateView then fills the views in initValues and sets the report label's visibility and
 * listener in initEvents. Tapping the report label opens a popup with two reasons, and each reason
 * sends a request through execute with this fragment as the callback. On success, an AiAnswerEvent
 * carrying the answer is posted on the default EventBus.
 */
package com.pelbelor.xxxx.aphone.english.fragment.ai;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.widget.text.span.BetterImageSpan;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.event.AiAnswerEvent;
import com.pelbelor.xxxx.aphone.english.entity.ai.AiAnswerEntity;
import com.pelbelor.xxxx.aphone.entity.AiFuncEnum;
import com.pelbelor.xxxx.aphone.entity.AiParaEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.ui.zhllatex.LaTexTextView;
import com.pelbelor.xxxx.aphone.util.CommonUtils;

import de.greenrobot.event.EventBus;

import org.scilab.forge.jlatexmath.core.AjLatexMath;

import zhl.common.base.BaseFragment;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestCallback;
import zhl.common.request.Request;
import zhl.common.request.Response;

/**
 * 答案界面
 *
 */

public class AiAnswerFragmentNew extends BaseFragment implements RequestCallback {
    /**
     * Reason codes that reportError passes as the last request argument.
     */
    private static final int ANSWER_WRONG_TYPE = 1;
    private static final int MAKE_WRONG_TYPE = 2;

    private static final String PARA_KEY = "AI_PARA_KEY_ANSWER_FG";

    @ViewInject(R.id.view_answer)
    LinearLayout answerLayout;

    @ViewInject(R.id.ltv_ai_result)
    LaTexTextView resultLatex;


    @ViewInject(R.id.tv_eng_ai_result)
    TextView resultText;      //识别结果

    @ViewInject(R.id.tv_eng_ai_answer)
    TextView answerText;  //答案

    @ViewInject(R.id.tv_eng_ai_report_error)
    TextView reportErrorText;

    @ViewInject(R.id.iv_right_wrong)
    ImageView rightWrongIcon;

    @ViewInject(R.id.ll_right_wrong)
    LinearLayout rightWrongLayout;

    private AiAnswerEntity answer;

    private PopupWindow popupWindow;
    private AiParaEntity para;

    public static AiAnswerFragmentNew newInstance(AiAnswerEntity answer,AiParaEntity para) {
        Bundle args = new Bundle();
        args.putSerializable("entity", answer);
        args.putSerializable(PARA_KEY, para);
        AiAnswerFragmentNew fragment = new AiAnswerFragmentNew();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstance) {
        super.onCreate(savedInstance);
        // LaTeX support is initialised here, before onCreateView inflates the layout that holds
        // resultLatex.
        AjLatexMath.init(getContext());
        // getArguments() is not null-checked, so the fragment must be created with newInstance.
        answer = (AiAnswerEntity) getArguments().getSerializable("entity");
        para = (AiParaEntity) getArguments().getSerializable(PARA_KEY);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,

                             @Nullable Bundle savedInstanceState) {

        View v = LayoutInflater.from(getContext()).inflate(R.layout.ai_answer_layout_new, container, false);

        ViewUtils.inject(this, v);
        initValues();
        initEvents();
        return v;

    }



    @Override
    public void initEvents() {
        // The report label gets a listener and is shown only for the English book function or for
        // math. English handwriting hides it, and any other case keeps the layout's own visibility
        // with no listener.
        if (para.funcId == AiFuncEnum.ENGLISH_BOOK.getAiFunId() ||        //英语书本识别
                para.subjectId == SubjectEnum.MATH.getSubjectId()){        //数学
            reportErrorText.setOnClickListener(this);
            reportErrorText.setVisibility(View.VISIBLE);
        }else if(para.funcId == AiFuncEnum.ENGLISH_WORD_HAND.getAiFunId()){     //英语手写
            reportErrorText.setVisibility(View.GONE);
        }
        // This check runs last, so for the example record the label ends up INVISIBLE whichever
        // branch ran above, and it keeps its space in the layout.
        if (answer.record_id == CommonUtils.getAiExampleId(para)){
            reportErrorText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_eng_ai_report_error:
                showReportPopup();
                break;
            case R.id.tv_answer_wrong:
                //答案错误
                reportError(ANSWER_WRONG_TYPE);
                // popupWindow is non-null here, because these two views exist only inside the
                // popup created by showReportPopup.
                popupWindow.dismiss();
                break;
            case R.id.tv_make_wrong:
                //制造题目错误
                reportError(MAKE_WRONG_TYPE);
                popupWindow.dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 报错理由
     */
    private void reportError(int type) {
        // Sends request type 465 with the answer's option_id and the reason code; the result
        // arrives in onSuccess or onFailure.
        execute(RequestFactory.create(465, answer.option_id, type), this);
    }

    @Override
    public void initValues() {

        // Any supportType other than 1 is treated as unsupported: the answer area is hidden and
        // ori_answer is shown in the LaTeX view in place of the recognised content.
        if (answer.supportType != 1){
            if (answerLayout.getVisibility() != View.GONE){
                answerLayout.setVisibility(View.GONE);
            }

            resultLatex.setLinkeColor( Color.parseColor("#999999"));
            resultLatex.setTextSize(TypedValue.COMPLEX_UNIT_PX,CommonUtils.sp2px(getContext(),13.0F));
            resultLatex.setLinketext(answer.ori_answer);

            rightWrongIcon.setImageResource(R.drawable.ai_not_support_bottom);

        }else {
            // A chaneg_correct of 1 picks the right icon, and any other value picks the wrong
            // icon.
            if(answer.chaneg_correct == 1){
                rightWrongIcon.setImageResource(R.drawable.ai_right_bottom);
            }else{
                rightWrongIcon.setImageResource(R.drawable.ai_wrong_bottom);
            }

            if(!TextUtils.isEmpty(answer.content)) {
                String content = answer.content;
                try {
                    // Content with these markers has its spaces removed and is cut to the text
                    // between the first '=' and the character before 'conf', then wrapped as
                    // ${...}$. For example, content = x+1,conf=0.9 becomes content=x+1,conf=0.9,
                    // whose substring from index 8 to 11 is x+1, giving ${x+1}$.
                    if (answer.content.contains("content") || answer.content.contains("conf")) {
                        String temp = answer.content.replaceAll(" ", "");
                        content = "${" + temp.substring(temp.indexOf("=") + 1, temp.indexOf("conf") - 1) + "}$";

                    }
                    resultLatex.setLinkeColor( Color.parseColor("#999999"));
                    resultLatex.setTextSize(TypedValue.COMPLEX_UNIT_PX,CommonUtils.sp2px(getContext(),13.0F));
                    resultLatex.setLinketext(content);
                } catch (Exception e) {
                    resultLatex.setLinkeColor( Color.parseColor("#999999"));
                    resultLatex.setTextSize(TypedValue.COMPLEX_UNIT_PX,CommonUtils.sp2px(getContext(),13.0F));
                    resultLatex.setLinketext(answer.content);
                }
            }else {
                resultLatex.setLinkeColor( Color.parseColor("#999999"));
                resultLatex.setTextSize(TypedValue.COMPLEX_UNIT_PX,CommonUtils.sp2px(getContext(),13.0F));
                resultLatex.setLinketext("");
            }

            if (answerLayout.getVisibility() != View.VISIBLE){
                answerLayout.setVisibility(View.VISIBLE);
            }


            // For math the standard answer is hidden but keeps its space; the text is still built
            // and set below.
            if (para.subjectId == SubjectEnum.MATH.getSubjectId()){
                answerText.setVisibility(View.INVISIBLE);
            }

            answerText.setText(buildStandardAnswer());
            // An error_feedback of 8 marks the answer as already reported, so the label text
            // changes and the label is disabled; any other value re-enables it.
            if (answer.error_feedback == 8) {
                reportErrorText.setText("已报错");
                reportErrorText.setEnabled(false);
            } else {
                reportErrorText.setText("报错");
                reportErrorText.setEnabled(true);
            }
        }
    }


    private SpannableStringBuilder buildRecognizedResult(String content) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(grayText("智能识别结果："));
        builder.append(defaultText(content));
        return builder;
    }

    /**
     * Starts with a gray label, then appends the answer styled by display_type; a value other than
     * -100 or 0 to 5 appends nothing after the label.
     */
    private SpannableStringBuilder buildStandardAnswer() {

        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(grayText("标准答案为："));
        String ansContent = answer.ori_answer;
        try {
            switch (answer.display_type) {
                case -100:
                case 0:
                    builder.append(defaultText(ansContent));
                    break;
                // Types 1 to 3 map the strings "0" and "1" to images or fixed text, and any other
                // ori_answer adds nothing.
                case 1:
                    if ("0".equals(ansContent))
                        builder.append(imageSpan(R.drawable.ai_answer_wrong));
                    else if ("1".equals(ansContent))
                        builder.append(imageSpan(R.drawable.ai_answer_right));
                    break;
                case 2:
                    if ("0".equals(ansContent))
                        builder.append(imageSpan(R.drawable.ai_cry));
                    else if ("1".equals(ansContent))
                        builder.append(imageSpan(R.drawable.ai_smile));
                    break;
                case 3:
                    if ("0".equals(ansContent))
                        builder.append(defaultText("不填"));
                    else if ("1".equals(ansContent))
                        builder.append(defaultText("正确"));
                    break;
                case 4:
                    // Uses the part after the first underscore, so "2_3" gives 第3个; fewer than two
                    // parts throws, which the catch below logs, leaving only the label.
                    String[] list = ansContent.split("_");
                    String res = "第" + list[1] + "个";
                    builder.append(defaultText(res));
                    break;
                case 5:
                    // Comma-separated line_tag pairs are grouped by consecutive equal line values:
                    // "1_2,1_3,2_1" becomes 第1组第2、3个, 第2组第1个. A repeated line that is not adjacent
                    // starts a new group.
                    String[] anslist = ansContent.split(",");
                    StringBuilder item = new StringBuilder("第");
                    String index = "";
                    for (String i : anslist) {
                        String[] subitem = i.split("_");
                        String line = subitem[0];
                        String tag = subitem[1];
                        if (line.equals(index)) {
                            item.append("、");
                            item.append(tag);
                        } else {
                            if (!"".equals(index)) {
                                item.append("个, 第");
                            }
                            item.append(line);
                            item.append("组第");
                            item.append(tag);
                            index = line;
                        }
                    }
                    item.append("个");
                    builder.append(defaultText(item.toString()));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return builder;
    }

    private SpannableString imageSpan(int drawable) {
        Drawable d = ContextCompat.getDrawable(OwnApplicationLike.getInstance(), drawable);
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());

        // The span covers a single space character, so the image takes the place of that one
        // character in the text.
        BetterImageSpan imgSpan = new BetterImageSpan(d, 2);
        SpannableString spannableString = new SpannableString(" ");
        spannableString.setSpan(imgSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @NonNull
    private SpannableString grayText(String content) {
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(OwnApplicationLike.getInstance().getApplicationContext(), R.color.chinese_class_learn_gray_color));
        // String.valueOf turns a null content into the text "null" instead of throwing.
        SpannableString spanString = new SpannableString(String.valueOf(content));
        spanString.setSpan(colorSpan, 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    @NonNull
    private SpannableString defaultText(String content) {
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(OwnApplicationLike.getInstance().getApplicationContext(), R.color.chinese_class_text_default));
        SpannableString spanString = new SpannableString(String.valueOf(content));
        spanString.setSpan(colorSpan, 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    @Override
    public void onSuccess(Request rn, Response r) {
        hideLoadingDialog();
        // Every successful request posts an AiAnswerEvent with the answer, whatever its type; only
        // type 465 shows the success toast.
        if (rn.getType() == 465) {
            showToast("提交数据成功");
        }
        EventBus.getDefault().post(new AiAnswerEvent(answer));
    }

    @Override
    public void onFailure(Request rn, String msg) {
        hideLoadingDialog();
        showToast(msg);
    }

    private void showReportPopup() {
        View contentView = LayoutInflater.from(getContext().getApplicationContext()).inflate(R.layout.ai_answer_report_error_popwindows, null);
        View answerWrong = contentView.findViewById(R.id.tv_answer_wrong);
        View makeWrong = contentView.findViewById(R.id.tv_make_wrong);
        answerWrong.setOnClickListener(this);
        makeWrong.setOnClickListener(this);

        // Measures the popup content with unspecified specs (0 for both), so its natural width and
        // height are known before it is shown.
        contentView.measure(0, 0);
        int width = contentView.getMeasuredWidth();
        int height = contentView.getMeasuredHeight();
        int x = width * 3 / 4;
        int y = height;
        int[] location = new int[2];
        reportErrorText.getLocationOnScreen(location);

        popupWindow = new PopupWindow(contentView);
        // The height is fixed at 40dp, while the vertical offset below uses the measured content
        // height.
        popupWindow.setHeight(CommonUtils.dp2px(OwnApplicationLike.getInstance().getApplicationContext(), 40.0F));
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);//设置外部可点击
        popupWindow.setFocusable(true);//获得焦点
        // Places the popup above the report label, with the point three-quarters across its width
        // over the label's centre. Content 200 wide gives x 150, so a label at screen x 500 with
        // width 80 gives px 500 + 40 - 150 = 390, and py moves up by the measured content height.
        int px = location[0] + reportErrorText.getWidth() / 2 - x;
        int py = location[1] - y;
        popupWindow.showAtLocation(reportErrorText, Gravity.NO_GRAVITY, px, py);
    }
}
