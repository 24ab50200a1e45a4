/*
 * ButterKnife binding for QRScanControl: the constructor finds the two required views in source by
 * id and assigns them to the target's fields, failing if either is missing or of the wrong type.
 * unbind clears those fields and drops the target, so a second unbind throws
 * IllegalStateException.
 */
package com.pelbelor.xxxx.aphone.util.ocr;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.pelbelor.xxxx.aphone.R;

public class QRScanControl_ViewBinding implements Unbinder {
  private QRScanControl target;

  @UiThread
  public QRScanControl_ViewBinding(QRScanControl target, View source) {
    this.target = target;

    target.zxingView = Utils.findRequiredViewAsType(source, R.id.zbar_view, "field 'zxingView'", ZXingView.class);
    target.ivLine = Utils.findRequiredViewAsType(source, R.id.iv_line, "field 'ivLine'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QRScanControl target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.zxingView = null;
    target.ivLine = null;
  }
}
