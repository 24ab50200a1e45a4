/*
 * Looks up the home screen's views in a given root view, stores them in the
 * SentencesHomeActivity's fields, and routes clicks on five of them (grade, back, rules, pine
 * cone, me) to one onViewClicked handler, which has to tell them apart by view ID. The binding
 * keeps its own references to those five clickable views so that unbind can later detach their
 * listeners. unbind reverses the constructor: it nulls each bound field on the activity, removes
 * the listeners, and works only once per binding.
 */
package com.pelbelor.xxxx.aphone.chinese.activity.sentences;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.ui.barrage.BarrageView;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;

public class SentencesHomeActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; a null value marks a binding that has already
   * been released.
   */
  private SentencesHomeActivity target;

  /**
   * Held only so unbind can remove the click listener from the grade view; the other View fields
   * below do the same for their views.
   */
  private View gradeView;

  private View backView;

  private View rulesView;

  private View pineConeView;

  private View meView;

  @UiThread
  public SentencesHomeActivity_ViewBinding(SentencesHomeActivity target) {
    // Uses the window's decor view as the lookup root, so each ID below is searched across the
    // whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SentencesHomeActivity_ViewBinding(final SentencesHomeActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequired lookup throws an IllegalStateException naming the field if the ID is
    // missing from the layout or the view has a different type, so a layout change that drops one
    // of these IDs fails here at bind time rather than later as a null field.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
    target.flBarrage = Utils.findRequiredViewAsType(source, R.id.fl_barrage, "field 'flBarrage'", FrameLayout.class);
    target.coordinator = Utils.findRequiredViewAsType(source, R.id.coordinator, "field 'coordinator'", CoordinatorLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // The view is looked up once as a plain View and then cast for the field, so the same instance
    // gets both the field and the listener.
    view = Utils.findRequiredView(source, R.id.tv_grade, "field 'tvGrade' and method 'onViewClicked'");
    target.tvGrade = Utils.castView(view, R.id.tv_grade, "field 'tvGrade'", TextView.class);
    gradeView = view;
    // The anonymous listener captures target, so the view keeps the activity reachable until
    // unbind removes the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All five clickable views call the same method with the clicked view, so the handler has
        // to branch on its ID.
        target.onViewClicked(v);
      }
    });
    target.rlRoot = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rlRoot'", RelativeLayout.class);
    target.llMenu = Utils.findRequiredViewAsType(source, R.id.ll_menu, "field 'llMenu'", LinearLayout.class);
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
    target.rlEmpty = Utils.findRequiredViewAsType(source, R.id.rl_empty, "field 'rlEmpty'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llEmptyNewIcon = Utils.findRequiredViewAsType(source, R.id.ll_empty_new_icon, "field 'llEmptyNewIcon'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.fl_rules, "field 'flRules' and method 'onViewClicked'");
    target.flRules = Utils.castView(view, R.id.fl_rules, "field 'flRules'", FrameLayout.class);
    rulesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // tvPineNum and tvBarrageTip use the platform TextView, while tvTitle and tvGrade use the
    // app's own TextView class; the cast type must match the layout or the lookup throws.
    target.tvPineNum = Utils.findRequiredViewAsType(source, R.id.tv_pine_num, "field 'tvPineNum'", android.widget.TextView.class);
    view = Utils.findRequiredView(source, R.id.fl_pine_cone, "field 'flPineCone' and method 'onViewClicked'");
    target.flPineCone = Utils.castView(view, R.id.fl_pine_cone, "field 'flPineCone'", FrameLayout.class);
    pineConeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_me, "field 'flMe' and method 'onViewClicked'");
    target.flMe = Utils.castView(view, R.id.fl_me, "field 'flMe'", FrameLayout.class);
    meView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvBarrageTip = Utils.findRequiredViewAsType(source, R.id.tv_barrage_tip, "field 'tvBarrageTip'", android.widget.TextView.class);
    target.barrageView = Utils.findRequiredViewAsType(source, R.id.barrage_view, "field 'barrageView'", BarrageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SentencesHomeActivity target = this.target;
    // A second call throws here instead of silently succeeding, since the fields were already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are reset, so the binding no longer refers to the activity.
    this.target = null;

    target.recyclerView = null;
    target.appBarLayout = null;
    target.flBarrage = null;
    target.coordinator = null;
    target.tvTitle = null;
    target.tvGrade = null;
    target.rlRoot = null;
    target.llMenu = null;
    target.rlTitle = null;
    target.rlEmpty = null;
    target.ivBack = null;
    target.llEmptyNewIcon = null;
    target.flRules = null;
    target.tvPineNum = null;
    target.flPineCone = null;
    target.flMe = null;
    target.tvBarrageTip = null;
    target.barrageView = null;

    // Removing the listeners drops the reference each view holds to the activity through the
    // captured target.
    gradeView.setOnClickListener(null);
    gradeView = null;
    backView.setOnClickListener(null);
    backView = null;
    rulesView.setOnClickListener(null);
    rulesView = null;
    pineConeView.setOnClickListener(null);
    pineConeView = null;
    meView.setOnClickListener(null);
    meView = null;
  }
}
