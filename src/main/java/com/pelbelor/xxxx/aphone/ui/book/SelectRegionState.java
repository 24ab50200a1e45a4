/*
 * Tap-to-read state: every region gets the common selector and no label. Tapping a region clears
 * the previous choice, then selects and stores the tapped region, shows its translation and plays
 * it. There is no automatic advance, so onNext and onStart do nothing, and one shared instance
 * comes from getInstance.
 */
package com.pelbelor.xxxx.aphone.ui.book;

import android.view.View;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.entity.BookPageDataEntity;

import java.util.HashMap;
import java.util.Set;

/**
 * Description:点读界面的区域相关Sate
 */

public class SelectRegionState implements BookRegionState {

    private static SelectRegionState instance;
    private int regionBackgroundRes = R.drawable.read_common_region_selecter;

    private SelectRegionState() { }

    public static SelectRegionState getInstance() {
        if (instance == null) {
            instance = new SelectRegionState();
        }
        return instance;
    }

    /**
     * 渲染区域
     *
     * @param bookImageClickView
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

    @Override public void onRestore(BookImageClickView bookImageClickView) {

    }

    @Override public void onStart(BookImageClickView bookImageClickView) {

    }

    @Override public void onReset(BookImageClickView bookImageClickView) {
        bookImageClickView.hideTranslation();
        bookImageClickView.clearSelection();
    }

    /**
     * 选择的时候
     *
     * @param bookImageClickView
     * @param view
     */
    public void onRegionClick(BookImageClickView bookImageClickView, View view) {
        // The old translation and selection are cleared before the new region is chosen, so the
        // previous region's highlight and text do not remain.
        bookImageClickView.hideTranslation();
        bookImageClickView.clearSelection();
        BookPageDataEntity selectEntity = bookImageClickView.findRegionByView(view);
        bookImageClickView.selectRegion(selectEntity);
        bookImageClickView.setCurrentBookEntity(selectEntity);
        // Unlike CommonRegionState, the translation is shown on every tap rather than only when a
        // flag is set.
        bookImageClickView.showTranslation(bookImageClickView.getCurrentBoookEntity());
        bookImageClickView.playCurrentRegion();
    }

    @Override public void onModeChanged(int mode) {

    }

    @Override public void onNext(BookImageClickView bookImageClickView) {

    }

    @Override public void onStateChanged(BookImageClickView bookImageClickView, BookRegionState oldState,
            boolean isScroll) {
        // When the previous state is a BookModeFactory, the current entity's translation is shown
        // again; any other previous state leads to resetRegion.
        if (oldState instanceof BookModeFactory) {
            bookImageClickView.showTranslation(bookImageClickView.getCurrentBoookEntity());
        } else {
            bookImageClickView.resetRegion();
        }
    }
}
