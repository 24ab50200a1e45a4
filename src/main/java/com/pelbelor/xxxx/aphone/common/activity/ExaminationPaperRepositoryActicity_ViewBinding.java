/*
 * The two-argument constructor finds each view under source, casts it and stores it in the target
 * activity's fields. The views with clicks are kept in this binding rather than on the target, so
 * that unbind can remove their listeners. The activity owns the binding and must call unbind once,
 * when it no longer uses its views. After unbind, every bound field on the target is null.
 */
package com.pelbelor.xxxx.aphone.common.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;

/**
 * Binds ExaminationPaperRepositoryActicity's views and the clicks of the back button and the four
 * filters to onViewClick. unbind may be called only once.
 */
public class ExaminationPaperRepositoryActicity_ViewBinding implements Unbinder {
  private ExaminationPaperRepositoryActicity target;

  private View tvBackView;

  private View llVersionView;

  private View llAreaView;

  private View llClassView;

  private View llVolumeView;

  @UiThread
  public ExaminationPaperRepositoryActicity_ViewBinding(ExaminationPaperRepositoryActicity target) {
    // Uses the window's decor view as the root, so every id is searched in the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ExaminationPaperRepositoryActicity_ViewBinding(final ExaminationPaperRepositoryActicity target, View source) {
    this.target = target;

    // One local is reused for the five click views; each is copied into its own field before the
    // next lookup.
    View view;
    // A missing id or a view of another type throws at once; the quoted text names the field in
    // that error.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
    target.tvArea = Utils.findRequiredViewAsType(source, R.id.tv_area, "field 'tvArea'", TextView.class);
    target.tvClass = Utils.findRequiredViewAsType(source, R.id.tv_class, "field 'tvClass'", TextView.class);
    target.tvVolume = Utils.findRequiredViewAsType(source, R.id.tv_volume, "field 'tvVolume'", TextView.class);
    target.examPaperListRv = Utils.findRequiredViewAsType(source, R.id.rv_exam_paper_list, "field 'examPaperListRv'", RecyclerView.class);
    target.requestLoadingView = Utils.findRequiredViewAsType(source, R.id.rl_loading, "field 'requestLoadingView'", RequestLoadingView.class);
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smartRefreshLayout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    // The text names the method this view is bound to, for the error raised when the id is
    // missing.
    view = Utils.findRequiredView(source, R.id.tv_back, "method 'onViewClick'");
    tvBackView = view;
    // The debouncing listener ignores a click that arrives while an earlier one is still being
    // handled, so a fast double tap runs onViewClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All five views call the same method, so onViewClick must tell them apart by v's id.
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_version, "method 'onViewClick'");
    llVersionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_area, "method 'onViewClick'");
    llAreaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_class, "method 'onViewClick'");
    llClassView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_volume, "method 'onViewClick'");
    llVolumeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
  }

  /**
   * unbind releases the views so the activity no longer holds them, and it also drops the
   * listeners, which hold the activity.
   */
  @Override
  @CallSuper
  public void unbind() {
    ExaminationPaperRepositoryActicity target = this.target;
    // A second call finds target already null and throws, so unbind must run exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a call that throws partway still counts as unbound.
    this.target = null;

    target.tvTitle = null;
    target.tvVersion = null;
    target.tvArea = null;
    target.tvClass = null;
    target.tvVolume = null;
    target.examPaperListRv = null;
    target.requestLoadingView = null;
    target.smartRefreshLayout = null;

    // Each listener is removed before its view is dropped; otherwise the view would keep the
    // activity reachable through that listener.
    tvBackView.setOnClickListener(null);
    tvBackView = null;
    llVersionView.setOnClickListener(null);
    llVersionView = null;
    llAreaView.setOnClickListener(null);
    llAreaView = null;
    llClassView.setOnClickListener(null);
    llClassView = null;
    llVolumeView.setOnClickListener(null);
    llVolumeView = null;
  }
}
