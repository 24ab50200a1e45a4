/*
 * Shows a near-full-screen gift dialog that loads an image with Fresco, fits the view to the
 * image's own proportions and plays a sound. newInstance stores the image id, audio id and
 * close-button flag as arguments; onCreate copies them into fields before onCreateDialog builds
 * the window once and calls initView. The close button appears either at once or 2 seconds later,
 * depending on the flag.
 */
package com.pelbelor.xxxx.aphone.english.fragment.mclass;

import android.app.Dialog;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.image.util.ImageUrlHelper;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.config.AppConfig;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;

import zhl.common.base.BaseDialogFragment;
import zhl.common.utils.DisplayUtils;

public class MclassGetGiftDialogFt extends BaseDialogFragment
{
    @ViewInject(R.id.sdv_get_gift)
    private SimpleDraweeView giftImage;
    @ViewInject(R.id.iv_close)
    private ImageView closeButton;
    private Dialog dialog;
    private long imageId;
    private long audioId;
    private boolean hideClose;

    public static MclassGetGiftDialogFt newInstance(long imageId, long audioId, boolean hideClose)
    {
        MclassGetGiftDialogFt fragment = new MclassGetGiftDialogFt();
        Bundle bundle = new Bundle();
        bundle.putLong("imageId", imageId);
        bundle.putLong("audioId", audioId);
        bundle.putBoolean("isHideClose", hideClose);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Arguments are read in onCreate, which runs before onCreateDialog, so initView can use
        // these fields.
        imageId = getArguments().getLong("imageId");
        audioId = getArguments().getLong("audioId");
        hideClose = getArguments().getBoolean("isHideClose");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        if (dialog == null)
        {
            dialog = new Dialog(getActivity(), R.style.TalkPauseDialog);
            dialog.setContentView(R.layout.mclass_get_gift_dialog);
            dialog.getWindow().setGravity(Gravity.CENTER);
            // The back key can still cancel the dialog, even though touches outside it cannot.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            // Each dimension is the display size less 50 dp; on a 1080-pixel-wide screen at
            // density 3, the width is 1080 - 150 = 930 pixels.
            dialog.getWindow().getAttributes().width = getResources().getDisplayMetrics().widthPixels - DisplayUtils.dp2px(getContext(), 50.0f);
            dialog.getWindow().getAttributes().height = getResources().getDisplayMetrics().heightPixels - DisplayUtils.dp2px(getContext(), 50.0f);
            ViewUtils.inject(this, dialog.getWindow().getDecorView());

            setListeners();
            initView();
        }
        return dialog;
    }

    @Override
    public void setListeners()
    {
        closeButton.setOnClickListener(this);
    }

    @Override
    public void initView()
    {
        BaseControllerListener controllerListener = new BaseControllerListener()
        {
            @Override
            public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable animatable)
            {
                // Runs once the final image is set, so the view's aspect ratio follows the loaded
                // image instead of the layout.
                applyAspectRatio(id, (ImageInfo) imageInfo, animatable);
            }

            public void applyAspectRatio(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable)
            {
                if (imageInfo != null)
                {
                    // For example, a 400x300 image gives a ratio of 1.0 * 400 / 300 = 1.33; the
                    // 1.0f factor keeps the division from being integer division.
                    float aspectRatio = 1.0f * imageInfo.getWidth() / imageInfo.getHeight();
                    giftImage.setAspectRatio(aspectRatio);
                }
            }
        };

        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(ImageUrlHelper.getUri(AppConfig.getImageFilePath(imageId)))
                .setControllerListener(controllerListener)
                .setAutoPlayAnimations(true)
                .build();

        giftImage.setController(controller);

        // 播放音频
        AudioPlayer.getInstance().play(AppConfig.getAudioFilePath(audioId), 0, null);

        // When hideClose is true, the close button is made visible only after a 2000 ms delay, so
        // the dialog cannot be closed with it before then.
        if(hideClose)
        {
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    closeButton.setVisibility(View.VISIBLE);
                }
            }, 2000);
        }
        else
        {
            closeButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_close:
                dismiss();
                break;

            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
