/*
 * Wires the views of the mouth-practice detail screen to fields of
 * MathPracticeMouthDetailActivity, using Butterknife's generated-binding pattern, and later
 * releases them. Construction first lets the base binding handle the inherited fields, then looks
 * up each view by resource id, casts it, stores it in the activity, and attaches a debouncing
 * click listener that forwards to the activity's single onViewClicked(View) handler. The binding
 * keeps its own references to every clickable view so that unbind can detach those listeners after
 * the activity fields have been cleared. Construct once after the layout is set, and call unbind
 * exactly once; a second call throws.
 */
package com.pelbelor.xxxx.aphone.math.activity;

import android.support.annotation.UiThread;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.ui.zhllatex.LaTexTextView;

/**
 * Extends the base activity's binding, so the base fields and listeners are set up by super and
 * released by super.unbind(), while this class handles only the fields declared for the
 * mouth-detail screen.
 */
public class MathPracticeMouthDetailActivity_ViewBinding extends BaseMathPracticeNewActivity_ViewBinding {
  /**
   * Activity being bound; it stays non-null from construction until the first unbind, which uses
   * null as its "already cleared" marker.
   */
  private MathPracticeMouthDetailActivity target;

  /**
   * Each of these view fields holds a clickable view so unbind can remove its listener even after
   * the matching activity field is set to null.
   */
  private View viewFlBack;

  private View viewCurrentAnswerFenzi;

  private View viewCurrentAnswerFenmu;

  private View viewKey1;

  private View viewKey2;

  private View viewKey3;

  private View viewKey4;

  private View viewKey5;

  private View viewKey6;

  private View viewKey7;

  private View viewKey8;

  private View viewKey9;

  private View viewKey0;

  private View viewKeyPoint;

  private View viewKeyClean;

  private View viewKeyConfirm;

  private View viewKeySmaller;

  private View viewKeyEquals;

  private View viewKeyBigger;

  /**
   * Only reference to the rl_top_tree view, which gets a click listener but no field in the
   * activity.
   */
  private View viewTopTree;

  /**
   * Convenience form for an activity: it searches the window's decor view, so the content view
   * must already be set when this runs.
   */
  @UiThread
  public MathPracticeMouthDetailActivity_ViewBinding(MathPracticeMouthDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup below fails at once with the quoted description if the id is missing from source
   * or the view has the wrong type, so layout and field types must stay in step.
   */
  @UiThread
  public MathPracticeMouthDetailActivity_ViewBinding(final MathPracticeMouthDetailActivity target,
      View source) {
    // Binds the inherited fields and listeners before this class adds its own, which matches the
    // reverse order used in unbind.
    super(target, source);

    this.target = target;

    // Scratch variable reused for each clickable view: it is found as a plain View, cast into the
    // activity field, kept in the matching binding field, then given its listener.
    View view;
    // View-only bindings: these fields are assigned but get no listener and no binding-side
    // reference.
    target.ivTopInTree = Utils.findRequiredViewAsType(source, R.id.iv_top_in_tree, "field 'ivTopInTree'", ImageView.class);
    target.ivTopOutTree = Utils.findRequiredViewAsType(source, R.id.iv_top_out_tree, "field 'ivTopOutTree'", ImageView.class);
    // The description names both the field and the handler, so a missing fl_back reports both
    // uses.
    view = Utils.findRequiredView(source, R.id.fl_back, "field 'flBack' and method 'onViewClicked'");
    target.flBack = Utils.castView(view, R.id.fl_back, "field 'flBack'", FrameLayout.class);
    viewFlBack = view;
    // Butterknife's DebouncingOnClickListener drops a click that arrives before an earlier click
    // has been handled, so fast double taps reach onViewClicked once. Every listener in this
    // constructor calls the same handler, which must tell the views apart by v.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The current question text is a LaTexTextView, while the typed answer goes into
    // AppCompatTextView fields; the numerator and denominator views below are clickable on their
    // own.
    target.ltvCurrent = Utils.findRequiredViewAsType(source, R.id.ltv_current, "field 'ltvCurrent'", LaTexTextView.class);
    target.tvCurrentAnswer = Utils.findRequiredViewAsType(source, R.id.tv_current_answer, "field 'tvCurrentAnswer'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.tv_current_answer_fenzi, "field 'tvCurrentAnswerFenzi' and method 'onViewClicked'");
    target.tvCurrentAnswerFenzi = Utils.castView(view, R.id.tv_current_answer_fenzi, "field 'tvCurrentAnswerFenzi'", AppCompatTextView.class);
    viewCurrentAnswerFenzi = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_current_answer_fenmu, "field 'tvCurrentAnswerFenmu' and method 'onViewClicked'");
    target.tvCurrentAnswerFenmu = Utils.castView(view, R.id.tv_current_answer_fenmu, "field 'tvCurrentAnswerFenmu'", AppCompatTextView.class);
    viewCurrentAnswerFenmu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Container for the numerator and denominator answer views bound just above; it has no
    // listener of its own.
    target.llCurrentAnswerFenshu = Utils.findRequiredViewAsType(source, R.id.ll_current_answer_fenshu, "field 'llCurrentAnswerFenshu'", LinearLayout.class);
    target.tvCurrentAfter = Utils.findRequiredViewAsType(source, R.id.tv_current_after, "field 'tvCurrentAfter'", TextView.class);
    target.ltvCurrentAfter = Utils.findRequiredViewAsType(source, R.id.ltv_current_after, "field 'ltvCurrentAfter'", LaTexTextView.class);
    target.llCurrentQuestionViews = Utils.findRequiredViewAsType(source, R.id.ll_current_question_views, "field 'llCurrentQuestionViews'", LinearLayout.class);
    target.llCurrentQuestionContent = Utils.findRequiredViewAsType(source, R.id.ll_current_question_content, "field 'llCurrentQuestionContent'", LinearLayout.class);
    target.llCurrentQuestion = Utils.findRequiredViewAsType(source, R.id.ll_current_question, "field 'llCurrentQuestion'", LinearLayout.class);
    // Digit keys 1 through 9 and then 0 follow one pattern: Button cast, binding reference,
    // listener to onViewClicked.
    view = Utils.findRequiredView(source, R.id.bt_key_1, "field 'btKey1' and method 'onViewClicked'");
    target.btKey1 = Utils.castView(view, R.id.bt_key_1, "field 'btKey1'", Button.class);
    viewKey1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_key_2, "field 'btKey2' and method 'onViewClicked'");
    target.btKey2 = Utils.castView(view, R.id.bt_key_2, "field 'btKey2'", Button.class);
    viewKey2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_key_3, "field 'btKey3' and method 'onViewClicked'");
    target.btKey3 = Utils.castView(view, R.id.bt_key_3, "field 'btKey3'", Button.class);
    viewKey3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_key_4, "field 'btKey4' and method 'onViewClicked'");
    target.btKey4 = Utils.castView(view, R.id.bt_key_4, "field 'btKey4'", Button.class);
    viewKey4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_key_5, "field 'btKey5' and method 'onViewClicked'");
    target.btKey5 = Utils.castView(view, R.id.bt_key_5, "field 'btKey5'", Button.class);
    viewKey5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_key_6, "field 'btKey6' and method 'onViewClicked'");
    target.btKey6 = Utils.castView(view, R.id.bt_key_6, "field 'btKey6'", Button.class);
    viewKey6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_key_7, "field 'btKey7' and method 'onViewClicked'");
    target.btKey7 = Utils.castView(view, R.id.bt_key_7, "field 'btKey7'", Button.class);
    viewKey7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_key_8, "field 'btKey8' and method 'onViewClicked'");
    target.btKey8 = Utils.castView(view, R.id.bt_key_8, "field 'btKey8'", Button.class);
    viewKey8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_key_9, "field 'btKey9' and method 'onViewClicked'");
    target.btKey9 = Utils.castView(view, R.id.bt_key_9, "field 'btKey9'", Button.class);
    viewKey9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_key_0, "field 'btKey0' and method 'onViewClicked'");
    target.btKey0 = Utils.castView(view, R.id.bt_key_0, "field 'btKey0'", Button.class);
    viewKey0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Decimal-point key, bound the same way as the digits.
    view = Utils.findRequiredView(source, R.id.bt_key_point, "field 'btKeyPoint' and method 'onViewClicked'");
    target.btKeyPoint = Utils.castView(view, R.id.bt_key_point, "field 'btKeyPoint'", Button.class);
    viewKeyPoint = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The clean key is cast to RelativeLayout, not Button, so the layout must declare bt_key_clean
    // as a RelativeLayout or a subclass.
    view = Utils.findRequiredView(source, R.id.bt_key_clean, "field 'btKeyClean' and method 'onViewClicked'");
    target.btKeyClean = Utils.castView(view, R.id.bt_key_clean, "field 'btKeyClean'", RelativeLayout.class);
    viewKeyClean = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Confirm key; like the others, it reaches the activity only through onViewClicked.
    view = Utils.findRequiredView(source, R.id.bt_key_confirm, "field 'btKeyConfirm' and method 'onViewClicked'");
    target.btKeyConfirm = Utils.castView(view, R.id.bt_key_confirm, "field 'btKeyConfirm'", Button.class);
    viewKeyConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Keyboard container and rl_boat layout are found without listeners; rl_keyboard must be a
    // PercentRelativeLayout.
    target.rlKeyboard = Utils.findRequiredViewAsType(source, R.id.rl_keyboard, "field 'rlKeyboard'", PercentRelativeLayout.class);
    target.rlBoat = Utils.findRequiredViewAsType(source, R.id.rl_boat, "field 'rlBoat'", RelativeLayout.class);
    // The id is bt_key_smaller but the activity field is btKeySmall, and the binding field is
    // viewKeySmaller, so look for all three names when changing this key.
    view = Utils.findRequiredView(source, R.id.bt_key_smaller, "field 'btKeySmall' and method 'onViewClicked'");
    target.btKeySmall = Utils.castView(view, R.id.bt_key_smaller, "field 'btKeySmall'", Button.class);
    viewKeySmaller = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Equals and bigger keys follow the same pattern as smaller, each cast to Button.
    view = Utils.findRequiredView(source, R.id.bt_key_equals, "field 'btKeyEquals' and method 'onViewClicked'");
    target.btKeyEquals = Utils.castView(view, R.id.bt_key_equals, "field 'btKeyEquals'", Button.class);
    viewKeyEquals = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_key_bigger, "field 'btKeyBigger' and method 'onViewClicked'");
    target.btKeyBigger = Utils.castView(view, R.id.bt_key_bigger, "field 'btKeyBigger'", Button.class);
    viewKeyBigger = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The description mentions only the method because no activity field receives this view.
    view = Utils.findRequiredView(source, R.id.rl_top_tree, "method 'onViewClicked'");
    viewTopTree = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Tears down in two phases: first the activity's view fields, then the stored listener views,
   * and last the base binding through super.
   */
  @Override
  public void unbind() {
    // Reading the field into a local and nulling it before any other step makes a second unbind
    // throw IllegalStateException instead of clearing things twice.
    MathPracticeMouthDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields stops the activity from holding views after unbinding; any later use
    // of them in the activity will meet null.
    target.ivTopInTree = null;
    target.ivTopOutTree = null;
    target.flBack = null;
    target.ltvCurrent = null;
    target.tvCurrentAnswer = null;
    target.tvCurrentAnswerFenzi = null;
    target.tvCurrentAnswerFenmu = null;
    target.llCurrentAnswerFenshu = null;
    target.tvCurrentAfter = null;
    target.ltvCurrentAfter = null;
    target.llCurrentQuestionViews = null;
    target.llCurrentQuestionContent = null;
    target.llCurrentQuestion = null;
    target.btKey1 = null;
    target.btKey2 = null;
    target.btKey3 = null;
    target.btKey4 = null;
    target.btKey5 = null;
    target.btKey6 = null;
    target.btKey7 = null;
    target.btKey8 = null;
    target.btKey9 = null;
    target.btKey0 = null;
    target.btKeyPoint = null;
    target.btKeyClean = null;
    target.btKeyConfirm = null;
    target.rlKeyboard = null;
    target.rlBoat = null;
    target.btKeySmall = null;
    target.btKeyEquals = null;
    target.btKeyBigger = null;

    // Listeners are removed through the binding's own references because the activity fields were
    // cleared above, and rl_top_tree never had one. Each anonymous listener captures target, so
    // detaching it also drops the view's path back to the activity.
    viewFlBack.setOnClickListener(null);
    viewFlBack = null;
    viewCurrentAnswerFenzi.setOnClickListener(null);
    viewCurrentAnswerFenzi = null;
    viewCurrentAnswerFenmu.setOnClickListener(null);
    viewCurrentAnswerFenmu = null;
    viewKey1.setOnClickListener(null);
    viewKey1 = null;
    viewKey2.setOnClickListener(null);
    viewKey2 = null;
    viewKey3.setOnClickListener(null);
    viewKey3 = null;
    viewKey4.setOnClickListener(null);
    viewKey4 = null;
    viewKey5.setOnClickListener(null);
    viewKey5 = null;
    viewKey6.setOnClickListener(null);
    viewKey6 = null;
    viewKey7.setOnClickListener(null);
    viewKey7 = null;
    viewKey8.setOnClickListener(null);
    viewKey8 = null;
    viewKey9.setOnClickListener(null);
    viewKey9 = null;
    viewKey0.setOnClickListener(null);
    viewKey0 = null;
    viewKeyPoint.setOnClickListener(null);
    viewKeyPoint = null;
    viewKeyClean.setOnClickListener(null);
    viewKeyClean = null;
    viewKeyConfirm.setOnClickListener(null);
    viewKeyConfirm = null;
    viewKeySmaller.setOnClickListener(null);
    viewKeySmaller = null;
    viewKeyEquals.setOnClickListener(null);
    viewKeyEquals = null;
    viewKeyBigger.setOnClickListener(null);
    viewKeyBigger = null;
    // The top-tree view is cleared like the others even though the activity never held it.
    viewTopTree.setOnClickListener(null);
    viewTopTree = null;

    // Called last so the base binding clears its own fields and listeners only after this class
    // has finished with the subclass's views.
    super.unbind();
  }
}
