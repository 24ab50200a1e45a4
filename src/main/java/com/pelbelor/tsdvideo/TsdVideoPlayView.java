/*
 * Shows a page image of printed content with a player on top that is given the entity's points and
 * audio path. It switches between question and answer pages when the player reports a replayed
 * point, and overlays tappable anchor markers that open a confirmation popup. setData must come
 * first: it stores the entity and skin that the layout math, skin loading and background use, and
 * picks a layout by template. Page bitmaps load off the main thread in SkinLoadTask, which reads
 * the shared currentContent field. Full screen moves containerView, with the content, controller
 * and anchors inside it, into the activity's content root and back; release tears everything down.
 */
package com.pelbelor.tsdvideo;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.tsdvideo.loader.ImageLoader;
import com.pelbelor.tsdvideo.entity.AnchorEntity;
import com.pelbelor.tsdvideo.entity.RspSkin;
import com.pelbelor.tsdvideo.entity.TsdBezierPointEntity;
import com.pelbelor.tsdvideo.entity.TsdImageInfo;
import com.pelbelor.tsdvideo.entity.TsdVideoEntity;
import com.pelbelor.tsdvideo.util.ActivityUtils;
import com.pelbelor.tsdvideo.util.BitmapUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import zhl.common.utils.CommonUtils;

/**
 * TSD点读视频播放控件
 */
public class TsdVideoPlayView extends FrameLayout {

    /**
     * 题模式
     */
    public final static int TYPE_QUESTION = 0;

    /**
     * 答案模式
     */
    public final static int TYPE_ANSWER = 1;

    /**
     * 垂直模式
     */
    public static final int MODE_PORTRAIT = 10;

    /**
     * 全屏 模式
     */
    public static final int MODE_FULLSCREEN = 11;

    /**
     * The unit that moves between this view and the activity content root in full screen; the
     * controller and anchor markers are added here so they move with it.
     */
    private FrameLayout containerView;
    private ImageView backgroundImage;
    /**
     * Centered inside containerView, so shrinking it in resizeContentContainer leaves it in the
     * middle; it stacks the background, the page image, the player and the watermarks in that
     * order.
     */
    private FrameLayout contentContainer;
    private ImageView contentImage;
    private ZHLVideoPlayer player;
    private ImageView watermarkTopLeft;
    private ImageView watermarkTopRight;
    private ImageView watermarkBottomLeft;
    private ImageView watermarkBottomRight;
    private ImageLoader imageLoader;

    /**
     * 当前显示内容的类型 题或答案
     */
    private int contentType = TYPE_QUESTION;

    /**
     * 当前显示的题的是第几页
     */
    private int questionPage = 0;

    /**
     * 当前显示的答案是第几页
     */
    private int answerPage = -1;

    /**
     * 锚点信息
     */
    private List<AnchorEntity> anchors;
    private int screenMode = MODE_PORTRAIT;
    private Context context;
    /**
     * Size captured in setData for template 2 without audio full screen; exitFullScreen restores
     * it only when both values are positive.
     */
    private int savedWidth;
    private int savedHeight;
    private int savedContentHeight;
   private List<View> anchorViews;
    /**
     * Pixels per content unit, where the content is twice the print size; addAnchorView multiplies
     * anchor coordinates by it.
     */
    private float scale;
    private float contentScale;
    /**
     * Left and top gap between the view and the scaled content rectangle, added to anchor
     * positions.
     */
    private int offsetX;
    private int offsetY;
    private PopupWindow popupWindow;
    private RspSkin skin;
    private TsdVideoEntity videoEntity;
    private String currentContent;
    private OnAnchorListener anchorListener;
    private ZHLVideoPlayerController controller;
    /**
     * Only reloadSkinBitmap assigns this, so release and reloadSkinBitmap cancel only the task
     * started there.
     */
    SkinLoadTask loadTask;

    /**
     * Created without a looper argument, so it posts to the thread that builds the view; message 1
     * rebuilds the anchor markers.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    refreshAnchors();
                    break;
            }
        }
    };

    public TsdVideoPlayView(Context context) {
        this(context, null);
    }

    public TsdVideoPlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so the view tree exists before any public method can
     * run.
     */
    public TsdVideoPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Builds this → containerView → contentContainer → background (FIT_XY, stretched), page image
     * (FIT_CENTER, aspect kept) and player, added in that order so the player draws on top.
     */
    private void initViews(Context context) {
        containerView = new FrameLayout(context);
        LayoutParams containerViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(containerView, containerViewParams);

        contentContainer = new FrameLayout(context);
        containerView.addView(contentContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        this.context = context;
        backgroundImage = new ImageView(context);
        backgroundImage.setScaleType(ImageView.ScaleType.FIT_XY);
        contentContainer.addView(backgroundImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        contentImage = new ImageView(context);
        contentImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        contentContainer.addView(contentImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        player = new ZHLVideoPlayer(context);
        // The player's own full-screen requests are routed here so this view performs the
        // re-parenting and orientation change.
        player.setScreenChange(new ZHLVideoPlayer.ScreenChangeListener() {
            @Override
            public void onEnterFullscreen() {
                enterFullScreen();
            }

            @Override
            public void onExitFullscreen() {
                exitFullScreen();
            }
        });

        contentContainer.addView(player, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        bindPointListener();
    }

    /**
     * Of the three point callbacks, only onPointReplayed reaches the page-switching logic in
     * onPointSelected.
     */
    private void bindPointListener() {
        player.setPointActionListener(new ZHLTrackView.PointActionListener() {

            @Override
            public void onPageTurn(TsdBezierPointEntity entity) {
                onPointDrawn(entity);
            }

            @Override
            public void onSwitchAnswer(TsdBezierPointEntity entity) {
                onPointHidden(entity);
            }

            @Override
            public void onPointReplayed(TsdBezierPointEntity entity) {
                onPointSelected(entity);
            }
        });
    }


    /**
     * 设置容器背景色
     */
    public void setContainerBackgroundColor(int color) {
        containerView.setBackgroundColor(color);
    }


    /**
     * Template 2 gets a black backdrop and 10 dp watermark margins, and either goes straight to
     * full screen for audio or sizes the content to the current view; other templates get white
     * and 25/50/25/80 dp margins. currentContent must be set before applySkin, because the task it
     * starts reads that field. layoutWatermarks must run before loadWatermarks, which reads the
     * four fields it assigns. getWidth and getHeight are 0 before layout, in which case savedWidth
     * stays 0 and exitFullScreen falls back to MATCH_PARENT.
     */
    public void setData(TsdVideoEntity entity, RspSkin rspSkin) {
        this.skin = rspSkin;
        videoEntity = entity;
        if (entity.template == 2) {
            setContainerBackgroundColor(0xff000000);
            if (entity.audioFullScreen) {
                enterAudioFullScreen();
                layoutWatermarks(10, 10, 10, 10);
            } else {
                savedWidth = getWidth();
                savedHeight = getHeight();
                resizeContentContainer(savedWidth, savedHeight);
                savedContentHeight = computeContentHeight(getWidth(), getHeight());
                layoutWatermarks(10, 10, 10, 10);
            }

        } else {
            containerView.setBackgroundColor(0xffffffff);
            layoutWatermarks(25, 50, 25, 80);
        }
        player.setTrackSize(entity.print_content_width, entity.print_content_height);
        fitContentToView(getWidth(), getHeight());
        player.setPointsAndUrl(entity.points, entity.audioPath);
        if (entity.subjectList != null && entity.subjectList.size() > 0) {
            currentContent = entity.subjectList.get(0);
        }
        applySkin();
        loadWatermarks(new TsdImageInfo(2, entity.waterMarkPath));
    }

    private Bitmap getCalibratedBitmap(String path) {
        // Passes the entity's calibration coordinates and print size so BitmapUtils can load the
        // page at the path aligned to the print area.
        return BitmapUtils.loadBitmap(path, videoEntity.calibrate_coor_x, videoEntity.calibrate_coor_y, videoEntity.print_content_width, videoEntity.print_content_height);
    }

    /**
     * Track colors are set only when all three note colors are non-empty; Color.parseColor throws
     * IllegalArgumentException on a malformed string. Then the background is refreshed and the
     * page bitmap is reloaded with the new skin.
     */
    private void applySkin() {

        if (!TextUtils.isEmpty(skin.notes1_color_rgb) && !TextUtils.isEmpty(skin.notes2_color_rgb) && !TextUtils.isEmpty(skin.notes3_color_rgb))
            player.addTrackEvent(Color.parseColor(skin.notes1_color_rgb), Color.parseColor(skin.notes2_color_rgb), Color.parseColor(skin.notes3_color_rgb));
        setBackgroundSkin(skin);
        new SkinLoadTask().execute(skin);
    }

    /**
     * Pauses first, then re-applies the skin and re-syncs the track to the current playback
     * position so it is drawn again under the new colors.
     */
    public void setSkin(RspSkin rspSkin) {
        this.skin = rspSkin;
        player.pause();
        applySkin();
        player.setTrackTime(player.getCurrentPosition());
    }

    public ZHLVideoPlayer getZhlVideoPlayer() {
        return player;
    }

    /**
     * Any earlier controller is removed so only one stays in containerView; the new one is
     * appended after the content, so it draws over it, while anchors added later by refreshAnchors
     * draw above it.
     */
    public void setVideoPlayerController(ZHLVideoPlayerController controller) {
        if (this.controller != null)
            containerView.removeView(this.controller);
        this.controller = controller;
        LayoutParams containerViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        containerView.addView(this.controller, containerViewParams);
        player.setController(controller);
    }

    /**
     * Drops any pending anchor refresh and a running skin task so neither touches views after
     * teardown, frees the page bitmap, resets the player and empties this view.
     */
    public void release() {
        if (handler != null) {
            handler.removeMessages(1);
        }
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }
        recycleImage(contentImage);
        player.reset();
        removeAllViews();
        Runtime.getRuntime().gc();
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }


    /**
     * cancel(true) stops a running task from delivering its result, since AsyncTask calls
     * onCancelled instead of onPostExecute, so an older page's bitmap cannot replace the newer
     * one.
     */
    private void reloadSkinBitmap() {
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }
        loadTask = new SkinLoadTask();
        loadTask.execute(skin);
    }

    /**
     * Loads the page bitmap in the background and sets it on contentImage on the main thread.
     */
    private class SkinLoadTask extends AsyncTask<RspSkin, Integer, Bitmap> {

        @Override
        protected Bitmap doInBackground(RspSkin... rspSkins) {
            return loadBitmap(rspSkins);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            showBitmap(bitmap);
        }

        protected Bitmap loadBitmap(RspSkin... rspSkins) {
            // Reads currentContent when the task runs, not when it was started. Empty content
            // gives null, which clears the image; a skin id other than -1 tints the calibrated
            // bitmap, and -1 uses it as is.
            return TextUtils.isEmpty(currentContent) ? null : rspSkins[0].id != -1 ? BitmapUtils.applySkin(getCalibratedBitmap(currentContent), rspSkins[0]) : getCalibratedBitmap(currentContent);
        }

        protected void showBitmap(Bitmap bitmap) {
            contentImage.setImageBitmap(bitmap);
        }
    }

    /**
     * Acts only when the image holds a BitmapDrawable; the isRecycled check keeps a bitmap from
     * being recycled twice.
     */
    private void recycleImage(ImageView image) {
        if (image != null) {
            Drawable drawable = image.getDrawable();
            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = ((BitmapDrawable) drawable);
                if (bitmapDrawable != null) {
                    Bitmap bitmap = bitmapDrawable.getBitmap();
                    if (bitmap != null && !bitmap.isRecycled())
                        bitmap.recycle();
                }
                if (image != null) {
                    removeView(image);
                }
            }
        }
    }

    /**
     * A color skin fills the background with back_img_color; otherwise the image loader shows the
     * landscape URL and path for template 2 and the regular ones for other templates. Without an
     * image loader an image skin leaves the background unchanged, so setImageLoader has to come
     * before setData.
     */
    private void setBackgroundSkin(RspSkin skin) {
        if (skin != null && backgroundImage != null) {
            if (skin.type == RspSkin.SKIN_TYPE_COLOR) {
                backgroundImage.setImageDrawable(new ColorDrawable(Color.parseColor(skin.back_img_color)));
            } else {
                if (imageLoader != null) {
                    if (videoEntity.template == 2) {
                        imageLoader.display(getContext(), new TsdImageInfo(skin.back3_img_url, skin.back_img_local_path_landspace), backgroundImage);
                    } else {
                        imageLoader.display(getContext(), new TsdImageInfo(skin.back_img_url, skin.back_img_local_path), backgroundImage);
                    }
                }
            }

        }
    }

    /**
     * Keeps the given list, not a copy, and rebuilds the markers at once using the current page
     * and scale.
     */
    public void setAnchor(ArrayList<AnchorEntity> anchor) {
        anchors = anchor;
        refreshAnchors();
    }

    /**
     * When anchors is null it returns without removing existing markers. Otherwise it removes all
     * markers and re-adds one for each anchor whose content_answer matches contentType and whose
     * page is the current page of that type. Example: contentType TYPE_ANSWER with answerPage 3
     * shows an anchor with content_answer 1 and page 3, and skips one with page 2.
     */
    private void refreshAnchors() {
        if (anchorViews == null) {
            anchorViews = new LinkedList<View>();
        }
        if (anchors != null) {
            int size = anchorViews.size();
            for (int i = 0; i < size; i++) {
                containerView.removeView(anchorViews.get(i));
            }
            anchorViews.clear();
            for (AnchorEntity anchor : anchors) {
                if (contentType == anchor.content_answer) {
                    if (contentType == TYPE_QUESTION && questionPage == anchor.page) {
                        addAnchorView(anchor);
                    } else if (contentType == TYPE_ANSWER && answerPage == anchor.page) {
                        addAnchorView(anchor);
                    }
                }
            }
        }
    }

    /**
     * 更新当前显示的内容
     */
    private void updateCurrentContent() {
        // The current page index selects an entry from subjectList or answerList; an index past
        // the end clears currentContent and the image instead of loading.
        if (contentType == TYPE_QUESTION && videoEntity.subjectList != null) {
            if (videoEntity.subjectList.size() > questionPage) {
                currentContent = videoEntity.subjectList.get(questionPage);
                reloadSkinBitmap();
            } else {
                currentContent = null;
                contentImage.setImageBitmap(null);
            }
        } else if (contentType == TYPE_ANSWER) {
            if (videoEntity.answerList.size() > answerPage) {
                currentContent = videoEntity.answerList.get(answerPage);
                reloadSkinBitmap();
            } else {
                currentContent = null;
                contentImage.setImageBitmap(null);
            }

        }
    }

    /**
     * The drawable cast requires R.drawable.tsd_qk_anchor to be an animation list. The 50 dp
     * square is centered on the scaled point. Example: scale 2, offsetX 0, offsetY 500 and density
     * 2 give a 100 px square; an anchor at (100, 50) gets left margin 200 + 0 − 50 = 150 and top
     * margin 100 + 500 − 50 = 550.
     */
    private void addAnchorView(AnchorEntity anchor) {
        ImageView anchorView = new ImageView(getContext());
        anchorViews.add(anchorView);
        anchorView.setImageResource(R.drawable.tsd_qk_anchor);
        AnimationDrawable drawable = (AnimationDrawable) anchorView.getDrawable();
        drawable.start();
        int marginWidth = dpToPx(getContext(), 50);
        LayoutParams layoutParams = new LayoutParams(marginWidth, marginWidth);
        layoutParams.leftMargin = (int) (anchor.position_x * scale + offsetX - marginWidth / 2);
        layoutParams.topMargin = (int) (anchor.position_y * scale + offsetY - marginWidth / 2);
        anchorView.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                showAnchorPopup(anchorView, anchor);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        containerView.addView(anchorView, layoutParams);
    }

    /**
     * 显示锚点弹窗
     */
    private void showAnchorPopup(View anchorView, AnchorEntity anchor) {
        // The popup is built once; the message TextView is kept in the root view's tag so later
        // calls skip findViewById. It is focusable and touchable outside, and its transparent
        // background lets outside touches dismiss it.
        if (popupWindow == null) {
            View view = inflate(getContext(), R.layout.tsd_pop_anchor_play_video, null);
            TextView shareCountView = (TextView) view.findViewById(R.id.tv_content);
            view.findViewById(R.id.bt_cancel);
            view.setTag(shareCountView);
            popupWindow = new PopupWindow(view, CommonUtils.dpToPx(getContext(), 240), CommonUtils.dpToPx(getContext(), 100), true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setContentView(view);
            popupWindow.setOutsideTouchable(true);
        }
        // Dismisses a popup already showing, so opening another anchor re-shows the popup at the
        // new marker.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        View contentView = popupWindow.getContentView();
        TextView shareCountView = (TextView) popupWindow.getContentView().getTag();
        shareCountView.setText(String.format(Locale.CHINA, "您是否要观看“%s”视频?", anchor.name));
        // Click listeners are set again on every call so they capture the anchor being shown, not
        // the one from the first call.
        contentView.findViewById(R.id.bt_cancel).setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                popupWindow.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Notifies the listener with this anchor before closing; with no listener set, the button
        // only closes the popup.
        contentView.findViewById(R.id.bt_ok).setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (anchorListener != null) {
                    anchorListener.onAnchorSelected(anchor);
                }
                popupWindow.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        popupWindow.showAsDropDown(anchorView);
    }

    /**
     * Receives the anchor confirmed in the popup.
     */
    public void setAnchorPopupWindowListener(OnAnchorListener anchorListener) {
        this.anchorListener = anchorListener;
    }

    /**
     * Switching sets the other type's page to -1, so returning to the same page of the other type
     * still counts as a change. Example: question page 2, then answer page 0 (questionPage becomes
     * −1), then question page 2 again: −1 ≠ 2, so the page reloads. Repeating the page already
     * shown does nothing.
     */
    private void onPointSelected(TsdBezierPointEntity entity) {
        if (entity.showAnswerOrQuestion) {
            if (answerPage != entity.pNO) {
                contentType = TYPE_ANSWER;
                answerPage = entity.pNO;
                questionPage = -1;
                refreshAnchors();
                updateCurrentContent();
            }
        } else {
            if (questionPage != entity.pNO) {
                contentType = TYPE_QUESTION;
                questionPage = entity.pNO;
                answerPage = -1;
                refreshAnchors();
                updateCurrentContent();
            }
        }

    }

    private void onPointDrawn(TsdBezierPointEntity entity) {

    }

    private void onPointHidden(TsdBezierPointEntity entity) {
    }

    /**
     * The content fit is recomputed at once, but markers are rebuilt only after 200 ms through the
     * handler, using the new scale and offsets.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitContentToView(w, h);
        handler.sendEmptyMessageDelayed(1, 200);
    }

    /**
     * Adding 0.5 before truncating rounds positive values to the nearest pixel: 53 dp at density
     * 2.75 gives 145.75 + 0.5 = 146.25, so 146.
     */
    private int dpToPx(Context context, float value) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (value * scale + 0.5f);
    }

    /**
     * Creates four 53×78 dp images in contentContainer's corners; the top-left one has no gravity
     * set, so FrameLayout puts it at the top left, and the others use RIGHT, BOTTOM or both with
     * matching margins.
     */
    private void layoutWatermarks(int leftEdgeInDp, int topEdgeInDp, int rightEdgeInDp, int bottomEdgeInDp) {
        int leftEdgePix = dpToPx(getContext(), leftEdgeInDp);
        int topEdgePix = dpToPx(getContext(), topEdgeInDp);
        int rightEdgePix = dpToPx(getContext(), rightEdgeInDp);
        int bottomEdgePix = dpToPx(getContext(), bottomEdgeInDp);


        watermarkTopLeft = getWatermarkImageView();
        LayoutParams topLeftParams = (LayoutParams) watermarkTopLeft.getLayoutParams();
        topLeftParams.leftMargin = leftEdgePix;
        topLeftParams.topMargin = topEdgePix;
        watermarkTopLeft.setLayoutParams(topLeftParams);
        contentContainer.addView(watermarkTopLeft);
        watermarkTopRight = getWatermarkImageView();
        LayoutParams topRightParams = (LayoutParams) watermarkTopRight.getLayoutParams();
        topRightParams.rightMargin = rightEdgePix;
        topRightParams.topMargin = topEdgePix;
        topRightParams.gravity = Gravity.RIGHT;
        watermarkTopRight.setLayoutParams(topRightParams);
        contentContainer.addView(watermarkTopRight);
        watermarkBottomLeft = getWatermarkImageView();
        LayoutParams bottomLeftParams = (LayoutParams) watermarkBottomLeft.getLayoutParams();
        bottomLeftParams.leftMargin = leftEdgePix;
        bottomLeftParams.bottomMargin = bottomEdgePix;
        bottomLeftParams.gravity = Gravity.BOTTOM;
        watermarkBottomLeft.setLayoutParams(bottomLeftParams);
        contentContainer.addView(watermarkBottomLeft);
        watermarkBottomRight = getWatermarkImageView();
        LayoutParams bottomRightParams = (LayoutParams) watermarkBottomRight.getLayoutParams();
        bottomRightParams.rightMargin = rightEdgePix;
        bottomRightParams.bottomMargin = bottomEdgePix;
        bottomRightParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        watermarkBottomRight.setLayoutParams(bottomRightParams);
        contentContainer.addView(watermarkBottomRight);
    }

    /**
     * Shows the same image info in all four corners; nothing loads when no image loader is set.
     */
    private void loadWatermarks(TsdImageInfo url) {
        loadImage(url, watermarkTopLeft);
        loadImage(url, watermarkTopRight);
        loadImage(url, watermarkBottomLeft);
        loadImage(url, watermarkBottomRight);
    }

    private void loadImage(TsdImageInfo url, ImageView imageView) {
        if (imageLoader != null)
            imageLoader.display(getContext(), url, imageView);
    }

    private ImageView getWatermarkImageView() {
        ImageView view = new ImageView(getContext());
        LayoutParams params = new LayoutParams(dpToPx(getContext(), 53), dpToPx(getContext(), 78));
        view.setLayoutParams(params);
        return view;
    }

    /**
     * The content is taken as twice the print size and scaled uniformly to fit, with the leftover
     * space split evenly on both sides. Example: a 1000×2000 view and print size 250×250 give
     * content 500×500, scale min(2, 4) = 2, scaled size 1000×1000, offsetX 0 and offsetY 500.
     */
    private void fitContentToView(int width, int height) {
        if (videoEntity != null) {
            float contentWidth = videoEntity.print_content_width * 2f;
            float contentHeight = videoEntity.print_content_height * 2f;
            float scale = Math.min(width / contentWidth, height / contentHeight);
            this.contentScale = scale;
            this.scale = scale;
            int scaledWidth = (int) (contentWidth * contentScale);
            int scaledHeight = (int) (contentHeight * contentScale);
            offsetX = (width - scaledWidth) / 2;
            offsetY = (height - scaledHeight) / 2;
        }

    }

    /**
     * Uses the same fit as fitContentToView and also overwrites scale and contentScale, but
     * returns only the scaled height, or 0 before setData.
     */
    private int computeContentHeight(int width, int height) {
        if (videoEntity == null)
            return 0;
        float contentWidth = videoEntity.print_content_width * 2f;
        float contentHeight = videoEntity.print_content_height * 2f;
        float scale = Math.min(width / contentWidth, height / contentHeight);
        this.contentScale = scale;
        this.scale = scale;
        return (int) (scale * contentHeight);
    }

    /**
     * Sizes contentContainer to the fitted content rectangle; its CENTER gravity keeps it in the
     * middle of containerView.
     */
    private void resizeContentContainer(int width, int height) {
        if (videoEntity != null) {
            float contentWidth = videoEntity.print_content_width * 2f;
            float contentHeight = videoEntity.print_content_height * 2f;
            float scale = Math.min(width / contentWidth, height / contentHeight);
            ViewGroup.LayoutParams layoutParams = contentContainer.getLayoutParams();
            layoutParams.width = (int) (scale * contentWidth);
            layoutParams.height = (int) (scale * contentHeight);
            contentContainer.setLayoutParams(layoutParams);
        }

    }

    /**
     * Width takes heightPixels and height takes widthPixels, so sizes read while the display is
     * still in portrait turn into landscape ones.
     */
    private void setFullScreenLayout() {
        ViewGroup.LayoutParams layoutParams = contentContainer.getLayoutParams();
        layoutParams.width = getScreenHeight();
        layoutParams.height = getScreenWidth();
        contentContainer.setLayoutParams(layoutParams);
    }

    private int getScreenHeight() {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    private int getScreenWidth() {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    /**
     * The container must be removed from this view before being added to the content root, because
     * a view with a parent cannot be added elsewhere. After the move the track is re-synced to the
     * current position, the mode is recorded, the controller is told, and the background is
     * re-applied for the new layout.
     */
    private void enterFullScreen() {
        if (screenMode != MODE_FULLSCREEN) {
            player.pause();
            ActivityUtils.getActivity(context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//横屏
            ViewGroup parent = (ViewGroup) ActivityUtils.getActivity(context).findViewById(android.R.id.content);
            removeView(containerView);
            LayoutParams layout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            parent.addView(containerView, layout);
            setFullScreenLayout();//改变布局
            player.setTrackTime(player.getCurrentPosition());
            screenMode = MODE_FULLSCREEN;
            if (controller != null)
                controller.onScreenModeChange(screenMode);
            setBackgroundSkin(skin);
            Log.d("width", "enterFullScreen");
        }
    }


    /**
     * Same move as enterFullScreen, used by setData for audio full screen; it does not pause,
     * re-sync the track or refresh the background.
     */
    private void enterAudioFullScreen() {
        if (screenMode != MODE_FULLSCREEN) {
            ActivityUtils.getActivity(context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//横屏
            ViewGroup parent = (ViewGroup) ActivityUtils.getActivity(context).findViewById(android.R.id.content);
            removeView(containerView);
            LayoutParams layout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            parent.addView(containerView, layout);
            setFullScreenLayout();//改变布局
            screenMode = MODE_FULLSCREEN;
            if (controller != null)
                controller.onScreenModeChange(screenMode);
        }
    }


    private void exitFullScreen() {
        if (screenMode == MODE_FULLSCREEN) {
            player.pause();
            ActivityUtils.getActivity(context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
            ViewGroup parent = (ViewGroup) ActivityUtils.getActivity(context).findViewById(android.R.id.content);
            parent.removeView(containerView);
            LayoutParams layout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // Reinserted at index 0 so it stays beneath any other children of this view. The size
            // saved in setData is then restored, or the full size when none was saved.
            addView(containerView, 0, layout);
            if (savedWidth > 0 && savedHeight > 0) {
                resizeContentContainer(savedWidth,savedHeight);
            } else {
                ViewGroup.LayoutParams contentParams = contentContainer.getLayoutParams();
                contentParams.width = LayoutParams.MATCH_PARENT;
                contentParams.height = LayoutParams.MATCH_PARENT;
                contentContainer.setLayoutParams(contentParams);
            }
            player.setTrackTime(player.getCurrentPosition());
            screenMode = MODE_PORTRAIT;
            if (controller != null)
                controller.onScreenModeChange(screenMode);
            setBackgroundSkin(skin);
        }
    }

    /**
     * The observer gets every lifecycle event and calls release once the owner's state is
     * DESTROYED.
     */
    public void bindLifecycle(LifecycleOwner owner) {


        owner.getLifecycle().addObserver(new GenericLifecycleObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (source.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED)
                    release();
            }
        });
    }



    /**
     * Called when the confirm button in the anchor popup is tapped, with that marker's anchor.
     */
    public interface OnAnchorListener {
        public void onAnchorSelected(AnchorEntity anchor);
    }

}
