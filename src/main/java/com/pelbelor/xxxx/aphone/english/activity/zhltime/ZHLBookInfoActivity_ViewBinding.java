/*
 * Binds the book-info screen's views to fields of ZHLBookInfoActivity through ButterKnife, and
 * sends taps on seven of them to the activity's single onViewClicked handler. The one-argument
 * constructor searches the activity window's decor view; the two-argument form accepts any root
 * view. Each view is found by resource id and cast to its field's type. Clickable views are also
 * kept in private fields so that unbind can detach their listeners. unbind may run only once, and
 * afterwards every bound field on the activity is null.
 */
package com.pelbelor.xxxx.aphone.english.activity.zhltime;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;

public class ZHLBookInfoActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. It is set to null by unbind, which is how a second unbind call is
   * detected.
   */
  private ZHLBookInfoActivity target;

  /**
   * This field and the six like it keep the clickable views, so unbind can clear their listeners
   * without searching the hierarchy again. They are assigned only in the constructor.
   */
  private View viewIvBack;

  private View viewBookTranslate;

  private View viewBookEnRead;

  private View viewBookEnFollowChallenge;

  private View viewBookStartDownload;

  private View viewBookCnRead;

  private View viewBookVoice;

  @UiThread
  public ZHLBookInfoActivity_ViewBinding(ZHLBookInfoActivity target) {
    // The activity's layout must already be set, because each required lookup throws
    // IllegalStateException when its id is absent from the decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ZHLBookInfoActivity_ViewBinding(final ZHLBookInfoActivity target, View source) {
    this.target = target;

    View view;
    // A layout missing any of these ids fails here, with an exception naming the quoted field,
    // rather than later with a NullPointerException in the activity.
    target.ivBook = Utils.findRequiredViewAsType(source, R.id.iv_book, "field 'ivBook'", ImageView.class);
    target.readNumber = Utils.findRequiredViewAsType(source, R.id.read_number, "field 'readNumber'", TextView.class);
    target.tvGrade = Utils.findRequiredViewAsType(source, R.id.tv_grade, "field 'tvGrade'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvPage = Utils.findRequiredViewAsType(source, R.id.tv_page, "field 'tvPage'", TextView.class);
    target.tvAge = Utils.findRequiredViewAsType(source, R.id.tv_age, "field 'tvAge'", TextView.class);
    target.tvAgeLabel = Utils.findRequiredViewAsType(source, R.id.tv_page_label, "field 'tvAgeLabel'", TextView.class);
    // The view is looked up and cast in two separate steps because the uncast view is also needed
    // for the listener. castView throws if the view is not an ImageView.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    viewIvBack = view;
    // DebouncingOnClickListener ignores further clicks until the main thread re-enables them, so a
    // quick double tap reaches onViewClicked once. All seven listeners call the same method, so it
    // has to tell the buttons apart by v.getId().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.book_translate, "field 'bookTranslate' and method 'onViewClicked'");
    target.bookTranslate = Utils.castView(view, R.id.book_translate, "field 'bookTranslate'", ImageView.class);
    viewBookTranslate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.bookEnLayout = Utils.findRequiredViewAsType(source, R.id.book_en_layout, "field 'bookEnLayout'", FrameLayout.class);
    target.bookCnLayout = Utils.findRequiredViewAsType(source, R.id.book_cn_layout, "field 'bookCnLayout'", FrameLayout.class);
    target.bookTitle = Utils.findRequiredViewAsType(source, R.id.book_title, "field 'bookTitle'", TextView.class);
    target.bookUser = Utils.findRequiredViewAsType(source, R.id.book_user, "field 'bookUser'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.ivBookLayout = Utils.findRequiredViewAsType(source, R.id.iv_book_layout, "field 'ivBookLayout'", FrameLayout.class);
    target.readNumberLayout = Utils.findRequiredViewAsType(source, R.id.read_number_layout, "field 'readNumberLayout'", LinearLayout.class);
    // The English-read, follow-challenge, download and Chinese-read controls are TextViews, but
    // they are bound the same way as the image buttons.
    view = Utils.findRequiredView(source, R.id.book_en_read, "field 'bookEnRead' and method 'onViewClicked'");
    target.bookEnRead = Utils.castView(view, R.id.book_en_read, "field 'bookEnRead'", TextView.class);
    viewBookEnRead = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.book_en_follow_challenge, "field 'bookEnFollowChallenge' and method 'onViewClicked'");
    target.bookEnFollowChallenge = Utils.castView(view, R.id.book_en_follow_challenge, "field 'bookEnFollowChallenge'", TextView.class);
    viewBookEnFollowChallenge = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.book_start_download, "field 'bookStartDownload' and method 'onViewClicked'");
    target.bookStartDownload = Utils.castView(view, R.id.book_start_download, "field 'bookStartDownload'", TextView.class);
    viewBookStartDownload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.book_cn_read, "field 'bookCnRead' and method 'onViewClicked'");
    target.bookCnRead = Utils.castView(view, R.id.book_cn_read, "field 'bookCnRead'", TextView.class);
    viewBookCnRead = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // These loading and download views are only assigned, with no listener, so they have no entry
    // to clear in unbind.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_book_loading, "field 'progressBar'", ProgressBar.class);
    target.tvBookLoading = Utils.findRequiredViewAsType(source, R.id.tv_book_loading, "field 'tvBookLoading'", TextView.class);
    target.progressBookDownloadLayout = Utils.findRequiredViewAsType(source, R.id.progress_book_download_layout, "field 'progressBookDownloadLayout'", FrameLayout.class);
    target.bookDownloadLayout = Utils.findRequiredViewAsType(source, R.id.book_download_layout, "field 'bookDownloadLayout'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.book_voice, "field 'bookVoice' and method 'onViewClicked'");
    target.bookVoice = Utils.castView(view, R.id.book_voice, "field 'bookVoice'", ImageView.class);
    viewBookVoice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The cast fails if the layout declares rl_loading as a type other than RequestLoadingView.
    target.mRlLoadingView = Utils.findRequiredViewAsType(source, R.id.rl_loading, "field 'mRlLoadingView'", RequestLoadingView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is copied to a local and the field is nulled before any other work. A repeated call
    // therefore throws "Bindings already cleared." instead of running a second time.
    ZHLBookInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields stops the activity from holding the view hierarchy through them once it
    // is unbound.
    target.ivBook = null;
    target.readNumber = null;
    target.tvGrade = null;
    target.tvTime = null;
    target.tvPage = null;
    target.tvAge = null;
    target.tvAgeLabel = null;
    target.ivBack = null;
    target.bookTranslate = null;
    target.bookEnLayout = null;
    target.bookCnLayout = null;
    target.bookTitle = null;
    target.bookUser = null;
    target.tvContent = null;
    target.ivBookLayout = null;
    target.readNumberLayout = null;
    target.bookEnRead = null;
    target.bookEnFollowChallenge = null;
    target.bookStartDownload = null;
    target.bookCnRead = null;
    target.progressBar = null;
    target.tvBookLoading = null;
    target.progressBookDownloadLayout = null;
    target.bookDownloadLayout = null;
    target.bookVoice = null;
    target.mRlLoadingView = null;

    // Each listener is an anonymous class that captures target. Removing it breaks the reference
    // chain from view to listener to activity. Nulling the field afterwards releases this binder's
    // own hold on the view.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewBookTranslate.setOnClickListener(null);
    viewBookTranslate = null;
    viewBookEnRead.setOnClickListener(null);
    viewBookEnRead = null;
    viewBookEnFollowChallenge.setOnClickListener(null);
    viewBookEnFollowChallenge = null;
    viewBookStartDownload.setOnClickListener(null);
    viewBookStartDownload = null;
    viewBookCnRead.setOnClickListener(null);
    viewBookCnRead = null;
    viewBookVoice.setOnClickListener(null);
    viewBookVoice = null;
  }
}
