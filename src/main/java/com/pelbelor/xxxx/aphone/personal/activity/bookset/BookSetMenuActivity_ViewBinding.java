/*
 * Connects the views of BookSetMenuActivity's layout to its annotated fields and sends clicks on
 * the back button, the three subject layouts and the OK button to onViewClicked. The constructor
 * finds each id under the root view, casts it and stores it on the target. For the five clickable
 * views, it also keeps the view and attaches a debouncing listener. unbind nulls every target
 * field, detaches those five listeners through its own saved references, and fails on a second
 * call.
 */
package com.pelbelor.xxxx.aphone.personal.activity.bookset;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.xxxx.aphone.R;

public class BookSetMenuActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; a null value here marks the binding as already released.
   */
  private BookSetMenuActivity target;

  /**
   * The five saved click sources let unbind remove their listeners after the target's fields are
   * cleared.
   */
  private View tvBackView;

  private View englishLayoutView;

  private View chineseLayoutView;

  private View mathLayoutView;

  private View tvOkView;

  @UiThread
  public BookSetMenuActivity_ViewBinding(BookSetMenuActivity target) {
    // Searches from the window's decor view, so the activity must have set its content before this
    // binding is created.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BookSetMenuActivity_ViewBinding(final BookSetMenuActivity target, View source) {
    this.target = target;

    View view;
    // The description string names both the field and the method, so a missing tv_back id produces
    // an error that points at both bindings.
    view = Utils.findRequiredView(source, R.id.tv_back, "field 'tvBack' and method 'onViewClicked'");
    target.tvBack = Utils.castView(view, R.id.tv_back, "field 'tvBack'", TextView.class);
    tvBackView = view;
    // Every clickable view uses the same onViewClicked, which switches on the view id; the
    // debouncing wrapper ignores a tap that arrives while a previous one is still being handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rlHead = Utils.findRequiredViewAsType(source, R.id.rl_head, "field 'rlHead'", RelativeLayout.class);
    // ivEnglishMust and the title and content text views are bound but are not changed by the
    // activity's shown methods.
    target.ivEnglishMust = Utils.findRequiredViewAsType(source, R.id.iv_english_must, "field 'ivEnglishMust'", ImageView.class);
    target.ivEnglishCheck = Utils.findRequiredViewAsType(source, R.id.iv_english_check, "field 'ivEnglishCheck'", ImageView.class);
    target.tvEnglishTitle = Utils.findRequiredViewAsType(source, R.id.tv_english_title, "field 'tvEnglishTitle'", TextView.class);
    target.tvEnglishContent = Utils.findRequiredViewAsType(source, R.id.tv_english_content, "field 'tvEnglishContent'", TextView.class);
    // The whole FrameLayout for each subject is the click source, so a tap anywhere in the card
    // opens that subject.
    view = Utils.findRequiredView(source, R.id.english_layout, "field 'englishLayout' and method 'onViewClicked'");
    target.englishLayout = Utils.castView(view, R.id.english_layout, "field 'englishLayout'", FrameLayout.class);
    englishLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivChineseCheck = Utils.findRequiredViewAsType(source, R.id.iv_chinese_check, "field 'ivChineseCheck'", ImageView.class);
    target.tvChineseTitle = Utils.findRequiredViewAsType(source, R.id.tv_chinese_title, "field 'tvChineseTitle'", TextView.class);
    target.tvChineseContent = Utils.findRequiredViewAsType(source, R.id.tv_chinese_content, "field 'tvChineseContent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.chinese_layout, "field 'chineseLayout' and method 'onViewClicked'");
    target.chineseLayout = Utils.castView(view, R.id.chinese_layout, "field 'chineseLayout'", FrameLayout.class);
    chineseLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivMathCheck = Utils.findRequiredViewAsType(source, R.id.iv_math_check, "field 'ivMathCheck'", ImageView.class);
    target.tvMathTitle = Utils.findRequiredViewAsType(source, R.id.tv_math_title, "field 'tvMathTitle'", TextView.class);
    target.tvMathContent = Utils.findRequiredViewAsType(source, R.id.tv_math_content, "field 'tvMathContent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.math_layout, "field 'mathLayout' and method 'onViewClicked'");
    target.mathLayout = Utils.castView(view, R.id.math_layout, "field 'mathLayout'", FrameLayout.class);
    mathLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // tv_ok stays clickable at this level; whether its clicks are delivered depends on the
    // activity's setEnabled call in updateOkButton.
    view = Utils.findRequiredView(source, R.id.tv_ok, "field 'tvOk' and method 'onViewClicked'");
    target.tvOk = Utils.castView(view, R.id.tv_ok, "field 'tvOk'", TextView.class);
    tvOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // These three labels are hidden by the activity when the matching subject is reported as set.
    target.tvUnsetEnglish = Utils.findRequiredViewAsType(source, R.id.tv_unset_english, "field 'tvUnsetEnglish'", TextView.class);
    target.tvUnsetChinese = Utils.findRequiredViewAsType(source, R.id.tv_unset_chinese, "field 'tvUnsetChinese'", TextView.class);
    target.tvUnsetMath = Utils.findRequiredViewAsType(source, R.id.tv_unset_math, "field 'tvUnsetMath'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BookSetMenuActivity target = this.target;
    // A repeated unbind fails here before it can touch fields of a released activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field lets the activity's view tree be collected; code that uses these
    // fields after unbind sees null.
    target.tvBack = null;
    target.rlHead = null;
    target.ivEnglishMust = null;
    target.ivEnglishCheck = null;
    target.tvEnglishTitle = null;
    target.tvEnglishContent = null;
    target.englishLayout = null;
    target.ivChineseCheck = null;
    target.tvChineseTitle = null;
    target.tvChineseContent = null;
    target.chineseLayout = null;
    target.ivMathCheck = null;
    target.tvMathTitle = null;
    target.tvMathContent = null;
    target.mathLayout = null;
    target.tvOk = null;
    target.tvUnsetEnglish = null;
    target.tvUnsetChinese = null;
    target.tvUnsetMath = null;

    // Detaching through the saved views, not the already-nulled target fields, also frees the
    // anonymous listeners that hold the target.
    tvBackView.setOnClickListener(null);
    tvBackView = null;
    englishLayoutView.setOnClickListener(null);
    englishLayoutView = null;
    chineseLayoutView.setOnClickListener(null);
    chineseLayoutView = null;
    mathLayoutView.setOnClickListener(null);
    mathLayoutView = null;
    tvOkView.setOnClickListener(null);
    tvOkView = null;
  }
}
