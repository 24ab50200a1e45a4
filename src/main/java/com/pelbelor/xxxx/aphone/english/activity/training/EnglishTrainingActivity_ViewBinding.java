/*
 * Looks up five views in the source view by id and assigns them to the target activity's fields;
 * unbind clears the same fields and drops the target.
 */
package com.pelbelor.xxxx.aphone.english.activity.training;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelbelor.xxxx.aphone.R;

/**
 * Binds EnglishTrainingActivity's five views; its clicks are set in code. unbind may be called
 * only once.
 */
public class EnglishTrainingActivity_ViewBinding implements Unbinder {
  private EnglishTrainingActivity target;

  @UiThread
  public EnglishTrainingActivity_ViewBinding(EnglishTrainingActivity target) {
    // Uses the window's decor view as the root to search, so the activity's content view must be
    // set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EnglishTrainingActivity_ViewBinding(EnglishTrainingActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type; the
    // quoted text names the field in that error.
    target.ll_training = Utils.findRequiredViewAsType(source, R.id.ll_training, "field 'll_training'", LinearLayout.class);
    target.img_back = Utils.findRequiredViewAsType(source, R.id.img_training_back, "field 'img_back'", ImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_training_title, "field 'tv_title'", TextView.class);
    target.tv_grade = Utils.findRequiredViewAsType(source, R.id.tv_training_grade, "field 'tv_grade'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview_training, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EnglishTrainingActivity target = this.target;
    // A null target means unbind already ran, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_training = null;
    target.img_back = null;
    target.tv_title = null;
    target.tv_grade = null;
    target.recyclerView = null;
  }
}
