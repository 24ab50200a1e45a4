/*
 * Binds CodeScanNullActivity's back and scan-again views both as fields and as click sources for
 * onViewClicked, and binds its error text view. unbind clears all three fields and both listeners.
 * tvBack is cast to the app's own TextView type, imported here under that name; tvError and
 * scanAgain use android.widget.TextView. A missing id or wrong class throws, with the field named
 * in the message.
 */
package com.pelbelor.xxxx.aphone.common.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;

public class CodeScanNullActivity_ViewBinding implements Unbinder {
  private CodeScanNullActivity target;

  private View tvBackView;

  private View scanAgainView;

  @UiThread
  public CodeScanNullActivity_ViewBinding(CodeScanNullActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CodeScanNullActivity_ViewBinding(final CodeScanNullActivity target, View source) {
    this.target = target;

    View view;
    // The view is found once and then cast, because the same view serves as both the field and the
    // click source.
    view = Utils.findRequiredView(source, R.id.tv_back, "field 'tvBack' and method 'onViewClicked'");
    // castView throws if the view is not the app's TextView type.
    target.tvBack = Utils.castView(view, R.id.tv_back, "field 'tvBack'", TextView.class);
    tvBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v) {
        target.onViewClicked(v);
      }
    });
    target.tvError = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'tvError'", android.widget.TextView.class);
    // Same pattern for scan-again, cast to the platform TextView.
    view = Utils.findRequiredView(source, R.id.scan_again, "field 'scanAgain' and method 'onViewClicked'");
    target.scanAgain = Utils.castView(view, R.id.scan_again, "field 'scanAgain'", android.widget.TextView.class);
    scanAgainView = view;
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
    CodeScanNullActivity target = this.target;
    // A second unbind throws, since target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBack = null;
    target.tvError = null;
    target.scanAgain = null;

    // Both click listeners are detached so neither view keeps the activity reachable.
    tvBackView.setOnClickListener(null);
    tvBackView = null;
    scanAgainView.setOnClickListener(null);
    scanAgainView = null;
  }
}
