/*
 * Passive state: every region gets a transparent background and empty text, every callback except
 * onStateChanged is a no-op, and one shared instance comes from getInstance.
 */
package com.pelbelor.xxxx.aphone.ui.book;

import android.view.View;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.entity.BookPageDataEntity;

import java.util.HashMap;
import java.util.Set;

public class IdleRegionState implements BookRegionState {

    private static IdleRegionState instance;

    private IdleRegionState() {
    }

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static IdleRegionState getInstance() {
        if (instance == null) {
            instance = new IdleRegionState();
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
            // Transparent background and empty text hide each region's styling along with any
            // number left by another state.
            regionView.setBackgroundResource(R.color.transparent);
            regionView.setText("");
        }
    }

    @Override public void onRestore(BookImageClickView bookImageClickView) {

    }

    @Override public void onStart(BookImageClickView bookImageClickView) {

    }

    @Override public void onReset(BookImageClickView bookImageClickView) {

    }

    @Override public void onRegionClick(BookImageClickView bookImageClickView, View view) {

    }

    @Override public void onModeChanged(int mode) {

    }

    @Override public void onNext(BookImageClickView bookImageClickView) {

    }

    @Override public void onStateChanged(BookImageClickView bookImageClickView, BookRegionState oldState,
            boolean isScroll) {
        // Whatever the previous state was, entering this state resets the regions on the view.
        bookImageClickView.resetRegion();
    }
}
