/*
 * Connects LWStartActivity's annotated fields to views in its layout and routes five clickable
 * views to onViewClicked. Each view is looked up by id, cast to the field's declared type and
 * stored on the activity. The clickable views are also kept here so unbind can remove their
 * listeners. unbind clears both the activity's fields and these references, and it may run only
 * once.
 */
package com.pelbelor.xxxx.aphone.english.activity.course;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbelor.xxxx.aphone.R;

public class LWStartActivity_ViewBinding implements Unbinder {
  private LWStartActivity target;

  private View viewTvBack;

  private View viewTvType;

  /**
   * ll_parent_start and ll_student_start have no field on the activity. They are kept only so
   * their click listeners can be removed in unbind.
   */
  private View viewLlParentStart;

  private View viewIvSetting;

  private View viewLlStudentStart;

  @UiThread
  public LWStartActivity_ViewBinding(LWStartActivity target) {
    // Uses the window's decor view as the lookup root, so it must run after setContentView has
    // inflated the layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LWStartActivity_ViewBinding(final LWStartActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an exception that names the field and method when the id is
    // absent from the layout. A missing view therefore surfaces at bind time rather than as a
    // later null.
    view = Utils.findRequiredView(source, R.id.tv_back, "field 'tvBack' and method 'onViewClicked'");
    target.tvBack = Utils.castView(view, R.id.tv_back, "field 'tvBack'", TextView.class);
    viewTvBack = view;
    // The debouncing listener suppresses rapid repeated clicks before forwarding to onViewClicked.
    // This is separate from the 1000 ms isFastDoubleClick check the activity applies to the start
    // buttons.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_type, "field 'tvType' and method 'onViewClicked'");
    target.tvType = Utils.castView(view, R.id.tv_type, "field 'tvType'", TextView.class);
    viewTvType = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
    target.tvLwTitle = Utils.findRequiredViewAsType(source, R.id.tv_lw_title, "field 'tvLwTitle'", AppCompatTextView.class);
    target.tvLwCount = Utils.findRequiredViewAsType(source, R.id.tv_lw_count, "field 'tvLwCount'", TextView.class);
    target.ivMode = Utils.findRequiredViewAsType(source, R.id.iv_mode, "field 'ivMode'", SimpleDraweeView.class);
    target.llHint = Utils.findRequiredViewAsType(source, R.id.ll_hint, "field 'llHint'", LinearLayout.class);
    target.ivBroadCast = Utils.findRequiredViewAsType(source, R.id.iv_broadcast, "field 'ivBroadCast'", ImageView.class);
    target.llEnHint = Utils.findRequiredViewAsType(source, R.id.ll_en_hint, "field 'llEnHint'", LinearLayout.class);
    target.llCnHint = Utils.findRequiredViewAsType(source, R.id.ll_cn_hint, "field 'llCnHint'", LinearLayout.class);
    target.ivPaperBottom = Utils.findRequiredViewAsType(source, R.id.iv_paper_bottom, "field 'ivPaperBottom'", ImageView.class);
    // vBottom is a plain View field, so no cast is needed.
    target.vBottom = Utils.findRequiredView(source, R.id.v_bottom, "field 'vBottom'");
    view = Utils.findRequiredView(source, R.id.iv_setting, "field 'ivSetting' and method 'onViewClicked'");
    target.ivSetting = Utils.castView(view, R.id.iv_setting, "field 'ivSetting'", ImageView.class);
    viewIvSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Only a listener is attached here, because the activity declares no field for this view.
    view = Utils.findRequiredView(source, R.id.ll_parent_start, "method 'onViewClicked'");
    viewLlParentStart = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_student_start, "method 'onViewClicked'");
    viewLlStudentStart = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LWStartActivity target = this.target;
    // A second call throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBack = null;
    target.tvTitle = null;
    target.tvType = null;
    target.rlTitle = null;
    target.tvLwTitle = null;
    target.tvLwCount = null;
    target.ivMode = null;
    target.llHint = null;
    target.ivBroadCast = null;
    target.llEnHint = null;
    target.llCnHint = null;
    target.ivPaperBottom = null;
    target.vBottom = null;
    target.ivSetting = null;

    // Listeners are removed through the kept view references, since some of these views have no
    // field on the activity.
    viewTvBack.setOnClickListener(null);
    viewTvBack = null;
    viewTvType.setOnClickListener(null);
    viewTvType = null;
    viewIvSetting.setOnClickListener(null);
    viewIvSetting = null;
    viewLlParentStart.setOnClickListener(null);
    viewLlParentStart = null;
    viewLlStudentStart.setOnClickListener(null);
    viewLlStudentStart = null;
  }
}
