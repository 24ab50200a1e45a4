/*
 * Shows a full-screen dimmed guide whose pages play Lottie animations and matching asset audio,
 * picked by guideType. newInstance stores the size and type. onCreateDialog builds the Dialog
 * once, then initViews fills the per-type folder, animation and audio lists and the page dots, and
 * initEvents adds the page listener and the adapter. With more than one page the adapter reports
 * Integer.MAX_VALUE items and maps each position to position % pageCount, so paging wraps around.
 * setPrimaryItem starts a newly shown page's animation and audio, and when that page's animation
 * ends AnimationEndListener asks autoPlayHandler to move one page on. onDismiss releases the audio
 * player and cancels the tracked animations, and its dismissed flag stops any later auto-advance.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.AssetFileDescriptor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.CommonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import zhl.common.base.BaseDialogFragment;

/**
 * @Description: 用户引导
 */

public class AiUserGuideDialog extends BaseDialogFragment {

    /**
     * Applied as the ViewPager's layout width and height in initViews.
     */
    private int guideWidth;
    private int guideHeight;
    /**
     * Built on the first onCreateDialog call and returned unchanged on later calls.
     */
    private Dialog dialog;

    /**
     * Page index (0 to pageCount-1) whose animation and audio setPrimaryItem last started; -1
     * makes sure the first primary page always starts.
     */
    private int currentPosition = -1;
    /**
     * Any other value leaves pageCount at 0, so no dots, no page listener and no animation set up
     * on the inflated pages.
     */
    private int guideType;   //1 AI二维码  2  AI教材  3  AI唇形 4 AI识字

    /**
     * The three lists run in parallel, indexed by page 0..2, and are filled only for guide types 2
     * to 4.
     */
    private List<String> imageFolders = new ArrayList<>();
    private List<Integer> animationResIds = new ArrayList<>();
    private List<String> audioFiles = new ArrayList<>();
    private int pageCount;

    /**
     * Set in onDismiss and read by autoPlayHandler, so an advance message still queued after
     * closing does not page the closed dialog.
     */
    private boolean dismissed = false;
    /**
     * Set just before an automatic advance so onPageSelected skips its stop-and-reset, which
     * autoPlayHandler has already done for that change.
     */
    private boolean ignoreNextPageSelect = false;
    /**
     * Shared player: each new page stops it before playing its own clip, and onDismiss releases
     * it.
     */
    private AudioPlayer audioPlayer = AudioPlayer.getInstance();


    @ViewInject(R.id.vp_guide)
    private ViewPager guideViewPager;

    @ViewInject(R.id.ll_points)
    private LinearLayout pointsLayout;

    @ViewInject(R.id.iv_close)
    private ImageView closeButton;

    /**
     * Animation views of pages that became primary and have not been destroyed yet; bulk-cancelled
     * on page change, auto-advance and dismiss.
     */
    private Set<LottieAnimationView> lottieViews;



    public static AiUserGuideDialog newInstance(int guideWidth, int guideHeight, int guideType) {
        AiUserGuideDialog instance = new AiUserGuideDialog();
        instance.guideWidth = guideWidth;
        instance.guideHeight = guideHeight;
        instance.guideType = guideType;
        return instance;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The guard keeps a second onCreateDialog call from building and injecting a new dialog.
        if (dialog == null) {
            dialog = new Dialog(getActivity(), R.style.dim_dialog);
            dialog.setContentView(R.layout.ai_guide_layout);
            dialog.setCanceledOnTouchOutside(false);
            // Back press and outside touch cannot close the guide, so the close button is the only
            // way out.
            dialog.setCancelable(false);  //不需要监听返回事件
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.CENTER);
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.dimAmount = 0.8f;
                window.setAttributes(lp);
                // Views must be injected from the decor view before initViews and initEvents use
                // them; neither runs if the window is null.
                ViewUtils.inject(this, window.getDecorView());
                initViews();
                initEvents();
            }
        }
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        dismissed = true;
        if (audioPlayer != null) {
            audioPlayer.release();
        }
        // Stops every tracked animation and removes its listeners, so no AnimationEndListener
        // fires after dismissal.
        if (lottieViews != null && !lottieViews.isEmpty()) {
            for (LottieAnimationView lottieAnimationView : lottieViews) {
                //动画在关闭的时候设置
                lottieAnimationView.removeAllUpdateListeners();   ///停止播放动画
                lottieAnimationView.removeAllAnimatorListeners();   ///取消播放动画
                lottieAnimationView.cancelAnimation();  //清除动画
            }
        }
    }


    @Override
    public void initViews() {
        // Clearing first keeps a repeat call from appending a second set of entries.
        imageFolders.clear();
        animationResIds.clear();
        audioFiles.clear();
        switch (guideType) {
            case 1:

                // The single QR page needs no lists; instantiateItem loads its scan animation and
                // audio directly.
                pageCount = 1;

                break;

            case 2:

                pageCount = 3;
                imageFolders.add("bookimg1/");
                imageFolders.add("bookimg2/");
                imageFolders.add("bookimg3/");
                animationResIds.add(R.raw.book1);
                animationResIds.add(R.raw.book2);
                animationResIds.add(R.raw.book3);
                audioFiles.add("ai_guide_not_slant.mp3");
                audioFiles.add("ai_guide_light.mp3");
                audioFiles.add("ai_guide_result_page.mp3");

                break;

            case 3:

                pageCount = 3;
                imageFolders.add("mouthimg1/");
                imageFolders.add("mouthimg2/");
                imageFolders.add("mouthimg3/");
                animationResIds.add(R.raw.mouth1);
                animationResIds.add(R.raw.mouth2);
                animationResIds.add(R.raw.mouth3);
                audioFiles.add("ai_guide_not_slant.mp3");
                audioFiles.add("ai_guide_light.mp3");
                audioFiles.add("ai_guide_result_page.mp3");

                break;

            case 4:

                pageCount = 3;
                imageFolders.add("searchimg1/");
                imageFolders.add("searchimg2/");
                imageFolders.add("searchimg3/");
                animationResIds.add(R.raw.search1);
                animationResIds.add(R.raw.search2);
                animationResIds.add(R.raw.search3);
                audioFiles.add("ai_guide_not_slant.mp3");
                // Same first clip as the other types, but a different second and third clip.
                audioFiles.add("ai_guide_full.mp3");
                audioFiles.add("ai_guide_search_one.mp3");

                break;
        }

        // Routes the tap to onClick below, which dismisses the dialog.
        closeButton.setOnClickListener(this);


        // The cast requires the ViewPager's parent in the layout to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) guideViewPager.getLayoutParams();
        layoutParams.width = guideWidth;
        layoutParams.height = guideHeight;
        guideViewPager.setLayoutParams(layoutParams);


        //添加点的背景
        setupPoints();

    }

    @Override
    public void initEvents() {
        // A fresh set on each call, filled by setPrimaryItem and emptied by destroyItem.
        lottieViews = new HashSet<>();

        if (pageCount > 1){
            // Paging listeners are only needed when there is more than one page.
            guideViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Restyles all dots on every scroll callback: the dot at position % pageCount
                    // becomes a 12x4dp selected bar, the rest 4x4dp dots; e.g. position 4 with 3
                    // pages highlights dot 1.
                    for (int i=0; i<pointsLayout.getChildCount(); i++) {
                        if (i == position % pageCount) {
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(CommonUtils.dp2px(getContext(), 12), CommonUtils.dp2px(getContext(), 4));
                            layoutParams.leftMargin = CommonUtils.dp2px(getContext(), 5);
                            layoutParams.rightMargin = CommonUtils.dp2px(getContext(), 5);
                            pointsLayout.getChildAt(i).setLayoutParams(layoutParams);
                            pointsLayout.getChildAt(i).setBackgroundResource(R.drawable.eye_point_selecte);
                        } else {
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(CommonUtils.dp2px(getContext(), 4), CommonUtils.dp2px(getContext(), 4));
                            layoutParams.leftMargin = CommonUtils.dp2px(getContext(), 5);
                            layoutParams.rightMargin = CommonUtils.dp2px(getContext(), 5);
                            pointsLayout.getChildAt(i).setLayoutParams(layoutParams);
                            pointsLayout.getChildAt(i).setBackgroundResource(R.drawable.round_eye_point_eye);
                        }
                    }
                }

                @Override
                public void onPageSelected(int position) {
                    // Consumes the flag once, so only the automatic change is skipped and the next
                    // swipe is handled normally.
                    if (ignoreNextPageSelect) {
                        ignoreNextPageSelect = false;
                        return;
                    }

                    // On a manual swipe, stop the old clip and rewind all animations to frame 0 so
                    // the new page starts from the beginning.
                    audioPlayer.stop();

                    if (lottieViews != null && !lottieViews.isEmpty()) {
                        for (LottieAnimationView lottieAnimationView : lottieViews) {
                            lottieAnimationView.cancelAnimation();  //清除动画
                            lottieAnimationView.setFrame(0);  //显示第一帧静态图片
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }

        //初始化适配器
        setupAdapter();
        // Starting at index 0 of the large count means no page lies to the left of the first one.
        guideViewPager.setCurrentItem(0);  //设置当前显示的索引都是  0


        // Drops advance messages left from an earlier run.
        autoPlayHandler.removeCallbacksAndMessages(null);
        if (pageCount > 1) {
        }

    }


    /**
     * 添加点的背景
     */
    private void setupPoints() {
        // Builds one 4x4dp dot per page; a single page hides the row.
        if (pageCount > 1) {
            pointsLayout.removeAllViews();
            for (int i = 0; i < pageCount; i++) {
                View view = new View(getContext());
                view.setBackgroundResource(R.drawable.round_eye_point_eye);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(CommonUtils.dp2px(getContext(), 4), CommonUtils.dp2px(getContext(), 4));
                layoutParams.leftMargin = CommonUtils.dp2px(getContext(), 5);
                layoutParams.rightMargin = CommonUtils.dp2px(getContext(), 5);
                view.setLayoutParams(layoutParams);
                pointsLayout.addView(view);
            }
        } else {
            pointsLayout.setVisibility(View.GONE);
        }
    }


    private void setupAdapter() {
        guideViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // A huge count for multi-page guides gives near-endless forward paging, which the
                // % pageCount mapping wraps onto the real pages.
                return pageCount != 1 ? Integer.MAX_VALUE : 1;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                //将当前创建的布局返回
                View view = LayoutInflater.from(getContext()).inflate(R.layout.ai_guide_item_new, container, false);
                LottieAnimationView lottieAnimationView = (LottieAnimationView)view.findViewById(R.id.lottieAnimationView);

                if (pageCount > 1) {
                    // Maps the adapter position onto a real page, e.g. position 7 with 3 pages
                    // gives page 1.
                    final int pos = position % pageCount;
                    if (pos == 0) {
                        lottieAnimationView.setImageAssetsFolder(imageFolders.get(0));
                        lottieAnimationView.setAnimation(animationResIds.get(0));
                        // The listener's index matches the page, so onAnimationEnd can check that
                        // this page is still the one showing.
                        lottieAnimationView.addAnimatorListener(new AnimationEndListener(0));
                    } else if (pos == 1) {
                        lottieAnimationView.setImageAssetsFolder(imageFolders.get(1));
                        lottieAnimationView.setAnimation(animationResIds.get(1));
                        lottieAnimationView.addAnimatorListener(new AnimationEndListener(1));
                    } else if (pos == 2) {
                        lottieAnimationView.setImageAssetsFolder(imageFolders.get(2));
                        lottieAnimationView.setAnimation(animationResIds.get(2));
                        lottieAnimationView.addAnimatorListener(new AnimationEndListener(2));
                    }
                }else if (pageCount == 1) {
                    //只处理显示一个  AI二维码的背景
                    try {
                        // setPrimaryItem does nothing for a single page, so the scan animation and
                        // its audio start here.
                        lottieAnimationView.setImageAssetsFolder("scanimages/");
                        lottieAnimationView.setAnimation(R.raw.scan);
                        lottieAnimationView.playAnimation();
                        // An IOException from opening the asset is caught below and only logged.
                        AssetFileDescriptor assetFileDescriptor = getContext().getAssets().openFd("ai_guide_scan_qr.mp3");
                        audioPlayer.play(assetFileDescriptor, null);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                container.addView(view);
                return view;
            }

            @Override
            public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // ViewPager calls this repeatedly for the same page; the pos != currentPosition
                // check makes only a real page change start playback.
                try {
                    if (pageCount > 1) {
                        final int pos = position % pageCount;

                        if (pos != currentPosition) {

                            LottieAnimationView lottieAnimationView = (LottieAnimationView)(((View)object).findViewById(R.id.lottieAnimationView));
                            // The page's view is tracked so later page changes and dismiss can
                            // cancel its animation.
                            if (!lottieViews.contains(lottieAnimationView)) {
                                lottieViews.add(lottieAnimationView);
                            }

                            currentPosition = pos;

                            // Stops the previous page's clip before this page's clip starts.
                            audioPlayer.stop();
                            if (currentPosition == 0) {
                                lottieAnimationView.playAnimation();
                                AssetFileDescriptor assetFileDescriptor = getContext().getAssets().openFd(audioFiles.get(0));
                                audioPlayer.play(assetFileDescriptor, null);
                            }else if (currentPosition == 1) {
                                lottieAnimationView.playAnimation();
                                AssetFileDescriptor assetFileDescriptor = getContext().getAssets().openFd(audioFiles.get(1));
                                audioPlayer.play(assetFileDescriptor, null);
                            }else if (currentPosition == 2) {
                                lottieAnimationView.playAnimation();
                                AssetFileDescriptor assetFileDescriptor = getContext().getAssets().openFd(audioFiles.get(2));
                                audioPlayer.play(assetFileDescriptor, null);
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                super.setPrimaryItem(container, position, object);
            }

            @Override
            public int getItemPosition(Object object) {
                return super.getItemPosition(object);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the page view and untracks its animation view, so the set only holds
                // pages still attached.
                if (object instanceof View) {
                    container.removeView((View) object);
                    lottieViews.remove(((View) object).findViewById(R.id.lottieAnimationView));
                }
            }

        });
    }


    /**
     * One per page; index is the page number 0..2 it was attached to.
     */
    class AnimationEndListener implements Animator.AnimatorListener {
        private int index;

        public AnimationEndListener(int index) {
            this.index = index;
        }


        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {
            //判断当前是否在显示该页面
            if (guideViewPager.getCurrentItem() % pageCount == index) {
                // Only the visible page's finished animation advances the guide; the flag is set
                // first so the resulting onPageSelected is skipped.
                ignoreNextPageSelect = true;
                // Message 1 is the only one autoPlayHandler handles.
                autoPlayHandler.sendEmptyMessage(1);
            }

        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    }


    /**
     * Created with the thread that builds the fragment, so auto-advance runs on that thread's
     * looper.
     */
    @SuppressLint("HandlerLeak")
    private Handler autoPlayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Ignored after dismissal and for single-page guides.
                    if (!dismissed && pageCount > 1) {  //多页才处理自动切换
                        // Next adapter position; with the large count this wraps through the
                        // pages, e.g. item 5 (page 2 of 3) goes to item 6 (page 0).
                        final int current = guideViewPager.getCurrentItem() + 1;
                        audioPlayer.stop();

                        // Stops audio and rewinds every tracked animation before moving, doing the
                        // work that onPageSelected skips for this change.
                        if (lottieViews != null && !lottieViews.isEmpty()) {
                            for (LottieAnimationView lottieAnimationView : lottieViews) {
                                lottieAnimationView.cancelAnimation();  //清除动画
                                lottieAnimationView.setFrame(0);  //显示第一帧静态图片
                            }
                        }
                        guideViewPager.setCurrentItem(current);
                    }
                    break;

            }
        }
    };

    @Override
    public void show(FragmentActivity activity) {
        super.show(activity);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the close button is handled; the analytics call below runs for every click.
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
