/*
 * Binds the eight view fields of BookReadFragment to the views with matching ids in source, each
 * required and cast to its declared type; unbind sets them all to null. unbind can run once:
 * afterwards target is null and a second call throws IllegalStateException.
 */
package com.pelbelor.xxxx.aphone.english.fragment.zhltime;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.ui.zhltime.FoldTextView;
import com.pelbelor.xxxx.aphone.ui.zhltime.GetWordTextView;

public class BookReadFragment_ViewBinding implements Unbinder {
  private BookReadFragment target;

  @UiThread
  public BookReadFragment_ViewBinding(BookReadFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an error naming the field when the id is missing or the
    // view has another type.
    target.tvContext = Utils.findRequiredViewAsType(source, R.id.tv_context, "field 'tvContext'", GetWordTextView.class);
    target.tvMove = Utils.findRequiredViewAsType(source, R.id.tv_move, "field 'tvMove'", FoldTextView.class);
    target.ivMove = Utils.findRequiredViewAsType(source, R.id.iv_move, "field 'ivMove'", ImageView.class);
    target.rlMove = Utils.findRequiredViewAsType(source, R.id.rl_move, "field 'rlMove'", RelativeLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view_parent, "field 'scrollView'", NestedScrollView.class);
    target.ivLeft = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'ivLeft'", ImageView.class);
    target.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
    target.emptyPicture = Utils.findRequiredViewAsType(source, R.id.empty_picture_layout, "field 'emptyPicture'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BookReadFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Because unbind nulls these fields, foldRunnable and hideWordPopup check tvMove and tvContext
    // for null before using them.
    target.tvContext = null;
    target.tvMove = null;
    target.ivMove = null;
    target.rlMove = null;
    target.scrollView = null;
    target.ivLeft = null;
    target.ivRight = null;
    target.emptyPicture = null;
  }
}
