/*
 * Binds SentenceIntroduceDialog's six view fields from a source view and sends clicks on four of
 * them to onViewClicked through debouncing listeners: the two top frames, the voice icon and the
 * get button. Those four views are also kept here so unbind can remove their listeners. unbind
 * clears the dialog's fields first, then the listeners, and throws if called a second time.
 * viewTop and tvDisc are the only views bound without a listener.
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

public class SentenceIntroduceDialog_ViewBinding implements Unbinder {
  private SentenceIntroduceDialog target;

  /**
   * Each of these is held only so unbind can detach the listener set on it.
   */
  private View viewFlTopImage;
  private View viewFlTop;
  private View viewIvVoice;
  private View viewTvGet;

  @UiThread
  public SentenceIntroduceDialog_ViewBinding(final SentenceIntroduceDialog target, View source) {
    this.target = target;

    // One local is reused for every clickable lookup and copied into its field before the next
    // lookup overwrites it.
    View view;
    view = Utils.findRequiredView(source, R.id.fl_top_image, "field 'flTopImage' and method 'onViewClicked'");
    target.flTopImage = Utils.castView(view, R.id.fl_top_image, "field 'flTopImage'", FrameLayout.class);
    viewFlTopImage = view;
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
    view = Utils.findRequiredView(source, R.id.iv_voice, "field 'ivVoice' and method 'onViewClicked'");
    target.ivVoice = Utils.castView(view, R.id.iv_voice, "field 'ivVoice'", ImageView.class);
    viewIvVoice = view;
    // Debouncing means a fast double tap on the voice icon does not pause and then resume in one
    // go.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v) {
        target.onViewClicked(v);
      }
    });
    target.tvDisc = Utils.findRequiredViewAsType(source, R.id.tv_disc, "field 'tvDisc'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_get, "field 'tvGet' and method 'onViewClicked'");
    target.tvGet = Utils.castView(view, R.id.tv_get, "field 'tvGet'", TextView.class);
    viewTvGet = view;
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
    SentenceIntroduceDialog target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Nulling target first is what makes a repeated unbind throw.
    this.target = null;

    target.flTopImage = null;
    target.viewTop = null;
    target.flTop = null;
    target.ivVoice = null;
    target.tvDisc = null;
    target.tvGet = null;

    // Listeners are removed through the views kept here, because the dialog's fields were nulled
    // above.
    viewFlTopImage.setOnClickListener(null);
    viewFlTopImage = null;
    viewFlTop.setOnClickListener(null);
    viewFlTop = null;
    viewIvVoice.setOnClickListener(null);
    viewIvVoice = null;
    viewTvGet.setOnClickListener(null);
    viewTvGet = null;
  }
}
