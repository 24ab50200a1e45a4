/*
 * Tracks a student's profile-completion progress toward a VIP gift and updates gift views, a
 * progress bar, a per-user preference flag and a `UserInfoListener` to match. Progress arrives two
 * ways. One is the response to request 245, sent by `checkVipStatus` only while the flag is false.
 * The other is a `StudentInfoEvent` on EventBus, which only the one-argument constructor registers
 * for. Both paths end in `handleProcessInfo`: value 100 shows the VIP dialog and reposts the
 * entity as -1, -1 hides the gift, and any other value shows it and moves the progress bar.
 * `cancel()` stops requests, unregisters and clears the context, after which `handleProcessInfo`
 * does nothing.
 */
package com.pelbelor.xxxx.aphone.english.evaluation;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.image.util.ImageUrlHelper;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.FrameActivity;
import com.pelbelor.xxxx.aphone.dialog.GetVIPDialog;
import com.pelbelor.xxxx.aphone.event.StudentInfoEvent;
import com.pelbelor.xxxx.aphone.personal.activity.MeUserInfoActivity;
import com.pelbelor.xxxx.aphone.personal.entity.StudentInfoProcessEntity;
import com.pelbelor.xxxx.aphone.ui.UserInfoSeekBar;
import com.pelbelor.xxxx.aphone.ui.UserInfoListener;
import com.pelbelor.xxxx.aphone.util.PreferenceKeys;

import de.greenrobot.event.EventBus;

import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

/**
 * 会员礼包相关逻辑
 */
public class VipGiftView extends RequestExecutor implements View.OnClickListener, RequestCallback {

    private BaseActivity context;
    private UserInfoSeekBar progressBar;
    private SimpleDraweeView giftView;
    /**
     * Gates whether tapping the gift icon opens `MeUserInfoActivity`; the one-argument constructor
     * leaves it at true.
     */
    private boolean giftEnabled = true;
    /**
     * Created on first use and reused, so repeated 100 values show the same dialog instance.
     */
    private GetVIPDialog vipDialog;
    private UserInfoListener callback;
    private LinearLayout giftContainer;
    private TextView giftText;

    public void setGiftView(SimpleDraweeView giftView) {
        this.giftView = giftView;
    }

    public void setCallback(UserInfoListener callback) {
        this.callback = callback;
    }

    /**
     * Does not register with EventBus, so this instance changes only through its own
     * `checkVipStatus` responses.
     */
    public VipGiftView(BaseActivity context, SimpleDraweeView giftView, UserInfoSeekBar progressBar, LinearLayout giftContainer, TextView giftText, boolean giftEnabled) {
        this.context = context;
        this.giftView = giftView;
        this.progressBar = progressBar;
        this.giftContainer = giftContainer;
        this.giftText = giftText;
        this.giftEnabled = giftEnabled;
    }

    /**
     * Registers for `StudentInfoEvent`; view fields stay null here unless `setGiftView` is called,
     * so their branches are skipped, and `cancel()` must be called to unregister.
     */
    public VipGiftView(BaseActivity context) {
        this.context = context;
        EventBus.getDefault().register(this);
    }


    /**
     * EventBus 2.x calls methods named `onEventMainThread` on the main thread, so the view updates
     * below run on the UI thread.
     */
    public void onEventMainThread(StudentInfoEvent event) {
        handleProcessInfo(event.info);
    }

    /**
     * `infoEntity` must be non-null since its field is read at once. -1 means the gift was already
     * received, 100 means it was just earned, and any other value is the current progress (for
     * example 60 sets the bar to 60).
     */
    private void handleProcessInfo(StudentInfoProcessEntity infoEntity) {
        final int updateProcess = infoEntity.update_info_process;
        if (context != null) {
            switch ((updateProcess)) {
                case -1:
                    if (this.giftView != null) {
                        this.giftView.setVisibility(View.GONE);
                    }

                    hideGift();
                    // The key combines the current user id with a fixed suffix; storing true makes
                    // later `checkVipStatus` calls skip the request.
                    PreferenceKeys.putBoolean(context, OwnApplicationLike.getUserId() + "_KEY_GET_VIP", true);

                    if (this.callback != null) {
                        if(this.callback != null){
                            this.callback.onVipReceived();
                        }
                    }
                    break;
                case 100:
                    if (vipDialog == null) {
                        vipDialog = GetVIPDialog.newInstance();
                    }
                    vipDialog.show(context);
                    // Changes the caller's entity to -1 before posting it, so every registered
                    // instance (this one too, if registered) runs the -1 branch, while only this
                    // instance showed the dialog.
                    infoEntity.update_info_process = -1;
                    EventBus.getDefault().post(new StudentInfoEvent(infoEntity));
                    if (this.giftView != null) {
                        DraweeController controller = this.giftView.getController();
                        // The running gift animation is stopped before the icon is hidden.
                        if (controller != null && controller.getAnimatable() != null && controller.getAnimatable().isRunning()) {
                            controller.getAnimatable().stop();
                        }
                        this.giftView.setVisibility(View.GONE);
                    }
                    hideGift();
                    if(this.callback != null){
                        this.callback.onVipReceived();
                    }

                    PreferenceKeys.putBoolean(context, OwnApplicationLike.getUserId() + "_KEY_GET_VIP", true);
                    break;
                default:
                    // Storing false keeps `checkVipStatus` querying the server on later calls
                    // until a -1 or 100 arrives.
                    PreferenceKeys.putBoolean(context, OwnApplicationLike.getUserId() + "_KEY_GET_VIP", false);
                    showGift();
                    if (this.giftView != null) {
                        this.giftView.setOnClickListener(VipGiftView.this);
                        this.giftView.setVisibility(View.GONE);
                        DraweeController controller = this.giftView.getController();
                        // The controller is rebuilt only when no animation is running, so repeated
                        // progress values do not restart a playing gift animation.
                        if (controller == null || controller.getAnimatable() == null ||
                                !controller.getAnimatable().isRunning()) {
                            int localRes = R.drawable.icon_gift;
                            if (context instanceof FrameActivity) {

                            }
                            // Fresco loads the local gift drawable by resource URI and plays its
                            // animation automatically.
                            AbstractDraweeController drawee = Fresco.newDraweeControllerBuilder()
                                    .setUri(ImageUrlHelper.fromResource(localRes))
                                    .setAutoPlayAnimations(true)
                                    .build();
                            this.giftView.setController(drawee);
                        }
                    }
                    // Skipped when the bar already shows this value; otherwise the update is
                    // posted to the bar's message queue.
                    if(progressBar != null && progressBar.getProgress() != updateProcess) {
                        this.progressBar.post(new Runnable() {
                            @Override
                            public void run() {
                                VipGiftView.this.progressBar.setProgress(updateProcess);
                            }
                        });
                    }

                    if(this.callback != null){
                        // The callback receives the whole entity, not just the progress number.
                        this.callback.onProgressChanged(infoEntity);
                    }
                    break;
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Both gift ids open `MeUserInfoActivity` when `giftEnabled` is true and the context is
        // set; every path, including other ids, ends by recording the click once with
        // `SensorsDataAutoTrackHelper`.
        switch (v.getId()) {
            case R.id.sdv_gift_icon:
            case R.id.sdv_user_gift:
                if (giftEnabled) {
                    if (context == null) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        break;
                    }
                    MeUserInfoActivity.start(context);
                }
            default:
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                break;
        }

    }


    /**
     * Acts only when both the container and the text view were supplied, as in the six-argument
     * constructor.
     */
    private void hideGift() {
        if (giftContainer != null && giftText != null) {
            giftContainer.setVisibility(View.GONE);
            giftText.setVisibility(View.GONE);
            DraweeController controller = this.giftView.getController();
            if(controller != null && controller.getAnimatable() != null) {
                controller.getAnimatable().stop();
            }
        }
    }

    private void showGift() {
        if (giftContainer != null && giftText != null) {
            giftContainer.setVisibility(View.VISIBLE);
            giftText.setVisibility(View.VISIBLE);
        }
    }


    /**
     * The flag defaults to false when absent, so a new user always triggers request 245 with this
     * object as callback; does nothing after `cancel()` has cleared the context.
     */
    public void checkVipStatus() {
        if (context != null) {
            boolean isVip = PreferenceKeys.getBoolean(context, OwnApplicationLike.getUserId() + "_KEY_GET_VIP", false);
            if (!isVip) {
                execute(RequestFactory.create(245),this);
            }
        }
    }

    @Override
    public void onFinish(Request request, Response response) {
        // Only successful responses to request 245 that carry non-null data reach
        // `handleProcessInfo`; anything else, including failures, is ignored.
        if (response.isSuccess()) {
            switch (request.getRequestId()){
                case 245:
                    StudentInfoProcessEntity infoEntity = (StudentInfoProcessEntity)response.getData();
                    if (infoEntity != null) {
                        handleProcessInfo(infoEntity);
                    }
                    break;
            }
        }
    }

    @Override
    public void onFailure(Request request, String s) {

    }

    @Override
    public void cancel(){
        // First cancels pending requests tagged with this hash code, then unregisters and clears
        // `callback` and `context`, so a late response or event finds a null context and changes
        // nothing.
        super.cancel();
        EventBus.getDefault().unregister(this);
        if(callback != null){
            callback = null;
        }
        if(context != null){
            context = null;
        }
    }
}
