/*
 * Connects each view field of AssignmentExplainListActivity to its view by id, and clears the
 * fields again in unbind. The one-argument constructor searches the window's decor view, so it
 * must run after setContentView, which is the order the activity's onCreate follows. Each lookup
 * goes through Utils.findRequiredViewAsType, which fails when the id is missing or the view has
 * another type; the quoted field name is used in that message. unbind can run once: it drops the
 * target first, then nulls every field.
 */
package com.pelbelor.xxxx.aphone.english.activity.course;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;

public class AssignmentExplainListActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind. Null marks the bindings as already cleared.
     */
    private AssignmentExplainListActivity target;

    @UiThread
    public AssignmentExplainListActivity_ViewBinding(AssignmentExplainListActivity target) {
        // The decor view is the root of everything the activity's layout added, so every id below
        // is searched within it.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AssignmentExplainListActivity_ViewBinding(AssignmentExplainListActivity target, View source) {
        this.target = target;

        // The string names the field, so a failed lookup reports which field could not be bound.
        // The class argument decides the type the view is cast to.
        target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", SimpleDraweeView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvGrade = Utils.findRequiredViewAsType(source, R.id.tv_grade, "field 'tvGrade'", TextView.class);
        target.tvVideoCount = Utils.findRequiredViewAsType(source, R.id.tv_video_count, "field 'tvVideoCount'", TextView.class);
        target.tvPlayCount = Utils.findRequiredViewAsType(source, R.id.tv_play_count, "field 'tvPlayCount'", TextView.class);
        target.llCount = Utils.findRequiredViewAsType(source, R.id.ll_count, "field 'llCount'", LinearLayout.class);
        target.rlInfo = Utils.findRequiredViewAsType(source, R.id.rl_info, "field 'rlInfo'", RelativeLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.toolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'toolbarLayout'", CollapsingToolbarLayout.class);
        target.barLayout = Utils.findRequiredViewAsType(source, R.id.bar_layout, "field 'barLayout'", AppBarLayout.class);
        target.rcList = Utils.findRequiredViewAsType(source, R.id.rc_list, "field 'rcList'", RecyclerView.class);
        target.lottieAnimationView = Utils.findRequiredViewAsType(source, R.id.lottieAnimationView, "field 'lottieAnimationView'", LottieAnimationView.class);
        // Three fields use the app's own TextView class rather than the Android widget, and the
        // lookup checks against that class.
        target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", com.pelbelor.xxxx.aphone.ui.normal.TextView.class);
        target.tvRetry = Utils.findRequiredViewAsType(source, R.id.tv_retry, "field 'tvRetry'", com.pelbelor.xxxx.aphone.ui.normal.TextView.class);
        target.llEmpty = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'llEmpty'", LinearLayout.class);
        target.sdvRequestLoading = Utils.findRequiredViewAsType(source, R.id.sdv_request_loading, "field 'sdvRequestLoading'", SimpleDraweeView.class);
        target.tvLoading = Utils.findRequiredViewAsType(source, R.id.tv_loading, "field 'tvLoading'", com.pelbelor.xxxx.aphone.ui.normal.TextView.class);
        target.llLoading = Utils.findRequiredViewAsType(source, R.id.ll_loading, "field 'llLoading'", LinearLayout.class);
        target.mRlLoadingView = Utils.findRequiredViewAsType(source, R.id.rl_loading, "field 'mRlLoadingView'", RequestLoadingView.class);
        target.llDataEmpty = Utils.findRequiredViewAsType(source, R.id.ll_data_empty, "field 'llDataEmpty'", LinearLayout.class);
        target.ll_empty_new_icon = Utils.findRequiredViewAsType(source, R.id.ll_empty_new_icon, "field 'll_empty_new_icon'", LinearLayout.class);
        target.ivCloseEmptyData = Utils.findRequiredViewAsType(source, R.id.iv_close_empty_data, "field 'ivCloseEmptyData'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AssignmentExplainListActivity target = this.target;
        // A second call throws instead of nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so any later unbind call fails on the check above.
        this.target = null;

        // After this, the activity holds no references to its views through these fields, and any
        // later use of them in the activity would hit null.
        target.ivIcon = null;
        target.tvTitle = null;
        target.tvGrade = null;
        target.tvVideoCount = null;
        target.tvPlayCount = null;
        target.llCount = null;
        target.rlInfo = null;
        target.toolbar = null;
        target.toolbarLayout = null;
        target.barLayout = null;
        target.rcList = null;
        target.lottieAnimationView = null;
        target.tvTip = null;
        target.tvRetry = null;
        target.llEmpty = null;
        target.sdvRequestLoading = null;
        target.tvLoading = null;
        target.llLoading = null;
        target.mRlLoadingView = null;
        target.llDataEmpty = null;
        target.ll_empty_new_icon = null;
        target.ivCloseEmptyData = null;
    }
}
