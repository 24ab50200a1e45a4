/*
 * Binds the web question screen's thirteen views into the activity's fields and routes clicks from
 * its seven clickable views to the activity's single onViewClicked, which tells them apart by id.
 * Lookups run under the given root view. The one-argument constructor uses the window's decor
 * view, so setContentView must already have run, as it does in the activity's onCreate. The
 * activity's initExtras then relies on these fields being set. unbind clears the fields and
 * listeners and can run only once.
 */
package com.pelbelor.xxxx.aphone.math.activity;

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

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.math.ui.MathQuestionWebView;

public class QuestionWebViewActivity_ViewBinding implements Unbinder {
    private QuestionWebViewActivity target;

    /**
     * One saved reference per clickable view, kept apart from the target's fields so unbind can
     * detach listeners after nulling them.
     */
    private View viewTvBack;
    private View viewIvClose;
    private View viewTvRightTitle;
    private View viewIvLeftIcon;
    private View viewTvRightIcon;
    private View viewLlChildMember;
    private View viewTvRightIconNew;

    @UiThread
    public QuestionWebViewActivity_ViewBinding(QuestionWebViewActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public QuestionWebViewActivity_ViewBinding(final QuestionWebViewActivity target, View source) {
        this.target = target;

        View view;
        // The web view is bound first and gets no click listener. A layout without webView fails
        // here with the quoted field name.
        target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", MathQuestionWebView.class);
        view = Utils.findRequiredView(source, R.id.tv_back, "field 'mTvBack' and method 'onViewClicked'");
        target.mTvBack = Utils.castView(view, R.id.tv_back, "field 'mTvBack'", TextView.class);
        viewTvBack = view;
        // Each click listener is debounced, so rapid repeat taps are dropped before reaching
        // onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_close, "field 'mIvClose' and method 'onViewClicked'");
        target.mIvClose = Utils.castView(view, R.id.iv_close, "field 'mIvClose'", ImageView.class);
        viewIvClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Display-only views are found and cast in one call, since no separate reference is kept
        // for them.
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_RightTitle, "field 'mTvRightTitle' and method 'onViewClicked'");
        target.mTvRightTitle = Utils.castView(view, R.id.tv_RightTitle, "field 'mTvRightTitle'", TextView.class);
        viewTvRightTitle = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mRlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'mRlTitle'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_left_icon, "field 'mIvLeftIcon' and method 'onViewClicked'");
        target.mIvLeftIcon = Utils.castView(view, R.id.iv_left_icon, "field 'mIvLeftIcon'", ImageView.class);
        viewIvLeftIcon = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_right_icon, "field 'mTvRightIcon' and method 'onViewClicked'");
        target.mTvRightIcon = Utils.castView(view, R.id.tv_right_icon, "field 'mTvRightIcon'", TextView.class);
        viewTvRightIcon = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mTlRechargeVip = Utils.findRequiredViewAsType(source, R.id.tl_recharge_vip, "field 'mTlRechargeVip'", LinearLayout.class);
        target.mSdvHead = Utils.findRequiredViewAsType(source, R.id.sdv_head, "field 'mSdvHead'", SimpleDraweeView.class);
        target.mTvVersionsTitle = Utils.findRequiredViewAsType(source, R.id.tv_versions_title, "field 'mTvVersionsTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_child_member, "field 'mLlChildMember' and method 'onViewClicked'");
        target.mLlChildMember = Utils.castView(view, R.id.ll_child_member, "field 'mLlChildMember'", LinearLayout.class);
        viewLlChildMember = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // tv_rightIcon is bound under the name mTvRightIconNew, separate from tv_right_icon above.
        // The activity shows it instead of the text button when the page's right title starts like
        // a URL.
        view = Utils.findRequiredView(source, R.id.tv_rightIcon, "field 'mTvRightIconNew' and method 'onViewClicked'");
        // castView throws if the view with this id is not a SimpleDraweeView.
        target.mTvRightIconNew = Utils.castView(view, R.id.tv_rightIcon, "field 'mTvRightIconNew'", SimpleDraweeView.class);
        viewTvRightIconNew = view;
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
        QuestionWebViewActivity target = this.target;
        // target is read and cleared first, so a second unbind throws instead of acting on already
        // nulled fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every bound field is nulled here, including mWebView. The activity's lifecycle methods
        // and onActivityResult check mWebView for null before using it.
        target.mWebView = null;
        target.mTvBack = null;
        target.mIvClose = null;
        target.mTvTitle = null;
        target.mTvRightTitle = null;
        target.mRlTitle = null;
        target.mIvLeftIcon = null;
        target.mTvRightIcon = null;
        target.mTlRechargeVip = null;
        target.mSdvHead = null;
        target.mTvVersionsTitle = null;
        target.mLlChildMember = null;
        target.mTvRightIconNew = null;

        // Listeners are removed through the saved views, since the target's fields no longer reach
        // them.
        viewTvBack.setOnClickListener(null);
        viewTvBack = null;
        viewIvClose.setOnClickListener(null);
        viewIvClose = null;
        viewTvRightTitle.setOnClickListener(null);
        viewTvRightTitle = null;
        viewIvLeftIcon.setOnClickListener(null);
        viewIvLeftIcon = null;
        viewTvRightIcon.setOnClickListener(null);
        viewTvRightIcon = null;
        viewLlChildMember.setOnClickListener(null);
        viewLlChildMember = null;
        viewTvRightIconNew.setOnClickListener(null);
        viewTvRightIconNew = null;
    }
}
