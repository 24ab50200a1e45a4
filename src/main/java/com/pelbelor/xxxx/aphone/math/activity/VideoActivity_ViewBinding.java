/*
 * Wires VideoActivity's player view to the layout with ButterKnife's required-view lookup by id,
 * using the window's decor view when no root is given; unbind releases the reference, and a second
 * call throws IllegalStateException.
 */
package com.pelbelor.xxxx.aphone.math.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.ui.videoplayer.SampleControlVideo;

public class VideoActivity_ViewBinding implements Unbinder {
  private VideoActivity target;

  @UiThread
  public VideoActivity_ViewBinding(VideoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoActivity_ViewBinding(VideoActivity target, View source) {
    this.target = target;

    target.detailPlayer = Utils.findRequiredViewAsType(source, R.id.detail_player, "field 'detailPlayer'", SampleControlVideo.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    VideoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // onDestroy reads detailPlayer before calling unbind, because this line sets it to null.
    target.detailPlayer = null;
  }
}
