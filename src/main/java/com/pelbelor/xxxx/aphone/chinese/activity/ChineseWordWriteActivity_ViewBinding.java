/*
 * Binds the views of ChineseWordWriteActivity by resource id and routes seven clickable views to
 * the activity's onViewClicked through debounced listeners. The constructor fills the target's
 * fields, casting each view to the expected type. It also keeps its own references to the
 * clickable views. unbind later nulls every bound field and detaches those listeners, and it may
 * run only once per binding.
 */
package com.pelbelor.xxxx.aphone.chinese.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.ui.LoadingLayout;
import com.pelbelor.xxxx.aphone.ui.chinese.ChineseFontTextView;
import com.pelbelor.xxxx.aphone.ui.chinese.ChineseWordStarView;
import com.pelbelor.xxxx.aphone.ui.signature.SignaturePad;

public class ChineseWordWriteActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled; set to null by unbind, which is how a second unbind is
   * detected.
   */
  private ChineseWordWriteActivity target;

  /**
   * References kept only so unbind can remove their click listeners after the activity's fields
   * are cleared.
   */
  private View viewSubmit;
  private View viewClear;
  private View viewAudio;
  private View viewBack;
  private View viewNextDictation;
  private View viewWordRetry;
  private View viewLevel;

  /**
   * Binds against the window's decor view, so the content view must already be set, or every
   * required lookup fails.
   */
  @UiThread
  public ChineseWordWriteActivity_ViewBinding(ChineseWordWriteActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChineseWordWriteActivity_ViewBinding(final ChineseWordWriteActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException with the quoted description when the id
    // is missing or the view has another type, so layout changes surface at bind time.
    target.signaturePad = Utils.findRequiredViewAsType(source, R.id.signaturePad, "field 'signaturePad'", SignaturePad.class);
    // The view is looked up once and then cast, because the same instance is both stored in the
    // field and given the click listener.
    view = Utils.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'onViewClicked'");
    target.btnSubmit = Utils.castView(view, R.id.btn_submit, "field 'btnSubmit'", Button.class);
    viewSubmit = view;
    // ButterKnife's debouncing listener drops further clicks until the current one has been
    // handled, so a fast double tap on submit reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvRightWord = Utils.findRequiredViewAsType(source, R.id.tv_right_word, "field 'tvRightWord'", ChineseFontTextView.class);
    view = Utils.findRequiredView(source, R.id.btn_clear, "field 'btnClear' and method 'onViewClicked'");
    target.btnClear = Utils.castView(view, R.id.btn_clear, "field 'btnClear'", ImageView.class);
    viewClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_audio, "field 'btnAudio' and method 'onViewClicked'");
    target.btnAudio = Utils.castView(view, R.id.btn_audio, "field 'btnAudio'", ImageView.class);
    viewAudio = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_back, "field 'tvBack' and method 'onViewClicked'");
    // tvBack is bound as an ImageView, so the layout's tv_back view must be an ImageView or
    // castView throws.
    target.tvBack = Utils.castView(view, R.id.tv_back, "field 'tvBack'", ImageView.class);
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvSpell = Utils.findRequiredViewAsType(source, R.id.tv_spell, "field 'tvSpell'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.lottieAnimationView = Utils.findRequiredViewAsType(source, R.id.lottieAnimationView, "field 'lottieAnimationView'", LottieAnimationView.class);
    target.viewScore = Utils.findRequiredViewAsType(source, R.id.view_score, "field 'viewScore'", FrameLayout.class);
    // The description text spells the field btnNextDication, matching the activity field name as
    // it stands.
    view = Utils.findRequiredView(source, R.id.btn_next_dictation, "field 'btnNextDication' and method 'onViewClicked'");
    target.btnNextDication = Utils.castView(view, R.id.btn_next_dictation, "field 'btnNextDication'", Button.class);
    viewNextDictation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_word_retry, "field 'btnWordRetry' and method 'onViewClicked'");
    target.btnWordRetry = Utils.castView(view, R.id.btn_word_retry, "field 'btnWordRetry'", Button.class);
    viewWordRetry = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Bound as a plain View with no cast, so any view type under this id is accepted.
    target.viewRetryNext = Utils.findRequiredView(source, R.id.view_retry_next, "field 'viewRetryNext'");
    // The twelve star views are bound individually because each has its own id; none of them is
    // clickable through this binding.
    target.imgStar1 = Utils.findRequiredViewAsType(source, R.id.imgStar1, "field 'imgStar1'", ChineseWordStarView.class);
    target.imgStar2 = Utils.findRequiredViewAsType(source, R.id.imgStar2, "field 'imgStar2'", ChineseWordStarView.class);
    target.imgStar3 = Utils.findRequiredViewAsType(source, R.id.imgStar3, "field 'imgStar3'", ChineseWordStarView.class);
    target.imgStar4 = Utils.findRequiredViewAsType(source, R.id.imgStar4, "field 'imgStar4'", ChineseWordStarView.class);
    target.imgStar5 = Utils.findRequiredViewAsType(source, R.id.imgStar5, "field 'imgStar5'", ChineseWordStarView.class);
    target.imgStar6 = Utils.findRequiredViewAsType(source, R.id.imgStar6, "field 'imgStar6'", ChineseWordStarView.class);
    target.imgStar7 = Utils.findRequiredViewAsType(source, R.id.imgStar7, "field 'imgStar7'", ChineseWordStarView.class);
    target.imgStar8 = Utils.findRequiredViewAsType(source, R.id.imgStar8, "field 'imgStar8'", ChineseWordStarView.class);
    target.imgStar9 = Utils.findRequiredViewAsType(source, R.id.imgStar9, "field 'imgStar9'", ChineseWordStarView.class);
    target.imgStar10 = Utils.findRequiredViewAsType(source, R.id.imgStar10, "field 'imgStar10'", ChineseWordStarView.class);
    target.imgStar11 = Utils.findRequiredViewAsType(source, R.id.imgStar11, "field 'imgStar11'", ChineseWordStarView.class);
    target.imgStar12 = Utils.findRequiredViewAsType(source, R.id.imgStar12, "field 'imgStar12'", ChineseWordStarView.class);
    // tvLevel is the last clickable view; all clickable views share the same onViewClicked, which
    // must branch on the view id.
    view = Utils.findRequiredView(source, R.id.tv_word_level, "field 'tvLevel' and method 'onViewClicked'");
    target.tvLevel = Utils.castView(view, R.id.tv_word_level, "field 'tvLevel'", TextView.class);
    viewLevel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loadingLayout, "field 'loadingLayout'", LoadingLayout.class);
    target.imgWriteWord = Utils.findRequiredViewAsType(source, R.id.img_write_result, "field 'imgWriteWord'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChineseWordWriteActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.signaturePad = null;
    target.btnSubmit = null;
    target.tvRightWord = null;
    target.btnClear = null;
    target.btnAudio = null;
    target.tvBack = null;
    target.tvSpell = null;
    target.recyclerView = null;
    target.lottieAnimationView = null;
    target.viewScore = null;
    target.btnNextDication = null;
    target.btnWordRetry = null;
    target.viewRetryNext = null;
    target.imgStar1 = null;
    target.imgStar2 = null;
    target.imgStar3 = null;
    target.imgStar4 = null;
    target.imgStar5 = null;
    target.imgStar6 = null;
    target.imgStar7 = null;
    target.imgStar8 = null;
    target.imgStar9 = null;
    target.imgStar10 = null;
    target.imgStar11 = null;
    target.imgStar12 = null;
    target.tvLevel = null;
    target.loadingLayout = null;
    target.imgWriteWord = null;

    // Listeners are removed from the stored views so the views no longer hold the activity through
    // the listener after unbinding.
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
    viewClear.setOnClickListener(null);
    viewClear = null;
    viewAudio.setOnClickListener(null);
    viewAudio = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewNextDictation.setOnClickListener(null);
    viewNextDictation = null;
    viewWordRetry.setOnClickListener(null);
    viewWordRetry = null;
    viewLevel.setOnClickListener(null);
    viewLevel = null;
  }
}
