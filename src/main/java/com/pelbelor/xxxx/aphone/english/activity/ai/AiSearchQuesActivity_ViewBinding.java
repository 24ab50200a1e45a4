/*
 * Binds the views of AiSearchQuesActivity's crop screen to its fields and sends taps on the
 * confirm and close icons to its onViewClicked, following ButterKnife's generated-binding pattern.
 * The constructor looks up each view by id and keeps the two clickable views so that unbind can
 * detach their listeners. unbind may succeed only once, and afterwards the activity's view fields
 * are null.
 */
package com.pelbelor.xxxx.aphone.english.activity.ai;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.ui.cropper.CropImageView;

public class AiSearchQuesActivity_ViewBinding implements Unbinder {
   private AiSearchQuesActivity target;

   private View cropConfirmView;

   private View cropCloseView;

   @UiThread
   public AiSearchQuesActivity_ViewBinding(AiSearchQuesActivity target) {
      // This one-argument form binds against the window's decor view, so it must run after the
      // activity's content view has been set.
      this(target, target.getWindow().getDecorView());
   }

   @UiThread
   public AiSearchQuesActivity_ViewBinding(final AiSearchQuesActivity target, View source) {
      this.target = target;

      View view;
      // A required lookup throws when the id is missing from the layout or the view has another
      // type; the quoted text only names the field in that error.
      target.ivCropView = Utils.findRequiredViewAsType(source, R.id.iv_crop_view, "field 'ivCropView'", CropImageView.class);
      target.tvCropHint = Utils.findRequiredViewAsType(source, R.id.tv_crop_hint, "field 'tvCropHint'", AppCompatTextView.class);
      view = Utils.findRequiredView(source, R.id.iv_crop_confirm, "field 'ivCropConfirm' and method 'onViewClicked'");
      target.ivCropConfirm = Utils.castView(view, R.id.iv_crop_confirm, "field 'ivCropConfirm'", ImageView.class);
      cropConfirmView = view;
      // The debouncing listener drops taps that come too close together, so a quick double tap
      // calls onViewClicked once; both icons call the same handler.
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onViewClicked(v);
         }
      });
      view = Utils.findRequiredView(source, R.id.iv_crop_close, "field 'ivCropClose' and method 'onViewClicked'");
      target.ivCropClose = Utils.castView(view, R.id.iv_crop_close, "field 'ivCropClose'", ImageView.class);
      cropCloseView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onViewClicked(v);
         }
      });
      target.llCropImage = Utils.findRequiredViewAsType(source, R.id.ll_crop_image, "field 'llCropImage'", LinearLayout.class);
   }

   @Override
   @CallSuper
   public void unbind() {
      AiSearchQuesActivity target = this.target;
      // A second call finds target already null and throws instead of clearing twice.
      if (target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      }
      this.target = null;

      target.ivCropView = null;
      target.tvCropHint = null;
      target.ivCropConfirm = null;
      target.ivCropClose = null;
      target.llCropImage = null;

      // The listeners are cleared because they hold the activity through target.
      cropConfirmView.setOnClickListener(null);
      cropConfirmView = null;
      cropCloseView.setOnClickListener(null);
      cropCloseView = null;
   }
}
