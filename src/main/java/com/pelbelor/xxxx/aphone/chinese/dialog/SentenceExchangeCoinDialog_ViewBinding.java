/*
 * Connects SentenceExchangeCoinDialog's six view fields to a source view and routes clicks on
 * three of them to its onViewClicked. Those three clickable views are also kept here, so unbind
 * can detach their listeners after clearing the dialog's fields. Lookups throw if an id is missing
 * or a view has the wrong class, and a second unbind throws because target is already null.
 */
package com.pelbelor.xxxx.aphone.chinese.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.xxxx.aphone.R;

public class SentenceExchangeCoinDialog_ViewBinding implements Unbinder {
  private SentenceExchangeCoinDialog target;

  /**
   * These are held only so unbind can remove the listeners set on them.
   */
  private View viewFlTopImage;
  private View viewFlTop;
  private View viewTvExchange;

  @UiThread
  public SentenceExchangeCoinDialog_ViewBinding(final SentenceExchangeCoinDialog target, View source) {
    this.target = target;

    View view;
    // Lookup and type check are split so the untyped View can be stored and given the click
    // listener.
    view = Utils.findRequiredView(source, R.id.fl_top_image, "field 'flTopImage' and method 'onViewClicked'");
    target.flTopImage = Utils.castView(view, R.id.fl_top_image, "field 'flTopImage'", FrameLayout.class);
    viewFlTopImage = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks, so a fast double tap on exchange
    // does not send two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v) {
        target.onViewClicked(v);
      }
    });
    target.viewTop = Utils.findRequiredViewAsType(source, R.id.view_top, "field 'viewTop'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.fl_top, "field 'flTop' and method 'onViewClicked'");
    target.flTop = Utils.castView(view, R.id.fl_top, "field 'flTop'", FrameLayout.class);
    viewFlTop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v) {
        target.onViewClicked(v);
      }
    });
    target.tvPrineNum = Utils.findRequiredViewAsType(source, R.id.tv_prine_num, "field 'tvPrineNum'", TextView.class);
    target.tvCoinNum = Utils.findRequiredViewAsType(source, R.id.tv_coin_num, "field 'tvCoinNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_exchange, "field 'tvExchange' and method 'onViewClicked'");
    target.tvExchange = Utils.castView(view, R.id.tv_exchange, "field 'tvExchange'", TextView.class);
    viewTvExchange = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SentenceExchangeCoinDialog target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Nulling target first is what makes a repeated unbind throw.
    this.target = null;

    target.flTopImage = null;
    target.viewTop = null;
    target.flTop = null;
    target.tvPrineNum = null;
    target.tvCoinNum = null;
    target.tvExchange = null;

    // Removing the listeners drops the anonymous classes' hold on the dialog through the final
    // target.
    viewFlTopImage.setOnClickListener(null);
    viewFlTopImage = null;
    viewFlTop.setOnClickListener(null);
    viewFlTop = null;
    viewTvExchange.setOnClickListener(null);
    viewTvExchange = null;
  }
}
