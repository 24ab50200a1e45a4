/*
 * Plays a page's regions one after another. Every region gets the common selector background, and
 * a tap or restore plays a region, while onNext steps to the following one. Two flags steer the
 * flow: autoAdvance decides whether translations are shown during playback, and wrapAround decides
 * whether running out of regions jumps back to the first region or posts a ReloadEvent on the
 * default EventBus. Unlike the other states, it keeps its flags on instances rather than in a
 * shared singleton.
 */
package com.pelbelor.xxxx.aphone.ui.book;

import android.view.View;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.event.ReloadEvent;
import com.pelbelor.xxxx.aphone.entity.BookPageDataEntity;

import java.util.HashMap;
import java.util.Set;

import de.greenrobot.event.EventBus;

public class CommonRegionState implements BookRegionState {
    private int regionBackgroundRes = R.drawable.read_common_region_selecter;

    private boolean autoAdvance;    //过成中是否自动展示翻译
    private boolean wrapAround;     //滚动到最后自动重新开始

    public void setAutoAdvance(boolean autoAdvance) {
        this.autoAdvance = autoAdvance;
    }

    public void setWrapAround(boolean wrapAround) {
        this.wrapAround = wrapAround;
    }

    /** Same as setWrapAround: after the last region, start again from the first. */
    public void setCyclePage(boolean cyclePage) {
        this.wrapAround = cyclePage;
    }

    /** Same as setAutoAdvance: show each region's translation as it plays. */
    public void setShowTranslate(boolean showTranslate) {
        this.autoAdvance = showTranslate;
    }

    /**
     * Also clears each region's text, so labels written by another state, such as the recitation
     * numbers, do not remain.
     */
    @Override public void renderRegions(BookImageClickView bookImageClickView) {
        HashMap<BookPageDataEntity, TextView> regionViewMap = bookImageClickView.getRegionViewMap();
        Set<BookPageDataEntity> entStructEntities = regionViewMap.keySet();
        for (BookPageDataEntity ent : entStructEntities) {
            TextView regionView = regionViewMap.get(ent);
            regionView.setBackgroundResource(regionBackgroundRes);
            regionView.setText("");
        }
    }

    /**
     * 恢复状态
     */
    @Override public void onRestore(BookImageClickView bookImageClickView) {
        bookImageClickView.selectRegion(bookImageClickView.getCurrentBoookEntity());
        if (autoAdvance) {
            bookImageClickView.showTranslation(bookImageClickView.getCurrentBoookEntity());
        }
        bookImageClickView.playCurrentRegion();
    }

    @Override public void onStart(BookImageClickView bookImageClickView) {
        // With no first region nothing is shown; a ReloadEvent is posted only in non-wrapping
        // mode, and in wrapping mode the call does nothing.
        BookPageDataEntity bookEntity = bookImageClickView.getFristRegion();
        if (bookEntity != null) {
            bookImageClickView.showRegion(bookEntity);
        } else {
            if (!wrapAround) {
                EventBus.getDefault().post(new ReloadEvent());
            }
        }
    }

    @Override public void onReset(BookImageClickView bookImageClickView) {
        bookImageClickView.hideTranslation();
        bookImageClickView.clearSelection();
        bookImageClickView.stopPlayback();
    }

    public void onRegionClick(BookImageClickView bookImageClickView, View view) {
        // Animation, translation, selection and playback from the previous region are stopped
        // first, so the old region's highlight and sound do not linger beside the tapped one.
        bookImageClickView.cancelAnimation();
        bookImageClickView.hideTranslation();
        bookImageClickView.clearSelection();
        bookImageClickView.stopPlayback();

        BookPageDataEntity selectEntity = bookImageClickView.findRegionByView(view);
        bookImageClickView.selectRegion(selectEntity);
        bookImageClickView.setCurrentBookEntity(selectEntity);
        if (autoAdvance) {
            bookImageClickView.showTranslation(selectEntity);
        }

        bookImageClickView.playCurrentRegion();
    }

    @Override public void onModeChanged(int mode) {

    }

    @Override public void onNext(BookImageClickView bookImageClickView) {
        // There are three outcomes. If a next region exists, move to it. If none exists and
        // wrapAround is on, move back to the first region. If none exists and wrapAround is off,
        // clear selection and translation and post a ReloadEvent. Both moves require a current
        // entity, so onNext before any region was chosen changes nothing in the first two cases.
        BookPageDataEntity nextEntity = bookImageClickView.getNextRegion();
        if (nextEntity != null) { //有下一个区域，切换过去
            if (bookImageClickView.getCurrentBoookEntity() != null) {
                bookImageClickView.moveToRegion(nextEntity);
            }
        } else {
            if (wrapAround) { //没有下一个区域，且循环模式下，重新开始
                BookPageDataEntity firstRegion = bookImageClickView.getFristRegion();
                if (firstRegion != null && bookImageClickView.getCurrentBoookEntity() != null) {
                    bookImageClickView.moveToRegion(firstRegion);
                }
            } else { //没有下一个区域，不是循环模式，加载下一轮
                bookImageClickView.clearSelection();
                bookImageClickView.hideTranslation();
                EventBus.getDefault().post(new ReloadEvent());
            }
        }
    }

    @Override public void onStateChanged(BookImageClickView bookImageClickView, BookRegionState oldState,
            boolean isScroll) {
        // Coming from another CommonRegionState keeps selection and playback. The translation is
        // shown again only when autoAdvance is on and the change came from a scroll, and it is
        // hidden otherwise.
        if (oldState instanceof CommonRegionState) {
            if (autoAdvance && isScroll) {
                bookImageClickView.showTranslation(bookImageClickView.getCurrentBoookEntity());
            } else {
                bookImageClickView.hideTranslation();
            }
        } else {
            // From any other state, all leftovers are cleared, and only a scroll restarts from the
            // first region, with the same empty-page rule as onStart.
            bookImageClickView.hideTranslation();
            bookImageClickView.clearSelection();
            bookImageClickView.stopPlayback();
            if (isScroll) {
                BookPageDataEntity bookEntity = bookImageClickView.getFristRegion();
                if (bookEntity != null) {
                    bookImageClickView.showRegion(bookEntity);
                } else {
                    if (!wrapAround) {
                        EventBus.getDefault().post(new ReloadEvent());
                    }
                }
            }
        }
    }
}
