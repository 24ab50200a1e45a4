/*
 * Finds the fragment's RecyclerView and loading view by id in the inflated root and assigns them
 * to its fields; Utils.findRequiredViewAsType fails if either view is missing or has the wrong
 * type. The fragment keeps the returned Unbinder. unbind clears both fields and may run only once.
 */
package com.pelbelor.xxxx.aphone.quality.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;

/**
 * 绑定
 */
public class QualityChoicenessFragment_ViewBinding implements Unbinder {
	private QualityChoicenessFragment target;

	@UiThread
	public QualityChoicenessFragment_ViewBinding(QualityChoicenessFragment target, View source) {
		this.target = target;
		target.rv_choiceness = Utils.findRequiredViewAsType(source, R.id.rv_choiceness, "field 'rv_choiceness'", RecyclerView.class);
		target.rlLoadingView = Utils.findRequiredViewAsType(source,R.id.rl_loading, "field 'rlLoadingView'", RequestLoadingView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		QualityChoicenessFragment target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// The target is cleared before the fields, so a second unbind finds null and throws
		// IllegalStateException.
		this.target = null;
		target.rv_choiceness = null;
		target.rlLoadingView = null;
	}
}
