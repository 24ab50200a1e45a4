/*
 * Contract for strategies that drive the region overlays on a book page: each one decides how
 * regions are drawn, what a tap, next step, start, restore or reset does, and how it takes over
 * from a previous state.
 */
package com.pelbelor.xxxx.aphone.ui.book;

import android.view.View;

public interface BookRegionState {
    void onModeChanged(int mode);

    void onNext(BookImageClickView              bookImageClickView);

    void onRegionClick(BookImageClickView       bookImageClickView, View view);

    void onStateChanged(BookImageClickView      bookImageClickView, BookRegionState oldState,
            boolean                             isScroll);

    void renderRegions(BookImageClickView bookImageClickView);

    void onRestore(BookImageClickView bookImageClickView);

    void onStart(BookImageClickView bookImageClickView);

    void onReset(BookImageClickView bookImageClickView);
}
