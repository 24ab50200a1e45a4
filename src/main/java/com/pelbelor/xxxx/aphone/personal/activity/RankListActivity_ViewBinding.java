/*
 * Binds RankListActivity's three view fields with ButterKnife and routes clicks on the back view
 * to click_iv_back. unbind clears those fields and detaches the listener, and it throws if called
 * twice.
 */
package com.pelbelor.xxxx.aphone.personal.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.xxxx.aphone.R;

public class RankListActivity_ViewBinding implements Unbinder {
  private RankListActivity target;

  private View ivBackView;

  @UiThread
  public RankListActivity_ViewBinding(RankListActivity target) {
    // Searches the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RankListActivity_ViewBinding(final RankListActivity target, View source) {
    this.target = target;

    View view;
    target.blueStripe = Utils.findRequiredView(source, R.id.blue_stripe, "field 'blueStripe'");
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp_container, "field 'viewPager'", ViewPager.class);
    target.rgTablayout = Utils.findRequiredViewAsType(source, R.id.rg_tablayout, "field 'rgTablayout'", RadioGroup.class);
    // The back view is looked up only to attach the listener; no activity field holds it, so
    // ivBackView keeps it for unbind.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'click_iv_back'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click_iv_back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RankListActivity target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.blueStripe = null;
    target.viewPager = null;
    target.rgTablayout = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
