/*
 * Renders one book page inside a pager: left and right page images loaded from local files, a
 * FoldTextView overlay that can fold away, and the page text in English only or in English plus
 * Chinese. initViews reads the arguments, binds the views and registers on EventBus; initData then
 * uses those fields to load the images, build both text forms and hook up word taps. A tapped word
 * is looked up with request 478 and shown in a PopupWindow at the tap position. The popup's
 * tv_see_full action sends request 624 and opens the dictionary result screen. scrollToSentence
 * highlights one sentence by character offsets in the displayed text and scrolls the page; a
 * ProgressTypeEvent switches the language and re-applies that highlight, sharing languageType, the
 * cached texts and currentIndex.
 */
package com.pelbelor.xxxx.aphone.english.fragment.zhltime;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.entity.WordInfoEnglishEntity;
import com.pelbelor.xxxx.aphone.common.fragment.BaseVpFragment;
import com.pelbelor.xxxx.aphone.model.hint.HintInfo;
import com.pelbelor.xxxx.aphone.event.ProgressTypeEvent;
import com.pelbelor.xxxx.aphone.english.activity.study.DictionarySearchEnglishResultActivity;
import com.pelbelor.xxxx.aphone.english.entity.zhltime.GetWordEntity;
import com.pelbelor.xxxx.aphone.english.entity.zhltime.ZHLTimeBookPageEntity;
import com.pelbelor.xxxx.aphone.ui.zhltime.FoldTextView;
import com.pelbelor.xxxx.aphone.ui.zhltime.GetWordTextView;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.DensityUtil;
import com.pelbelor.xxxx.aphone.util.media.MediaPlayerController;

import de.greenrobot.event.EventBus;

import java.io.File;

import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Request;
import zhl.common.request.Response;

public class BookReadFragment extends BaseVpFragment implements RequestCallback {

    private static final String KEY_PAGE = "PAGE";
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_HIGHT = "hight";

    // 单双行2行/4行特殊处理
    private static final int FOLD_LINE_THRESHOLD = 35;
    /**
     * LINE_LIMIT_SMALL is the first sentence index that scrolls in English-only mode, and
     * LINE_LIMIT_LARGE the first in bilingual mode. FOLD_LINE_THRESHOLD is the sentence length in
     * characters above which a larger scroll step is used.
     */
    private static final int LINE_LIMIT_SMALL = 4;
    private static final int LINE_LIMIT_LARGE = 2;

    @BindView(R.id.tv_context)
    GetWordTextView tvContext;

    @BindView(R.id.tv_move)
    FoldTextView tvMove;

    @BindView(R.id.iv_move)
    ImageView ivMove;

    @BindView(R.id.rl_move)
    RelativeLayout rlMove;

    @BindView(R.id.scroll_view_parent)
    NestedScrollView scrollView;

    @BindView(R.id.iv_left)
    ImageView ivLeft;
    @BindView(R.id.iv_right)
    ImageView ivRight;

    @BindView(R.id.empty_picture_layout)
    LinearLayout emptyPicture;

    PopupWindow popupWindow;

    /**
     * Holds the page data; initData reads img_left, img_right, page_number and the text list,
     * whose entries hold text_en and text_cn.
     */
    private ZHLTimeBookPageEntity pageEntity;

    // 展示语言类型 : 1 - 纯英文 、2 - 英文+中文
    private int languageType = 1;
    // 页面原文
    private String englishText = "";
    // 原文+译文
    private String bilingualText = "";

    // 获取单词的坐标
    private int popupX = 0;
    private int popupY = 0;

    /**
     * This is the shared player instance, so stopping it here also stops audio started elsewhere.
     */
    private AudioPlayer audioManager = AudioPlayer.getInstance();

    /**
     * The sentence index last highlighted, kept so a language switch can highlight it again at the
     * new offsets.
     */
    private int currentIndex = 0;
    /**
     * Top padding for tvContext in pixels, taken from the KEY_HIGHT argument and later from
     * HintInfo events; 0 leaves the layout's padding unchanged.
     */
    private int paddingTop = 0;

    /**
     * Used to post foldRunnable with a delay; onDestroyView clears everything pending on it.
     */
    private Handler handler = new Handler();
    /**
     * Pixel values of 40 dp and 80 dp, computed in initData because the conversion needs a
     * Context.
     */
    int smallScrollDistance = 0;
    int largeScrollDistance = 0;

    public static BookReadFragment newInstance(ZHLTimeBookPageEntity zhlTimeBookPageEntity, int languageType, int hight) {
        Bundle bundle = new Bundle();
        BookReadFragment bookReadFragment = new BookReadFragment();
        bundle.putSerializable(KEY_PAGE, zhlTimeBookPageEntity);
        bundle.putInt(KEY_LANGUAGE, languageType);
        bundle.putInt(KEY_HIGHT, hight);
        bookReadFragment.setArguments(bundle);
        return bookReadFragment;
    }

    /**
     * 获取fragment布局id
     *
     * @return id
     */
    @Override
    public int getLayoutResId() {
        return R.layout.book_read_fragment;
    }

    /**
     * fragment 的初始化操作
     */
    @Override
    public void initViews() {

        // Without arguments an empty page and English-only mode are used, and paddingTop stays 0.
        if (getArguments() != null) {
            pageEntity = (ZHLTimeBookPageEntity) getArguments().getSerializable(KEY_PAGE);
            languageType = getArguments().getInt(KEY_LANGUAGE);
            paddingTop = getArguments().getInt(KEY_HIGHT);
        } else {
            pageEntity = new ZHLTimeBookPageEntity();
            languageType = 1;
        }

        // Views are bound here, so initData and the event handlers can use them only afterwards.
        unbinder = ButterKnife.bind(this, rootView);
        EventBus.getDefault().register(this);
    }

    /**
     * 数据初始化操作
     */
    @Override
    public void initData() {
        smallScrollDistance = DensityUtil.dpToPx(getContext(), 40.0f);
        largeScrollDistance = DensityUtil.dpToPx(getContext(), 80.0f);
        if (paddingTop > 0) {
            tvContext.setPadding(0, paddingTop, 0, 0);
        }
        // The placeholder shows only when both images are missing; otherwise INVISIBLE hides it
        // but keeps its space.
        if (TextUtils.isEmpty(pageEntity.img_left) && TextUtils.isEmpty(pageEntity.img_right)) {
            emptyPicture.setVisibility(View.VISIBLE);
        } else {
            emptyPicture.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(pageEntity.img_left)) {
            File file = new File(pageEntity.img_left);
            Glide.with(this).load(file).into(ivLeft);
        }
        // The move icon and the overlay apply only when there is a right image. The overlay starts
        // moving only when a left image exists too, and only page 1 schedules the automatic fold
        // here, 2 s later; other pages get it from setUserVisibleHint.
        if (!TextUtils.isEmpty(pageEntity.img_right)) {
            File file = new File(pageEntity.img_right);
            Glide.with(this).load(file).into(ivRight);
            ivMove.setVisibility(View.VISIBLE);
            tvMove.setParentView(rlMove);
            if (!TextUtils.isEmpty(pageEntity.img_left)) {
                tvMove.startMove();
                if (pageEntity.page_number == 1) {
                    handler.postDelayed(foldRunnable, 2000);
                }
            }
        } else {
            ivMove.setVisibility(View.GONE);
        }

        // Both text forms are built up front even though only one is shown. A languageType other
        // than 1 or 2 leaves the text unset, and with an empty text list no word listener is
        // attached.
        if (pageEntity.text.size() > 0) {
            buildEnglishText(pageEntity);
            buildBilingualText(pageEntity);
            switch (languageType) {
                case 1:
                    tvContext.setText(englishText);
                    break;
                case 2:
                    tvContext.setText(bilingualText);
                    break;
            }

            // 设置单词选取回调监听器
            tvContext.setOnWordClickListener(new GetWordTextView.OnWordClickListener() {
                @Override
                public void onClick(String word, int left, int top) {
                    // The tap position is stored for showWordPopup, which runs later when the
                    // lookup answers.
                    popupX = left;
                    popupY = top;
                    // Request type 478 carries the tapped word; the answer arrives in
                    // onRequestSuccess or onRequestFailed, with this fragment as the callback.
                    execute(RequestFactory.create(478, word), BookReadFragment.this);
                }
            });
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            // pageEntity is null-checked because this can be called before initViews. The fold is
            // scheduled only when both images exist, matching the overlay started in initData.
            if (pageEntity != null && !TextUtils.isEmpty(pageEntity.img_left) && !TextUtils.isEmpty(pageEntity.img_right)) {
                handler.postDelayed(foldRunnable, 2000);
            }
        } else {
            if (pageEntity != null && !TextUtils.isEmpty(pageEntity.img_left) && !TextUtils.isEmpty(pageEntity.img_right)) {
                handler.removeCallbacks(foldRunnable);
            }

            // Leaving the page closes the word popup and clears any highlight.
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }

            hideWordPopup();
        }
    }

    public void onEventMainThread(ProgressTypeEvent event) {

        if (event == null) {
            return;
        }
        // The mode is stored even for values other than 1 and 2; those leave the text as it is,
        // but the stored mode still decides how scrollToSentence counts offsets.
        languageType = event.mode;

        switch (event.mode) {
            case 1:
                // The cached text is reused and rebuilt only when it is empty.
                if (!TextUtils.isEmpty(englishText)) {
                    tvContext.setText(englishText);
                } else {
                    buildEnglishText(pageEntity);
                    tvContext.setText(englishText);
                }
                break;
            case 2:
                if (!TextUtils.isEmpty(bilingualText)) {
                    tvContext.setText(bilingualText);
                } else {
                    buildBilingualText(pageEntity);
                    tvContext.setText(bilingualText);
                }
                break;

        }
        // Only the page whose number equals event.count highlights again, since the offsets for
        // currentIndex change with the mode.
        if (event.count == pageEntity.page_number) {
            scrollToSentence(currentIndex);
        }
    }

    public void onEventMainThread(HintInfo hintInfo) {

        if (hintInfo == null) {
            return;
        }

        // label is compared with the string in KEY_HIGHT. level is used as the top padding in
        // pixels, and a value of zero or less leaves the padding unchanged.
        switch (hintInfo.label) {
            case KEY_HIGHT:
                paddingTop = hintInfo.level;
                if (paddingTop > 0) {
                    tvContext.setPadding(0, paddingTop, 0, 0);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 拼接英文句子
     */
    private void buildEnglishText(ZHLTimeBookPageEntity pageEntity) {

        // Each English sentence ends with a newline, so "Hi" and "Go home" give "Hi\nGo home\n",
        // the layout that scrollToSentence counts on.
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < pageEntity.text.size(); i++) {
            stringBuffer.append(pageEntity.text.get(i).text_en + "\n");
        }
        englishText = stringBuffer.toString();
    }

    /**
     * 拼接英文+中文句子
     */
    private void buildBilingualText(ZHLTimeBookPageEntity pageEntity) {

        // Each sentence adds two lines, English then Chinese; for example, "Hi" with "你好" gives
        // "Hi\n你好\n".
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < pageEntity.text.size(); i++) {
            stringBuffer.append(pageEntity.text.get(i).text_en + "\n");
            stringBuffer.append(pageEntity.text.get(i).text_cn + "\n");
        }
        bilingualText = stringBuffer.toString();
    }

    // 播放音频
    private void playAudio(String audioUrl) {

        // Current playback is stopped first, even when audioUrl is empty and nothing new starts.
        audioManager.stop();
        if (!TextUtils.isEmpty(audioUrl)) {
            audioManager.play(audioUrl, new MediaPlayerController.AudioPlayCallback() {
                @Override
                public void onComplete() {
                }
            }, 0);

        }
    }

    /**
     * Clears only the highlight in tvContext; callers close the popup separately.
     */
    public void hideWordPopup() {
        if (tvContext != null) {
            tvContext.clearHighlight();
        }
    }

    public void scrollToSentence(int index) {

        if (tvContext != null) {
            currentIndex = index;

            // Start offset: in English-only mode each earlier sentence adds its length plus 1 for
            // its newline; in bilingual mode it adds its English and Chinese lengths plus 2
            // newlines. For example, "Hi" before index 1 gives 3 in English-only mode, and "Hi"
            // with "你好" gives 6 in bilingual mode.
            int textLength = 0;
            // 计算第一位置
            for (int i = 0; i < index; i++) {
                switch (languageType) {
                    case 1:
                        textLength += 1;
                        textLength += pageEntity.text.get(i).text_en.length();
                        break;
                    case 2:
                        textLength += pageEntity.text.get(i).text_en.length();
                        textLength += 2;
                        textLength += pageEntity.text.get(i).text_cn.length();
                        break;
                    default:
                        break;
                }
            }

            // The highlight covers only the English sentence. When index is not below the sentence
            // count, the last sentence's length is used; with no sentences, end stays 0.
            int end = 0;
            if (pageEntity.text.size() > index) {
                end = textLength + pageEntity.text.get(index).text_en.length();
            } else if (pageEntity.text.size() > 0) {
                end = textLength + pageEntity.text.get(pageEntity.text.size() - 1).text_en.length();
            }

            tvContext.highlightRange(textLength, end);
            // end - textLength is the highlighted sentence's length, which chooses the scroll
            // step.
            scrollByLine(index, end - textLength);
        }
    }

    private void scrollByLine(int index, int sentenceLength) {
        // Scrolling starts from index 4 in English-only mode and from index 2 in bilingual mode.
        // Sentences over 35 characters move farther: 80 dp instead of 40 dp, or 120 dp instead of
        // 80 dp. fling and smoothScrollBy both receive the same value.
        switch (languageType) {
            case 1:
                if (index >= LINE_LIMIT_SMALL) {
                    if (sentenceLength > FOLD_LINE_THRESHOLD) {
                        scrollView.fling(smallScrollDistance * 2);
                        scrollView.smoothScrollBy(0, smallScrollDistance * 2);
                    } else {
                        scrollView.fling(smallScrollDistance);
                        scrollView.smoothScrollBy(0, smallScrollDistance);
                    }
                }
                break;
            case 2:
                if (index >= LINE_LIMIT_LARGE) {
                    if (sentenceLength > FOLD_LINE_THRESHOLD) {
                        scrollView.fling((int) (largeScrollDistance * 1.5));
                        scrollView.smoothScrollBy(0, (int) (largeScrollDistance * 1.5));
                    } else {
                        scrollView.fling(largeScrollDistance);
                        scrollView.smoothScrollBy(0, largeScrollDistance);
                    }
                }
                break;
            default:
                break;
        }
    }



    @Override
    public void onResume() {
        super.onResume();
        // Playback on the shared player pauses and resumes along with this fragment's lifecycle.
        audioManager.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        audioManager.pause();
    }

    @Override
    public void onDestroyView() {
        // removeCallbacksAndMessages(null) drops a pending fold so it can't fire after the views
        // are unbound; the shared player is then released before the base class tears down the
        // view.
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        audioManager.release();
        super.onDestroyView();
    }

    @Override
    public void onRequestSuccess(Request request, Response response) {

        // On a non-success response only request 624 closes the loading indicator; request 478
        // ends silently.
        if (response.isSuccess()) {
            switch (request.getType()) {
                // 单词释义查询
                case 478:
                    GetWordEntity getWordEntity = (GetWordEntity) response.getData();
                    // A response without a word shows a toast and clears the selected word in the
                    // text.
                    if (getWordEntity != null && !TextUtils.isEmpty(getWordEntity.word)) {
                        showWordPopup(getWordEntity);
                    } else {
                        showToast("暂无单词信息");
                        if (tvContext != null) {
                            tvContext.clearSelection();
                        }

                    }
                    break;

                // 单词释义查询
                case 624:
                    // The loading indicator is closed before the result is checked; the result
                    // screen opens only when word_info is present.
                    dismissLoading();
                    WordInfoEnglishEntity entity = (WordInfoEnglishEntity) response.getData();
                    if (entity != null && entity.word_info != null) {
                        DictionarySearchEnglishResultActivity.startWithEntity(context, entity);
                    } else {
                        showToast("没有结果");
                    }
                    break;
                default:
                    break;
            }
        } else if (request.getType() == 624) {
            dismissLoading();
        }
    }

    @Override
    public void onRequestFailed(Request request, String errorMessage) {

        // A failed 478 shows a toast; a failed 624 closes the loading indicator and shows the
        // error message.
        switch (request.getType()) {
            case 478:
                showToast("暂无单词信息");
                break;
            case 624:
                dismissLoading();
                showToast(errorMessage);
                break;
            default:
                break;
        }
    }


    /**
     * Cancels only a pending automatic fold; the MotionEvent is not read.
     */
    public void cancelFold(MotionEvent event) {
        if (handler != null && foldRunnable != null) {
            handler.removeCallbacks(foldRunnable);
        }
    }

    private Runnable foldRunnable = new Runnable() {
        @Override
        public void run() {
            // tvMove is null after unbinding, so a late run does nothing.
            if (tvMove != null) {
                tvMove.fold();
            }
        }
    };

    /**
     * Builds the lookup popup from the response: the word, its first phonetic with a tap-to-play
     * voice, one row per meaning, and an action that requests the full entry for the same word.
     */
    private void showWordPopup(final GetWordEntity entity) {
        View view = getLayoutInflater().inflate(R.layout.get_words_layout, null);
        TextView tvWord = (TextView) view.findViewById(R.id.word_text);
        TextView tvVoice = (TextView) view.findViewById(R.id.word_voice);
        LinearLayout wordExplainsLayout = (LinearLayout) view.findViewById(R.id.word_explain_layout);
        TextView tvSeeFull = (TextView) view.findViewById(R.id.tv_see_full);

        tvWord.setText(entity.word);
        // The first phonetic entry, if any, is shown in brackets and its voice is played.
        tvVoice.setText(entity.phonetics.isEmpty() ? "" : "[" + entity.phonetics.get(0).phone + "]");
        tvVoice.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                if (!entity.phonetics.isEmpty() && !TextUtils.isEmpty(entity.phonetics.get(0).voice)) {
                    playAudio(entity.phonetics.get(0).voice);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        tvSeeFull.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                execute(RequestFactory.create(624, entity.word), BookReadFragment.this);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // Each row shows pos followed by its meaning strings joined with no separator; for
        // example, pos "n." with ["苹果"] gives "n.苹果".
        if (entity.meanings.size() > 0) {
            for (int i = 0; i < entity.meanings.size(); i++) {
                GetWordEntity.MeaningsBean bean = entity.meanings.get(i);

                View meaningView = LayoutInflater.from(context).inflate(R.layout.get_word_explain_item, null);
                TextView tvExplain = (TextView) meaningView.findViewById(R.id.word_explain);
                StringBuffer mean = new StringBuffer();

                for (int j = 0; j < bean.meaning.size(); j++) {
                    mean.append(bean.meaning.get(j));
                }
                tvExplain.setText(bean.pos + mean.toString());

                wordExplainsLayout.addView(meaningView);
            }
        }

        // A new popup is created on each lookup and stored in popupWindow, which
        // setUserVisibleHint and onDestroyView dismiss.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Setting a background together with setOutsideTouchable lets a touch outside the popup
        // close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        // The popup is placed at the tapped word's position, 10 dp lower, measured from the
        // top-left of the window that holds scrollView.
        popupWindow.showAtLocation(scrollView, Gravity.TOP | Gravity.START, popupX, popupY + DensityUtil.dpToPx(context, 10.0F));

        // However the popup closes, the selected word in tvContext is cleared.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (tvContext != null) {
                    tvContext.clearSelection();
                }
            }
        });
    }
}
