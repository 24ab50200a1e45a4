/*
 * Connects SentenceSingleDetailDialog to its layout with ButterKnife: the constructor finds each
 * annotated view in the inflated root, checks its type and stores it in the dialog's field, and
 * gives five of them click listeners that all call onViewClicked. Those five views are also kept
 * here, so unbind can remove their listeners after it has cleared every field on the dialog.
 * ButterKnife.bind in the dialog's bindView creates this object, and onDestroyView calls unbind; a
 * second unbind throws.
 */
package com.pelbelor.xxxx.aphone.chinese.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;

public class SentenceSingleDetailDialog_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null to detect a second call.
   */
  private SentenceSingleDetailDialog target;

  /**
   * Kept only so unbind can detach the click listener; the four fields below follow the same
   * pattern.
   */
  private View viewFlTop;

  private View viewMeHead;

  private View viewVoiceBg;

  private View viewAgree;

  private View viewAgreeBig;

  @UiThread
  public SentenceSingleDetailDialog_ViewBinding(final SentenceSingleDetailDialog target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException when the id is missing from the layout
    // or the view has a different type, and the quoted description goes into that message.
    target.viewTop = Utils.findRequiredViewAsType(source, R.id.view_top, "field 'viewTop'", ImageView.class);
    // Views that also get a listener are found and cast in two steps, so the untyped View can be
    // kept and given the listener.
    view = Utils.findRequiredView(source, R.id.fl_top, "field 'flTop' and method 'onViewClicked'");
    target.flTop = Utils.castView(view, R.id.fl_top, "field 'flTop'", FrameLayout.class);
    viewFlTop = view;
    // ButterKnife's DebouncingOnClickListener ignores repeat clicks that arrive before its
    // re-enable has run on the main thread, on top of the dialog's own isFastDoubleClick check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All five listeners pass the clicked view, so onViewClicked tells them apart by id.
        target.onViewClicked(v);
      }
    });
    target.tvFrom = Utils.findRequiredViewAsType(source, R.id.tv_from, "field 'tvFrom'", TextView.class);
    target.tvDisc = Utils.findRequiredViewAsType(source, R.id.tv_disc, "field 'tvDisc'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_me_head, "field 'ivMeHead' and method 'onViewClicked'");
    target.ivMeHead = Utils.castView(view, R.id.iv_me_head, "field 'ivMeHead'", ImageView.class);
    viewMeHead = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.ivPlayStatus = Utils.findRequiredViewAsType(source, R.id.iv_play_status, "field 'ivPlayStatus'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_voice_bg, "field 'rlVoiceBg' and method 'onViewClicked'");
    target.rlVoiceBg = Utils.castView(view, R.id.rl_voice_bg, "field 'rlVoiceBg'", RelativeLayout.class);
    viewVoiceBg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_agree, "field 'ivAgree' and method 'onViewClicked'");
    target.ivAgree = Utils.castView(view, R.id.iv_agree, "field 'ivAgree'", ImageView.class);
    viewAgree = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvAgreeNumber = Utils.findRequiredViewAsType(source, R.id.tv_agree_number, "field 'tvAgreeNumber'", TextView.class);
    target.llRecordVoice = Utils.findRequiredViewAsType(source, R.id.ll_record_voice, "field 'llRecordVoice'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_agree_big, "field 'ivAgreeBig' and method 'onViewClicked'");
    target.ivAgreeBig = Utils.castView(view, R.id.iv_agree_big, "field 'ivAgreeBig'", ImageView.class);
    viewAgreeBig = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvPersonNumber = Utils.findRequiredViewAsType(source, R.id.tv_person_number, "field 'tvPersonNumber'", TextView.class);
    target.rvPersonHead = Utils.findRequiredViewAsType(source, R.id.rv_person_head, "field 'rvPersonHead'", RecyclerView.class);
    target.llOtherBottom = Utils.findRequiredViewAsType(source, R.id.ll_other_bottom, "field 'llOtherBottom'", LinearLayout.class);
    target.llMyBottom = Utils.findRequiredViewAsType(source, R.id.ll_my_bottom, "field 'llMyBottom'", LinearLayout.class);
    target.rlLoading = Utils.findRequiredViewAsType(source, R.id.rl_loading, "field 'rlLoading'", RequestLoadingView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivAgreeGif = Utils.findRequiredViewAsType(source, R.id.iv_agree_gif, "field 'ivAgreeGif'", ImageView.class);
    target.ivAgreeBigGif = Utils.findRequiredViewAsType(source, R.id.iv_agree_big_gif, "field 'ivAgreeBigGif'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SentenceSingleDetailDialog target = this.target;
    // A second call fails here, before it can reach the already-null view fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the old views be collected while the dialog object lives on,
    // and later reads see null, which updatePlayIcon checks for.
    target.viewTop = null;
    target.flTop = null;
    target.tvFrom = null;
    target.tvDisc = null;
    target.ivMeHead = null;
    target.tvTime = null;
    target.ivPlayStatus = null;
    target.rlVoiceBg = null;
    target.ivAgree = null;
    target.tvAgreeNumber = null;
    target.llRecordVoice = null;
    target.ivAgreeBig = null;
    target.tvPersonNumber = null;
    target.rvPersonHead = null;
    target.llOtherBottom = null;
    target.llMyBottom = null;
    target.rlLoading = null;
    target.tvTitle = null;
    target.ivAgreeGif = null;
    target.ivAgreeBigGif = null;

    // Removing the listeners breaks the link from each view back to the dialog through its
    // anonymous listener class.
    viewFlTop.setOnClickListener(null);
    viewFlTop = null;
    viewMeHead.setOnClickListener(null);
    viewMeHead = null;
    viewVoiceBg.setOnClickListener(null);
    viewVoiceBg = null;
    viewAgree.setOnClickListener(null);
    viewAgree = null;
    viewAgreeBig.setOnClickListener(null);
    viewAgreeBig = null;
  }
}
