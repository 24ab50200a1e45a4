/*
 * Looks up the fragment's three required views by id, casts them to their types and writes them
 * into its fields, then nulls those fields again on unbind.
 */
package com.pelbelor.xxxx.aphone.english.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xiao.zhlvideoplayer.NiceVideoPlayer;
import com.pelbelor.tsdvideo.TsdVideoPlayView;
import com.pelbelor.xxxx.aphone.R;

public class VideoPlayFragmentTest_ViewBinding implements Unbinder {
	private VideoPlayFragmentTest target;

	@UiThread
	public VideoPlayFragmentTest_ViewBinding(VideoPlayFragmentTest target, View source) {
		this.target = target;
		target.tsdPlayView = Utils.findRequiredViewAsType(source, R.id.tsd_play_view, "field 'tsdPlayView'", TsdVideoPlayView.class);
		target.ivFlavor = Utils.findRequiredViewAsType(source, R.id.iv_flavor, "field 'ivFlavor'", ImageView.class);
		target.niceVideoPlayer = Utils.findRequiredViewAsType(source, R.id.niceVideoPlayer, "field 'niceVideoPlayer'", NiceVideoPlayer.class);
	}

	/**
	 * A second unbind throws, because target is cleared on the first; nulling the fields lets the
	 * fragment let go of its views after onDestroyView.
	 */
	@Override
	@CallSuper
	public void unbind() {
		VideoPlayFragmentTest target = this.target;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;
		target.tsdPlayView = null;
		target.ivFlavor = null;
		target.niceVideoPlayer = null;

	}
}
