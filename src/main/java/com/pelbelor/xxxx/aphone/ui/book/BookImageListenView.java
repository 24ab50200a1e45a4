/*
 * Shows a question page inside a vertical scroll: a page frame holds the image, sized to the
 * view's width at the page's aspect, and, while answers are shown, one red label per answer area.
 * Each change to what is shown (a new page, showAnswer, a width change) ends in layoutAnswers.
 * That method rebuilds all labels from scratch, scaling the areas' image-pixel coordinates by view
 * width over image width. hideAnswer only hides the labels, and the next layoutAnswers drops them.
 */
package com.pelbelor.xxxx.aphone.ui.book;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbelor.xxxx.aphone.entity.OneDirectoryUnderQuestioniEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One page of a listening book: the question page's image across the view's width, with each
 * answer area's answer laid over the image at its place (absolute_location, in the image's
 * pixels) once showAnswer is called.
 */
public class BookImageListenView extends ScrollView {
    /**
     * Matches a signed integer or decimal, so any separators or brackets around the coordinates
     * are skipped.
     */
    private static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?");
    private final FrameLayout pageLayout;
    private final SimpleDraweeView imageView;
    private final List<TextView> answerViews = new ArrayList<>();
    private OneDirectoryUnderQuestioniEntity questionEntity;
    private boolean answerShown;

    public BookImageListenView(Context context) {
        this(context, null);
    }

    public BookImageListenView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookImageListenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pageLayout = new FrameLayout(context);
        imageView = new SimpleDraweeView(context);
        // The image starts at height 0; layoutAnswers gives it its height once the view's width is
        // known.
        pageLayout.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0));
        addView(pageLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setQuestionPage(OneDirectoryUnderQuestioniEntity entity) {
        this.questionEntity = entity;
        imageView.setImageURI(entity == null ? null : entity.image_url);
        layoutAnswers();
        requestLayout();
    }

    public OneDirectoryUnderQuestioniEntity getQuestioniEntity() {
        return questionEntity;
    }

    public void showAnswer() {
        answerShown = true;
        layoutAnswers();
    }

    public void hideAnswer() {
        answerShown = false;
        for (TextView answerView : answerViews) {
            answerView.setVisibility(GONE);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the width feeds the scale, so a height change alone needs no relayout; the call is
        // posted so the label views change after the current layout pass.
        if (w != oldw) {
            post(new Runnable() {
                @Override
                public void run() {
                    layoutAnswers();
                }
            });
        }
    }

    private float scale() {
        // A page 540 wide shown in a 1080-wide view scales by 2; a width of 0 or less falls back
        // to 1 rather than dividing by it.
        return questionEntity == null || questionEntity.width <= 0 ? 1f : getWidth() * 1f / questionEntity.width;
    }

    /** Sizes the image to the view's width and places one answer label per answer area. */
    private void layoutAnswers() {
        // Before the first layout the width is 0 and nothing can be scaled; onSizeChanged calls
        // back in once it is set.
        if (questionEntity == null || getWidth() == 0) {
            return;
        }
        float scale = scale();
        FrameLayout.LayoutParams imageParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        imageParams.height = (int) (questionEntity.height * scale);
        imageView.setLayoutParams(imageParams);
        for (TextView answerView : answerViews) {
            pageLayout.removeView(answerView);
        }
        answerViews.clear();
        // The old labels are already removed at this point, so hidden answers leave no labels
        // behind.
        if (!answerShown || questionEntity.sub_questions == null) {
            return;
        }
        for (OneDirectoryUnderQuestioniEntity.SubQuestionsBean subQuestion : questionEntity.sub_questions) {
            if (subQuestion.question_areas == null) {
                continue;
            }
            for (OneDirectoryUnderQuestioniEntity.SubQuestionsBean.QuestionAreasBean area : subQuestion.question_areas) {
                int[] rect = rectOf(area.absolute_location);
                // Areas without four numbers or without an answer get no label.
                if (rect == null || TextUtils.isEmpty(area.answer)) {
                    continue;
                }
                TextView answerView = new TextView(getContext());
                answerView.setText(area.answer);
                answerView.setTextColor(Color.RED);
                answerView.setGravity(Gravity.CENTER);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        Math.max(1, (int) ((rect[2] - rect[0]) * scale)), Math.max(1, (int) ((rect[3] - rect[1]) * scale)));
                params.leftMargin = (int) (rect[0] * scale);
                params.topMargin = (int) (rect[1] * scale);
                pageLayout.addView(answerView, params);
                answerViews.add(answerView);
            }
        }
    }

    /** The area's x1, y1, x2, y2: the first four numbers of its location. */
    private static int[] rectOf(String location) {
        if (location == null) {
            return null;
        }
        Matcher matcher = NUMBER.matcher(location);
        int[] rect = new int[4];
        for (int i = 0; i < 4; i++) {
            if (!matcher.find()) {
                return null;
            }
            // Parsed as a double and then truncated, so 20.5 becomes 20 and -0.7 becomes 0; fewer
            // than four numbers gives null.
            rect[i] = (int) Double.parseDouble(matcher.group());
        }
        return rect;
    }
}
