/*
 * Connects CodeScanActivity's scanner view, scan line image and back icon to their layout views,
 * and sends back clicks to onViewClicked. unbind undoes this. Each lookup is required, so a
 * missing id or wrong view class throws, with the field named in the message.
 */
package com.pelbelor.xxxx.aphone.common.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.pelbelor.xxxx.aphone.R;

public class CodeScanActivity_ViewBinding implements Unbinder {
  private CodeScanActivity target;

  private View ivBackView;

  @UiThread
  public CodeScanActivity_ViewBinding(CodeScanActivity target) {
    // Searches from the window's decor view, so the activity must already have set its content
    // view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CodeScanActivity_ViewBinding(final CodeScanActivity target, View source) {
    this.target = target;

    View view;
    target.zxingView = Utils.findRequiredViewAsType(source, R.id.zbar_view, "field 'zxingView'", ZXingView.class);
    target.ivLine = Utils.findRequiredViewAsType(source, R.id.iv_line, "field 'ivLine'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    ivBackView = view;
    // DebouncingOnClickListener drops rapid repeat clicks before forwarding to the activity.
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
    CodeScanActivity target = this.target;
    // unbind works only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.zxingView = null;
    target.ivLine = null;

    // Removing the listener stops the back view from holding a reference to the activity.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
