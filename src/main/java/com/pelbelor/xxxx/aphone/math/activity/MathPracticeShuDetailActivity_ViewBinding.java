/*
 * Binds the views of the number-keypad practice screen to its activity and forwards their clicks
 * to it. The constructor first lets the base binding do its work, then looks up each view by id.
 * It stores four of them in fields of the target and gives fifteen of them a debouncing click
 * listener that calls target.onViewClicked(v). Each clickable view is also kept in a field of its
 * own so that unbind can detach its listener. unbind must follow the constructor and may run only
 * once; it clears this class's bindings before calling the base unbind.
 */
package com.pelbelor.xxxx.aphone.math.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.xxxx.aphone.R;

/**
 * Extends the base binding, so the fields bound by the parent are set before these and released
 * after them.
 */
public class MathPracticeShuDetailActivity_ViewBinding extends BaseMathPracticeNewActivity_ViewBinding {
  /**
   * The bound activity, set to null by unbind; a null value marks the bindings as already cleared.
   */
  private MathPracticeShuDetailActivity target;

  /**
   * These view fields exist only so that unbind can remove the click listener that the constructor
   * attached.
   */
  private View viewFlBack;

  private View viewBtShuConfirm;

  private View viewRlTopTree;

  private View viewBtShu1;

  private View viewBtShu2;

  private View viewBtShu3;

  private View viewBtShu4;

  private View viewBtShu5;

  private View viewBtShu6;

  private View viewBtShu7;

  private View viewBtShu8;

  private View viewBtShu9;

  private View viewBtShu0;

  private View viewBtShuPoint;

  private View viewBtShuClean;

  @UiThread
  public MathPracticeShuDetailActivity_ViewBinding(MathPracticeShuDetailActivity target) {
    // For an Activity, the window's decor view is the lookup root, so ids are searched across the
    // whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MathPracticeShuDetailActivity_ViewBinding(final MathPracticeShuDetailActivity target,
      View source) {
    // The parent binding runs first, so its fields on the target are filled before any of the
    // lookups below.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout; the description string is used
    // only in that error message.
    view = Utils.findRequiredView(source, R.id.fl_back, "field 'flBack' and method 'onViewClicked'");
    // castView checks that the found view is a FrameLayout before it is assigned to the activity's
    // field.
    target.flBack = Utils.castView(view, R.id.fl_back, "field 'flBack'", FrameLayout.class);
    viewFlBack = view;
    // Every listener here calls the same onViewClicked, so the activity must tell the clicks apart
    // by the id of v.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The view found under bt_shu_confirm fills the target field btKeyConfirm.
    view = Utils.findRequiredView(source, R.id.bt_shu_confirm, "field 'btKeyConfirm' and method 'onViewClicked'");
    target.btKeyConfirm = Utils.castView(view, R.id.bt_shu_confirm, "field 'btKeyConfirm'", Button.class);
    viewBtShuConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // rlCar and llShuQues get only a field and no listener, so no view is kept for them and unbind
    // just nulls the target field.
    target.rlCar = Utils.findRequiredViewAsType(source, R.id.rl_car, "field 'rlCar'", RelativeLayout.class);
    target.llShuQues = Utils.findRequiredViewAsType(source, R.id.ll_shu_ques, "field 'llShuQues'", LinearLayout.class);
    // rl_top_tree is the reverse case: it gets a listener but no field on the target.
    view = Utils.findRequiredView(source, R.id.rl_top_tree, "method 'onViewClicked'");
    viewRlTopTree = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The digit keys 1 to 9 and 0, the point key and the clean key are all wired the same way,
    // each to the shared handler.
    view = Utils.findRequiredView(source, R.id.bt_shu_1, "method 'onViewClicked'");
    viewBtShu1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_shu_2, "method 'onViewClicked'");
    viewBtShu2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_shu_3, "method 'onViewClicked'");
    viewBtShu3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_shu_4, "method 'onViewClicked'");
    viewBtShu4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_shu_5, "method 'onViewClicked'");
    viewBtShu5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_shu_6, "method 'onViewClicked'");
    viewBtShu6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_shu_7, "method 'onViewClicked'");
    viewBtShu7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_shu_8, "method 'onViewClicked'");
    viewBtShu8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_shu_9, "method 'onViewClicked'");
    viewBtShu9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_shu_0, "method 'onViewClicked'");
    viewBtShu0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_shu_point, "method 'onViewClicked'");
    viewBtShuPoint = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_shu_clean, "method 'onViewClicked'");
    viewBtShuClean = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    MathPracticeShuDetailActivity target = this.target;
    // A second call to unbind fails here, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared before the views are released, so a failure further down still leaves
    // the binding marked as unbound.
    this.target = null;

    // Nulling these fields drops the activity's references to views it may still hold after being
    // destroyed.
    target.flBack = null;
    target.btKeyConfirm = null;
    target.rlCar = null;
    target.llShuQues = null;

    // Removing each listener breaks the link from the view back to the activity, which each
    // anonymous listener holds.
    viewFlBack.setOnClickListener(null);
    viewFlBack = null;
    viewBtShuConfirm.setOnClickListener(null);
    viewBtShuConfirm = null;
    viewRlTopTree.setOnClickListener(null);
    viewRlTopTree = null;
    viewBtShu1.setOnClickListener(null);
    viewBtShu1 = null;
    viewBtShu2.setOnClickListener(null);
    viewBtShu2 = null;
    viewBtShu3.setOnClickListener(null);
    viewBtShu3 = null;
    viewBtShu4.setOnClickListener(null);
    viewBtShu4 = null;
    viewBtShu5.setOnClickListener(null);
    viewBtShu5 = null;
    viewBtShu6.setOnClickListener(null);
    viewBtShu6 = null;
    viewBtShu7.setOnClickListener(null);
    viewBtShu7 = null;
    viewBtShu8.setOnClickListener(null);
    viewBtShu8 = null;
    viewBtShu9.setOnClickListener(null);
    viewBtShu9 = null;
    viewBtShu0.setOnClickListener(null);
    viewBtShu0 = null;
    viewBtShuPoint.setOnClickListener(null);
    viewBtShuPoint = null;
    viewBtShuClean.setOnClickListener(null);
    viewBtShuClean = null;

    // The parent unbinds last, the reverse of the order in the constructor.
    super.unbind();
  }
}
