/*
 * Fills SentencesDetailActivity's view fields with the views found by id in a source view, which
 * is the window's decor view when only the activity is given. It also routes clicks on the back,
 * rank, play and create views to onViewClicked. Each lookup is required, so a layout without one
 * of these ids fails while the binding is built. unbind reverses all of this: it nulls every bound
 * field and detaches the four click listeners, and a second call throws.
 */
package com.pelbelor.xxxx.aphone.chinese.activity.sentences;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.ui.barrage.BarrageView;

public class SentencesDetailActivity_ViewBinding implements Unbinder {
	/**
	 * Set to null on unbind; a null value marks the bindings as already cleared.
	 */
	private SentencesDetailActivity target;

	/**
	 * The four clickable views are kept only so unbind can remove their listeners.
	 */
	private View viewIvBack;
	private View viewTvTopRank;

	private View viewIvPlay;

	private View viewTvGoCreate;

	@UiThread
	public SentencesDetailActivity_ViewBinding(SentencesDetailActivity target) {
		// Searches the whole window, so it has to run after setContentView has installed the
		// layout.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public SentencesDetailActivity_ViewBinding(final SentencesDetailActivity target, View source) {
		this.target = target;

		View view;
		// Looks up the view and casts it to the requested class; the quoted text names the field
		// in the error ButterKnife raises when the view is missing.
		target.barrageView = Utils.findRequiredViewAsType(source, R.id.barrage_view, "field 'barrageView'", BarrageView.class);
		view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
		target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
		viewIvBack = view;
		// ButterKnife's debouncing listener drops further clicks until the current one has been
		// handled on the main thread, before handing the click to onViewClicked.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
		view = Utils.findRequiredView(source, R.id.tv_top_rank, "field 'tvTopRank' and method 'onViewClicked'");
		target.tvTopRank = Utils.castView(view, R.id.tv_top_rank, "field 'tvTopRank'", TextView.class);
		viewTvTopRank = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
		target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
		target.ivPrine = Utils.findRequiredViewAsType(source, R.id.iv_prine, "field 'ivPrine'", ImageView.class);
		view = Utils.findRequiredView(source, R.id.iv_play, "field 'ivPlay' and method 'onViewClicked'");
		target.ivPlay = Utils.castView(view, R.id.iv_play, "field 'ivPlay'", ImageView.class);
		viewIvPlay = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'seekBar'", SeekBar.class);
		target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
		target.llVoice = Utils.findRequiredViewAsType(source, R.id.ll_voice, "field 'llVoice'", LinearLayout.class);
		target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
		target.webHtml = Utils.findRequiredViewAsType(source, R.id.web_html, "field 'webHtml'", WebView.class);
		view = Utils.findRequiredView(source, R.id.tv_go_create, "field 'tvGoCreate' and method 'onViewClicked'");
		target.tvGoCreate = Utils.castView(view, R.id.tv_go_create, "field 'tvGoCreate'", TextView.class);
		viewTvGoCreate = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		target.ivDetailBg = Utils.findRequiredViewAsType(source, R.id.iv_detail_bg, "field 'ivDetailBg'", ImageView.class);
		target.llDetailBg = Utils.findRequiredViewAsType(source, R.id.ll_detail_bg, "field 'llDetailBg'", LinearLayout.class);
		target.rlVoiceProgress = Utils.findRequiredViewAsType(source, R.id.rl_voice_progress, "field 'rlVoiceProgress'", RelativeLayout.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		SentencesDetailActivity target = this.target;
		// Unbinding twice is refused, because target has already been nulled.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.barrageView = null;
		target.ivBack = null;
		target.tvTitle = null;
		target.tvTopRank = null;
		target.rlTitle = null;
		target.toolbar = null;
		target.ivPrine = null;
		target.ivPlay = null;
		target.seekBar = null;
		target.tvTime = null;
		target.llVoice = null;
		target.appBarLayout = null;
		target.webHtml = null;
		target.tvGoCreate = null;
		target.ivDetailBg = null;
		target.llDetailBg = null;
		target.rlVoiceProgress = null;

		// Removing the listeners stops the anonymous classes, which capture target, from keeping
		// the activity reachable through these views.
		viewIvBack.setOnClickListener(null);
		viewIvBack = null;
		viewTvTopRank.setOnClickListener(null);
		viewTvTopRank = null;
		viewIvPlay.setOnClickListener(null);
		viewIvPlay = null;
		viewTvGoCreate.setOnClickListener(null);
		viewTvGoCreate = null;
	}
}
