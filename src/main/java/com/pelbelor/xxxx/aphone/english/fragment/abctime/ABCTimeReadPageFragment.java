/*
 * Shows one book page in a two-sided horizontal layout or a single vertical layout, and highlights
 * its words in time with their audio cues. newInstance stores the page as a Parcelable, with an
 * optional book type; onCreateView registers on EventBus and chooses the layout from orientation.
 * A ModeEvent for this page starts highlighting: it picks the side and text, sets the starting
 * word and schedules MSG_HIGHLIGHT after that word's cue time. highlightNextWord colors one word
 * and schedules the next from the cue difference, so highlightHandler drives the loop.
 * resetHighlight clears this state on pause, on mode 0 and on MSG_RESET. A ProgressTypeEvent swaps
 * the displayed text sets, and only in mode 1 does highlighting repaint the text.
 */
package com.pelbelor.xxxx.aphone.english.fragment.abctime;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.event.ModeEvent;
import com.pelbelor.xxxx.aphone.event.ProgressTypeEvent;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeBookPageEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.LrcWordEntity;
import com.pelbelor.xxxx.aphone.ui.abctime.ABCTimeEditText;
import com.pelbelor.xxxx.aphone.util.Logger;

import de.greenrobot.event.EventBus;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

import zhl.common.base.BaseFragment;
import zhl.common.utils.JsonHp;

public class ABCTimeReadPageFragment extends BaseFragment {
    /**
     * Missing values fall back to book type 1 in onCreate.
     */
    public static final String BOOK_TYPE_KEY = "BOOK_TYPE";
    private static final String PAGE_KEY = "PAGE";
    /**
     * Any message other than MSG_HIGHLIGHT resets the highlight.
     */
    private static final int MSG_RESET = 0;
    private static final int MSG_HIGHLIGHT = 1;
    @ViewInject(R.id.ll_horizontal)
    LinearLayout horizontalLayout;
    @ViewInject(R.id.sdv_left)
    SimpleDraweeView leftImage;
    @ViewInject(R.id.et_left)
    ABCTimeEditText leftEditText;
    @ViewInject(R.id.sdv_right)
    SimpleDraweeView rightImage;
    @ViewInject(R.id.et_right)
    ABCTimeEditText rightEditText;
    @ViewInject(R.id.ll_vertical)
    LinearLayout verticalLayout;
    @ViewInject(R.id.sdv_top)
    SimpleDraweeView topImage;
    @ViewInject(R.id.et_bottom)
    ABCTimeEditText bottomEditText;
    private ABCTimeBookPageEntity pageEntity;
    /**
     * The span last applied; resetHighlight removes it and sets the field to null.
     */
    private ForegroundColorSpan highlightSpan;
    /**
     * Index into the words of section 0 for the word to highlight next.
     */
    private int wordIndex = 0;
    /**
     * Position in pageText just after the last matched word; the next search starts here, so
     * repeated words are highlighted in order.
     */
    private int charOffset = 0;
    /**
     * 1 selects the left text on horizontal pages and any other value the right; vertical pages
     * always use the bottom text. Set from ModeEvent.type.
     */
    private int activeSide = 2;
    /**
     * Set from ProgressTypeEvent.mode; only 1 lets highlightNextWord write highlighted text.
     */
    private int displayMode = 1;
    /**
     * Text searched for word positions, chosen when a ModeEvent starts highlighting.
     */
    private String pageText = "";
    private int bookType = 1;

    private void resetHighlight() {
        wordIndex = 0;
        charOffset = 0;
        // A null token removes every pending message, so no scheduled highlight fires after a
        // reset.
        highlightHandler.removeCallbacksAndMessages(null);

        Spannable spanText = getActiveEditText().getText();
        if (highlightSpan != null) {
            spanText.removeSpan(highlightSpan);
            highlightSpan = null;
        }
        // Setting the text back refreshes the view after the span is removed.
        getActiveEditText().setText(spanText);
    }

    private void highlightNextWord() {
        if (pageEntity.lrc_page != null || pageText.length() > 0) {
            // Past the last word or the end of the text, state is reset, so this same call goes on
            // to highlight word 0 again.
            if (wordIndex >= pageEntity.lrc_page.sections.get(0).words.size() || charOffset >= pageText.length()) {
                resetHighlight();
            }
            // Only the first section's words are used for timing and matching.
            LrcWordEntity currentlyHighlightedWord = pageEntity.lrc_page.sections.get(0).words.get(wordIndex);

            // word_text is matched as literal text, and not inside a longer word.
            Pattern wordPattern = Pattern.compile("(?<!\\w)" + Pattern.quote(currentlyHighlightedWord.word_text) + "(?!\\w)");
            Matcher wordMatcher = wordPattern.matcher(pageText);
            // U+FFFC is replaced by one space, so the string keeps its length and match offsets
            // found in pageText still fit the displayed string.
            SpannableString modifiedWordString = new SpannableString(pageText.replace("\uFFFC", " "));
            // find(charOffset) searches from the last match; if the word is not found, no span is
            // set and charOffset stays put, but wordIndex still advances, skipping that word.
            if (wordMatcher.find(charOffset)) {
                highlightSpan = new ForegroundColorSpan(Color.parseColor("#F82B44"));
                modifiedWordString.setSpan(highlightSpan, wordMatcher.start(0), wordMatcher.end(0), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                charOffset = wordMatcher.end(0);
            }
            wordIndex++;
            if (charOffset < pageText.length() && wordIndex < pageEntity.lrc_page.sections.get(0).words.size()) {
                LrcWordEntity nextHighlightWord = pageEntity.lrc_page.sections.get(0).words.get(wordIndex);
                // The delay is the gap between the two cue starts, e.g. cues at 1200 and 1650 ms
                // give 450 ms; the chain stops once text or words run out.
                highlightHandler.sendEmptyMessageDelayed(MSG_HIGHLIGHT, nextHighlightWord.cue_start_ms - currentlyHighlightedWord.cue_start_ms);
            }

            // In other modes the word position still advances, but the displayed text is left
            // unchanged.
            if (displayMode == 1) {
                getActiveEditText().setText(modifiedWordString);
                // Moves the cursor to the end of the highlighted word.
                getActiveEditText().setSelection(charOffset);
            }
        }
    }

    /**
     * Returns a new instance of this fragment.
     */
    public static ABCTimeReadPageFragment newInstance(ABCTimeBookPageEntity pageEntity) {
        ABCTimeReadPageFragment fragment = new ABCTimeReadPageFragment();

        Bundle args = new Bundle();
        args.putParcelable(PAGE_KEY, pageEntity);
        fragment.setArguments(args);

        return fragment;
    }

    public static ABCTimeReadPageFragment newInstance(ABCTimeBookPageEntity pageEntity, int bookType) {
        ABCTimeReadPageFragment fragment = new ABCTimeReadPageFragment();
        Bundle args = new Bundle();
        args.putParcelable(PAGE_KEY, pageEntity);
        args.putInt(BOOK_TYPE_KEY, bookType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            pageEntity = getArguments().getParcelable(PAGE_KEY);
            // Absent when the one-argument newInstance was used, so 1 is used.
            bookType = getArguments().getInt(BOOK_TYPE_KEY, 1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_abctime_read_page, container, false);
        ViewUtils.inject(this, view);

        // Paired with the unregister in onDestroyView; while registered, the onEventMainThread
        // methods receive events.
        EventBus.getDefault().register(this);

        initViews();
        initData();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing cancels the pending highlight chain and clears the span.
        resetHighlight();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @SuppressLint("HandlerLeak")
    private Handler highlightHandler = new Handler() {
        @Override
        public void handleMessage(Message event) {
            switch (event.what) {
                case MSG_HIGHLIGHT:
                    highlightNextWord();
                    break;
                case MSG_RESET:
                default:
                    resetHighlight();
            }
        }
    };

    @Override
    public void initViews() {
    }

    @Override
    public void initData() {
        applyLayout();
    }

    private void applyLayout() {
        // Orientations 1, 2, 8, 9, 11 and 12 are horizontal and every other value vertical;
        // getActiveEditText repeats this list, so the two must stay in sync.
        boolean isHorizontalPage = pageEntity.orientation == 1
                || pageEntity.orientation == 2
                || pageEntity.orientation == 8
                || pageEntity.orientation == 9
                || pageEntity.orientation == 11
                || pageEntity.orientation == 12;

        if (isHorizontalPage) {
            showHorizontalLayout();
        } else {
            showVerticalLayout();
        }
    }

    /**
     * Picks the view that highlighting writes to, from orientation and activeSide.
     */
    private EditText getActiveEditText() {
        boolean isHorizontalPage = pageEntity.orientation == 1
                || pageEntity.orientation == 2
                || pageEntity.orientation == 8
                || pageEntity.orientation == 9
                || pageEntity.orientation == 11
                || pageEntity.orientation == 12;
        if (isHorizontalPage) {
            if (activeSide == 1) {
                return leftEditText;
            } else {
                return rightEditText;
            }
        } else {
            return bottomEditText;
        }
    }

    private void showVerticalLayout() {
        horizontalLayout.setVisibility(View.GONE);
        verticalLayout.setVisibility(View.VISIBLE);
        topImage.setImageURI(pageEntity.picUri);

        // Vertical pages show only page_content, with U+FFFC shown as a space.
        bottomEditText.setText(pageEntity.page_content.replace("\uFFFC", " "));
    }

    /**
     * display horizontal page layout.
     */
    private void showHorizontalLayout() {

        verticalLayout.setVisibility(View.GONE);
        horizontalLayout.setVisibility(View.VISIBLE);
        // Image and left text are set only when present; otherwise the views keep what the layout
        // gives them.
        if (pageEntity.picUri != null) {
            leftImage.setImageURI(pageEntity.picUri);
        }
        if (!TextUtils.isEmpty(pageEntity.page_content_left)) {
            leftEditText.setText(pageEntity.page_content_left.replace("\uFFFC", " "));
        }

        // The reading background is applied only when a side has both text and an image.
        if (!TextUtils.isEmpty(pageEntity.page_content_left) && pageEntity.picUri != null) {
            leftEditText.setBackground(context.getResources().getDrawable(R.drawable.korea_read_bg));
        }


        if (pageEntity.picUriRight != null) {
            rightImage.setImageURI(pageEntity.picUriRight);
        }
        if (!TextUtils.isEmpty(pageEntity.page_content)) {
            rightEditText.setText(pageEntity.page_content.replace("\uFFFC", " "));
        }
        if (!TextUtils.isEmpty(pageEntity.page_content) && pageEntity.picUriRight != null) {
            rightEditText.setBackground(context.getResources().getDrawable(R.drawable.korea_read_bg));
        }
    }

    /**
     * Only events whose index equals this page's page_no are handled; mode 0 stops highlighting
     * and mode 1 starts it on side event.type.
     */
    public void onEventMainThread(ModeEvent event) {
        if (event == null) {
            return;
        }
        if (event.index == pageEntity.page_no) {
            if (event.mode == 0) {
                resetHighlight();
            } else if (event.mode == 1) {
                activeSide = event.type;
                wordIndex = 0;
                charOffset = 0;
                if (activeSide == 1) {
                    pageText = pageEntity.page_content_left;
                } else {
                    pageText = pageEntity.page_content;
                    // skip the words marked with page number 1
                    int wordsToSkip = 0;
                    for (int w = 0; w < pageEntity.lrc_page.sections.get(0).words.size(); w++) {
                        if (pageEntity.lrc_page.sections.get(0).words.get(w).page_number == 1) {
                            wordsToSkip += 1;
                        }
                    }
                    wordIndex += wordsToSkip;
                }
                try {
                    Logger.debugDefault("BOOK crruent PAGE:" + JsonHp.toJson(pageEntity));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The first delay is the starting word's absolute cue time, e.g. 800 ms after the
                // event, while later delays are cue differences.
                LrcWordEntity defaultWord = pageEntity.lrc_page.sections.get(0).words.get(wordIndex);
                highlightHandler.sendEmptyMessageDelayed(MSG_HIGHLIGHT, defaultWord.cue_start_ms);
            }
        }
    }

    /**
     * Not filtered by page number, so every registered page applies it. Mode 1 shows the
     * page_content fields and mode 2 the page_content_cn fields; any other value only updates
     * displayMode.
     */
    public void onEventMainThread(ProgressTypeEvent event) {
        if (event == null) {
            return;
        }
        displayMode = event.mode;
        switch (event.mode) {
            case 1:
                if (!TextUtils.isEmpty(pageEntity.page_content_left)) {
                    leftEditText.setText(pageEntity.page_content_left.replace("\uFFFC", " "));
                }
                // The right text is set without an empty check, unlike the left.
                rightEditText.setText(pageEntity.page_content.replace("\uFFFC", " "));
                break;
            case 2:
                if (!TextUtils.isEmpty(pageEntity.page_content_cn_left)) {
                    leftEditText.setText(pageEntity.page_content_cn_left.replace("\uFFFC", " "));
                }
                rightEditText.setText(pageEntity.page_content_cn_right.replace("\uFFFC", " "));
                break;
            default:
        }
    }
}
