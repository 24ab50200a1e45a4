/*
 * Binds the KnowledgeMindMapActivity layout's views to the activity's fields and connects only the
 * back icon to onViewClicked(View). tvTitle is bound as the app's own TextView class, while
 * tvSentence and tvAuthor use android.widget.TextView, matching the field types the activity
 * declares. Every lookup is required, so a missing id throws during construction. unbind() nulls
 * each field and detaches the back listener, and it may run only once.
 */
package com.pelbelor.xxxx.aphone.math.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;

public class KnowledgeMindMapActivity_ViewBinding implements Unbinder {
  private KnowledgeMindMapActivity target;

  /**
   * The back icon is the only view with a listener, so it is the only view kept for unbind().
   */
  private View backView;

  @UiThread
  public KnowledgeMindMapActivity_ViewBinding(KnowledgeMindMapActivity target) {
    // Views are searched under the window's decor view when no root is supplied.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public KnowledgeMindMapActivity_ViewBinding(final KnowledgeMindMapActivity target,
      View source) {
    this.target = target;

    View view;
    target.rvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rvContent'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    // tv_back is found untyped because it is both cast into tvBack and given the click listener.
    view = Utils.findRequiredView(source, R.id.tv_back, "field 'tvBack' and method 'onViewClicked'");
    target.tvBack = Utils.castView(view, R.id.tv_back, "field 'tvBack'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is forwarded so that the activity's switch on view id selects finish().
        target.onViewClicked(v);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.flTitleLayout = Utils.findRequiredViewAsType(source, R.id.fl_title_layout, "field 'flTitleLayout'",FrameLayout.class);
    // The type is fully qualified here because the imported TextView name already refers to the
    // app's own class used for tvTitle.
    target.tvSentence = Utils.findRequiredViewAsType(source, R.id.tv_sentence, "field 'tvSentence'",android.widget.TextView.class);
    target.tvAuthor = Utils.findRequiredViewAsType(source, R.id.tv_author, "field 'tvAuthor'",android.widget.TextView.class);
    target.imgHead = Utils.findRequiredViewAsType(source, R.id.img_head, "field 'imgHead'",ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing this.target before releasing the fields makes a repeated unbind() throw instead of
    // silently running twice.
    KnowledgeMindMapActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvContent = null;
    target.swipeRefreshLayout = null;
    target.tvBack = null;
    target.tvTitle = null;
    target.flTitleLayout = null;
    target.tvSentence = null;
    target.tvAuthor = null;
    target.imgHead = null;

    // Detaching the listener drops the anonymous class that captured the activity.
    backView.setOnClickListener(null);
    backView = null;
  }
}
