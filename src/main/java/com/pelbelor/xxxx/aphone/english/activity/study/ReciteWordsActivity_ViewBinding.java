/*
 * Binds ReciteWordsActivity's title views and sends taps on the back view, the title and four word
 * layouts (card, test, game and pk) to the activity's single onViewClicked. Only the back view,
 * the title and the title bar are stored on the activity. The four layouts are held only here, so
 * unbind can detach their listeners.
 */
package com.pelbelor.xxxx.aphone.english.activity.study;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;

public class ReciteWordsActivity_ViewBinding implements Unbinder {
  private ReciteWordsActivity target;

  private View backView;

  private View titleView;

  private View wordsCardView;

  private View wordsTestView;

  private View wordsGameView;

  private View wordsPkView;

  @UiThread
  public ReciteWordsActivity_ViewBinding(ReciteWordsActivity target) {
    // With the decor view as the root, the lookups can reach any view in the activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReciteWordsActivity_ViewBinding(final ReciteWordsActivity target, View source) {
    this.target = target;

    View view;
    // Throws at bind time if tv_back is absent or is not the app's TextView.
    view = Utils.findRequiredView(source, R.id.tv_back, "field 'tvBack' and method 'onViewClicked'");
    target.tvBack = Utils.castView(view, R.id.tv_back, "field 'tvBack'", TextView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_title, "field 'tvTitle' and method 'onViewClicked'");
    target.tvTitle = Utils.castView(view, R.id.tv_title, "field 'tvTitle'", TextView.class);
    titleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // rlTitle is looked up for the field only, with no click listener.
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
    // The target has no field for this layout. The lookup exists only to attach the listener,
    // which is why the message names just the method.
    view = Utils.findRequiredView(source, R.id.layout_words_card, "method 'onViewClicked'");
    wordsCardView = view;
    // All six listeners call the same method, so onViewClicked must distinguish the views by id.
    // Rapid repeated taps are collapsed into one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_words_test, "method 'onViewClicked'");
    wordsTestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_words_game, "method 'onViewClicked'");
    wordsGameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_words_pk, "method 'onViewClicked'");
    wordsPkView = view;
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
    ReciteWordsActivity target = this.target;
    // unbind may run only once, and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBack = null;
    target.tvTitle = null;
    target.rlTitle = null;

    // Detaches all six listeners and drops the held views, so those views no longer reach the
    // activity through these listeners.
    backView.setOnClickListener(null);
    backView = null;
    titleView.setOnClickListener(null);
    titleView = null;
    wordsCardView.setOnClickListener(null);
    wordsCardView = null;
    wordsTestView.setOnClickListener(null);
    wordsTestView = null;
    wordsGameView.setOnClickListener(null);
    wordsGameView = null;
    wordsPkView.setOnClickListener(null);
    wordsPkView = null;
  }
}
