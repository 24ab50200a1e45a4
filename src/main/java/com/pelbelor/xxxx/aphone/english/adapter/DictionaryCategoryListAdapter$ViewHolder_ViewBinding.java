/*
 * Connects the word category row holder's three view fields to views found by id in the row, and
 * clears them again on unbind.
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

public class DictionaryCategoryListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DictionaryCategoryListAdapter.ViewHolder target;

  @UiThread
  public DictionaryCategoryListAdapter$ViewHolder_ViewBinding(DictionaryCategoryListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Throws and names the field if the id is missing or the view is of another type, so a layout
    // change surfaces when the row is created.
    target.llCategoryItem = Utils.findRequiredViewAsType(source, R.id.ll_category_item, "field 'llCategoryItem'", LinearLayout.class);
    target.vPoint = Utils.findRequiredView(source, R.id.v_point, "field 'vPoint'");
    target.tvCategory = Utils.findRequiredViewAsType(source, R.id.tv_category, "field 'tvCategory'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DictionaryCategoryListAdapter.ViewHolder target = this.target;
    // A second unbind on the same binding throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llCategoryItem = null;
    target.vPoint = null;
    target.tvCategory = null;
  }
}
