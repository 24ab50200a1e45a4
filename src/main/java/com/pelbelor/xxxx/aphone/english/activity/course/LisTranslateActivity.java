/*
 * Shows a listening question's English text with tappable tagged phrases and an optional Chinese
 * translation. The question comes from a serialized QInfoEntity extra. Its trunk content contains
 * markup of the form `<tag id="n">phrase</tag>`. One pass strips the markup to produce the
 * displayed text. A second pass walks the original markup, maps each phrase onto positions in the
 * stripped text, and attaches a PopupClickSpan when an arrow entry with that id has non-empty
 * text. The translate button toggles a panel holding the question's remark. A missing question
 * finishes the activity, and no text is set up.
 */
package com.pelbelor.xxxx.aphone.english.activity.course;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.RelativeLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.entity.question.QDetailEntity;
import com.pelbelor.xxxx.aphone.english.entity.question.QInfoEntity;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;
import com.pelbelor.xxxx.aphone.ui.sectorbutton.SelectableTextHelper;
import com.pelbelor.xxxx.aphone.util.helper.PopupClickSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import zhl.common.base.BaseActivity;


public class LisTranslateActivity extends BaseActivity {

    /**
     * Intent extra key under which start places the serializable QInfoEntity.
     */
    private static final String questionKey = "QUESTION";

    @ViewInject(R.id.rl_listen_translate)
    private RelativeLayout listenTranslateLayout;

    @ViewInject(R.id.tv_show_translate)
    private TextView showTranslateView;

    @ViewInject(R.id.tv_chinese_txt)
    private TextView chineseText;

    @ViewInject(R.id.tv_english_txt)
    private TextView englishText;

    @ViewInject(R.id.tv_back)
    private TextView backView;

    private QInfoEntity questionInfo;
    private QDetailEntity questionDetail;

    private SelectableTextHelper selectableHelper;
    private String translateContent;

    /**
     * Flipped on each tap of the translate button; it decides whether the panel is shown or hidden
     * next.
     */
    private boolean translateShown = false;


    public static void start(Context context, QInfoEntity questionEntity) {
        Intent intent = new Intent(context, LisTranslateActivity.class);
        intent.putExtra(questionKey, questionEntity);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listen_translate_activity);

        // Injection must come before initComponentEvent, which sets listeners on the injected
        // views.
        ViewUtils.inject(this);

        initComponentEvent();

        initComponentValue();
    }

    @Override
    public void initComponentEvent() {
        showTranslateView.setOnClickListener(this);
        backView.setOnClickListener(this);
    }

    @Override
    public void initComponentValue() {
        loadQuestion();
        // loadQuestion has already called finish in this case. Returning here skips the text
        // setup, which would read questionDetail.
        if (questionInfo == null) {
            return;
        }
        initEnglishText();
        initSelectableHelper();
        showChineseRemark();
    }

    private void loadQuestion() {
        questionInfo = (QInfoEntity) getIntent().getSerializableExtra(questionKey);
        if (questionInfo == null) {
            finish();
            return;
        }
        // initEnglishText reads questionDetail.trunk.content, so the detail and its trunk are
        // expected to be present from this point.
        questionDetail = questionInfo.getQuestionDetail();

        // The translate button appears only when a remark exists. showChineseRemark sets the
        // remark text regardless.
        if (!TextUtils.isEmpty(questionInfo.remark)) {
            showTranslateView.setVisibility(View.VISIBLE);
        } else {
            showTranslateView.setVisibility(View.GONE);
        }
    }

    private void initEnglishText() {
        // stripTags must run first, because applyArrowSpans builds its SpannableString from
        // translateContent.
        stripTags();
        applyArrowSpans();
        // A transparent highlight stops tapped spans from flashing. LinkMovementMethod is what
        // routes touches in a TextView to its clickable spans.
        englishText.setHighlightColor(getResources().getColor(android.R.color.transparent));
        englishText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void stripTags() {
        Pattern p = Pattern.compile("<tag\\sid=\"(\\d*?)\">|</tag>");
        Matcher m = p.matcher(questionDetail.trunk.content);
        translateContent = m.replaceAll("");
    }


    private void applyArrowSpans() {
        // Group 1 captures the numeric id and group 2 the tagged phrase. The lazy `.*?` makes each
        // match end at the nearest closing tag.
        Pattern pattern = Pattern.compile("<tag\\sid=\"(\\d*)\">(.*?)</tag>");

        Matcher matcher = pattern.matcher(questionDetail.trunk.content);

        SpannableString spannableString = new SpannableString(translateContent);

        // total length of the tags removed so far, used to map positions onto the stripped text
        int offset = 0;
        while (matcher.find()) {
            if (matcher.group() != null) {
                final String id = matcher.group(1);
                int arrowId = Integer.parseInt(id);
                String arrowText = findArrowText(arrowId);



                int mStart = matcher.start(0);
                int mEnd = matcher.end(0);

                int tStart = matcher.start(2);
                int tEnd = matcher.end(2);

                int pTagLen = tStart - mStart;
                int sTagLen = mEnd - tEnd;

                offset = offset + pTagLen;
                int start = tStart - offset;
                int end = tEnd - offset;
                offset = offset + sTagLen;

                // offset has already been updated, so tags without arrow text still shift the
                // positions of later tags correctly.
                if (arrowText.length() == 0) {
                    continue;
                }

                PopupClickSpan clickSpan = new PopupClickSpan(start, end, arrowText, this, englishText);
                spannableString.setSpan(clickSpan, clickSpan.getStartOffset(), clickSpan.getEndOffset(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
        englishText.setText(spannableString);
    }


    /**
     * Scans the arrow list linearly and returns the first entry whose id matches. It returns an
     * empty string when the list is null or empty or no id matches, and the caller then adds no
     * span.
     */
    private String findArrowText(int arrowId) {

        if (questionDetail.arrows != null && questionDetail.arrows.size() > 0) {
            for (int i = 0; i < questionDetail.arrows.size(); i++) {
                if (questionDetail.arrows.get(i).id == arrowId) {
                    return questionDetail.arrows.get(i).text;
                }
            }
        }
        return "";
    }


    /**
     * The helper is kept in a field so onDestroy can hide it.
     */
    private void initSelectableHelper() {
        SelectableTextHelper.Builder builder = new SelectableTextHelper.Builder(englishText);
        builder.setSelectedColor(getResources().getColor(R.color.orange))
                .setCursorHeight(20.0F)
                .setSelectedBackgroundColor(getResources().getColor(R.color.orange_transparent));
        selectableHelper = builder.build();
    }

    private void showChineseRemark() {

        chineseText.setText(questionInfo.remark);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;

            case R.id.tv_show_translate:
                // Each tap shows or hides the translation panel and keeps translateShown in step
                // with it.
                if (!translateShown) {
                    listenTranslateLayout.setVisibility(View.VISIBLE);
                    translateShown = true;
                } else {
                    listenTranslateLayout.setVisibility(View.GONE);
                    translateShown = false;
                }
                break;
        }
        // Runs after the switch for every click, including back.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onDestroy() {
        // Null when the question extra was missing, because initComponentValue returned before the
        // helper was built.
        if (selectableHelper != null) {
            selectableHelper.hide();
        }
        super.onDestroy();
    }
}
