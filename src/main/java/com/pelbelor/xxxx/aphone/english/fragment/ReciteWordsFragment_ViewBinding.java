/*
 * Binds ReciteWordsFragment's seven views and routes taps on the word and audio views to its
 * onViewClicked, following ButterKnife's Unbinder form. unbind clears the fragment's fields,
 * removes both listeners and drops the target.
 */
package com.pelbelor.xxxx.aphone.english.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.xxxx.aphone.R;

public class ReciteWordsFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind and then used to detect a second call.
     */
    private ReciteWordsFragment target;

    /**
     * These references are kept only so unbind can remove their click listeners.
     */
    private View wordView;
    private View audioView;

    @UiThread
    public ReciteWordsFragment_ViewBinding(final ReciteWordsFragment target, View source) {
        this.target = target;
        target.allPicture = Utils.findRequiredViewAsType(source, R.id.all_picture, "field 'allPicture'", ImageView.class);
        View wordV;
        // The word view fills a field and is also a click source; each required lookup throws if
        // the id is missing from the layout.
        target.allTvWord = Utils.castView(wordV = Utils.findRequiredView(source, R.id.all_tv_word, "field 'allTvWord' and method 'onViewClicked'"), R.id.all_tv_word, "field 'allTvWord'", TextView.class);
        wordView = wordV;
        wordV.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view_arg) {
                target.onViewClicked(view_arg);
            }
        });
        target.allTvPhonetic = Utils.findRequiredViewAsType(source, R.id.all_tv_phonetic, "field 'allTvPhonetic'", TextView.class);
        target.allTvTypeName = Utils.findRequiredViewAsType(source, R.id.all_tv_type_name, "field 'allTvTypeName'", TextView.class);
        target.allTvChineseText = Utils.findRequiredViewAsType(source, R.id.all_tv_chinese_text, "field 'allTvChineseText'", TextView.class);
        View audioV;
        // The audio view is bound the same way, and its taps reach the audioListener call in
        // onViewClicked.
        target.allTvAudio = Utils.castView(audioV = Utils.findRequiredView(source, R.id.all_tv_audio, "field 'allTvAudio' and method 'onViewClicked'"), R.id.all_tv_audio, "field 'allTvAudio'", TextView.class);
        audioView = audioV;
        audioView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view_arg) {
                target.onViewClicked(view_arg);
            }
        });
        target.viewAll = Utils.findRequiredViewAsType(source, R.id.view_all, "field 'viewAll'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ReciteWordsFragment target = this.target;
        // A second unbind throws, since the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.allPicture = null;
        target.allTvWord = null;
        target.allTvPhonetic = null;
        target.allTvTypeName = null;
        target.allTvChineseText = null;
        target.allTvAudio = null;
        target.viewAll = null;

        // Removing the listeners stops these views from calling the fragment after unbinding.
        wordView.setOnClickListener(null);
        wordView = null;
        audioView.setOnClickListener(null);
        audioView = null;
    }
}
