/*
 * Binds the question-ready screen's views into the activity's fields and sends clicks on the back
 * icon and the go label to the activity's single onViewClicked, which tells them apart by view id.
 * The two-argument constructor looks everything up under the given root view. The one-argument
 * form uses the window's decor view, so the content view must already be set. unbind reverses the
 * work and may run only once.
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

public class QuestionReadyActivity_ViewBinding implements Unbinder {
    private QuestionReadyActivity target;

    /**
     * Clickable views are kept here, apart from the target's fields, so unbind can still detach
     * their listeners after those fields are nulled.
     */
    private View viewIvBack;
    private View viewTvQuestionGo;

    @UiThread
    public QuestionReadyActivity_ViewBinding(QuestionReadyActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public QuestionReadyActivity_ViewBinding(final QuestionReadyActivity target, View source) {
        this.target = target;

        View view;
        // Throws with the quoted text naming this field and method if the layout has no iv_back
        // view.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        viewIvBack = view;
        // A debounced listener drops rapid repeat taps before forwarding to the activity.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvQuestionNum = Utils.findRequiredViewAsType(source, R.id.tv_question_num, "field 'tvQuestionNum'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_question_go, "field 'tvQuestionGo' and method 'onViewClicked'");
        target.tvQuestionGo = Utils.castView(view, R.id.tv_question_go, "field 'tvQuestionGo'", TextView.class);
        viewTvQuestionGo = view;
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
        QuestionReadyActivity target = this.target;
        // A second call finds target null and throws, so each binding is cleared once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivBack = null;
        target.tvQuestionNum = null;
        target.tvQuestionGo = null;

        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
        viewTvQuestionGo.setOnClickListener(null);
        viewTvQuestionGo = null;
    }
}
