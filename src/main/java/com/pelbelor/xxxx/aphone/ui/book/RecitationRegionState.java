/*
 * Recitation mode: only regions the view reports as recitable get the recitation selector and a
 * number, while the others turn transparent and ignore taps. Tapping a recitable region selects
 * it, makes it current and plays it. onNext only clears the selection, the lifecycle callbacks do
 * nothing, and one shared instance comes from getInstance.
 */
package com.pelbelor.xxxx.aphone.ui.book;

import android.view.View;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.entity.BookPageDataEntity;

import java.util.HashMap;
import java.util.List;

/**
 * 背默状态区域点击控制
 */

public class RecitationRegionState implements BookRegionState {

    private static RecitationRegionState instance;

    private RecitationRegionState() {
    }

    public static RecitationRegionState getInstance() {
        if (instance == null) {
            instance = new RecitationRegionState();
        }
        return instance;
    }

    private int regionBackgroundRes = R.drawable.read_recitation_region_selector;

    /**
     * 渲染区域
     *
     * @param bookImageClickView
     */
    @Override public void renderRegions(BookImageClickView bookImageClickView) {
        // Walks the regions in list order rather than through the map, since each number depends
        // on the entry before it. Every entity in the list needs a view in regionViewMap.
        List<BookPageDataEntity> dataEntities = bookImageClickView.getRegions();
        HashMap<BookPageDataEntity, TextView> regionViewMap = bookImageClickView.getRegionViewMap();
        int regionStartCount = 0;
        for (int index = 0; index < dataEntities.size(); index++) {
            BookPageDataEntity entity = dataEntities.get(index);
            TextView textView = regionViewMap.get(entity);
            textView.setTextColor(
                    OwnApplicationLike.getOauthApplicationContext().getResources().getColorStateList(
                            R.color.text_style_black_to_transparent));
            if (!bookImageClickView.isRecitable(entity)) {
                textView.setBackgroundResource(R.color.transparent);
            } else {
                textView.setBackgroundResource(regionBackgroundRes);
                // A new number starts at the first entry or whenever sort differs from the
                // previous entry's sort, so consecutive recitable entries that share a sort show
                // the same number. Example: sorts 1,1,2,2,3 are labelled 1,1,2,2,3, and sorts
                // 5,5,7 are labelled 1,1,2.
                if ((index != 0 && !(entity.sort == dataEntities.get(index - 1).sort))
                        || index == 0) {
                    //作用域内第一句起始
                    regionStartCount++;
                }
                textView.setText(String.valueOf(regionStartCount));
            }
        }
    }

    @Override public void onRestore(BookImageClickView bookImageClickView) {

    }

    @Override public void onStart(BookImageClickView bookImageClickView) {

    }

    @Override public void onReset(BookImageClickView bookImageClickView) {

    }

    @Override public void onRegionClick(BookImageClickView bookImageClickView, View view) {
        // Taps on regions that are not recitable are ignored entirely, which leaves the existing
        // selection in place.
        if (bookImageClickView.isRecitable(bookImageClickView.findRegionByView(view))) {
            bookImageClickView.clearSelection();
            BookPageDataEntity data = bookImageClickView.findRegionByView(view);
            bookImageClickView.selectRegion(data);
            bookImageClickView.setCurrentBookEntity(data);
            bookImageClickView.playCurrentRegion();
        }
    }

    @Override public void onModeChanged(int mode) {

    }

    @Override public void onNext(BookImageClickView bookImageClickView) {
        // Advancing only clears the selection, so in this state playback never moves to another
        // region.
        bookImageClickView.clearSelection();
    }

    @Override public void onStateChanged(BookImageClickView bookImageClickView, BookRegionState oldState,
            boolean isScroll) {
        bookImageClickView.resetRegion();
    }
}
