/*
 * Looks up the tab row's container, title and indicator views by id and stores them on
 * DictionarySearchResultTabAdapter.ViewHolder; unbind sets them back to null. Each lookup is
 * required, so a layout missing any of the three ids throws when the holder is created. unbind may
 * run only once, and a second call throws IllegalStateException.
 */
package com.pelbelor.xxxx.aphone.english.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelbelor.xxxx.aphone.R;

public class DictionarySearchResultTabAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DictionarySearchResultTabAdapter.ViewHolder target;

  @UiThread
  public DictionarySearchResultTabAdapter$ViewHolder_ViewBinding(
      DictionarySearchResultTabAdapter.ViewHolder target, View source) {
    this.target = target;

    target.llTabItem = Utils.findRequiredViewAsType(source, R.id.ll_tab_item, "field 'llTabItem'", LinearLayout.class);
    target.tvTabTitle = Utils.findRequiredViewAsType(source, R.id.tv_tab_title, "field 'tvTabTitle'", TextView.class);
    // The indicator is kept as a plain View because only its visibility is changed.
    target.vTabPoint = Utils.findRequiredView(source, R.id.v_tab_point, "field 'vTabPoint'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DictionarySearchResultTabAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llTabItem = null;
    target.tvTabTitle = null;
    target.vTabPoint = null;
  }
}
