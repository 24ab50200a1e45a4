/*
 * Looks up a word the user types and shows its phonetic spellings, meanings and other word forms.
 * A tap on the inquiry button trims the input, saves it as queryWord and sends a translate
 * request. onRequestSuccess parses the JSON string in the reply into a result object and passes it
 * to showResult. showResult fills the phonetic rows and the meaning text, and fills the
 * other-forms text through showExchange and joinList. The audio URLs that showResult stores are
 * played later when a phonetic row is tapped, and the shared rotate animation spins that row's
 * icon until playback completes. Every click goes through onClick, so each clickable view must be
 * registered in initComponentEvent.
 */
package com.pelbelor.xxxx.aphone.english.activity.study;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.request.TranslateResultRequest;
import com.pelbelor.xxxx.aphone.entity.TranslateResultEntity;
import com.pelbelor.xxxx.aphone.ui.normal.Button;
import com.pelbelor.xxxx.aphone.ui.normal.EditText;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.media.MediaPlayerController;

import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.Response;
import zhl.common.utils.JsonHp;

/**
 * Receives both callbacks of the translate request sent from onClick, with this activity passed as
 * the callback.
 */
public class DictionaryActivity extends BaseActivity implements RequestCallback {

    @ViewInject(R.id.tv_back)
    TextView tvBack;
    @ViewInject(R.id.et_dictionary)
    EditText  etDictionary;
    @ViewInject(R.id.iv_clear)
    ImageView ivClear;
    @ViewInject(R.id.btn_inquiry)
    Button    btnInquiry;
    @ViewInject(R.id.sv_translate)
    ScrollView   svTranslate;
    @ViewInject(R.id.tv_content)
    TextView     tvContent;
    @ViewInject(R.id.ll_phonogram_en)
    LinearLayout ll_phonogram_en;
    @ViewInject(R.id.tv_phonogram_en)
    TextView     tvPhonogramEn;
    @ViewInject(R.id.iv_around_en)
    ImageView    ivAroundEn;
    @ViewInject(R.id.ll_phonogram_us)
    LinearLayout ll_phonogram_us;
    @ViewInject(R.id.tv_phonogram_us)
    TextView     tvPhonogramUs;
    @ViewInject(R.id.iv_around_us)
    ImageView    ivAroundUs;
    @ViewInject(R.id.tv_translate_content)
    TextView     tvTranslateContent;
    @ViewInject(R.id.tv_other_forms)
    TextView     tvOtherForms;

    /**
     * Set by showResult only when the matching phonogram is present; while it stays empty,
     * playEnglishAudio does nothing.
     */
    private String           englishAudioUrl;
    private String           americanAudioUrl;
    /**
     * Built once in initComponentValue, and the same instance is started on both speaker icons.
     */
    private Animation        rotateAnimation;
    private AudioPlayer      audioPlayer  = AudioPlayer.getInstance();
    /**
     * The trimmed word of the last query; showResult compares it with the returned English text to
     * choose between meanings and translation. It starts empty rather than null because showResult
     * calls equalsIgnoreCase on it.
     */
    private String           queryWord    = "";

    /**
     * A context that is a BaseActivity starts the screen in its own task; any other context, such
     * as an application context, needs FLAG_ACTIVITY_NEW_TASK, because Android requires it for a
     * start from outside an activity.
     */
    public static void start(Context context) {
        Intent down = new Intent(context, DictionaryActivity.class);
        if (!(context instanceof BaseActivity)) {
            down.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(down);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dictionary);
        // Injection has to run after setContentView so the annotated fields find their views, and
        // before the init methods, which use those fields.
        ViewUtils.inject(this);
        initComponentValue();
        initComponentEvent();
    }

    @Override public void initComponentValue() {
        // One full turn about the view's centre (pivot at 0.5 of its own width and height) lasting
        // 1000 ms; no repeat count is set, so it plays once per start.
        rotateAnimation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1000);
    }

    @Override public void initComponentEvent() {
        tvBack.setOnClickListener(this);
        // The watcher only toggles the clear icon; the query is sent by the button, never while
        // typing.
        etDictionary.addTextChangedListener(new QueryTextWatcher());

        ivClear.setOnClickListener(this);
        btnInquiry.setOnClickListener(this);
        ll_phonogram_en.setOnClickListener(this);
        ll_phonogram_us.setOnClickListener(this);
    }

    /**
     * Each section falls back on its own: a missing phonogram hides its row, missing meanings show
     * the no-meaning text, and a null result resets every section.
     */
    private void showResult(TranslateResultEntity.BaiDuResult result) {
        if (result != null) {
            if (TextUtils.isEmpty(result.english_phonogram)) {
                ll_phonogram_en.setVisibility(View.GONE);
            } else {
                tvPhonogramEn.setText("英 [ " + result.english_phonogram + " ]");
                englishAudioUrl = result.english_audio_url;
                ll_phonogram_en.setVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(result.american_phonogram)) {
                ll_phonogram_us.setVisibility(View.GONE);
            } else {
                tvPhonogramUs.setText("美 [ " + result.american_phonogram + " ]");
                americanAudioUrl = result.american_audio_url;
                ll_phonogram_us.setVisibility(View.VISIBLE);
            }

            // Case is ignored, so a query of "Apple" with returned text "apple" counts as the same
            // word and shows the part-of-speech meanings. A query such as a Chinese phrase that
            // returns "apple" shows that English text instead.
            if (queryWord.equalsIgnoreCase(result.english_text)) {
                // 查询结果与请求单词相同
                if (result.parts == null || result.parts.isEmpty()) {
                    if (TextUtils.isEmpty(result.chinese_text)) {
                        tvTranslateContent.setText("暂无释义");
                    } else {
                        tvTranslateContent.setText(result.chinese_text);
                    }
                } else {
                    // Each part is its speech name followed directly by its meanings, one part per
                    // line with no trailing newline; parts A/B and C/D give "AB\nCD".
                    String parts = "";
                    for (int i = 0; i < result.parts.size(); i++) {
                        parts += result.parts.get(i).speech_name + result.parts.get(i).speech_means;
                        if (i != (result.parts.size() - 1)) {
                            parts += "\n";
                        }
                    }
                    tvTranslateContent.setText(parts);
                }
            } else {
                // 查询结果与请求单词不相同
                if (TextUtils.isEmpty(result.english_text)) {
                    tvTranslateContent.setText("暂无释义");
                } else {
                    tvTranslateContent.setText(result.english_text);
                }
            }

            // Without exchange data the other-forms view is hidden, so text from an earlier query
            // does not stay on screen.
            if (result.exchange != null) {
                showExchange(result.exchange);
            } else {
                tvOtherForms.setVisibility(View.GONE);
            }
        } else {
            ll_phonogram_en.setVisibility(View.GONE);
            ll_phonogram_us.setVisibility(View.GONE);
            tvTranslateContent.setText("暂无释义");
            tvOtherForms.setVisibility(View.GONE);
        }

    }

    /**
     * Sections are appended in a fixed order, each as its label followed by its forms. joinList
     * ends every non-empty section with a newline, so the sections stack on separate lines and the
     * final trim drops the last newline. If every list is null or empty the text is empty and the
     * view is hidden.
     */
    private void showExchange(TranslateResultEntity.TranslateExchangeEntity exchangeEntity) {
        String exchange = "";
        String word_third = joinList(exchangeEntity.word_third);
        if (!TextUtils.isEmpty(word_third)) {
            exchange += "第三人称单数：" + word_third;
        }
        String word_pl = joinList(exchangeEntity.word_pl);
        if (!TextUtils.isEmpty(word_pl)) {
            exchange += "复数：" + word_pl;
        }
        String word_ing = joinList(exchangeEntity.word_ing);
        if (!TextUtils.isEmpty(word_ing)) {
            exchange += "现在分词：" + word_ing;
        }
        String word_past = joinList(exchangeEntity.word_past);
        if (!TextUtils.isEmpty(word_past)) {
            exchange += "过去式：" + word_past;
        }
        String word_done = joinList(exchangeEntity.word_done);
        if (!TextUtils.isEmpty(word_done)) {
            exchange += "过去分词：" + word_done;
        }
        String word_er = joinList(exchangeEntity.word_er);
        if (!TextUtils.isEmpty(word_er)) {
            exchange += "比较级：" + word_er;
        }
        String word_est = joinList(exchangeEntity.word_est);
        if (!TextUtils.isEmpty(word_est)) {
            exchange += "最高级：" + word_est;
        }

        tvOtherForms.setText(exchange.trim());
        if (TextUtils.isEmpty(exchange.trim())) {
            tvOtherForms.setVisibility(View.GONE);
        } else {
            tvOtherForms.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Joins the items with ", " and appends one newline; for example, ["went", "goes"] gives
     * "went, goes\n". A null or empty list gives an empty string, which showExchange treats as no
     * section.
     */
    public String joinList(List<String> list) {
        String result = "";
        if (list != null && !list.isEmpty()) {

            for (int i = 0; i < list.size(); i++) {
                result += list.get(i);
                if (i < list.size() - 1) {
                    result += ", ";
                }
            }
            result += "\n";
        }
        return result;
    }

    private class QueryTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // The clear icon shows only while the field holds text, so emptying the field from the
            // icon also hides the icon through this callback.
            if (charSequence.length() > 0) {
                ivClear.setVisibility(View.VISIBLE);
            } else {
                ivClear.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    private void playEnglishAudio() {
        if (!TextUtils.isEmpty(englishAudioUrl)) {
            // Stopping first ends any playback still running, including the other accent's, before
            // this one starts.
            audioPlayer.stop();
            ivAroundEn.startAnimation(rotateAnimation);
            audioPlayer
                    .play(englishAudioUrl, new MediaPlayerController.AudioPlayCallback() {
                        @Override
                        public void onComplete() {
                            // The spin is removed only when playback reports completion.
                            ivAroundEn.clearAnimation();
                        }
                    }, audioPlayer.getPlayOption());

        }
    }

    /**
     * Same steps as playEnglishAudio, using the American URL and icon.
     */
    private void playAmericanAudio() {
        if (!TextUtils.isEmpty(americanAudioUrl)) {
            audioPlayer.stop();
            ivAroundUs.startAnimation(rotateAnimation);
            audioPlayer
                    .play(americanAudioUrl, new MediaPlayerController.AudioPlayCallback() {
                        @Override
                        public void onComplete() {
                            ivAroundUs.clearAnimation();
                        }
                    }, audioPlayer.getPlayOption());

        }
    }

    @Override @SensorsDataInstrumented public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.iv_clear:
                etDictionary.setText("");
                break;
            case R.id.btn_inquiry:
                // The trimmed text is written back so the field shows exactly what was queried. It
                // becomes queryWord before the request is sent, so showResult compares against
                // this query.
                String words = etDictionary.getText().toString().trim();
                if (words.length() > 0) {
                    etDictionary.setText(words);
                    queryWord = words;
                    executeLoadingCanStop(TranslateResultRequest.translateText(words), this);
                } else {
                    toast("查询内容不能为空哦");
                }
                break;
            case R.id.ll_phonogram_en: // 英文
                playEnglishAudio();
                break;
            case R.id.ll_phonogram_us: // 美式
                playAmericanAudio();
                break;

        }
        // Runs after every branch, so each click is reported to the analytics helper whichever
        // view was tapped.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override public void onRequestSuccess(Request request, Response response) {
        hideLoadingDialog();
        // When isSuccess is false, the previous result is hidden and the toast shown. The loading
        // dialog is already hidden above.
        if (response.isSuccess()) {
            TranslateResultEntity entity = (TranslateResultEntity) response.getData();
            // The payload carries the answer as a JSON string in result; an empty string is
            // treated the same as no answer.
            if (entity != null && !TextUtils.isEmpty(entity.result)) {
                svTranslate.setVisibility(View.VISIBLE);
                try {
                    TranslateResultEntity.BaiDuResult baiDuResult =
                            JsonHp.getGson().fromJson(entity.result, TranslateResultEntity.BaiDuResult.class);
                    // The heading shows the returned English text even when it differs from the
                    // query.
                    tvContent.setText(baiDuResult.english_text);
                    showResult(baiDuResult);
                } catch (Exception e) {
                    // Second attempt: every pair of adjacent double quotes is replaced by null
                    // before parsing again, so a field sent as an empty string becomes JSON null,
                    // which Gson accepts where a list or object is expected.
                    try {
                        String result = entity.result;
                        result = result.replaceAll("\\\"\\\"", "null");
                        result = result.replaceAll("\"\"", "null");
                        TranslateResultEntity.BaiDuResult baiDuResult =
                                JsonHp.getGson().fromJson(result, TranslateResultEntity.BaiDuResult.class);
                        tvContent.setText(baiDuResult.english_text);
                        showResult(baiDuResult);
                    } catch (Exception e1) {
                        // Both parse attempts failed, so the result area is hidden and the user is
                        // asked to check the input.
                        svTranslate.setVisibility(View.GONE);
                        toast("暂无释义，请确认输入的内容是否有效");
                    }
                }
            } else {
                svTranslate.setVisibility(View.GONE);
                toast("暂无释义，请确认输入的内容是否有效");
            }
        } else {
            svTranslate.setVisibility(View.GONE);
            toast("暂无释义，请确认输入的内容是否有效");
        }
    }

    @Override public void onRequestFailure(Request request, String msg) {
        // The loading dialog is hidden here too, and the request layer's message is shown as it
        // is; svTranslate is not touched, so an earlier result stays visible.
        hideLoadingDialog();
        toast(msg);
    }
}
