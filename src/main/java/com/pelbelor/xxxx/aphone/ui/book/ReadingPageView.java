package com.pelbelor.xxxx.aphone.ui.book;

import android.view.View;

/**
 * The recitation test ("考一考"): the recitable regions are covered, numbered by group, and the
 * user recites them in order from the first; taps on regions do nothing, the screen moves on with
 * playNextRecitation.
 */
public class ReadingPageView implements BookRegionState {
    private static ReadingPageView instance;

    private ReadingPageView() {
    }

    public static ReadingPageView getInstance() {
        if (instance == null) {
            instance = new ReadingPageView();
        }
        return instance;
    }

    /** Drawn as recitation draws them: the recitable regions covered and numbered by group (playNextRecitation reads the numbers). */
    @Override public void renderRegions(BookImageClickView bookImageClickView) {
        RecitationRegionState.getInstance().renderRegions(bookImageClickView);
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
