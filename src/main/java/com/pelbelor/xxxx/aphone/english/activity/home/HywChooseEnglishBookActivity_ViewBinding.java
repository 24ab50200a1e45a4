/*
 * Connects the activity's annotated fields to views in its layout, routes clicks on the three
 * choose/done buttons to the activity's onClick, and undoes all of this in unbind. Lookups use
 * ButterKnife's required-view helpers, which throw with the quoted field description when an id is
 * missing or has the wrong type. The three clicked views are kept in fields so unbind can detach
 * their listeners.
 */
package com.pelbelor.xxxx.aphone.english.activity.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.ui.normal.Button;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;

public class HywChooseEnglishBookActivity_ViewBinding implements Unbinder {
  private HywChooseEnglishBookActivity target;

  private View viewChooseJiaocai;
  private View viewChooseDiandu;
  private View viewDone;

  @UiThread
  public HywChooseEnglishBookActivity_ViewBinding(HywChooseEnglishBookActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HywChooseEnglishBookActivity_ViewBinding(final HywChooseEnglishBookActivity target, View source) {
    this.target = target;

    View view;
    target.mRlLoadingView = Utils.findRequiredViewAsType(source, R.id.rl_loading, "field 'mRlLoadingView'", RequestLoadingView.class);
    target.tvChosenJiaocai = Utils.findRequiredViewAsType(source, R.id.tv_chosen_jiaocai, "field 'tvChosenJiaocai'", TextView.class);
    // Looked up as a plain view first, so one reference serves both the field cast and the click
    // listener.
    view = Utils.findRequiredView(source, R.id.bt_choose_jiaocai, "field 'btChooseJiaocai' and method 'onClick'");
    target.btChooseJiaocai = Utils.castView(view, R.id.bt_choose_jiaocai, "field 'btChooseJiaocai'", Button.class);
    viewChooseJiaocai = view;
    // Ignores further clicks until the main thread has handled the current one, so a rapid double
    // tap calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvChosenDiandu = Utils.findRequiredViewAsType(source, R.id.tv_chosen_diandu, "field 'tvChosenDiandu'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bt_choose_diandu, "field 'btChooseDiandu' and method 'onClick'");
    target.btChooseDiandu = Utils.castView(view, R.id.bt_choose_diandu, "field 'btChooseDiandu'", Button.class);
    viewChooseDiandu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_done, "field 'btnDone' and method 'onClick'");
    target.btnDone = Utils.castView(view, R.id.btn_done, "field 'btnDone'", Button.class);
    viewDone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.llRj = Utils.findRequiredViewAsType(source, R.id.ll_rj, "field 'llRj'", LinearLayout.class);
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HywChooseEnglishBookActivity target = this.target;
    // Target is cleared on the first call, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRlLoadingView = null;
    target.tvChosenJiaocai = null;
    target.btChooseJiaocai = null;
    target.tvChosenDiandu = null;
    target.btChooseDiandu = null;
    target.btnDone = null;
    target.llRj = null;
    target.iv_back = null;

    // Removing the listeners stops the views from holding the anonymous listeners, which capture
    // the activity.
    viewChooseJiaocai.setOnClickListener(null);
    viewChooseJiaocai = null;
    viewChooseDiandu.setOnClickListener(null);
    viewChooseDiandu = null;
    viewDone.setOnClickListener(null);
    viewDone = null;
  }
}
