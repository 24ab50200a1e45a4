/*
 * Extends the GSY standard player with its own control layout, a playback speed popup and an
 * optional share button. init first puts a list of ffmpeg options on the GSYVideoManager instance,
 * then runs the base init and sets up the speed label and the seek bar drawables. A tap on the
 * speed label reaches onClick, which opens or closes a popup that is built on first use. Picking a
 * radio button in the popup sets the speed, stores its position in speedIndex and updates the
 * label. The popup's dismiss listener records lastDismissTime, which keeps the tap that closed the
 * popup from opening it again at once.
 */
package com.pelbelor.xxxx.aphone.ui.videoplayer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.annotation.IdRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.model.VideoOptionModel;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.pelbelor.xxxx.aphone.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import zhl.common.utils.CommonUtils;

public class CustomControlMp4Video extends StandardGSYVideoPlayer
{
    // 视频倍速
    private double[] speedValues = {0.8, 1.0, 1.5, 2};

    /**
     * Starts at 1, which is the 1.0 entry; it tracks the checked button and is applied again each
     * time the popup opens.
     */
    private int speedIndex = 1;// 倍速索引

    private TextView speedText;

    private PopupWindow speedPopupWindow;

    private RadioGroup speedRadioGroup;

    // popwindow消失时间，避免popwindow消失的一瞬间调用show popwindow
    private long lastDismissTime;

    private android.widget.ImageView shareButton;

    private ShareClickListener shareClickListener;

    public CustomControlMp4Video(Context context, Boolean fullFlag)
    {
        super(context, fullFlag);
    }

    public CustomControlMp4Video(Context context)
    {
        super(context);
    }

    public CustomControlMp4Video(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.qk_mp4video_custom_control;
    }

    @Override
    protected void init(Context context)
    {
        // 用于初始化ffmpeg参数
        configureFfmpegOptions();
        super.init(context);
        // tv_speed is looked up only after super.init, which builds the view from getLayoutId; its
        // click listener is this view, so taps go through onClick below.
        speedText = (TextView) findViewById(R.id.tv_speed);
        speedText.setOnClickListener(this);

        setBottomShowProgressBarDrawable(getResources().getDrawable(
                R.drawable.tsd_seekbar_progress), getResources().getDrawable(R.drawable.tsd_thumb));
        setBottomProgressBarDrawable(getResources().getDrawable(R.drawable.tsd_seekbar_progress));

    }

    /** Shows a share button at the top right of the player; a tap on it tells the share listener. */
    public void showShareButton()
    {
        // The button is built on the first call only; later calls just make the same button
        // visible again.
        if (shareButton == null)
        {
            shareButton = new android.widget.ImageView(getContext());
            shareButton.setImageResource(android.R.drawable.ic_menu_share);
            // 40 dp in pixels: at density 2.0 this gives an 80 by 80 px button.
            int size = (int) (40 * getResources().getDisplayMetrics().density);
            addView(shareButton, new LayoutParams(size, size, android.view.Gravity.TOP | android.view.Gravity.END));
            shareButton.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The listener is read when the button is tapped, so it can be set before or
                    // after the button is shown; if none is set, the tap does nothing.
                    if (shareClickListener != null)
                    {
                        shareClickListener.onShareClick();
                    }
                }
            });
        }
        shareButton.setVisibility(VISIBLE);
    }

    public void setShareOnClickIml(ShareClickListener listener)
    {
        this.shareClickListener = listener;
    }

    public interface ShareClickListener
    {
        void onShareClick();
    }

    /**
     * 设置ffmpeg播放参数
     * 参数类别：1 format，2 codec，4 player
     * 具体根据内容调整
     */
    public void configureFfmpegOptions()
    {
        List<VideoOptionModel> options = new ArrayList<>();

        //跳过环路滤波
        options.add(new VideoOptionModel(2, "skip_loop_filter", 0x30));

        //设置码流分析时长
        options.add(new VideoOptionModel(1, "analyzeduration", 1));

        //处理不过来时允许丢帧
        options.add(new VideoOptionModel(4, "framedrop", 45));
        //最大帧率
        options.add(new VideoOptionModel(4, "max-fps", 60));
        //开启精准seek
        options.add(new VideoOptionModel(4, "enable-accurate-seek", 1));

        //清理失效dns
        options.add(new VideoOptionModel(1, "dns_cache_clear", 1));

        //变速时保持音调不变
        options.add(new VideoOptionModel(4, "soundtouch", 1));

        //设置断流重连配置
        options.add(new VideoOptionModel(4, "reconnect", 5));
        options.add(new VideoOptionModel(1, "flush_packets", 1));
        options.add(new VideoOptionModel(4, "packet-buffering", 1));
        // The options are stored on the manager instance, not on this view.
        GSYVideoManager.instance().setOptionModelList(options);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v)
    {
        // The base handling runs for every view; a tap on tv_speed also toggles the popup, and the
        // click is reported to analytics last.
        super.onClick(v);
        switch (v.getId())
        {
        case R.id.tv_speed:
            showSpeedPopup();
            break;
        default:
            break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY)
    {
        // The base logic may set these flags from the drag; clearing them afterwards overrides
        // that choice for this move.
        super.touchSurfaceMoveFullLogic(absDeltaX, absDeltaY);
        //不允许触摸调节音量和亮度
        mChangeVolume = false;
        mBrightness = false;
    }

    @Override
    protected void touchDoubleUp()
    {
        super.touchDoubleUp();
    }

    private void showSpeedPopup()
    {

        // The offsets are worked out again on each call from the current measured width; if dip2px
        // gives -945 for -315 dp and the player is 1080 px wide, offsetX is 135.
        int parentrWidth = getMeasuredWidth();
        int offsetX = parentrWidth + CommonUtils.dip2px(getContext(),-315f);
        int offsetY = CommonUtils.dip2px(getContext(),-5f);
        if (speedPopupWindow == null)
        {
            int width = CommonUtils.dip2px(getContext(),297f);
            int height = CommonUtils.dip2px(getContext(),42f);

            // The popup, the radio group and the listeners are built once and reused on later
            // calls.
            speedPopupWindow = new PopupWindow();
            speedPopupWindow.setWidth(width);
            speedPopupWindow.setHeight(height);
            speedPopupWindow.setOutsideTouchable(true);
            View contentView = inflate(getContext(),R.layout.qk_pop_speed,null);
            speedRadioGroup = (RadioGroup) contentView.findViewById(R.id.rg_layout);
            speedRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
            {
                @Override
                @SensorsDataInstrumented
                public void onCheckedChanged(RadioGroup group, @IdRes int checkedId)
                {
                    // Turns the checked id into the button's position among the group's children,
                    // which is also its index in speedValues.
                    int checkRadioButtonId = group.indexOfChild(group.findViewById(checkedId));
                    double curSpeed = speedValues[checkRadioButtonId];
                    setSpeed((float) curSpeed);
                    speedIndex = checkRadioButtonId;

                    speedText.setText(String.format(Locale.CHINA, "%1.1fX", curSpeed));
                    // Dismissing here also runs the dismiss listener, so every choice updates
                    // lastDismissTime.
                    speedPopupWindow.dismiss();

                    SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
                }
            });
            ((RadioButton) speedRadioGroup.getChildAt(speedIndex)).setChecked(true);
            speedPopupWindow.setContentView(contentView);
            speedPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
            {
                @Override
                public void onDismiss()
                {
                    lastDismissTime = SystemClock.elapsedRealtime();
                }
            });
            // With outside touch enabled and a background set, a tap outside the popup dismisses
            // it.
            speedPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        }

        // Acts as a toggle: if the popup is open, or the player is GONE, the popup is dismissed
        // instead of shown.
        if (getVisibility() == GONE || speedPopupWindow.isShowing())
        {
            speedPopupWindow.dismiss();
        }
        else
        {
            // Example: a dismiss at 10,000 ms and a tap at 10,300 ms gives 300, which is not above
            // 500, so nothing opens; a tap at 10,600 ms opens it, after the checked button is
            // reset from speedIndex.
            if (SystemClock.elapsedRealtime() - lastDismissTime > 500)
            {
                ((RadioButton) speedRadioGroup.getChildAt(speedIndex)).setChecked(true);
                speedPopupWindow.showAsDropDown(speedText, offsetX, offsetY);
            }
        }
    }
}
