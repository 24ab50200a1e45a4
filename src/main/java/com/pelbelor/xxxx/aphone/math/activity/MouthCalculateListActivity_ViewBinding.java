/*
 * Connects the activity's @BindView fields and @OnClick handler to views in its layout, and undoes
 * that on unbind. The constructor looks up each view by id and casts it to the field type. It also
 * attaches debouncing click listeners to the grade label and the back icon, both of which call
 * onViewClicked. unbind clears the fields and detaches those listeners; the activity calls it from
 * onDestroy through the Unbinder it keeps.
 */
package com.pelbelor.xxxx.aphone.math.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;

public class MouthCalculateListActivity_ViewBinding implements Unbinder {
  /**
   * Held so unbind can clear the activity's fields; null after the first unbind.
   */
  private MouthCalculateListActivity target;

  /**
   * Kept only so unbind can remove this view's click listener.
   */
  private View ivBackView;

  private View tvGradeView;

  @UiThread
  public MouthCalculateListActivity_ViewBinding(MouthCalculateListActivity target) {
    // Binding from an activity searches its whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MouthCalculateListActivity_ViewBinding(final MouthCalculateListActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
    target.coordinator = Utils.findRequiredViewAsType(source, R.id.coordinator, "field 'coordinator'", CoordinatorLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // tvGrade needs both a field and a click handler, so the view is found once, cast for the
    // field and kept in tvGradeView.
    view = Utils.findRequiredView(source, R.id.tv_grade, "field 'tvGrade' and method 'onViewClicked'");
    target.tvGrade = Utils.castView(view, R.id.tv_grade, "field 'tvGrade'", TextView.class);
    tvGradeView = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap does not open the grade
    // dialog twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rlRoot = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rlRoot'", RelativeLayout.class);
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
    target.rlEmpty = Utils.findRequiredViewAsType(source, R.id.rl_empty, "field 'rlEmpty'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llEmptyNewIcon = Utils.findRequiredViewAsType(source, R.id.ll_empty_new_icon, "field 'llEmptyNewIcon'", LinearLayout.class);
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MouthCalculateListActivity target = this.target;
    // A second unbind throws, since the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.appBarLayout = null;
    target.coordinator = null;
    target.tvTitle = null;
    target.tvGrade = null;
    target.rlRoot = null;
    target.rlTitle = null;
    target.rlEmpty = null;
    target.ivBack = null;
    target.llEmptyNewIcon = null;
    target.ivHead = null;

    // Detaching the listeners drops their references to the activity.
    tvGradeView.setOnClickListener(null);
    tvGradeView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
