/*
 * Connects GJListenerFragment's recyclerView field to the view with id recyclerView and later
 * releases it. The constructor fails if that view is missing or is of another type, and unbind
 * sets the field back to null exactly once.
 */
package com.pelbelor.xxxx.aphone.english.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelbelor.xxxx.aphone.R;

public class GJListenerFragment_ViewBinding implements Unbinder {
  private GJListenerFragment target;

  @UiThread
  public GJListenerFragment_ViewBinding(GJListenerFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    GJListenerFragment target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
