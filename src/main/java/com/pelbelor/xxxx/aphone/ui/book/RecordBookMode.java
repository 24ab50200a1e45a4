package com.pelbelor.xxxx.aphone.ui.book;

import android.view.View;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.entity.BookPageDataEntity;

import java.util.HashMap;

/**
 * Reading aloud for recording: a tapped region is selected and played as the model to follow,
 * except while a recording runs (setRecording(true)), when taps are ignored.
 */
public class RecordBookMode implements BookRegionState {
    private final int regionBackgroundRes = R.drawable.read_common_region_selecter;
    private boolean recording;

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    @Override public void renderRegions(BookImageClickView bookImageClickView) {
        HashMap<BookPageDataEntity, TextView> regionViewMap = bookImageClickView.getRegionViewMap();
        for (TextView regionView : regionViewMap.values()) {
            regionView.setBackgroundResource(regionBackgroundRes);
            regionView.setText("");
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
        bookImageClickView.resetRegion();
    }
}
