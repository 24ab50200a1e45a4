/*
 * Binds the book list screen's views to fields of a ZHLBookListActivity and sends clicks from
 * seven of them to its onViewClicked. The constructor looks up each required view by id inside a
 * root view, casts it and stores it on the activity. For clickable views it also keeps its own
 * reference and attaches a debouncing listener. unbind undoes both steps and may run only once per
 * instance.
 */
package com.pelbelor.xxxx.aphone.english.activity.zhltime;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.ui.SpeedRecyclerView;

public class ZHLBookListActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind, which sets it to null; that null then marks the
   * bindings as already cleared.
   */
  private ZHLBookListActivity target;

  /**
   * The seven clickable views are kept here as well as on the activity so unbind can still detach
   * their listeners after the activity's fields are nulled.
   */
  private View viewIvBack;

  private View viewTvLv1;

  private View viewTvLv2;

  private View viewTvLv3;

  private View viewTvLv4;

  private View viewTvAbcExplain;

  private View viewIvAbcMore;

  @UiThread
  public ZHLBookListActivity_ViewBinding(ZHLBookListActivity target) {
    // Uses the window's decor view as the root, so every lookup searches the whole window; the
    // activity's layout must already contain these ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ZHLBookListActivity_ViewBinding(final ZHLBookListActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the source tree; the text names the field
    // and method so that error points at the binding that failed.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    viewIvBack = view;
    // The debouncing listener drops clicks that arrive in quick succession. All seven listeners
    // call the same onViewClicked, so the activity must tell them apart by the clicked view's id.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_lv1, "field 'tvLv1' and method 'onViewClicked'");
    target.tvLv1 = Utils.castView(view, R.id.tv_lv1, "field 'tvLv1'", TextView.class);
    viewTvLv1 = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_lv2, "field 'tvLv2' and method 'onViewClicked'");
    target.tvLv2 = Utils.castView(view, R.id.tv_lv2, "field 'tvLv2'", TextView.class);
    viewTvLv2 = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_lv3, "field 'tvLv3' and method 'onViewClicked'");
    target.tvLv3 = Utils.castView(view, R.id.tv_lv3, "field 'tvLv3'", TextView.class);
    viewTvLv3 = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_lv4, "field 'tvLv4' and method 'onViewClicked'");
    target.tvLv4 = Utils.castView(view, R.id.tv_lv4, "field 'tvLv4'", TextView.class);
    viewTvLv4 = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_abc_explain, "field 'tvAbcExplain' and method 'onViewClicked'");
    target.tvAbcExplain = Utils.castView(view, R.id.tv_abc_explain, "field 'tvAbcExplain'", TextView.class);
    viewTvAbcExplain = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_abc_more, "field 'ivAbcMore' and method 'onViewClicked'");
    target.ivAbcMore = Utils.castView(view, R.id.iv_abc_more, "field 'ivAbcMore'", ImageView.class);
    viewIvAbcMore = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // These four views are only assigned to fields, with no listener, so the binding keeps no
    // separate reference to them.
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
    target.bookListRecycleView = Utils.findRequiredViewAsType(source, R.id.book_list_recycleView, "field 'bookListRecycleView'", SpeedRecyclerView.class);
    target.mRlLoading = Utils.findRequiredViewAsType(source, R.id.rl_loading, "field 'mRlLoading'", RequestLoadingView.class);
    target.lvLayout = Utils.findRequiredViewAsType(source, R.id.lv_layout, "field 'lvLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ZHLBookListActivity target = this.target;
    // A second call to unbind fails here instead of touching the already-cleared view references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first means any later unbind call reaches the exception above.
    this.target = null;

    target.ivBack = null;
    target.tvLv1 = null;
    target.tvLv2 = null;
    target.tvLv3 = null;
    target.tvLv4 = null;
    target.tvAbcExplain = null;
    target.ivAbcMore = null;
    target.rlTitle = null;
    target.bookListRecycleView = null;
    target.mRlLoading = null;
    target.lvLayout = null;

    // Each anonymous listener captures the activity, so removing it stops the views from keeping
    // the activity reachable after unbind.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewTvLv1.setOnClickListener(null);
    viewTvLv1 = null;
    viewTvLv2.setOnClickListener(null);
    viewTvLv2 = null;
    viewTvLv3.setOnClickListener(null);
    viewTvLv3 = null;
    viewTvLv4.setOnClickListener(null);
    viewTvLv4 = null;
    viewTvAbcExplain.setOnClickListener(null);
    viewTvAbcExplain = null;
    viewIvAbcMore.setOnClickListener(null);
    viewIvAbcMore = null;
  }
}
