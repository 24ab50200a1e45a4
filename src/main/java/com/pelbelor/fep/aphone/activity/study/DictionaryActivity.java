/*
 * Lets the user type English text, sends it as a translate request and shows the returned
 * dictionary entry. Pressing the inquiry button saves the trimmed text in lastQuery and sends
 * TranslateApi's request. onResponse parses the JSON string held in the result with Gson into a
 * BaiDuResult and passes it to showResult. showResult fills the British and American phonetic
 * rows, the meaning text and, through showExchange and joinList, the other word forms. The
 * phonetic rows keep the audio URLs that the two play methods use, and a TextWatcher shows the
 * clear icon only while the input holds text.
 */
package com.pelbelor.fep.aphone.activity.study;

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
import com.pelbelor.fep.aphone.entity.TranslateResultEntity;
import com.pelbelor.fep.aphone.net.api.TranslateApi;
import com.pelbelor.fep.aphone.ui.normal.Button;
import com.pelbelor.fep.aphone.ui.normal.EditText;
import com.pelbelor.fep.aphone.ui.normal.TextView;
import com.pelbelor.fep.aphone.util.AudioPlayer;
import com.pelbelor.fep.aphone.util.media.MediaPlayerManager;
import com.pelbelor.jjyy.aphone.R;

import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.Response;
import zhl.common.utils.JsonHp;

public class DictionaryActivity extends BaseActivity implements RequestCallback {

    @ViewInject(R.id.tv_back)
    TextView backView;

    @ViewInject(R.id.et_dictionary)
    EditText searchInput;

    @ViewInject(R.id.iv_clear)
    ImageView clearView;

    @ViewInject(R.id.btn_inquiry)
    Button inquiryButton;

    @ViewInject(R.id.sv_translate)
    ScrollView translateScroll;

    @ViewInject(R.id.tv_content)
    TextView contentView;

    @ViewInject(R.id.ll_phonogram_en)
    LinearLayout phonogramEnLayout;

    @ViewInject(R.id.tv_phonogram_en)
    TextView phonogramEnText;

    @ViewInject(R.id.iv_around_en)
    ImageView audioEnIcon;

    @ViewInject(R.id.ll_phonogram_us)
    LinearLayout phonogramUsLayout;

    @ViewInject(R.id.tv_phonogram_us)
    TextView phonogramUsText;

    @ViewInject(R.id.iv_around_us)
    ImageView audioUsIcon;

    @ViewInject(R.id.tv_translate_content)
    TextView translateContentView;

    @ViewInject(R.id.tv_other_forms)
    TextView otherFormsView;

    /**
     * Set only by showResult when the matching phonetic is present; when it is absent the row is
     * hidden, so a URL left from an earlier word cannot be played through that row.
     */
    private String englishAudioUrl, americanAudioUrl;

    /**
     * Built once in initData and shared by both speaker icons; it turns an icon one full circle in
     * one second about its centre.
     */
    private Animation rotateAnimation;

    private AudioPlayer audioPlayer = AudioPlayer.getInstance();

    // 最后一次查询的数据
    private String lastQuery = "";

    public static void start(BaseActivity activity) {
        Intent intent = new Intent(activity, DictionaryActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dictionary);
        // Injection must come before initData and initListeners, because initListeners attaches
        // listeners to the injected views, which are null until then.
        ViewUtils.inject(this);
        initData();
        initListeners();
    }


    @Override
    public void initData() {
        rotateAnimation = new RotateAnimation(0.0f, 359.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1000);
    }

    @Override
    public void initListeners() {
        backView.setOnClickListener(this);
        // The watcher runs on every edit, including the empty text set by the clear button, which
        // is how the clear icon hides itself after use.
        searchInput.addTextChangedListener(new ClearButtonWatcher());
        clearView.setOnClickListener(this);
        inquiryButton.setOnClickListener(this);
        phonogramEnLayout.setOnClickListener(this);
        phonogramUsLayout.setOnClickListener(this);
    }

    /**
     * If the result's english_text equals lastQuery, the meaning shown is the part-of-speech list,
     * or chinese_text when there are no parts; otherwise english_text itself is shown. A null
     * result hides both phonetic rows and the other forms and shows the no-definition placeholder.
     */
    private void showResult(TranslateResultEntity.BaiDuResult translateResult) {
        if (translateResult != null) {
            if (TextUtils.isEmpty(translateResult.english_phonogram)) {
                phonogramEnLayout.setVisibility(View.GONE);
            } else {
                phonogramEnText.setText("英 [ " + translateResult.english_phonogram + " ]");
                englishAudioUrl = translateResult.english_audio_url;
                phonogramEnLayout.setVisibility(View.VISIBLE);
            }

            // 美音标
            if (TextUtils.isEmpty(translateResult.american_phonogram)) {
                phonogramUsLayout.setVisibility(View.GONE);
            } else {
                phonogramUsText.setText("美 [ " + translateResult.american_phonogram + " ]");
                americanAudioUrl = translateResult.american_audio_url;
                phonogramUsLayout.setVisibility(View.VISIBLE);
            }
            // lastQuery is set on the click that sent the request, so this compares the returned
            // text with what was asked; equals is case-sensitive and lastQuery starts as "" rather
            // than null.
            if (lastQuery.equals(translateResult.english_text)) {
                if (translateResult.parts == null || translateResult.parts.isEmpty()) {
                    if (TextUtils.isEmpty(translateResult.chinese_text)) {
                        translateContentView.setText("暂无释义");
                    } else {
                        translateContentView.setText(translateResult.chinese_text);
                    }
                } else {
                    String content = "";
                    // 多词性解释
                    for (int i = 0; i < translateResult.parts.size(); i++) {
                        content += translateResult.parts.get(i).speech_name + translateResult.parts.get(i).speech_means;
                        if (i != translateResult.parts.size() - 1) {
                            content += "\n";
                        }
                    }
                    translateContentView.setText(content);
                }
            } else {
                if (TextUtils.isEmpty(translateResult.english_text)) {
                    translateContentView.setText("暂无释义");
                } else {
                    translateContentView.setText(translateResult.english_text);
                }
            }
            if (translateResult.exchange != null) {
                showExchange(translateResult.exchange);
            } else {
                otherFormsView.setVisibility(View.GONE);
            }
        } else {
            phonogramEnLayout.setVisibility(View.GONE);
            phonogramUsLayout.setVisibility(View.GONE);
            translateContentView.setText("暂无释义");
            otherFormsView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one block of labelled forms in a fixed order: third person singular, plural, present
     * participle, past, past participle, comparative, superlative. Each non-empty list from
     * joinList ends in a newline, so each label starts its own line and trim drops the final
     * newline; when every list is null or empty the text is empty and the view is hidden.
     */
    private void showExchange(TranslateResultEntity.TranslateExchangeEntity exchange) {
        String text = "";
        String tempText = joinList(exchange.word_third);
        if (!TextUtils.isEmpty(tempText)) {
            text += "第三人称单数：" + tempText;
        }
        tempText = joinList(exchange.word_pl);
        if (!TextUtils.isEmpty(tempText)) {
            text += "复数：" + tempText;
        }
        tempText = joinList(exchange.word_ing);
        if (!TextUtils.isEmpty(tempText)) {
            text += "现在分词：" + tempText;
        }
        tempText = joinList(exchange.word_past);
        if (!TextUtils.isEmpty(tempText)) {
            text += "过去式：" + tempText;
        }
        tempText = joinList(exchange.word_done);
        if (!TextUtils.isEmpty(tempText)) {
            text += "过去分词：" + tempText;
        }
        tempText = joinList(exchange.word_er);
        if (!TextUtils.isEmpty(tempText)) {
            text += "比较级：" + tempText;
        }
        tempText = joinList(exchange.word_est);
        if (!TextUtils.isEmpty(tempText)) {
            text += "最高级：" + tempText;
        }
        otherFormsView.setText(text.trim());
        if (TextUtils.isEmpty(text.trim())) {
            otherFormsView.setVisibility(View.GONE);
        } else {
            otherFormsView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 将多义词语转换成字符串
     */
    public String joinList(List<String> list) {
        String result = "";
        if (list == null || list.isEmpty()) {
            return result;
        }
        for (int i = 0; i < list.size(); i++) {
            result += list.get(i);
            if (i < list.size() - 1) {
                result += ", ";
            }
        }
        result += "\n";
        return result;
    }

    /**
     * 播放英音
     */
    private void playEnglishAudio() {
        // With no URL nothing happens, not even the animation. The shared player is stopped before
        // the icon starts turning, and the completion listener clears the icon's animation.
        if (!TextUtils.isEmpty(englishAudioUrl)) {
            audioPlayer.stop();
            audioEnIcon.startAnimation(rotateAnimation);
            audioPlayer.play(englishAudioUrl, new MediaPlayerManager.PlaybackListener() {
                @Override
                public void onComplete() {
                    audioEnIcon.clearAnimation();
                }
            }, audioPlayer.getPlayConfig());
        }
    }

    /**
     * 播放美音
     */
    private void playAmericanAudio() {
        // Same flow as playEnglishAudio, for the American URL and icon.
        if (!TextUtils.isEmpty(americanAudioUrl)) {
            audioPlayer.stop();
            audioUsIcon.startAnimation(rotateAnimation);
            audioPlayer.play(americanAudioUrl, new MediaPlayerManager.PlaybackListener() {
                @Override
                public void onComplete() {
                    audioUsIcon.clearAnimation();
                }
            }, audioPlayer.getPlayConfig());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;

            case R.id.iv_clear:
                searchInput.setText("");
                break;

            case R.id.btn_inquiry:
                // The trimmed text is written back into the input and becomes lastQuery before the
                // request goes out, so showResult compares against exactly what was sent;
                // whitespace-only input gives a toast and sends nothing.
                String text = searchInput.getText().toString().trim();
                if (text.length() > 0) {
                    searchInput.setText(text);
                    lastQuery = text;
                    executeRequest(TranslateApi.getRequest(text), this);
                } else {
                    toast("查询内容不能为空哦");
                }
                break;

            case R.id.ll_phonogram_en:
                playEnglishAudio();
                break;

            case R.id.ll_phonogram_us:
                playAmericanAudio();
                break;

            default:
                break;

        }
    }

    @Override
    public void onResponse(Request request, Response response) {
        hideLoadingDialog();
        // A failed response hides the previous result and shows a message.
        if (!response.isSuccess()) {
            translateScroll.setVisibility(View.GONE);
            toast("暂无释义，请确认输入的内容是否有效");
            return;
        }

        // The payload's result field is a JSON string parsed below into BaiDuResult; a null entity
        // or empty string takes the same hide-and-toast path as a failed response.
        TranslateResultEntity resultEntity = (TranslateResultEntity) response.getData();
        if (resultEntity != null && !TextUtils.isEmpty(resultEntity.result)) {
            translateScroll.setVisibility(View.VISIBLE);
            // Any exception while parsing or rendering, including a null parse result reaching
            // english_text, hides the result area and shows the same toast.
            try {
                TranslateResultEntity.BaiDuResult translateResult = JsonHp.getGson().fromJson(resultEntity.result, TranslateResultEntity.BaiDuResult.class);
                contentView.setText(translateResult.english_text);
                showResult(translateResult);
            } catch (Exception e) {
                translateScroll.setVisibility(View.GONE);
                toast("暂无释义，请确认输入的内容是否有效");
            }
        } else {
            translateScroll.setVisibility(View.GONE);
            toast("暂无释义，请确认输入的内容是否有效");
        }
    }

    @Override
    public void onError(Request request, String errorString) {
        hideLoadingDialog();
        toast(errorString);
    }

    private class ClearButtonWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Visibility follows the length of the whole new text, so the clear icon shows exactly
            // when the input is non-empty.
            if (s.length() > 0) {
                clearView.setVisibility(View.VISIBLE);
            } else {
                clearView.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    }

}
