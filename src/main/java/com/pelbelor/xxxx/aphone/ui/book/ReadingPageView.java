package com.pelbelor.xxxx.aphone.ui.book;

import android.view.View;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.entity.BookPageDataEntity;

import java.util.HashMap;
import java.util.List;

/**
 * The recitation test ("考一考"): the recitable regions are covered, numbered by group, and the
 * user recites them in order from the first; taps on regions do nothing, the screen moves on with
 * playNextRecitation.
 */
public class ReadingPageView implements BookRegionState {
    private static ReadingPageView instance;
    private final int regionBackgroundRes = R.drawable.read_recitation_region_selector;

    private ReadingPageView() {
    }

    public static ReadingPageView getInstance() {
        if (instance == null) {
            instance = new ReadingPageView();
        }
        return instance;
    }

    @Override public void renderRegions(BookImageClickView bookImageClickView) {
        List<BookPageDataEntity> regions = bookImageClickView.getRegions();
        HashMap<BookPageDataEntity, TextView> regionViewMap = bookImageClickView.getRegionViewMap();
        int group = 0;
        for (int index = 0; index < regions.size(); index++) {
            BookPageDataEntity region = regions.get(index);
            TextView regionView = regionViewMap.get(region);
            if (regionView != null) {
                regionView.setBackgroundResource(bookImageClickView.isRecitable(region)
                        ? regionBackgroundRes : R.color.transparent);
                regionView.setTextColor(regionView.getResources().getColorStateList(R.color.text_style_black_to_transparent));
                // As in RecitationRegionState: a recitable region carries its group's number (the
                // screen reads it with playNextRecitation), counting the recitable groups only.
                if (bookImageClickView.isRecitable(region)) {
                    if (index == 0 || region.sort != regions.get(index - 1).sort) {
                        group++;
                    }
                    regionView.setText(String.valueOf(group));
                }
            }
        }
    }

    @Override public void onRegionClick(BookImageClickView bookImageClickView, View view) {
    }

    @Override public void onNext(BookImageClickView bookImageClickView) {
    }

    /** The region reached is selected; the user recites it, so nothing plays. */
    @Override public void onRestore(BookImageClickView bookImageClickView) {
        bookImageClickView.selectRegion(bookImageClickView.getCurrentBoookEntity());
    }

    @Override public void onStart(BookImageClickView bookImageClickView) {
        bookImageClickView.resetRegion();
        bookImageClickView.selectFirstRecitation();
    }

    @Override public void onReset(BookImageClickView bookImageClickView) {
        bookImageClickView.resetRegion();
    }

    @Override public void onModeChanged(int mode) {
    }

    @Override public void onStateChanged(BookImageClickView bookImageClickView, BookRegionState oldState,
            boolean isScroll) {
        bookImageClickView.resetRegion();
        bookImageClickView.selectFirstRecitation();
    }
}
