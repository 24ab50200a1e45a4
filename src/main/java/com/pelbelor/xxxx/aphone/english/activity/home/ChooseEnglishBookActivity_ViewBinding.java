/*
 * Fills the activity's six view fields from views found by id under a source view, and clears them
 * again in unbind. The one-argument constructor uses the window's decor view as the source, so it
 * only works after setContentView. Each lookup is required: a missing view or a view of the wrong
 * type makes the constructor throw.
 */
package com.pelbelor.xxxx.aphone.english.activity.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelbelor.xxxx.aphone.R;

public class ChooseEnglishBookActivity_ViewBinding implements Unbinder {
  private ChooseEnglishBookActivity target;

  @UiThread
  public ChooseEnglishBookActivity_ViewBinding(ChooseEnglishBookActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChooseEnglishBookActivity_ViewBinding(ChooseEnglishBookActivity target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.titleRight = Utils.findRequiredViewAsType(source, R.id.title_right, "field 'titleRight'", TextView.class);
    target.layoutTitle = Utils.findRequiredViewAsType(source, R.id.layout_title, "field 'layoutTitle'", FrameLayout.class);
    target.tab = Utils.findRequiredViewAsType(source, R.id.tab, "field 'tab'", TabLayout.class);
    target.vp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'vp'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseEnglishBookActivity target = this.target;
    // unbind may run only once; a second call throws because target was set to null on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.title = null;
    target.titleRight = null;
    target.layoutTitle = null;
    target.tab = null;
    target.vp = null;
  }
}
