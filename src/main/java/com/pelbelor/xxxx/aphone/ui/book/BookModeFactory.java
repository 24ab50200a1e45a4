/*
 * Region state for free point-reading, driven by BookPageManager. renderRegions gives every region
 * the selectable background with no text. A click stops whatever the page is doing and plays only
 * the clicked region. The start, restore and mode hooks do nothing, so nothing plays until a
 * region is tapped.
 */
package com.pelbelor.xxxx.aphone.ui.book;

import android.view.View;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.entity.BookPageDataEntity;

import java.util.HashMap;

/**
 * Free point-reading: every region can be tapped, and a tap plays that region alone, without
 * translation and without going on to the next. getInstance gives the shared state, create a
 * state of its own.
 */
public class BookModeFactory implements BookRegionState {
    private static BookModeFactory instance;
    private final int regionBackgroundRes = R.drawable.read_common_region_selecter;

    public static BookModeFactory getInstance() {
        if (instance == null) {
            instance = new BookModeFactory();
        }
        return instance;
    }

    public static BookModeFactory create() {
        return new BookModeFactory();
    }

    @Override public void renderRegions(BookImageClickView bookImageClickView) {
        HashMap<BookPageDataEntity, TextView> regionViewMap = bookImageClickView.getRegionViewMap();
        for (TextView regionView : regionViewMap.values()) {
            regionView.setBackgroundResource(regionBackgroundRes);
            regionView.setText("");
        }
    }

    @Override public void onRegionClick(BookImageClickView bookImageClickView, View view) {
        // Animation, translation, selection and audio are all stopped first, so the previous
        // region is fully wound down before the tapped one is selected, made current and played.
        bookImageClickView.cancelAnimation();
        bookImageClickView.hideTranslation();
        bookImageClickView.clearSelection();
        bookImageClickView.stopPlayback();
        BookPageDataEntity selectEntity = bookImageClickView.findRegionByView(view);
        bookImageClickView.selectRegion(selectEntity);
        bookImageClickView.setCurrentBookEntity(selectEntity);
        bookImageClickView.playCurrentRegion();
    }

    /** After a region's audio the selection goes; nothing else plays. */
    @Override public void onNext(BookImageClickView bookImageClickView) {
        // BookPageManager calls this when a region's audio ends; clearing the selection without
        // picking a next region is what ends the play.
        bookImageClickView.clearSelection();
    }

    @Override public void onRestore(BookImageClickView bookImageClickView) {
    }

    @Override public void onStart(BookImageClickView bookImageClickView) {
    }

    @Override public void onReset(BookImageClickView bookImageClickView) {
        bookImageClickView.resetRegion();
    }

    @Override public void onModeChanged(int mode) {
    }

    @Override public void onStateChanged(BookImageClickView bookImageClickView, BookRegionState oldState,
            boolean isScroll) {
        // Whatever the previous state left on the page is reset, whichever state that was.
        bookImageClickView.resetRegion();
    }
}
