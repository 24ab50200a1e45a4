/*
 * Connects a StrokeOrderActivity to the views in its layout. The constructor finds each view by
 * resource id and casts it into the activity's matching field. For ten of those views it also
 * installs a click listener that forwards to the activity's single onViewClicked method. The ten
 * clickable views are also kept in this object's own fields, so unbind can detach their listeners
 * later. unbind nulls every bound activity field and then clears the listeners, and it can succeed
 * only once per binding, so the activity may use its fields only between construction and unbind.
 */
package com.pelbelor.xxxx.aphone.chinese.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.flexbox.FlexboxLayout;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.ui.ClearEditText;
import com.pelbelor.xxxx.aphone.ui.chinese.ChineseFontTextView;

public class StrokeOrderActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null here is how unbind detects a second call.
   */
  private StrokeOrderActivity target;

  /**
   * These ten fields hold the clickable views so unbind can remove their listeners. tv_cancel and
   * ib_back are held only here, since the activity has no fields for them.
   */
  private View viewIvReStart;

  private View viewTvCurrentStroke;

  private View viewTvCurrentUnit;

  private View viewIvSearch;

  private View viewBtMoreMeanWhenNo;

  private View viewBtFayin;

  private View viewBtMoreMean;

  private View viewIvPlayPinyin;

  private View viewTvCancel;

  private View viewIbBack;

  /**
   * Binds against the window's decor view, so the activity's content view must already be set;
   * otherwise the required lookups below fail.
   */
  @UiThread
  public StrokeOrderActivity_ViewBinding(StrokeOrderActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws if the id is absent from source or the view has the wrong type. The string
   * argument only supplies the text of that error. Binding stops at the first failure, and any
   * fields and listeners set before it stay in place.
   */
  @UiThread
  public StrokeOrderActivity_ViewBinding(final StrokeOrderActivity target, View source) {
    this.target = target;

    // view is reused for each clickable view in turn: it is found once, cast into the activity
    // field, remembered in this object, and then given its listener.
    View view;
    view = Utils.findRequiredView(source, R.id.iv_re_start, "field 'ivRestart' and method 'onViewClicked'");
    target.ivRestart = Utils.castView(view, R.id.iv_re_start, "field 'ivRestart'", ImageView.class);
    viewIvReStart = view;
    // The debouncing listener ignores a further click that arrives before its reset is posted back
    // to the main thread, so a rapid double tap usually reaches onViewClicked once. The clicked
    // view is passed along so the shared handler can tell the ten views apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.flLottie = Utils.findRequiredViewAsType(source, R.id.fl_lottie, "field 'flLottie'", FrameLayout.class);
    target.lottieAnimationView = Utils.findRequiredViewAsType(source, R.id.lottieAnimationView, "field 'lottieAnimationView'", LottieAnimationView.class);
    view = Utils.findRequiredView(source, R.id.tv_current_stroke, "field 'tvCurrentStroke' and method 'onViewClicked'");
    target.tvCurrentStroke = Utils.castView(view, R.id.tv_current_stroke, "field 'tvCurrentStroke'", TextView.class);
    viewTvCurrentStroke = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.svView = Utils.findRequiredViewAsType(source, R.id.sv_view, "field 'svView'", ScrollView.class);
    target.llInfos = Utils.findRequiredViewAsType(source, R.id.ll_infos, "field 'llInfos'", LinearLayout.class);
    target.rcUnitChars = Utils.findRequiredViewAsType(source, R.id.rc_unit_chars, "field 'rcUnitChars'", RecyclerView.class);
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
    target.rlSearch = Utils.findRequiredViewAsType(source, R.id.rl_search, "field 'rlSearch'", RelativeLayout.class);
    target.searchEdit = Utils.findRequiredViewAsType(source, R.id.search_edit, "field 'searchEdit'", ClearEditText.class);
    // vBottom is bound as a plain View with no cast, so its type in the layout can change without
    // breaking this lookup.
    target.vBottom = Utils.findRequiredView(source, R.id.v_bottom, "field 'vBottom'");
    view = Utils.findRequiredView(source, R.id.tv_current_unit, "field 'tvCurrentUnit' and method 'onViewClicked'");
    target.tvCurrentUnit = Utils.castView(view, R.id.tv_current_unit, "field 'tvCurrentUnit'", TextView.class);
    viewTvCurrentUnit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.flexBoxLayout = Utils.findRequiredViewAsType(source, R.id.flex_box_layout, "field 'flexBoxLayout'", FlexboxLayout.class);
    target.tvStrokeCount = Utils.findRequiredViewAsType(source, R.id.tv_stroke_count, "field 'tvStrokeCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_search, "field 'ivSearch' and method 'onViewClicked'");
    target.ivSearch = Utils.castView(view, R.id.iv_search, "field 'ivSearch'", ImageView.class);
    viewIvSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.flNoAnimation = Utils.findRequiredViewAsType(source, R.id.fl_no_animation, "field 'flNoAnimation'", FrameLayout.class);
    target.tvNoAnimation = Utils.findRequiredViewAsType(source, R.id.tv_no_animation, "field 'tvNoAnimation'", ChineseFontTextView.class);
    target.llPinyinInfo = Utils.findRequiredViewAsType(source, R.id.ll_pinyin_info, "field 'llPinyinInfo'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.bt_more_mean_when_no, "field 'btMoreMeanWhenNo' and method 'onViewClicked'");
    target.btMoreMeanWhenNo = Utils.castView(view, R.id.bt_more_mean_when_no, "field 'btMoreMeanWhenNo'", TextView.class);
    viewBtMoreMeanWhenNo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llBottomStrokeInfo = Utils.findRequiredViewAsType(source, R.id.ll_bottom_stroke_info, "field 'llBottomStrokeInfo'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.bt_fayin, "field 'btFayin' and method 'onViewClicked'");
    target.btFayin = Utils.castView(view, R.id.bt_fayin, "field 'btFayin'", TextView.class);
    viewBtFayin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_more_mean, "field 'btMoreMean' and method 'onViewClicked'");
    target.btMoreMean = Utils.castView(view, R.id.bt_more_mean, "field 'btMoreMean'", TextView.class);
    viewBtMoreMean = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvShowPinyin = Utils.findRequiredViewAsType(source, R.id.tv_show_pinyin, "field 'tvShowPinyin'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_play_pinyin, "field 'ivPlayPinyin' and method 'onViewClicked'");
    target.ivPlayPinyin = Utils.castView(view, R.id.iv_play_pinyin, "field 'ivPlayPinyin'", ImageView.class);
    viewIvPlayPinyin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // tv_cancel has a click handler but no activity field, so the error text names only the method
    // and the view is kept only in viewTvCancel.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onViewClicked'");
    viewTvCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_back, "method 'onViewClicked'");
    viewIbBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Clears the activity's view fields first, then removes the listeners from the saved views. A
   * second call throws IllegalStateException because target is already null.
   */
  @Override
  @CallSuper
  public void unbind() {
    StrokeOrderActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else makes a repeat call fail at the check above, instead of
    // running again over fields that are already null.
    this.target = null;

    target.ivRestart = null;
    target.flLottie = null;
    target.lottieAnimationView = null;
    target.tvCurrentStroke = null;
    target.svView = null;
    target.llInfos = null;
    target.rcUnitChars = null;
    target.rlTitle = null;
    target.rlSearch = null;
    target.searchEdit = null;
    target.vBottom = null;
    target.tvCurrentUnit = null;
    target.flexBoxLayout = null;
    target.tvStrokeCount = null;
    target.ivSearch = null;
    target.flNoAnimation = null;
    target.tvNoAnimation = null;
    target.llPinyinInfo = null;
    target.btMoreMeanWhenNo = null;
    target.llBottomStrokeInfo = null;
    target.btFayin = null;
    target.btMoreMean = null;
    target.tvShowPinyin = null;
    target.ivPlayPinyin = null;

    // Listeners are removed through the saved views, not the activity fields. Those fields were
    // just nulled, and tv_cancel and ib_back never had fields at all.
    viewIvReStart.setOnClickListener(null);
    viewIvReStart = null;
    viewTvCurrentStroke.setOnClickListener(null);
    viewTvCurrentStroke = null;
    viewTvCurrentUnit.setOnClickListener(null);
    viewTvCurrentUnit = null;
    viewIvSearch.setOnClickListener(null);
    viewIvSearch = null;
    viewBtMoreMeanWhenNo.setOnClickListener(null);
    viewBtMoreMeanWhenNo = null;
    viewBtFayin.setOnClickListener(null);
    viewBtFayin = null;
    viewBtMoreMean.setOnClickListener(null);
    viewBtMoreMean = null;
    viewIvPlayPinyin.setOnClickListener(null);
    viewIvPlayPinyin = null;
    viewTvCancel.setOnClickListener(null);
    viewTvCancel = null;
    viewIbBack.setOnClickListener(null);
    viewIbBack = null;
  }
}
