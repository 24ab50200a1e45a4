/*
 * Wires the book menu activity's layout to its fields and click handling. The second constructor
 * looks up each required view under the given root, casts it to the field's widget type and
 * assigns it into the activity. Six of these views (preview, read, back, start download, quiz and
 * book PK) also get a click listener that forwards to the activity's onViewClicked, and each of
 * the six is kept in a field of this object. unbind reverses the work: it nulls the activity's
 * fields, then detaches and drops the six listeners, and it may run only once per binding.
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
import com.pelbelor.xxxx.aphone.ui.RatingBar;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;

public class ZHLBookMenuEnglishActivity_ViewBinding implements Unbinder {
    /**
     * Activity being bound; set in the constructor and nulled by unbind, which treats null as the
     * already-unbound marker.
     */
    private ZHLBookMenuEnglishActivity target;

    /**
     * Views that carry click listeners, kept here so unbind can remove the listeners; the other
     * bound views need no such reference.
     */
    private View ivPreviewView;
    private View ivReadView;
    private View ivBackView;
    private View startDownloadView;
    private View ivQuizView;
    private View bookPkView;

    @UiThread
    public ZHLBookMenuEnglishActivity_ViewBinding(ZHLBookMenuEnglishActivity target) {
        // Binds against the window's decor view, so every id is searched for in the activity's
        // whole view tree; the content view must already be set or the required lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ZHLBookMenuEnglishActivity_ViewBinding(final ZHLBookMenuEnglishActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws with the quoted description when the id is absent, so a layout
        // lacking any of these ids cannot be bound; castView then checks the widget type before
        // the field is assigned.
        view = Utils.findRequiredView(source, R.id.iv_preview, "field 'ivPreview' and method 'onViewClicked'");
        target.ivPreview = Utils.castView(view, R.id.iv_preview, "field 'ivPreview'", ImageView.class);
        ivPreviewView = view;
        // The debouncing listener drops repeated clicks; every clickable view here shares the
        // single handler onViewClicked, which must tell them apart by view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_read, "field 'ivRead' and method 'onViewClicked'");
        target.ivRead = Utils.castView(view, R.id.iv_read, "field 'ivRead'", ImageView.class);
        ivReadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        ivBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Views without click handling are found and cast in one step, and no reference to them is
        // kept here.
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_book_loading, "field 'progressBar'", ProgressBar.class);
        view = Utils.findRequiredView(source, R.id.book_start_download, "field 'startDownload' and method 'onViewClicked'");
        target.startDownload = Utils.castView(view, R.id.book_start_download, "field 'startDownload'", TextView.class);
        startDownloadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvProgressLoading = Utils.findRequiredViewAsType(source, R.id.tv_book_loading, "field 'tvProgressLoading'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.readNumber = Utils.findRequiredViewAsType(source, R.id.read_number, "field 'readNumber'", TextView.class);
        target.ratingBarPreview = Utils.findRequiredViewAsType(source, R.id.rating_bar_preview, "field 'ratingBarPreview'", RatingBar.class);
        target.ratingBarRead = Utils.findRequiredViewAsType(source, R.id.rating_bar_read, "field 'ratingBarRead'", RatingBar.class);
        view = Utils.findRequiredView(source, R.id.iv_quiz, "field 'ivQuiz' and method 'onViewClicked'");
        target.ivQuiz = Utils.castView(view, R.id.iv_quiz, "field 'ivQuiz'", ImageView.class);
        ivQuizView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.ratingBarTest = Utils.findRequiredViewAsType(source, R.id.rating_bar_test, "field 'ratingBarTest'", RatingBar.class);
        view = Utils.findRequiredView(source, R.id.book_pk, "field 'bookPK' and method 'onViewClicked'");
        target.bookPK = Utils.castView(view, R.id.book_pk, "field 'bookPK'", TextView.class);
        bookPkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.progressBookDownloadLayout = Utils.findRequiredViewAsType(source, R.id.progress_book_download_layout, "field 'progressBookDownloadLayout'", FrameLayout.class);
        target.mRlLoadingView = Utils.findRequiredViewAsType(source, R.id.rl_loading, "field 'mRlLoadingView'", RequestLoadingView.class);
        target.previewLayout = Utils.findRequiredViewAsType(source, R.id.preview_layout, "field 'previewLayout'", LinearLayout.class);
        target.readLayout = Utils.findRequiredViewAsType(source, R.id.read_layout, "field 'readLayout'", LinearLayout.class);
        target.quizLayout = Utils.findRequiredViewAsType(source, R.id.quiz_layout, "field 'quizLayout'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ZHLBookMenuEnglishActivity target = this.target;
        // A second unbind finds the target already null and throws instead of passing silently.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Marks this binding as spent before any field is touched.
        this.target = null;

        // Dropping the activity's references lets the widgets be collected along with the old view
        // tree.
        target.ivPreview = null;
        target.ivRead = null;
        target.ivBack = null;
        target.progressBar = null;
        target.startDownload = null;
        target.tvProgressLoading = null;
        target.tvTitle = null;
        target.readNumber = null;
        target.ratingBarPreview = null;
        target.ratingBarRead = null;
        target.ivQuiz = null;
        target.ratingBarTest = null;
        target.bookPK = null;
        target.progressBookDownloadLayout = null;
        target.mRlLoadingView = null;
        target.previewLayout = null;
        target.readLayout = null;
        target.quizLayout = null;

        // Listeners are removed through the views saved in this object because the activity's
        // fields were just nulled; each listener holds the activity, so leaving one attached would
        // keep the activity reachable from its view.
        ivPreviewView.setOnClickListener(null);
        ivPreviewView = null;
        ivReadView.setOnClickListener(null);
        ivReadView = null;
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        startDownloadView.setOnClickListener(null);
        startDownloadView = null;
        ivQuizView.setOnClickListener(null);
        ivQuizView = null;
        bookPkView.setOnClickListener(null);
        bookPkView = null;
    }
}
