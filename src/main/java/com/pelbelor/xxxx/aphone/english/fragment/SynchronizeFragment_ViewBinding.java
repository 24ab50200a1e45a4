/*
 * Connects SynchronizeFragment to its layout. The constructor looks up six required views by id
 * into the fragment's fields. It also gives nine clickable views a debouncing listener that passes
 * each tap to onViewClicked. The clickable views are kept in fields so that unbind can remove
 * their listeners. unbind may run only once; it clears the fragment's fields and those listeners,
 * so the views no longer lead back to the fragment.
 */
package com.pelbelor.xxxx.aphone.english.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.xxxx.aphone.R;

public class SynchronizeFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also uses it to tell that the bindings were already cleared.
   */
  private SynchronizeFragment target;

  private View viewIpa;

  private View viewFamousTeacherMore;

  private View viewBookCourseMore;

  private View viewMorningRead;

  private View viewClassPreview;

  private View viewConsolidation;

  private View viewReadTrain;

  private View viewGrammarTrain;

  private View viewListenTrain;

  /**
   * Must run on the main thread. Each lookup throws if source lacks the id or the view has a
   * different type, so a layout without any one of these ids cannot be bound.
   */
  @UiThread
  public SynchronizeFragment_ViewBinding(final SynchronizeFragment target, View source) {
    this.target = target;

    View view;
    target.viewFlipper = Utils.findRequiredViewAsType(source, R.id.viewFlipper, "field 'viewFlipper'", ViewFlipper.class);
    target.rlHomeworkCount = Utils.findRequiredViewAsType(source, R.id.rl_homework_count, "field 'rlHomeworkCount'", RelativeLayout.class);
    target.bcTeacher = Utils.findRequiredViewAsType(source, R.id.ic_book_course_teacher, "field 'bcTeacher'", LinearLayout.class);
    target.iconRecyclerView = Utils.findRequiredViewAsType(source, R.id.icon_recyclerView, "field 'iconRecyclerView'", RecyclerView.class);
    target.bcRecycleView = Utils.findRequiredViewAsType(source, R.id.book_course_recycleView, "field 'bcRecycleView'", RecyclerView.class);
    target.nsv = Utils.findRequiredViewAsType(source, R.id.nsv, "field 'nsv'", NestedScrollView.class);
    view = Utils.findRequiredView(source, R.id.iv_ipa, "method 'onViewClicked'");
    viewIpa = view;
    // The debouncing listener drops taps that follow each other too quickly, so one tap opens one
    // screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_famous_teacher_more, "method 'onViewClicked'");
    viewFamousTeacherMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_book_course_more, "method 'onViewClicked'");
    viewBookCourseMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_morning_read, "method 'onViewClicked'");
    viewMorningRead = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_class_preview, "method 'onViewClicked'");
    viewClassPreview = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_consolidation, "method 'onViewClicked'");
    viewConsolidation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_read_train, "method 'onViewClicked'");
    viewReadTrain = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_grammar_train, "method 'onViewClicked'");
    viewGrammarTrain = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_listen_train, "method 'onViewClicked'");
    viewListenTrain = view;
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
    // The local copy keeps the fragment reachable for the field clearing below, after this.target
    // is already set to null.
    SynchronizeFragment target = this.target;
    // A second call fails here instead of running into views that were already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewFlipper = null;
    target.rlHomeworkCount = null;
    target.bcTeacher = null;
    target.iconRecyclerView = null;
    target.bcRecycleView = null;
    target.nsv = null;

    // Each listener is removed before its reference is dropped, so the views no longer hold the
    // fragment through the anonymous listeners.
    viewIpa.setOnClickListener(null);
    viewIpa = null;
    viewFamousTeacherMore.setOnClickListener(null);
    viewFamousTeacherMore = null;
    viewBookCourseMore.setOnClickListener(null);
    viewBookCourseMore = null;
    viewMorningRead.setOnClickListener(null);
    viewMorningRead = null;
    viewClassPreview.setOnClickListener(null);
    viewClassPreview = null;
    viewConsolidation.setOnClickListener(null);
    viewConsolidation = null;
    viewReadTrain.setOnClickListener(null);
    viewReadTrain = null;
    viewGrammarTrain.setOnClickListener(null);
    viewGrammarTrain = null;
    viewListenTrain.setOnClickListener(null);
    viewListenTrain = null;
  }
}
