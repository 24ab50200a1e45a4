/*
 * Connects DoneHomeWorkActivity to its layout. The constructor looks up the tab layout, pager and
 * back button by id, assigns the first two to the activity's fields and routes back clicks to
 * click_ib_back through a debouncing listener. unbind undoes each of these steps and may run only
 * once.
 */
package com.pelbelor.xxxx.aphone.personal.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.pelbelor.xxxx.aphone.R;

public class DoneHomeWorkActivity_ViewBinding implements Unbinder {
  private DoneHomeWorkActivity target;

  private View backView;

  @UiThread
  public DoneHomeWorkActivity_ViewBinding(DoneHomeWorkActivity target) {
    // The one-argument form searches the activity's window decor view for the ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DoneHomeWorkActivity_ViewBinding(final DoneHomeWorkActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the id is missing or the view is another type, and the
    // quoted text names the field in that error.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", SlidingTabLayout.class);
    target.view_pager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'view_pager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.ib_back, "method 'click_ib_back'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click_ib_back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DoneHomeWorkActivity target = this.target;
    // A second unbind throws, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.view_pager = null;

    // The listener is removed from the button so the view no longer holds the activity through the
    // click callback.
    backView.setOnClickListener(null);
    backView = null;
  }
}
