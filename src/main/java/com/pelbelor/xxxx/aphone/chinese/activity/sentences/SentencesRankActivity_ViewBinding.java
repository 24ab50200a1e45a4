/*
 * Binds the ranking screen's views from a root view into SentencesRankActivity's fields and sends
 * clicks on the back button and the title to the activity's onViewClicked. The back and title
 * views are kept here so unbind can remove their listeners; unbind then nulls each bound field and
 * throws if it is called a second time.
 */
package com.pelbelor.xxxx.aphone.chinese.activity.sentences;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.xxxx.aphone.R;

public class SentencesRankActivity_ViewBinding implements Unbinder {
  private SentencesRankActivity target;

  private View backView;

  private View titleView;

  /**
   * Uses the activity's window decor view as the root, so IDs are found anywhere in its layout.
   */
  @UiThread
  public SentencesRankActivity_ViewBinding(SentencesRankActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SentencesRankActivity_ViewBinding(final SentencesRankActivity target, View source) {
    this.target = target;

    View view;
    // A missing ID or a view of another type makes these lookups throw an IllegalStateException
    // naming the field, so a layout without one of these IDs fails at bind time.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    backView = view;
    // The listener captures target, keeping the activity reachable from the view until unbind
    // clears it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_title, "field 'tvTitle' and method 'onViewClicked'");
    // The title is bound with the platform TextView type, so the layout's tv_title must be one.
    target.tvTitle = Utils.castView(view, R.id.tv_title, "field 'tvTitle'", TextView.class);
    titleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rbRankWeek = Utils.findRequiredViewAsType(source, R.id.rb_rank_week, "field 'rbRankWeek'", RadioButton.class);
    target.rbRankGood = Utils.findRequiredViewAsType(source, R.id.rb_rank_good, "field 'rbRankGood'", RadioButton.class);
    target.rgRankGroup = Utils.findRequiredViewAsType(source, R.id.rg_rank_group, "field 'rgRankGroup'", RadioGroup.class);
    target.abl = Utils.findRequiredViewAsType(source, R.id.abl, "field 'abl'", AppBarLayout.class);
    target.vpRank = Utils.findRequiredViewAsType(source, R.id.vp_rank, "field 'vpRank'", ViewPager.class);
    target.ivRankBg = Utils.findRequiredViewAsType(source, R.id.iv_rank_bg, "field 'ivRankBg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SentencesRankActivity target = this.target;
    // A null target marks a binding already released, so a repeat call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.rlTitle = null;
    target.toolbar = null;
    target.rbRankWeek = null;
    target.rbRankGood = null;
    target.rgRankGroup = null;
    target.abl = null;
    target.vpRank = null;
    target.ivRankBg = null;

    // Detaching both listeners drops the views' references to the activity.
    backView.setOnClickListener(null);
    backView = null;
    titleView.setOnClickListener(null);
    titleView = null;
  }
}
