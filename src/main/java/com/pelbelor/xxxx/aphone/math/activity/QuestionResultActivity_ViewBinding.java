/*
 * Binds the result screen's ten views into the activity's fields, looking each up by id under a
 * root view. It wires the back, first and second buttons to the activity's single onViewClicked,
 * which branches on view id. The one-argument constructor uses the window's decor view as root, so
 * the content view must be set first. unbind nulls the fields, detaches the listeners and refuses
 * a second call.
 */
package com.pelbelor.xxxx.aphone.math.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.xxxx.aphone.R;

public class QuestionResultActivity_ViewBinding implements Unbinder {
    private QuestionResultActivity target;

    /**
     * Only the three clickable views are remembered, so unbind can clear their listeners after the
     * target's fields are gone.
     */
    private View viewIvBack;
    private View viewTvFirst;
    private View viewTvSecond;

    @UiThread
    public QuestionResultActivity_ViewBinding(QuestionResultActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public QuestionResultActivity_ViewBinding(final QuestionResultActivity target, View source) {
        this.target = target;

        View view;
        // Clickable views use findRequiredView and then castView, because the uncast view is also
        // kept and given a listener. Display-only views use the combined findRequiredViewAsType.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onViewClicked'");
        target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
        viewIvBack = view;
        // The listener is debounced, so a quick double tap does not reach onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // A missing id throws with the quoted description naming the field.
        target.mTvResult = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'mTvResult'", TextView.class);
        target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
        target.mIvResult = Utils.findRequiredViewAsType(source, R.id.iv_result, "field 'mIvResult'", ImageView.class);
        target.mTvScore = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'mTvScore'", TextView.class);
        target.mTvGold = Utils.findRequiredViewAsType(source, R.id.tv_gold, "field 'mTvGold'", TextView.class);
        target.mTvCurrentScore = Utils.findRequiredViewAsType(source, R.id.tv_current_score, "field 'mTvCurrentScore'", TextView.class);
        target.mTvGetGold = Utils.findRequiredViewAsType(source, R.id.tv_get_gold, "field 'mTvGetGold'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_first, "field 'tvFirst' and method 'onViewClicked'");
        target.tvFirst = Utils.castView(view, R.id.tv_first, "field 'tvFirst'", TextView.class);
        viewTvFirst = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_second, "field 'tvSecond' and method 'onViewClicked'");
        target.tvSecond = Utils.castView(view, R.id.tv_second, "field 'tvSecond'", TextView.class);
        viewTvSecond = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        QuestionResultActivity target = this.target;
        // target is read and nulled before anything else, so a repeated unbind throws instead of
        // touching cleared fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvBack = null;
        target.mTvResult = null;
        target.mTvContent = null;
        target.mIvResult = null;
        target.mTvScore = null;
        target.mTvGold = null;
        target.mTvCurrentScore = null;
        target.mTvGetGold = null;
        target.tvFirst = null;
        target.tvSecond = null;

        // Listeners are removed through the saved views because the target's matching fields were
        // just set to null.
        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
        viewTvFirst.setOnClickListener(null);
        viewTvFirst = null;
        viewTvSecond.setOnClickListener(null);
        viewTvSecond = null;
    }
}
