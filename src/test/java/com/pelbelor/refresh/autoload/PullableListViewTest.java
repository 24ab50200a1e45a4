/*
 * Lays out a PullableListView at 480 x 800 with show(), which triggers its load-more logic, and
 * records the adapter's row count at each onLoadMore. The tests check that one load fires per
 * page, that a failed load is retried when the footer is tapped, and that the footer hides once
 * there are no more pages.
 */
package com.pelbelor.refresh.autoload;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A list that loads its next page once its last row is in sight. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullableListViewTest {

    private PullableListView list;
    private ArrayAdapter<String> rows;
    /**
     * Stores the row count at each load, so the list shows which page each load followed.
     */
    private final List<Integer> loads = new ArrayList<>();

    @Before
    public void setUp() {
        list = new PullableListView(RuntimeEnvironment.getApplication());
        rows = new ArrayAdapter<>(RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1);
        rows.add("page 1 row");
        list.setAdapter(rows);
        list.setOnLoadListener(new PullableListView.OnLoadListener() {
            @Override
            public void onLoadMore(PullableListView view) {
                loads.add(rows.getCount());
            }
        });
    }

    private void show() {
        // An exact 480 x 800 measure and layout is the pass in which the list finds its last row
        // in sight, and with so few rows the last row is visible after every pass.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    private String footer() {
        // loadMoreText is read straight from the field, and the cast is needed to get its text.
        return ((TextView) list.loadMoreText).getText().toString();
    }

    @Test
    public void lastRowInSightLoadsTheNextPageOnce() {
        show();
        // A second layout while a load is running does not load again, so there is still only one
        // entry.
        show();
        assertEquals("[1]", loads.toString());
        assertEquals("正在加载...", footer());

        rows.add("page 2 row");
        // After finishLoading(0) and a second row, the next layout loads again with 2 rows.
        list.finishLoading(0);
        show();
        assertEquals("[1, 2]", loads.toString());
    }

    @Test
    public void failedLoadRetriesOnATapAndTheLastPageHidesTheFooter() {
        show();
        // finishLoading(1) leaves the footer showing the retry text after the next layout.
        list.finishLoading(1);
        show();
        assertEquals("加载失败，点击重试", footer());

        list.getFooterView().performClick();
        // Tapping the footer loads again while the count is still 1 row.
        assertEquals("[1, 1]", loads.toString());

        list.finishLoading(0);
        // With no more pages, the next layout hides the footer and loads nothing, so the count
        // stays at 2.
        list.setHasMore(false);
        show();
        assertEquals(View.GONE, list.getFooterView().getVisibility());
        assertEquals(2, loads.size());
    }
}
