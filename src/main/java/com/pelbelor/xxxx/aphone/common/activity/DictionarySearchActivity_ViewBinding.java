/*
 * Attaches DictionarySearchActivity's view fields to their views in a layout root and wires two of
 * those views to the activity's onViewClicked. The two-argument constructor does every lookup, so
 * all fields are set before it returns. unbind later nulls the same fields and detaches both
 * listeners, and it may run only once. A required id missing from the layout, or bound to a view
 * of another type, makes the constructor throw, with the quoted field or method description in the
 * message.
 */
package com.pelbelor.xxxx.aphone.common.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.ui.ClearEditText;

public class DictionarySearchActivity_ViewBinding implements Unbinder {
  private DictionarySearchActivity target;

  /**
   * Kept only so unbind can remove the click listener from the clear-history view.
   */
  private View viewClearHistory;

  /**
   * The exit view has no field on the activity, so this reference is unbind's only handle on its
   * listener.
   */
  private View viewTvExit;

  @UiThread
  public DictionarySearchActivity_ViewBinding(DictionarySearchActivity target) {
    // Uses the window's decor view as the root, so ids are looked up across the whole activity
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DictionarySearchActivity_ViewBinding(final DictionarySearchActivity target, View source) {
    this.target = target;

    View view;
    target.searchEnglish = Utils.findRequiredViewAsType(source, R.id.search_english, "field 'searchEnglish'", RadioButton.class);
    target.searchChinese = Utils.findRequiredViewAsType(source, R.id.search_chinese, "field 'searchChinese'", RadioButton.class);
    target.searchGroup = Utils.findRequiredViewAsType(source, R.id.search_group, "field 'searchGroup'", RadioGroup.class);
    // Looked up untyped first because one view serves both the clearHistory field and the
    // listener; castView then checks its type.
    view = Utils.findRequiredView(source, R.id.clear_history, "field 'clearHistory' and method 'onViewClicked'");
    target.clearHistory = Utils.castView(view, R.id.clear_history, "field 'clearHistory'", TextView.class);
    viewClearHistory = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // dispatched, so rapid taps reach onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.historyRecycleView = Utils.findRequiredViewAsType(source, R.id.history_recycleView, "field 'historyRecycleView'", RecyclerView.class);
    target.searchEdit = Utils.findRequiredViewAsType(source, R.id.search_edit, "field 'searchEdit'", ClearEditText.class);
    target.historyLayout = Utils.findRequiredViewAsType(source, R.id.history_layout, "field 'historyLayout'", RelativeLayout.class);
    target.resultRecycleView = Utils.findRequiredViewAsType(source, R.id.result_recycleView, "field 'resultRecycleView'", RecyclerView.class);
    target.searchRecommendRecycleView = Utils.findRequiredViewAsType(source, R.id.search_recommend_recycleView, "field 'searchRecommendRecycleView'", RecyclerView.class);
    target.searchRecommendLayout = Utils.findRequiredViewAsType(source, R.id.search_recommend_layout, "field 'searchRecommendLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_exit, "method 'onViewClicked'");
    viewTvExit = view;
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
    DictionarySearchActivity target = this.target;
    // The first call set target to null, so a repeat fails here before touching released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchEnglish = null;
    target.searchChinese = null;
    target.searchGroup = null;
    target.clearHistory = null;
    target.historyRecycleView = null;
    target.searchEdit = null;
    target.historyLayout = null;
    target.resultRecycleView = null;
    target.searchRecommendRecycleView = null;
    target.searchRecommendLayout = null;

    // Removing the listeners drops each anonymous listener's reference to the activity.
    viewClearHistory.setOnClickListener(null);
    viewClearHistory = null;
    viewTvExit.setOnClickListener(null);
    viewTvExit = null;
  }
}
