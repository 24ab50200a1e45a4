package com.pelbelor.xxxx.aphone.ui.book;

import android.view.View;

import com.pelbelor.xxxx.aphone.entity.BookPageDataEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the reading screen's current region state (the mode) and its page views, and routes the
 * page views' events (a region clicked, an audio finished, a move finished, the first region
 * shown) to that state. A new state redraws every page's regions and is told what it replaces;
 * a new current page resets the old one and starts the new one.
 */
public class BookPageManager {
    private static BookPageManager instance;
    private BookRegionState state = IdleRegionState.getInstance();
    private final List<BookImageClickView> pageViews = new ArrayList<>();
    private BookImageClickView currentView;
    private final RegionCallback regionCallback = new RegionCallback();

    private BookPageManager() {
    }

    public static synchronized BookPageManager getInstance() {
        if (instance == null) {
            instance = new BookPageManager();
        }
        return instance;
    }

    // ---- the mode ----

    public void setState(BookRegionState newState) {
        BookRegionState oldState = state;
        state = newState == null ? IdleRegionState.getInstance() : newState;
        for (BookImageClickView pageView : pageViews) {
            state.renderRegions(pageView);
        }
        if (currentView != null) {
            state.onStateChanged(currentView, oldState, false);
        }
    }

    public void setRegionState(BookRegionState newState) {
        setState(newState);
    }

    public void setMode(BookRegionState newState) {
        setState(newState);
    }

    public void setBookMode(BookRegionState newState) {
        setState(newState);
    }

    public BookRegionState getState() {
        return state;
    }

    public BookRegionState getRegionState() {
        return state;
    }

    public BookRegionState getCurrentMode() {
        return state;
    }

    // ---- the pages ----

    public void addPageView(BookImageClickView pageView) {
        if (pageView != null && !pageViews.contains(pageView)) {
            pageViews.add(pageView);
            state.renderRegions(pageView);
            if (pageView == currentView) {
                state.onStart(pageView);
            }
        }
    }

    public void addPage(BookImageClickView pageView) {
        addPageView(pageView);
    }

    public void register(BookImageClickView pageView) {
        addPageView(pageView);
    }

    public void registerView(BookImageClickView pageView) {
        addPageView(pageView);
    }

    public void removePageView(BookImageClickView pageView) {
        if (pageViews.remove(pageView)) {
            state.onReset(pageView);
        }
        if (currentView == pageView) {
            currentView = null;
        }
    }

    public void removePage(BookImageClickView pageView) {
        removePageView(pageView);
    }

    public void unregister(BookImageClickView pageView) {
        removePageView(pageView);
    }

    public void unregisterView(BookImageClickView pageView) {
        removePageView(pageView);
    }

    /**
     * The page now shown: the previous one is reset and the state starts on this one, or, while it
     * is not yet bound (its files still downloading), once it is added with its regions.
     */
    public void setCurrentPageView(BookImageClickView pageView) {
        if (pageView == currentView) {
            return;
        }
        if (currentView != null) {
            state.onReset(currentView);
        }
        currentView = pageView;
        if (pageViews.contains(pageView)) {
            state.onStart(pageView);
        }
    }

    public void setCurrentView(BookImageClickView pageView) {
        setCurrentPageView(pageView);
    }

    public void setCurrentPage(BookImageClickView pageView) {
        setCurrentPageView(pageView);
    }

    /** Forgets the pages and returns to the idle state, when the reading screen closes. */
    public void release() {
        for (BookImageClickView pageView : pageViews) {
            state.onReset(pageView);
        }
        pageViews.clear();
        currentView = null;
        state = IdleRegionState.getInstance();
    }

    // ---- the page views' events ----

    public void onRegionClick(BookImageClickView pageView, View regionView) {
        state.onRegionClick(pageView, regionView);
    }

    /** A region's audio finished: the state decides what comes next. */
    public void onAudioComplete(BookImageClickView pageView) {
        state.onNext(pageView);
    }

    /** The highlight reached the next region: the state takes it up there. */
    public void onMoveFinished(BookImageClickView pageView) {
        state.onRestore(pageView);
    }

    /**
     * A region's audio started. One played without being made current (read-all's first, which
     * the reading screen plays itself) becomes the current page's current region, picked out as a
     * click makes it, so that the state goes on from it when its audio ends.
     */
    public void onRegionPlayed(int regionId) {
        BookPageDataEntity current = currentView == null ? null : currentView.getCurrentBoookEntity();
        if (currentView == null || current != null && current.id == regionId) {
            return;
        }
        for (BookPageDataEntity region : currentView.getRegions()) {
            if (region.id == regionId) {
                currentView.clearSelection();
                currentView.selectRegion(region);
                currentView.setCurrentBookEntity(region);
                return;
            }
        }
    }

    public RegionCallback getRegionCallback() {
        return regionCallback;
    }

    /** Told by a page once its first region has been scrolled into view. */
    public class RegionCallback {
        public void onFirstRegionShown(BookImageClickView pageView) {
            state.onRestore(pageView);
        }
    }
}
