/*
 * Binds FamousTeacherTopicActivity to its views for ButterKnife. The constructor stores the
 * recycler view in the activity's field and attaches a debouncing click listener to tv_back that
 * calls onViewClicked. unbind reverses both and can run only once.
 */
package com.pelbelor.xxxx.aphone.english.activity.famousteacher;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.xxxx.aphone.R;

public class FamousTeacherTopicActivity_ViewBinding implements Unbinder {
  private FamousTeacherTopicActivity target;

  private View backView;

  @UiThread
  public FamousTeacherTopicActivity_ViewBinding(FamousTeacherTopicActivity target) {
    // Uses the window's decor view as the lookup root, so the activity must have set its content
    // first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FamousTeacherTopicActivity_ViewBinding(final FamousTeacherTopicActivity target,
      View source) {
    this.target = target;

    View view;
    // Throws if the view is missing or of another type; the string names the field in that error.
    target.famousTeacherRecycleView = Utils.findRequiredViewAsType(source, R.id.famous_teacher_recycleView, "field 'famousTeacherRecycleView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_back, "method 'onViewClicked'");
    backView = view;
    // DebouncingOnClickListener drops repeated clicks that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FamousTeacherTopicActivity target = this.target;
    // A null target marks the bindings as cleared, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.famousTeacherRecycleView = null;

    // Detaches the listener so the back view no longer refers to the activity.
    backView.setOnClickListener(null);
    backView = null;
  }
}
