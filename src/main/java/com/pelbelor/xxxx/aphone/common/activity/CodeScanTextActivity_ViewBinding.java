/*
 * Binds CodeScanTextActivity's back view, typed as the app's own TextView, and its content view to
 * the activity's fields, and sends back clicks to onViewClicked. unbind clears both fields and the
 * listener. A missing id or wrong class throws, with the field named in the message.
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

public class CodeScanTextActivity_ViewBinding implements Unbinder {
  private CodeScanTextActivity target;

  private View tvBackView;

  @UiThread
  public CodeScanTextActivity_ViewBinding(CodeScanTextActivity target) {
    // Searches the decor view, so the content view must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CodeScanTextActivity_ViewBinding(final CodeScanTextActivity target, View source) {
    this.target = target;

    View view;
    // The back view is found once and then cast, since it serves as both the field and the click
    // source.
    view = Utils.findRequiredView(source, R.id.tv_back, "field 'tvBack' and method 'onViewClicked'");
    target.tvBack = Utils.castView(view, R.id.tv_back, "field 'tvBack'", TextView.class);
    tvBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v) {
        target.onViewClicked(v);
      }
    });
    // tvContent must be a platform TextView, unlike tvBack.
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", android.widget.TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CodeScanTextActivity target = this.target;
    // unbind works only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBack = null;
    target.tvContent = null;

    // Removing the listener stops the back view from holding the activity.
    tvBackView.setOnClickListener(null);
    tvBackView = null;
  }
}
