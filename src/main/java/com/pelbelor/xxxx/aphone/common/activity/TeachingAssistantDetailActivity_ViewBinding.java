/*
 * Binds the detail activity's views by id and sends clicks on six of them to onViewClicked. The
 * constructor finds each required view under a root view, casts it to the field's type and stores
 * it on the activity. Clickable views are also kept here so their listeners can be removed later.
 * Clicks pass through ButterKnife's DebouncingOnClickListener, which filters rapid repeat clicks.
 * unbind clears every field and every listener, and it may run only once.
 */
package com.pelbelor.xxxx.aphone.common.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;

public class TeachingAssistantDetailActivity_ViewBinding implements Unbinder {
  private TeachingAssistantDetailActivity target;

  /**
   * The six clickable views, held so unbind can detach their listeners after the activity's fields
   * have been cleared.
   */
  private View viewTvBack;

  private View viewBookListenLayout;

  private View viewBookAnswerLayout;

  private View viewAddToCommonUse;

  private View viewBookVideoLayout;

  private View viewTvListenSay;

  /**
   * Uses the window's decor view as the root, so the content view must already be set, as onCreate
   * does before ButterKnife.bind.
   */
  @UiThread
  public TeachingAssistantDetailActivity_ViewBinding(TeachingAssistantDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TeachingAssistantDetailActivity_ViewBinding(final TeachingAssistantDetailActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView fails with this description if the id is missing from the layout. The
    // description names both the field and the click method that depends on it.
    view = Utils.findRequiredView(source, R.id.tv_back, "field 'tvBack' and method 'onViewClicked'");
    target.tvBack = Utils.castView(view, R.id.tv_back, "field 'tvBack'", TextView.class);
    viewTvBack = view;
    // Each listener forwards the clicked view itself, so onViewClicked tells the six apart by view
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without click handling are found and cast in a single call.
    target.bookPic = Utils.findRequiredViewAsType(source, R.id.book_pic, "field 'bookPic'", ImageView.class);
    target.bookPicHorizontal = Utils.findRequiredViewAsType(source, R.id.book_pic_Horizontal, "field 'bookPicHorizontal'", ImageView.class);
    target.bookNameBig = Utils.findRequiredViewAsType(source, R.id.book_name_big, "field 'bookNameBig'", TextView.class);
    target.bookPublish = Utils.findRequiredViewAsType(source, R.id.book_publish, "field 'bookPublish'", TextView.class);
    view = Utils.findRequiredView(source, R.id.book_listen_layout, "field 'bookListenLayout' and method 'onViewClicked'");
    target.bookListenLayout = Utils.castView(view, R.id.book_listen_layout, "field 'bookListenLayout'", FrameLayout.class);
    viewBookListenLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.book_answer_layout, "field 'bookAnswerLayout' and method 'onViewClicked'");
    target.bookAnswerLayout = Utils.castView(view, R.id.book_answer_layout, "field 'bookAnswerLayout'", FrameLayout.class);
    viewBookAnswerLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.bookVideo = Utils.findRequiredViewAsType(source, R.id.book_video, "field 'bookVideo'", TextView.class);
    target.bookName = Utils.findRequiredViewAsType(source, R.id.book_name, "field 'bookName'", TextView.class);
    target.bookPage = Utils.findRequiredViewAsType(source, R.id.book_page, "field 'bookPage'", TextView.class);
    target.bookGrade = Utils.findRequiredViewAsType(source, R.id.book_grade, "field 'bookGrade'", TextView.class);
    target.bookCategory = Utils.findRequiredViewAsType(source, R.id.book_category, "field 'bookCategory'", TextView.class);
    target.bookPublishWhere = Utils.findRequiredViewAsType(source, R.id.book_publish_where, "field 'bookPublishWhere'", TextView.class);
    target.bookPublishNumber = Utils.findRequiredViewAsType(source, R.id.book_publish_number, "field 'bookPublishNumber'", TextView.class);
    target.bookPublishIsbn = Utils.findRequiredViewAsType(source, R.id.book_publish_isbn, "field 'bookPublishIsbn'", TextView.class);
    view = Utils.findRequiredView(source, R.id.add_to_common_use, "field 'addToCommonUse' and method 'onViewClicked'");
    target.addToCommonUse = Utils.castView(view, R.id.add_to_common_use, "field 'addToCommonUse'", TextView.class);
    viewAddToCommonUse = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mRlLoadingView = Utils.findRequiredViewAsType(source, R.id.rl_loading, "field 'mRlLoadingView'", RequestLoadingView.class);
    view = Utils.findRequiredView(source, R.id.book_video_layout, "field 'bookVideoLayout' and method 'onViewClicked'");
    target.bookVideoLayout = Utils.castView(view, R.id.book_video_layout, "field 'bookVideoLayout'", LinearLayout.class);
    viewBookVideoLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.bookListenFree = Utils.findRequiredViewAsType(source, R.id.book_listen_free, "field 'bookListenFree'", ImageView.class);
    target.bookAnswerFree = Utils.findRequiredViewAsType(source, R.id.book_answer_free, "field 'bookAnswerFree'", ImageView.class);
    target.tvListen = Utils.findRequiredViewAsType(source, R.id.tv_listen, "field 'tvListen'", TextView.class);
    target.tvAnswer = Utils.findRequiredViewAsType(source, R.id.tv_answer, "field 'tvAnswer'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_listen_say, "field 'tvListenSay' and method 'onViewClicked'");
    target.tvListenSay = Utils.castView(view, R.id.tv_listen_say, "field 'tvListenSay'", ImageView.class);
    viewTvListenSay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local first so the activity's fields can still be cleared after this.target is
    // set to null. A second call finds null and throws.
    TeachingAssistantDetailActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.tvBack = null;
    target.bookPic = null;
    target.bookPicHorizontal = null;
    target.bookNameBig = null;
    target.bookPublish = null;
    target.bookListenLayout = null;
    target.bookAnswerLayout = null;
    target.bookVideo = null;
    target.bookName = null;
    target.bookPage = null;
    target.bookGrade = null;
    target.bookCategory = null;
    target.bookPublishWhere = null;
    target.bookPublishNumber = null;
    target.bookPublishIsbn = null;
    target.addToCommonUse = null;
    target.mRlLoadingView = null;
    target.bookVideoLayout = null;
    target.bookListenFree = null;
    target.bookAnswerFree = null;
    target.tvListen = null;
    target.tvAnswer = null;
    target.tvListenSay = null;

    // Listeners are removed through the views stored here, because the activity's own fields were
    // nulled just above.
    viewTvBack.setOnClickListener(null);
    viewTvBack = null;
    viewBookListenLayout.setOnClickListener(null);
    viewBookListenLayout = null;
    viewBookAnswerLayout.setOnClickListener(null);
    viewBookAnswerLayout = null;
    viewAddToCommonUse.setOnClickListener(null);
    viewAddToCommonUse = null;
    viewBookVideoLayout.setOnClickListener(null);
    viewBookVideoLayout = null;
    viewTvListenSay.setOnClickListener(null);
    viewTvListenSay = null;
  }
}
