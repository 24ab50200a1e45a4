/*
 * Binds AiShareAdapter.ViewHolder fields to views found in the inflated item view, and clears them
 * again. The constructor looks up iv_ai and rl_item and fails if either is missing or of the wrong
 * type. unbind nulls both fields and can run only once.
 */
package com.pelbelor.xxxx.aphone.english.adapter.ai;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelbelor.xxxx.aphone.R;

public class AiShareAdapter$ViewHolder_ViewBinding implements Unbinder {
    private AiShareAdapter.ViewHolder target;

    @UiThread
    public AiShareAdapter$ViewHolder_ViewBinding(AiShareAdapter.ViewHolder target, View source) {
        this.target = target;

        // The quoted field name is used in the error message when the view is missing.
        target.ivAi = Utils.findRequiredViewAsType(source, R.id.iv_ai, "field 'ivAi'", ImageView.class);
        target.rlItem = Utils.findRequiredViewAsType(source, R.id.rl_item, "field 'rlItem'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AiShareAdapter.ViewHolder target = this.target;
        // A second unbind throws because target has already been set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivAi = null;
        target.rlItem = null;
    }
}
