/*
 * Connects SentencesCreateFragment's view fields to layout views by id and routes the five
 * clickable views to its onViewClicked; unbind() undoes both. The constructor uses required
 * lookups, which throw if an id is missing from the source view or the view has the wrong type,
 * and keeps each clickable view in its own field so unbind can detach its listener. The fragment's
 * ButterKnife.bind call in initViews returns an instance of this class, which it keeps as
 * unbinder.
 */
package com.pelbelor.xxxx.aphone.chinese.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.ui.RecorderVisulizerView;

public class SentencesCreateFragment_ViewBinding implements Unbinder {
    private SentencesCreateFragment target;

    /**
     * These five fields hold the views that carry click listeners, separate from the target's
     * fields, because unbind nulls the target's fields before it removes the listeners.
     */
    private View view2131757528;
    private View view2131757531;
    private View view2131755325;
    private View view2131757533;
    private View view2131757534;

    /**
     * For each clickable view one findRequiredView result serves both castView, which types the
     * field, and the listener registration.
     */
    @UiThread
    public SentencesCreateFragment_ViewBinding(final SentencesCreateFragment target, View source) {
        this.target = target;

        View view;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
        target.tvAnswer = Utils.findRequiredViewAsType(source, R.id.tv_answer, "field 'tvAnswer'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_answer_tip, "field 'tvAnswerTip' and method 'onViewClicked'");
        target.tvAnswerTip = Utils.castView(view, R.id.tv_answer_tip, "field 'tvAnswerTip'", TextView.class);
        view2131757528 = view;
        // ButterKnife's debouncing listener drops a click that follows another too closely, then
        // forwards to onViewClicked; the fragment adds its own 500 ms guard for four of these ids.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.ivMeHead = Utils.findRequiredViewAsType(source, R.id.iv_me_head, "field 'ivMeHead'", ImageView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
        target.ivPlayStatus = Utils.findRequiredViewAsType(source, R.id.iv_play_status, "field 'ivPlayStatus'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.rl_voice_bg, "field 'rlVoiceBg' and method 'onViewClicked'");
        target.rlVoiceBg = Utils.castView(view, R.id.rl_voice_bg, "field 'rlVoiceBg'", RelativeLayout.class);
        view2131757531 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_get_reward, "field 'tvGetReward' and method 'onViewClicked'");
        target.tvGetReward = Utils.castView(view, R.id.tv_get_reward, "field 'tvGetReward'", TextView.class);
        view2131755325 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_refresh, "field 'llRefresh' and method 'onViewClicked'");
        target.llRefresh = Utils.castView(view, R.id.ll_refresh, "field 'llRefresh'", LinearLayout.class);
        view2131757533 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_submit, "field 'tvSubmit' and method 'onViewClicked'");
        target.tvSubmit = Utils.castView(view, R.id.tv_submit, "field 'tvSubmit'", TextView.class);
        view2131757534 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Views without listeners are looked up and cast in one call.
        target.rvvRecordVoice = Utils.findRequiredViewAsType(source, R.id.rvv_record_voice, "field 'rvvRecordVoice'", RecorderVisulizerView.class);
        target.tvSubmitTip = Utils.findRequiredViewAsType(source, R.id.tv_submit_tip, "field 'tvSubmitTip'", TextView.class);
        target.llRecordVoice = Utils.findRequiredViewAsType(source, R.id.ll_record_voice, "field 'llRecordVoice'", LinearLayout.class);
        target.ivRecordVoice = Utils.findRequiredViewAsType(source, R.id.iv_record_voice, "field 'ivRecordVoice'", ImageView.class);
    }

    /**
     * After this runs the fragment's view fields are null, which the null checks in showPlayIcon
     * and showPauseIcon rely on; a second call throws IllegalStateException.
     */
    @Override
    @CallSuper
    public void unbind() {
        SentencesCreateFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // The target is cleared before anything else, so a repeated unbind reaches the
            // exception above rather than clearing fields twice.
            this.target = null;
            target.tvTitle = null;
            target.tvContent = null;
            target.tvAnswer = null;
            target.tvAnswerTip = null;
            target.ivMeHead = null;
            target.tvTime = null;
            target.ivPlayStatus = null;
            target.rlVoiceBg = null;
            target.tvGetReward = null;
            target.llRefresh = null;
            target.tvSubmit = null;
            target.rvvRecordVoice = null;
            target.tvSubmitTip = null;
            target.llRecordVoice = null;
            target.ivRecordVoice = null;
            // Removing each listener keeps the views from calling back into the fragment after
            // unbinding.
            view2131757528.setOnClickListener(null);
            view2131757528 = null;
            view2131757531.setOnClickListener(null);
            view2131757531 = null;
            view2131755325.setOnClickListener(null);
            view2131755325 = null;
            view2131757533.setOnClickListener(null);
            view2131757533 = null;
            view2131757534.setOnClickListener(null);
            view2131757534 = null;
        }
    }
}
