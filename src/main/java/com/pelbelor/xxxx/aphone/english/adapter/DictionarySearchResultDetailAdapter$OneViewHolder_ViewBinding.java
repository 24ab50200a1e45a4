/*
 * Ties OneViewHolder's tvOrder field to the tv_order TextView in a row's view, and unbind clears
 * it again so the holder drops the view.
 */
package com.pelbelor.xxxx.aphone.english.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelbelor.xxxx.aphone.R;

public class DictionarySearchResultDetailAdapter$OneViewHolder_ViewBinding implements Unbinder {
  private DictionarySearchResultDetailAdapter.OneViewHolder target;

  @UiThread
  public DictionarySearchResultDetailAdapter$OneViewHolder_ViewBinding(
      DictionarySearchResultDetailAdapter.OneViewHolder target, View source) {
    this.target = target;

    // The lookup is required, so a row without tv_order, or with a view of another class under
    // that id, throws here.
    target.tvOrder = Utils.findRequiredViewAsType(source, R.id.tv_order, "field 'tvOrder'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DictionarySearchResultDetailAdapter.OneViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvOrder = null;
  }
}
