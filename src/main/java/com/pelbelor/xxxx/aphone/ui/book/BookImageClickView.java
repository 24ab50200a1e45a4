/*
 * Shows one book page as a scrollable image with a clickable view laid over each of its regions,
 * scaled from page coordinates to the view's width. setBookPage loads the image and builds the
 * region views. Regions are kept sorted by sort, and regions with the same sort act as one group
 * for selection and share lesson, audio and text. Recitation animates a highlight from the current
 * region to the next recitable one, and the animation listener then commits pendingRegion into
 * currentRegion and reports to BookPageManager, which also receives clicks, played regions and
 * audio completion. A Handler drives delayed start-up: startInitialRegion retries every 500 ms
 * until the tag is "init", and showRegion notifies the manager 500 ms later.
 */
package com.pelbelor.xxxx.aphone.ui.book;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.image.util.ImageUrlHelper;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.config.AppConfig;
import com.pelbelor.xxxx.aphone.config.PurviewUtil;
import com.pelbelor.xxxx.aphone.english.activity.discover.CommonWebViewActivity;
import com.pelbelor.xxxx.aphone.entity.BookPageDataEntity;
import com.pelbelor.xxxx.aphone.entity.BookPageEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.ui.MessageDialog;
import com.pelbelor.xxxx.aphone.util.UrlParamUtil;
import com.pelbelor.xxxx.aphone.util.ViewAnimator;
import com.pelbelor.xxxx.aphone.util.media.MediaPlayerController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import zhl.common.utils.CommonUtils;
import com.pelbelor.xxxx.aphone.util.Logger;

/**
 * 点读页面视图：显示书页图片及其可点击区域
 */
public class BookImageClickView extends ScrollView {

    private Context context;
    private LinearLayout translateLayout;
    private SimpleDraweeView imageView;
    private BookPageEntity bookPage;

    private FrameLayout regionContainer;
    /**
     * Single highlight view that moveToRegion animates between regions; addRegions keeps it as the
     * container's last child so it draws above the region views.
     */
    private View regionHighlight;

    private List<BookPageDataEntity> regions = new ArrayList<>();
    /**
     * Links each region to its overlay view; updateRegionLayouts, selection and findRegionByView
     * all rely on every entry of regions having a view here.
     */
    private HashMap<BookPageDataEntity, TextView> regionViewMap = new HashMap<>();
    private ViewAnimator viewAnimator;
    private RegionClickListener regionClickListener;

    /**
     * Page-to-view scale factor, viewWidth / bookPage.width. For a 1080 px view and a 540-unit
     * page it is 2.0, so a region at left 100 gets a 200 px margin.
     */
    private float ratio;
    private int viewWidth;
    private int viewHeight;

    // 点读状态
    private boolean animating;
    private MediaPlayerController mediaController;
    /**
     * Region the page is on now; pendingRegion holds the target of a running move until listener b
     * copies it here.
     */
    private BookPageDataEntity currentRegion;
    private BookPageDataEntity pendingRegion;

    /**
     * Bound to the looper of the thread that builds the view. Message 0 tells the manager the
     * first region is shown, but only if currentRegion is still set 500 ms after showRegion.
     * Message 1 retries startInitialRegion.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (currentRegion != null) {
                    BookPageManager.getInstance().getRegionCallback().onFirstRegionShown(BookImageClickView.this);
                }
            }
            if (msg.what == 1) {
                startInitialRegion();
            }
        }
    };

    /**
     * Lesson filter for isRecitable; 0 means any region with a non-zero lesson_id counts.
     */
    private int examLesson = 0;

    public BookImageClickView(Context context) {
        super(context);
        init(context);
    }

    public BookImageClickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BookImageClickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * Every constructor ends here, so the inflated layout and the child lookups exist before any
     * other method runs.
     */
    private void init(Context context) {
        this.context = context;
        setVerticalScrollBarEnabled(false);
        LayoutInflater.from(context).inflate(R.layout.book_image_click_view, this, true);
        imageView = (SimpleDraweeView) findViewById(R.id.iv_image);
        translateLayout = (LinearLayout) findViewById(R.id.ll_translate);
        regionContainer = (FrameLayout) findViewById(R.id.fl_page_container);
        regionHighlight = findViewById(R.id.rl_region);

        viewAnimator = new ViewAnimator();
        regionClickListener = new RegionClickListener();
    }

    /**
     * Recomputes the scale and moves every region view only when the width changes; height-only
     * changes, such as from a keyboard, leave the layout alone.
     */
    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
        Logger.log("onSizeChanged", "onSizeChanged");
        if (viewWidth != width) {
            viewWidth = width;
            viewHeight = height;
            if (bookPage != null) {
                ratio = viewWidth * 1.0f / bookPage.width;
                updateRegionLayouts();
            }
        }
        super.onSizeChanged(width, height, oldw, oldh);
    }


    /**
     * page must not be null. If the view has not been measured yet, the screen size stands in so
     * that ratio and the image decode size are usable at once; onSizeChanged corrects ratio later.
     */
    public void setBookPage(BookPageEntity page) {

        if (viewWidth == 0 || viewHeight == 0) {
            viewWidth = CommonUtils.getScreenWidth(context);
            viewHeight = CommonUtils.getScreenHeight(context);
        }
        Log.e("setBookPage", "setBookPage");
        bookPage = page;
        ratio = viewWidth * 1.0f / bookPage.width;

        // Locks the image's height to the page's proportions, so the image, which spans the view
        // width, matches the ratio used for the regions.
        imageView.setAspectRatio(bookPage.width * 1.0f / bookPage.height);
        String imagePath = "file://" + AppConfig.getExamRecordPath(page.image);
        ImageUrlHelper.loadImage(imageView, imagePath, viewWidth, viewHeight, false);

        addRegions(page.click_data);
    }

    public BookPageEntity getmBookPageEntity() {
        return bookPage;
    }

    public void setMediaPlayerController(MediaPlayerController mediaController) {
        this.mediaController = mediaController;
    }

    public void setExamLession(int lession) {
        examLesson = lession;
    }

    /**
     * Appends the new regions, re-sorts the whole list and creates a view for every entry of it.
     * The highlight is then moved back to the top of the container's drawing order.
     */
    public void addRegions(List<BookPageDataEntity> regions) {
        this.regions.addAll(regions);
        sortRegions();
        for (BookPageDataEntity rect : this.regions) {
            addRegionView(rect);
        }
        moveViewToTop(regionHighlight);
    }

    /**
     * Removes each region's view before clearing the list, because removeRegionView finds views
     * through the list's entries.
     */
    public void clearRegions() {
        for (BookPageDataEntity region : this.regions) {
            removeRegionView(region);
        }
        this.regions.clear();
    }

    public void removeRegion(BookPageDataEntity region) {
        regions.remove(region);
        this.sortRegions();
        removeRegionView(region);
    }

    /**
     * Places the view with margins rather than positions, so updateRegionLayouts can later rescale
     * it by editing the same params. Example at ratio 2.0: a region with left 10, top 20, right
     * 60, bottom 45 becomes a 100×50 view at margin (20, 40).
     */
    private void addRegionView(BookPageDataEntity region) {
        TextView view = new TextView(context);

        final int width = Math.round(scaleToView(region.right - region.left));
        final int height = Math.round(scaleToView(region.bottom - region.top));
        final int top = Math.round(scaleToView(region.top));
        final int left = Math.round(scaleToView(region.left));

        view.setGravity(Gravity.CENTER);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.leftMargin = left;
        params.topMargin = top;
        view.setLayoutParams(params);

        regionViewMap.put(region, view);
        regionContainer.addView(view);

        // The selector drawable shows the selected state that selectRegion and clearSelection
        // toggle.
        view.setBackgroundResource(R.drawable.read_common_region_selecter);

        view.setOnClickListener(regionClickListener);
    }

    private void removeRegionView(BookPageDataEntity region) {
        View view = regionViewMap.remove(region);
        regionContainer.removeView(view);
    }

    /**
     * FrameLayout draws later children on top, so re-adding the view last brings it to the front.
     * Nothing is done when it is already last.
     */
    private void moveViewToTop(View view) {
        int index = regionContainer.indexOfChild(view);
        if (index != regionContainer.getChildCount() - 1) {
            regionContainer.removeView(view);
            regionContainer.addView(view);
        }
    }


    /**
     * 按 sort 排序，并让 sort 相同的区域共用课程、音频和中英文文本
     */
    public void sortRegions() {
        // Collections.sort is stable, so regions with equal sort keep their insertion order. That
        // order decides which member's values win in the merge below.
        Collections.sort(regions, new Comparator() {
            @Override
            public int compare(Object t1, Object t2) {
                return compareEntities((BookPageDataEntity) t1, (BookPageDataEntity) t2);
            }

            /**
             * 按 sort 比较；sort 相同时返回 0
             */
            public int compareEntities(BookPageDataEntity t1, BookPageDataEntity t2) {
                int result;
                if (t1.sort - t2.sort != 0) {
                    result = t1.sort - t2.sort;
                } else {
                    result = 0;
                }
                return result;
            }
        });

        // Groups regions by sort. Only groups with more than one member are merged: each member
        // gets the group's first non-zero lesson_id and audio_id and its first non-empty texts.
        // Example: lesson_ids 0 and 5 with audio_ids 12 and 0 become 5 and 12 on both. A text that
        // no member has becomes null on all of them.
        HashMap<Integer, List<BookPageDataEntity>> map = new HashMap<>();

        for (int i = 0; i < regions.size(); i++) {
            BookPageDataEntity entity = regions.get(i);
            if (map.get(entity.sort) == null) {
                List<BookPageDataEntity> ents = new ArrayList<>();
                map.put(entity.sort, ents);
            }

            map.get(entity.sort).add(entity);
        }

        for (Integer sort : map.keySet()) {
            int lessonId = 0;
            long audioId = 0;
            String englishText = null, chineseText = null;
            List<BookPageDataEntity> entities = map.get(sort);
            if (entities.size() > 1) {
                for (int i = 0; i < entities.size(); i++) {
                    if (lessonId == 0 && entities.get(i).lesson_id != 0) {
                        lessonId = entities.get(i).lesson_id;
                    }
                    if (audioId == 0 && entities.get(i).audio_id != 0) {
                        audioId = entities.get(i).audio_id;
                    }

                    if (englishText == null && !TextUtils.isEmpty(entities.get(i).english_text)) {
                        englishText = entities.get(i).english_text;
                    }

                    if (chineseText == null && !TextUtils.isEmpty(entities.get(i).chinese_text)) {
                        chineseText = entities.get(i).chinese_text;
                    }

                }

                for (int i = 0; i < entities.size(); i++) {
                    entities.get(i).lesson_id = lessonId;
                    entities.get(i).audio_id = audioId;
                    entities.get(i).chinese_text = chineseText;
                    entities.get(i).english_text = englishText;
                }
            }
        }
    }

    /**
     * Rescales every region view with the current ratio. When no move is running, the highlight is
     * also snapped to a 1×1 box at the origin over 10 ms.
     */
    protected void updateRegionLayouts() {
        for (BookPageDataEntity rect : regions) {
            int width = Math.round(scaleToView(rect.right - rect.left));
            int height = Math.round(scaleToView(rect.bottom - rect.top));
            int top = Math.round(scaleToView(rect.top));
            int left = Math.round(scaleToView(rect.left));

            View view = regionViewMap.get(rect);

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
            params.gravity = Gravity.LEFT | Gravity.TOP;
            params.leftMargin = left;
            params.topMargin = top;
            params.height = height;
            params.width = width;
            view.setLayoutParams(params);
        }

        if (!animating) {
            viewAnimator.animateBounds(regionHighlight, 0, 0, 1, 1, 1, 1, 1, 1, null, 10);
        }
    }

    public float getRatio() {
        return ratio;
    }

    private float scaleToView(float value) {
        return ratio * value;
    }


    /**
     * Marks the region's view and the views of every region with the same sort as selected.
     * Nothing happens if the region has no view.
     */
    public void selectRegion(BookPageDataEntity region) {
        if (regionViewMap.get(region) != null) {
            regionViewMap.get(region).setSelected(true);
            List<BookPageDataEntity> regions = getSameSortRegions(region);
            if (regions != null && regions.size() > 0) {
                for (int i = 0; i < regions.size(); i++) {
                    View view = regionViewMap.get(regions.get(i));
                    if (view != null) {
                        view.setSelected(true);
                    }
                }
            }
        }
    }

    /**
     * Undoes selectRegion for the whole group of currentRegion and always ends with currentRegion
     * null; currentRegion, when set, must have a view in the map.
     */
    public void clearSelection() {
        if (currentRegion != null) {
            regionViewMap.get(currentRegion).setSelected(false);
            List<BookPageDataEntity> regions = getSameSortRegions(currentRegion);
            if (regions != null && regions.size() > 0) {
                for (int i = 0; i < regions.size(); i++) {
                    View view = regionViewMap.get(regions.get(i));
                    if (view != null) {
                        view.setSelected(false);
                    }
                }
            }
        }
        currentRegion = null;
    }

    /**
     * With a blank or whitespace-only Chinese text, only the inner text view is hidden and the
     * layout's visibility is left as it was.
     */
    public void showTranslation(BookPageDataEntity region) {
        if (region != null) {
            TextView tvTranslation = (TextView) translateLayout.findViewById(R.id.tv_translate);
            if (TextUtils.isEmpty(region.chinese_text) || TextUtils.isEmpty(region.chinese_text.trim())) {
                tvTranslation.setVisibility(GONE);
            } else {
                tvTranslation.setVisibility(VISIBLE);
                tvTranslation.setText(region.chinese_text.trim());
                // Insets the box 130 dp on each side and 30 dp from the top, so its width is the
                // view width minus the 260 dp of side margins. For example, 1080 px at density 3
                // gives 1080 − 780 = 300 px.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) translateLayout.getLayoutParams();
                params.leftMargin = CommonUtils.dip2px(getContext(), 130.0f);
                params.topMargin = CommonUtils.dip2px(getContext(), 30.0f);
                params.rightMargin = CommonUtils.dip2px(getContext(), 130.0f);
                params.width = getWidth() - CommonUtils.dip2px(getContext(), 260.0f);
                translateLayout.setLayoutParams(params);

                // Moves the translation box from its parent to the root view, so it sits above
                // this scrolling content instead of scrolling with it. The params set above go
                // with it.
                translateLayout.setVisibility(VISIBLE);
                ((ViewGroup) translateLayout.getParent()).removeView(translateLayout);
                ((ViewGroup) getRootView()).addView(translateLayout);
            }
        }
    }

    public void hideTranslation() {
        translateLayout.setVisibility(GONE);
    }


    /**
     * Animates the highlight over 500 ms from currentRegion's scaled bounds, or from a zero box at
     * the origin when there is none, to the next region's bounds. currentRegion changes only when
     * the animation listener runs.
     */
    public void moveToRegion(BookPageDataEntity nextRegion) {
        pendingRegion = nextRegion;
        regionHighlight.setSelected(true);
        regionHighlight.setVisibility(View.VISIBLE);

        float startLeft = 0, startTop = 0, startWidth = 0, startHeight = 0;
        if (currentRegion == null) {
            startLeft = scaleToView(0);
            startTop = scaleToView(0);
            startWidth = scaleToView(0);
            startHeight = scaleToView(0);
        } else {
            startLeft = scaleToView(currentRegion.left);
            startTop = scaleToView(currentRegion.top);
            startWidth = scaleToView(currentRegion.right - currentRegion.left);
            startHeight = scaleToView(currentRegion.bottom - currentRegion.top);
        }

        float endLeft = scaleToView(pendingRegion.left);
        float endTop = scaleToView(pendingRegion.top);
        float endWidth = scaleToView(pendingRegion.right - pendingRegion.left);
        float endHeight = scaleToView(pendingRegion.bottom - pendingRegion.top);

        viewAnimator.animateBounds(regionHighlight, startLeft, startTop, startWidth, startHeight,
                endLeft, endTop, endWidth, endHeight, animationListener, 500);

        // Scrolls only when the target sticks out of the visible band, and aims to put its top
        // mid-view. Example: endTop 1500, view height 1000, scrollY 0 gives 2500 > 1000, so it
        // scrolls to 1500 − 500 = 1000.
        if (endTop + endHeight > getScrollY() + getHeight() || endTop < getScrollY()) {
            viewAnimator.animateScroll(this, getScrollY(), endTop - getHeight() / 2, 500);
        }
        animating = true;
    }

    /**
     * Unlike moveToRegion, this sets currentRegion at once without a highlight. It centres on half
     * the display height rather than half the view height.
     */
    private void scrollToRegion(BookPageDataEntity region) {
        float Top = scaleToView(region.top);

        float Height = scaleToView(region.bottom - region.top);
        Logger.log("getScrollY", getScrollY() + "   " + getScrollX());
        if (Height + Top > getScrollY() + getHeight() || Top < getScrollY()) {
            viewAnimator.animateScroll(this, getScrollY(), Top - getResources().getDisplayMetrics().heightPixels/2, 500);
        }

        currentRegion = region;
    }


    /**
     * Returns -1 after clearing selection and translation when no recitable region follows.
     * Otherwise it starts the move and returns the number parsed from the target view's text,
     * which must be a String holding an integer.
     */
    public int playNextRecitation() {

        BookPageDataEntity nextRegion = getNextRecitationEntity();
        if (nextRegion == null) {
            clearSelection();
            hideTranslation();
            currentRegion = null;
            return -1;
        } else {
            moveToRegion(nextRegion);
            return Integer.valueOf((String) regionViewMap.get(nextRegion).getText());
        }

    }

    /**
     * regions is the sorted list, so this is the region with the lowest sort, or null when the
     * page has none.
     */
    public BookPageDataEntity getFristRegion() {

        if (regions == null || regions.size() == 0) {
            return null;
        } else {
            return regions.get(0);
        }

    }

    /**
     * Skips the rest of the current group. With sorts [1, 1, 2] and current at index 0, index 1 is
     * passed over because its sort is equal, and index 2 is returned. With no current region,
     * indexOf gives -1 and the first region is returned; null means no later group.
     */
    public BookPageDataEntity getNextRegion() {
        int index = regions.indexOf(currentRegion);
        for (int i = index; i < regions.size() - 1; i++) {
            if (currentRegion == null) {
                return regions.get(i + 1);
            } else if (regions.get(i + 1).sort != currentRegion.sort) {
                return regions.get(i + 1);
            }
        }

        return null;
    }

    public void playCurrentRegion() {
        if (currentRegion != null) {
            playRegion(currentRegion);
        } else {
            Logger.log("warning", "当前没有选中的区域！");
        }
    }

    /**
     * Does nothing without a region or a controller. Otherwise it plays the file for the region's
     * audio_id, reports the region id at once, and tells the manager when playback completes.
     */
    public void playRegion(BookPageDataEntity region) {

        if (region != null && mediaController != null) {

            MediaPlayerController.AudioPlayCallback callback = new MediaPlayerController.AudioPlayCallback() {
                @Override
                public void onComplete() {
                    BookPageManager.getInstance().onAudioComplete(BookImageClickView.this);
                }
            };
            mediaController.play(AppConfig.getAudioFilePath(region.audio_id), callback);
            reportRegion(region.id);
        }
    }

    public void stopPlayback() {
        if (mediaController != null) {
            mediaController.stop();
        }
    }


    private void reportRegion(int regionId) {
        BookPageManager.getInstance().onRegionPlayed(regionId);
    }

    /**
     * Cancels the animation first, because cancelAnimation can null currentRegion before
     * clearSelection reads it.
     */
    public void resetRegion() {
        cancelAnimation();
        clearSelection();
        hideTranslation();
        stopPlayback();
    }

    /**
     * Unselects only the current region's own view, not its group, then selects the first
     * recitable region.
     */
    public void resetSelection() {
        if (currentRegion != null) {
            regionViewMap.get(currentRegion).setSelected(false);
        }
        selectFirstRecitation();
    }

    /**
     * Takes the first recitable region in sort order, selects its group, scrolls to it and makes
     * it current; nothing changes when none qualifies.
     */
    public void selectFirstRecitation() {
        for (BookPageDataEntity region : regions) {
            if (isRecitable(region)) {
                selectRegion(region);
                scrollToRegion(region);
                currentRegion = region;
                break;
            }
        }
    }

    /**
     * Returns true exactly when some region passes isRecitable.
     */
    public boolean hasLessonRegions() {

        for (BookPageDataEntity region : regions) {
            if (region.lesson_id == examLesson && examLesson != 0) {
                return true;
            }

            if (region.lesson_id != 0 && examLesson == 0) {
                return true;
            }
        }

        return false;
    }

    public boolean isAnimating() {
        return animating;
    }

    /**
     * Acts only while a move is running; mediaController must be set by then, and both the current
     * and pending regions are dropped.
     */
    public void cancelAnimation() {
        if (animating) {
            viewAnimator.cancel();
            mediaController.stop();
            mediaController.reset();
            currentRegion = null;
            pendingRegion = null;
        }
    }

    /**
     * Listener passed to each highlight animation. a clears selection and translation, which also
     * nulls currentRegion. b, while animating is set, makes the pending region current, hides the
     * highlight and tells the manager the move finished. c drops both regions and clears
     * animating. d does nothing.
     */
    private com.b.a.a_2.a_3 animationListener = new com.b.a.a_2.a_3() {
        @Override
        public void a(com.b.a.a_2 animator) {
            clearSelection();
            hideTranslation();
        }

        @Override
        public void b(com.b.a.a_2 animator) {
            Logger.log("animation", "finish");
            if (animating) {
                currentRegion = pendingRegion;
                pendingRegion = null;

                animating = false;
                regionHighlight.setVisibility(GONE);

                BookPageManager.getInstance().onMoveFinished(BookImageClickView.this);
            }
        }

        @Override
        public void c(com.b.a.a_2 animator) {
            Logger.log("animation", "cancel");
            regionHighlight.setVisibility(GONE);
            currentRegion = null;
            pendingRegion = null;
            animating = false;
        }

        @Override
        public void d(com.b.a.a_2 animator) {

        }
    };

    /**
     * Polls every 500 ms until the tag equals "init", then shows the first region; release removes
     * a queued retry.
     */
    public void startInitialRegion() {

        if (getTag() != null && getTag().equals("init")) {
            showRegion(getFristRegion());
        } else {
            handler.sendEmptyMessageDelayed(1, 500);
        }

    }

    /**
     * Sets the current region through scrollToRegion, then posts message 0 so the manager hears
     * 500 ms later, if the region is still current.
     */
    public void showRegion(BookPageDataEntity region) {
        scrollToRegion(region);
        handler.sendEmptyMessageDelayed(0, 500);
    }

    public boolean isMediaPlaying() {
        if (mediaController != null) {
            return mediaController.isPlaying();
        } else {
            return false;
        }
    }

    /**
     * Returns the live list, so changes made by callers change this view's regions directly.
     */
    public List<BookPageDataEntity> getRegions() {
        return regions;
    }

    public BookPageDataEntity getCurrentBoookEntity() {
        return currentRegion;
    }

    public void setCurrentBookEntity(BookPageDataEntity mCurrentBookEntity) {
        this.currentRegion = mCurrentBookEntity;
    }

    public HashMap<BookPageDataEntity, TextView> getRegionViewMap() {
        return regionViewMap;
    }

    /**
     * Linear search over the map; returns null when v is not one of the region views.
     */
    public BookPageDataEntity findRegionByView(View v) {

        for (BookPageDataEntity entity : regionViewMap.keySet()) {
            if (regionViewMap.get(entity).equals(v)) {
                return entity;
            }
        }
        return null;
    }

    /**
     * Scans the whole list rather than the sorted neighbours; the result includes entity itself if
     * it is in regions, and is empty, never null, otherwise.
     */
    public List<BookPageDataEntity> getSameSortRegions(BookPageDataEntity entity) {
        List<BookPageDataEntity> mList = new ArrayList<>();
        if (regions != null) {
            for (int i = 0; i < regions.size(); i++) {
                if (regions.get(i).sort == entity.sort) {
                    mList.add(regions.get(i));
                }
            }
        }
        return mList;
    }

    /**
     * Returns the first recitable region after the current one with a higher sort, so recitation
     * moves group by group. With no current region, indexOf gives -1 and the search starts at
     * index 0.
     */
    public BookPageDataEntity getNextRecitationEntity() {
        int index = regions.indexOf(currentRegion);
        for (int i = index + 1; i < regions.size(); i++) {
            if (isRecitable(regions.get(i))) {
                if (currentRegion == null) {
                    return regions.get(i);
                } else if (currentRegion.sort < regions.get(i).sort) {
                    return regions.get(i);
                }
            }
        }

        return null;
    }

    /**
     * Example: with examLesson 3, lesson 3 passes and lesson 4 fails; with examLesson 0, lesson 4
     * passes and lesson 0 fails.
     */
    public boolean isRecitable(BookPageDataEntity region) {
        return (region.lesson_id == examLesson && examLesson != 0)
                || (region.lesson_id != 0 && examLesson == 0);
    }

    /**
     * Shared by every region view; a click goes to the manager only if canClickRegion allows it,
     * and the trial dialog appears otherwise.
     */
    private class RegionClickListener implements OnClickListener {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            if(canClickRegion(v)){
                BookPageManager.getInstance().onRegionClick(BookImageClickView.this, v);
            }else{
                showTrialDialog();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    /**
     * 判断点读区域是否可以被点击：未加锁，或拥有点读练习权限时可点击。
     */
    private boolean canClickRegion(View v){
        // v comes from a region view here, so entity is found; a lock value of 1 marks a region
        // that needs the exercise permission.
        BookPageDataEntity entity = findRegionByView(v);
        boolean canClick = false;
        if(entity.lock != 1){
            canClick = true;
        }else{
            canClick = PurviewUtil.hasPurviewOrBasic("ZHL_DIANDU_EXERCISE");
        }
        return canClick;
    }

    /**
     * 弹出体验模式提示对话框，可跳转到开通会员页面。
     */
    public void showTrialDialog(){
        // The dialog can only be closed by its buttons; the positive one opens the member page
        // with the English subject and a source label chosen by isRenJiao.
        MessageDialog mMessageDialog = new MessageDialog(getContext());
        mMessageDialog.setTitle("提示");
        mMessageDialog.setMessage("当前为体验模式，开通会员后可使用完整版哦，快去开通吧！");
        mMessageDialog.setCancelable(false);
        mMessageDialog.setCanceledOnTouchOutside(false);
        mMessageDialog.setPositiveButton("前往开通", new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                mMessageDialog.dismiss();
                CommonWebViewActivity.start(getContext(), UrlParamUtil.appendSubjectSourceUser(AppConfig.MEMBER_PAGE_URL,
                        SubjectEnum.ENGLISH.getSubjectId(), OwnApplicationLike.isRenJiao() ? "人教点读" : "点读"), true);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mMessageDialog.setNegativeButton("取消", new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                mMessageDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mMessageDialog.show();
    }

    // ---- the names the reading screens also use ----

    /** Moves to the next recitable group: its number, or -1 after the last (playNextRecitation). */
    public int nextRecordRegion() {
        return playNextRecitation();
    }

    /**
     * Same result as hasLessonRegions, as is hasRecitationText below.
     */
    public boolean hasReciteContent() {
        return hasLessonRegions();
    }

    public boolean hasRecitationText() {
        return hasLessonRegions();
    }

    /**
     * Same as stopPlayback; does nothing when no controller is set.
     */
    public void stopPlay() {
        stopPlayback();
    }

    /** Reads the page from its first region once it is ready (startInitialRegion). */
    public void startPlayAll() {
        startInitialRegion();
    }

    /** Stops the page's animation, playback, selection and pending messages (resetRegion). */
    public void release() {
        // Drops queued handler messages first, so a pending start-up retry or first-region notice
        // cannot fire after the reset.
        handler.removeCallbacksAndMessages(null);
        resetRegion();
    }
}
