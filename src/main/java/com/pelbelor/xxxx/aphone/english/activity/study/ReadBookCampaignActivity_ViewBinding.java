/*
 * Binds ReadBookCampaignActivity's view fields to views found by id under a root view. Taps on the
 * directory, answer, close and share views are routed to the activity's onViewClicked. Every
 * lookup is required, so the constructor must run after the activity's layout is set. unbind
 * reverses the binding by nulling the target's fields and removing the four click listeners, and
 * it may be called only once.
 */
package com.pelbelor.xxxx.aphone.english.activity.study;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.ui.normal.HackyViewPager;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;

public class ReadBookCampaignActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses it to detect a second call.
   */
  private ReadBookCampaignActivity target;

  /**
   * This and the next three fields keep the clickable views, so unbind can detach their listeners
   * after the target's fields have been cleared.
   */
  private View directoryView;

  private View answerView;

  private View closeView;

  private View shareView;

  @UiThread
  public ReadBookCampaignActivity_ViewBinding(ReadBookCampaignActivity target) {
    // Uses the window's decor view as the root, so the lookups search the whole activity content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReadBookCampaignActivity_ViewBinding(final ReadBookCampaignActivity target, View source) {
    this.target = target;

    View view;
    // A view that is missing, or that has a different type, throws at bind time with the quoted
    // field name in the message, rather than leaving a null field.
    target.mPagerContainer = Utils.findRequiredViewAsType(source, R.id.vp_container, "field 'mPagerContainer'", HackyViewPager.class);
    target.slidingTabLayout = Utils.findRequiredViewAsType(source, R.id.slidingTabLayout, "field 'slidingTabLayout'", SlidingTabLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_directory, "field 'ivDirectory' and method 'onViewClicked'");
    target.ivDirectory = Utils.castView(view, R.id.iv_directory, "field 'ivDirectory'", ImageView.class);
    directoryView = view;
    // Rapid repeated taps are collapsed into one. The tapped view is passed on, so onViewClicked
    // must tell the four views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_answer, "field 'ivAnswer' and method 'onViewClicked'");
    // ivAnswer receives the raw View with no cast, so it is not checked against any narrower type.
    target.ivAnswer = view;
    answerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onViewClicked'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llAudioBts = Utils.findRequiredViewAsType(source, R.id.ll_audio_bts, "field 'llAudioBts'", LinearLayout.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.tvLeft = Utils.findRequiredViewAsType(source, R.id.tv_left, "field 'tvLeft'", TextView.class);
    target.cvListenBar = Utils.findRequiredViewAsType(source, R.id.cv_listen_bar, "field 'cvListenBar'", CardView.class);
    target.llLsControl = Utils.findRequiredViewAsType(source, R.id.ll_ls_control, "field 'llLsControl'", LinearLayout.class);
    target.ivLsPlay = Utils.findRequiredViewAsType(source, R.id.iv_ls_play, "field 'ivLsPlay'", ImageView.class);
    target.sbLs = Utils.findRequiredViewAsType(source, R.id.sb_ls, "field 'sbLs'", SeekBar.class);
    target.llRecordProduction = Utils.findRequiredViewAsType(source, R.id.ll_record_production, "field 'llRecordProduction'", LinearLayout.class);
    // tvResultTime, and tvShare below, are checked against the platform TextView, while tvRight
    // and tvLeft use the app's own TextView class.
    target.tvResultTime = Utils.findRequiredViewAsType(source, R.id.tv_result_time, "field 'tvResultTime'", android.widget.TextView.class);
    target.llResultRepeat = Utils.findRequiredViewAsType(source, R.id.ll_result_repeat, "field 'llResultRepeat'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_share, "field 'rlShare' and method 'onViewClicked'");
    target.rlShare = Utils.castView(view, R.id.rl_share, "field 'rlShare'", RelativeLayout.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvShare = Utils.findRequiredViewAsType(source, R.id.tv_share, "field 'tvShare'", android.widget.TextView.class);
    target.llRecordResult = Utils.findRequiredViewAsType(source, R.id.ll_record_result, "field 'llRecordResult'", LinearLayout.class);
    target.flRecordContainer = Utils.findRequiredViewAsType(source, R.id.fl_record_container, "field 'flRecordContainer'", FrameLayout.class);
    target.llPlay = Utils.findRequiredViewAsType(source, R.id.ll_play, "field 'llPlay'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReadBookCampaignActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPagerContainer = null;
    target.slidingTabLayout = null;
    target.ivDirectory = null;
    target.ivAnswer = null;
    target.ivClose = null;
    target.llAudioBts = null;
    target.tvRight = null;
    target.tvLeft = null;
    target.cvListenBar = null;
    target.llLsControl = null;
    target.ivLsPlay = null;
    target.sbLs = null;
    target.llRecordProduction = null;
    target.tvResultTime = null;
    target.llResultRepeat = null;
    target.rlShare = null;
    target.tvShare = null;
    target.llRecordResult = null;
    target.flRecordContainer = null;
    target.llPlay = null;

    // Listeners are removed through the stored views because the target's fields are already null
    // at this point. The directory, close and share views are the same objects as ivDirectory,
    // ivClose and rlShare.
    directoryView.setOnClickListener(null);
    directoryView = null;
    answerView.setOnClickListener(null);
    answerView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    shareView.setOnClickListener(null);
    shareView = null;
  }
}
