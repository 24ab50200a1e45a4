/*
 * Connects ChineseSynchronizeFragment to its inflated layout: the constructor looks up seven
 * required views by id, casts them into the fragment's fields and routes clicks on the start-learn
 * button and view to onViewClicked. unbind reverses this and may run only once per binding.
 */
package com.pelbelor.xxxx.aphone.chinese.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.xxxx.aphone.R;

public class ChineseSynchronizeFragment_ViewBinding implements Unbinder {
  private ChineseSynchronizeFragment target;

  private View btnStartLearn;

  private View viewStartLearn;

  @UiThread
  public ChineseSynchronizeFragment_ViewBinding(final ChineseSynchronizeFragment target,
      View source) {
    this.target = target;

    View view;
    // Each lookup fails if the id is missing or the view has the wrong type; clicks go through a
    // debouncing listener, so rapid repeated taps reach onViewClicked once.
    target.viewNotify = Utils.findRequiredViewAsType(source, R.id.rl_homework_count, "field 'viewNotify'", RelativeLayout.class);    target.viewFlipper = Utils.findRequiredViewAsType(source, R.id.viewFlipper, "field 'viewFlipper'", ViewFlipper.class);    target.tvGradeAndVersion = Utils.findRequiredViewAsType(source, R.id.tv_grade_and_version, "field 'tvGradeAndVersion'", TextView.class);    target.tvLastLearn = Utils.findRequiredViewAsType(source, R.id.tv_last_learn, "field 'tvLastLearn'", TextView.class);    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);    target.iconRecyclerView = Utils.findRequiredViewAsType(source, R.id.icon_recyclerView, "field 'iconRecyclerView'", RecyclerView.class);    target.nsv = Utils.findRequiredViewAsType(source, R.id.nsv, "field 'nsv'", NestedScrollView.class);    view = Utils.findRequiredView(source, R.id.btn_start_learn, "method 'onViewClicked'");    btnStartLearn = view;    view.setOnClickListener(new DebouncingOnClickListener() {      @Override      public void doClick(View v) {        target.onViewClicked(v);      }    });    view = Utils.findRequiredView(source, R.id.view_start_learn, "method 'onViewClicked'");    viewStartLearn = view;    view.setOnClickListener(new DebouncingOnClickListener() {      @Override      public void doClick(View v) {        target.onViewClicked(v);      }    });  }

  @Override
  @CallSuper
  public void unbind() {
    ChineseSynchronizeFragment target = this.target;
    // A second unbind throws, since target was already cleared by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

            // Clearing the fields drops the fragment's references to views of a layout that is
            // being torn down.
            target.viewNotify = null;
        target.viewFlipper = null;
        target.tvGradeAndVersion = null;
        target.tvLastLearn = null;
        target.recyclerView = null;
        target.iconRecyclerView = null;
        target.nsv = null;

    // Removing the listeners stops the old views from calling back into the fragment.
    btnStartLearn.setOnClickListener(null);
    btnStartLearn = null;
    viewStartLearn.setOnClickListener(null);
    viewStartLearn = null;
  }
}
