/*
 * Wires MyClassActivity to its layout with ButterKnife. The constructor looks up each required
 * view under a source view and stores it in a field on the activity. Seven of these views also get
 * a click listener, and all seven call the same onViewClicked(View) on the activity, which must
 * tell them apart by the view passed in. Those seven views are also kept here so unbind can detach
 * their listeners. The binding holds the activity from construction until unbind, which clears
 * every field it set on the activity and may run only once; a second call throws.
 */
package com.pelbelor.xxxx.aphone.personal.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.ui.normal.Button;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;

public class MyClassActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled first thing in unbind; a null value is how unbind detects
   * that it already ran.
   */
  private MyClassActivity target;

  /**
   * Kept only so unbind can remove the click listener later; the same holds for the other six View
   * fields below.
   */
  private View btnChangeClassView;

  private View btnSearchClassView;

  private View ibBackView;

  private View ivInviteStudentView;

  private View tvChineseInviteView;

  private View tvEnglishInviteView;

  private View tvMathInviteView;

  @UiThread
  public MyClassActivity_ViewBinding(MyClassActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set or the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyClassActivity_ViewBinding(final MyClassActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent under source, and the quoted text names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.btn_change_class, "field 'btn_change_class' and method 'onViewClicked'");
    // castView checks the found view against the expected class (here the app's own Button) and
    // fails with a similar message on a mismatch.
    target.btn_change_class = Utils.castView(view, R.id.btn_change_class, "field 'btn_change_class'", Button.class);
    btnChangeClassView = view;
    // The debouncing listener drops a repeat click that arrives before it re-enables itself, so a
    // quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_search_class, "field 'btn_search_class' and method 'onViewClicked'");
    target.btn_search_class = Utils.castView(view, R.id.btn_search_class, "field 'btn_search_class'", Button.class);
    btnSearchClassView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_back, "field 'ib_back' and method 'onViewClicked'");
    // ib_back is bound as the app's TextView, so the layout element must be of that type or
    // castView fails.
    target.ib_back = Utils.castView(view, R.id.ib_back, "field 'ib_back'", TextView.class);
    ibBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Display-only views are found and typed in one step, with no listener attached.
    target.tv_class_number = Utils.findRequiredViewAsType(source, R.id.tv_class_number, "field 'tv_class_number'", TextView.class);
    target.tv_class_name = Utils.findRequiredViewAsType(source, R.id.tv_class_name, "field 'tv_class_name'", TextView.class);
    target.tv_school_name = Utils.findRequiredViewAsType(source, R.id.tv_school_name, "field 'tv_school_name'", TextView.class);
    target.tv_chinese_teacher_name = Utils.findRequiredViewAsType(source, R.id.tv_chinese_teacher_name, "field 'tv_chinese_teacher_name'", TextView.class);
    target.tv_english_teacher_name = Utils.findRequiredViewAsType(source, R.id.tv_english_teacher_name, "field 'tv_english_teacher_name'", TextView.class);
    target.tv_math_teacher_name = Utils.findRequiredViewAsType(source, R.id.tv_math_teacher_name, "field 'tv_math_teacher_name'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_invite_student, "field 'iv_invite_student' and method 'onViewClicked'");
    target.iv_invite_student = Utils.castView(view, R.id.iv_invite_student, "field 'iv_invite_student'", ImageView.class);
    ivInviteStudentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_chinese_invite, "field 'tv_chinese_invite' and method 'onViewClicked'");
    target.tv_chinese_invite = Utils.castView(view, R.id.tv_chinese_invite, "field 'tv_chinese_invite'", TextView.class);
    tvChineseInviteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_english_invite, "field 'tv_english_invite' and method 'onViewClicked'");
    target.tv_english_invite = Utils.castView(view, R.id.tv_english_invite, "field 'tv_english_invite'", TextView.class);
    tvEnglishInviteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_math_invite, "field 'tv_math_invite' and method 'onViewClicked'");
    target.tv_math_invite = Utils.castView(view, R.id.tv_math_invite, "field 'tv_math_invite'", TextView.class);
    tvMathInviteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The three subject layouts get no listener and are only exposed to the activity.
    target.chineseLayout = Utils.findRequiredViewAsType(source, R.id.chinese_layout, "field 'chineseLayout'", LinearLayout.class);
    target.englishLayout = Utils.findRequiredViewAsType(source, R.id.english_layout, "field 'englishLayout'", LinearLayout.class);
    target.mathLayout = Utils.findRequiredViewAsType(source, R.id.math_layout, "field 'mathLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyClassActivity target = this.target;
    // Guards against a second unbind, which would otherwise reach the already-nulled view fields
    // below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else so the guard above trips on any later call.
    this.target = null;

    // Nulling the activity's fields drops its references to every view bound above.
    target.btn_change_class = null;
    target.btn_search_class = null;
    target.ib_back = null;
    target.tv_class_number = null;
    target.tv_class_name = null;
    target.tv_school_name = null;
    target.tv_chinese_teacher_name = null;
    target.tv_english_teacher_name = null;
    target.tv_math_teacher_name = null;
    target.iv_invite_student = null;
    target.tv_chinese_invite = null;
    target.tv_english_invite = null;
    target.tv_math_invite = null;
    target.chineseLayout = null;
    target.englishLayout = null;
    target.mathLayout = null;

    // Removing each listener breaks the link from the view back to the activity through the
    // anonymous listener that captured target.
    btnChangeClassView.setOnClickListener(null);
    btnChangeClassView = null;
    btnSearchClassView.setOnClickListener(null);
    btnSearchClassView = null;
    ibBackView.setOnClickListener(null);
    ibBackView = null;
    ivInviteStudentView.setOnClickListener(null);
    ivInviteStudentView = null;
    tvChineseInviteView.setOnClickListener(null);
    tvChineseInviteView = null;
    tvEnglishInviteView.setOnClickListener(null);
    tvEnglishInviteView = null;
    tvMathInviteView.setOnClickListener(null);
    tvMathInviteView = null;
  }
}
