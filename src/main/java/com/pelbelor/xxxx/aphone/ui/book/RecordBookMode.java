package com.pelbelor.xxxx.aphone.ui.book;

import android.view.View;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.entity.BookPageDataEntity;

import java.util.HashMap;
import java.util.List;

/**
 * Reading aloud for recording: the regions to read are numbered by group and read in order from
 * the first, which is selected when the mode starts (the screen moves on with playNextRecitation);
 * a tapped region is selected and played as the model to follow, except while a recording runs
 * (setRecording(true)), when taps are ignored.
 */
public class RecordBookMode implements BookRegionState {
    private final int regionBackgroundRes = R.drawable.read_common_region_selecter;
    private boolean recording;

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    @Override public void renderRegions(BookImageClickView bookImageClickView) {
        List<BookPageDataEntity> regions = bookImageClickView.getRegions();
        HashMap<BookPageDataEntity, TextView> regionViewMap = bookImageClickView.getRegionViewMap();
        int group = 0;
        for (int index = 0; index < regions.size(); index++) {
            TextView regionView = regionViewMap.get(regions.get(index));
            if (index == 0 || regions.get(index).sort != regions.get(index - 1).sort) {
                group++;
            }
            regionView.setBackgroundResource(regionBackgroundRes);
            regionView.setText(bookImageClickView.isRecitable(regions.get(index)) ? String.valueOf(group) : "");
        }
    }

    @Override public void onRegionClick(BookImageClickView bookImageClickView, View view) {
        if (recording) {
            return;
        }
        bookImageClickView.clearSelection();
        bookImageClickView.stopPlayback();
        BookPageDataEntity selectEntity = bookImageClickView.findRegionByView(view);
        bookImageClickView.selectRegion(selectEntity);
        bookImageClickView.setCurrentBookEntity(selectEntity);
        bookImageClickView.playCurrentRegion();
    }

    @Override public void onNext(BookImageClickView bookImageClickView) {
    }

    /** The region reached is selected for the user to read. */
    @Override public void onRestore(BookImageClickView bookImageClickView) {
        bookImageClickView.selectRegion(bookImageClickView.getCurrentBoookEntity());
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
        bookImageClickView.resetRegion();
        bookImageClickView.selectFirstRecitation();
    }
}
