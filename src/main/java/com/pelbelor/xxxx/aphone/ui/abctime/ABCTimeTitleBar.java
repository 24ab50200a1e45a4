/*
 * Shows a title bar with a back button, a title, a level and word-count line, a progress counter
 * and a submit button. A back tap goes to the registered listener, or finishes the hosting
 * Activity when there is none. setBook fills the title and info line from a book entity. Showing
 * the submit button starts an endlessly repeating scale pulse held in animatorSet, and hiding it
 * or calling release cancels that pulse.
 */
package com.pelbelor.xxxx.aphone.ui.abctime;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeBookEntity;

public class ABCTimeTitleBar extends FrameLayout{
    // the submit button's pulse, running while the button shows
    private AnimatorSet animatorSet;
    public interface BackClickListener{
        void onBackClick(View v);
    }
    private BackClickListener backListener;

    public void setOnBackClickListener(BackClickListener listener) {
        this.backListener = listener;
    }

    /**
     * Bound in init by ViewUtils.inject from the inflated layout; null before that.
     */
    @ViewInject(R.id.iv_back)ImageView backView;
    @ViewInject(R.id.tv_title)TextView titleView;
    @ViewInject(R.id.tv_info)TextView infoView;
    @ViewInject(R.id.tv_submit)TextView submitView;
    @ViewInject(R.id.tv_progress)TextView progressView;

    private ABCTimeBookEntity book;

    /**
     * The shorter constructors chain to the three-argument one, so init runs exactly once.
     */
    public ABCTimeTitleBar(@NonNull Context context) {
        this(context, null);
    }

    public ABCTimeTitleBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ABCTimeTitleBar(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.abctime_title_bar,this,true);
        ViewUtils.inject(this,view);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The back tap is handled only when the context is an Activity; for any other
                // context nothing happens apart from click tracking, even if a listener is set.
                if (getContext() instanceof Activity){
                if (backListener!=null){
                    backListener.onBackClick(v);
                }else{
                    ((Activity)getContext()).finish();
                }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
    /**
     * A null book is stored, but the views keep their current text.
     */
    public void setBook(ABCTimeBookEntity book){
        this.book = book;
        updateBookInfo();
    }
    public void setTitle(String title){
        titleView.setText(title);
    }
    private void updateBookInfo(){
        if(book != null) {
            titleView.setText(book.book_name);
            // This font is read from assets on every refresh, unlike the cached fonts in
            // ABCTimeTextView.
            Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/FZRuiSYJW.TTF");
            infoView.setTypeface(tf);
            // The category name and word count are rendered in a coloured font tag by
            // Html.fromHtml, e.g. "LEVEL A | WORD 20" with A and 20 tinted.
            infoView.setText(Html.fromHtml("LEVEL <font color='#FFFDCA'>" + book.cat_name
                    + "</font> | WORD <font color='#FFFDCA'>" + book.words_num + "</font>"));
        }
    }
    /**
     * curr is clamped to total, and the size span covers everything before the slash. Example:
     * setProgress(12, 10) gives "10 / 10", where indexOf("/") is 3, so "10 " is drawn at 18dp and
     * the total at the view's normal size.
     */
    public void setProgress(int curr, int total){
        progressView.setVisibility(VISIBLE);
        int current =  Math.min(curr,total);
        String text = current+" / "+total;
        SpannableString spany = new SpannableString(text);
        spany.setSpan(new AbsoluteSizeSpan(18, true),
                0, text.indexOf("/"),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        progressView.setText(spany);
    }
    public void hideProgress(){
        // INVISIBLE keeps the counter's space in the layout, so the other views don't shift.
        progressView.setVisibility(INVISIBLE);
    }
    public void setSubmitListener(OnClickListener l){
        submitView.setOnClickListener(l);
    }
    /**
     * release runs first on both branches, so repeated calls never leave an earlier pulse running.
     * Each scale animator goes 1.0 to 0.9 to 1.0 over 1000 ms and repeats infinitely, so the set
     * only stops when it is cancelled.
     */
    public void setSubmitVisibility(boolean visible){
        if (visible){
            release();
            submitView.setVisibility(VISIBLE);
            ObjectAnimator scaleX =ObjectAnimator.ofFloat(submitView, "scaleX", 1.0f , 0.9f , 1.0f);
            scaleX.setRepeatCount(ValueAnimator.INFINITE);
            ObjectAnimator scaleY =ObjectAnimator.ofFloat(submitView, "scaleY", 1.0f , 0.9f , 1.0f);
            scaleY.setRepeatCount(ValueAnimator.INFINITE);
            animatorSet = new AnimatorSet();
            animatorSet.playTogether(scaleX,scaleY);
            animatorSet.setDuration(1000);
            animatorSet.start();
        }else{
            release();
            submitView.setVisibility(INVISIBLE);
        }

    }

    /** The result page: no progress, no submit button. */
    public void showResultState(){
        hideProgress();
        setSubmitVisibility(false);
    }

    /** Stops the submit button's pulse, when the screen goes. */
    public void release(){
        // Setting the field to null lets release be called any number of times.
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
    }

    public void doNothing(){

    }
}
