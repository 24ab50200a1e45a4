/*
 * Makes a GridView measure all of its rows when it sits in a scrolling parent, and lets callers
 * put full-width header views above the adapter's items. addHeaderView wraps each view in a
 * FullWidthLayout and keeps it in headers. If any headers exist, setAdapter wraps the given
 * adapter in a HeaderAdapter, which reserves one whole row of cells per header ahead of the real
 * items. In a header row, the first cell returns the header container and every other cell returns
 * an invisible placeholder as tall as the header. Headers must therefore be added before
 * setAdapter, since the wrapping is decided there.
 */
package com.pelbelor.xxxx.aphone.ui.normal;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView inside a ScrollView: it measures all its rows, and it can hold header views above
 * the items, each spanning the whole width. Headers are added before the adapter is set.
 */
public class MyScrollGridView extends GridView {
    /**
     * Header containers in the order they were added; when the adapter is wrapped, header i fills
     * grid row i.
     */
    private final List<FullWidthLayout> headers = new ArrayList<>();

    public MyScrollGridView(Context context) {
        super(context);
    }

    public MyScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addHeaderView(View view) {
        FullWidthLayout container = new FullWidthLayout(getContext());
        container.addView(view);
        headers.add(container);
    }

    /** The header view added at the given index. */
    public View getHeaderView(int index) {
        // Each container holds just the one view given to addHeaderView, so child 0 is that view.
        return headers.get(index).getChildAt(0);
    }

    /** The grid's first children are its headers; returns the header view at the given index. */
    public View getChildView(int index) {
        // The index counts headers, not grid children; an index past the last header makes the
        // list lookup throw.
        return getHeaderView(index);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // With no headers or a null adapter, the adapter is passed on unchanged; otherwise every
        // wrapped position shifts by headers.size() * columns().
        super.setAdapter(headers.isEmpty() || adapter == null ? adapter : new HeaderAdapter(adapter));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST spec with a huge size makes the grid measure itself at its full content
        // height. Shifting right by two keeps the size within the bits a MeasureSpec leaves for
        // size beside its mode.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    /**
     * Falls back to 1 when the grid reports no positive column count, so the header-slot division
     * and modulo never use zero.
     */
    private int columns() {
        int n = getNumColumns();
        return n > 0 ? n : 1;
    }

    /** Lays its header out across the grid's whole width, starting at the grid's left edge. */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Forces the grid's content width (measured width less horizontal padding) rather than
            // one column's width; before the grid has a width, the given spec is kept.
            int width = MyScrollGridView.this.getMeasuredWidth() - MyScrollGridView.this.getPaddingLeft()
                    - MyScrollGridView.this.getPaddingRight();
            if (width > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            // The grid places the header where its first column starts; this moves it to the
            // grid's left padding edge, and when it already starts there the shift is 0.
            int shift = MyScrollGridView.this.getPaddingLeft() - getLeft();
            if (shift != 0) {
                offsetLeftAndRight(shift);
            }
            super.onLayout(changed, left, top, right, bottom);
        }
    }

    /** An empty cell beside a header, as tall as the header row. */
    private static class PlaceholderView extends View {
        private final View header;

        PlaceholderView(Context context, View header) {
            super(context);
            this.header = header;
            // Invisible keeps the cell's space but draws nothing.
            setVisibility(INVISIBLE);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Takes the header's last measured height, so the whole row is as tall as the header.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header.getMeasuredHeight());
        }
    }

    /** Puts one row per header (the header, then empty cells) before the wrapped items. */
    private class HeaderAdapter extends android.widget.BaseAdapter {
        private final ListAdapter adapter;

        HeaderAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        /**
         * For example, 2 headers in 3 columns give 6 slots: positions 0 to 5 are header cells, and
         * wrapped item 0 sits at position 6.
         */
        private int headerSlots() {
            return headers.size() * columns();
        }

        @Override
        public int getCount() {
            return headerSlots() + adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            int slots = headerSlots();
            return position < slots ? null : adapter.getItem(position - slots);
        }

        @Override
        public long getItemId(int position) {
            int slots = headerSlots();
            return position < slots ? -1 : adapter.getItemId(position - slots);
        }

        @Override
        public boolean isEnabled(int position) {
            int slots = headerSlots();
            // Header slots are never enabled, so taps on them are not treated as item clicks.
            return position >= slots && adapter.isEnabled(position - slots);
        }

        @Override
        public int getViewTypeCount() {
            // One type beyond the wrapped adapter's types, matching what the BaseAdapter contract
            // expects for extra views.
            return adapter.getViewTypeCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            int slots = headerSlots();
            // Header slots are never recycled, so each header container is always the same
            // instance.
            return position < slots ? IGNORE_ITEM_VIEW_TYPE : adapter.getItemViewType(position - slots);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int slots = headerSlots();
            if (position < slots) {
                // The row is position / columns. With 3 columns, position 4 is row 1, column 1, so
                // it gets a placeholder for header 1.
                FullWidthLayout header = headers.get(position / columns());
                if (position % columns() == 0) {
                    // A view can have only one parent, so the container is detached from any other
                    // parent before it is handed to this grid.
                    if (header.getParent() != null && header.getParent() != parent) {
                        ((ViewGroup) header.getParent()).removeView(header);
                    }
                    return header;
                }
                return new PlaceholderView(getContext(), header);
            }
            return adapter.getView(position - slots, convertView, parent);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers go straight to the wrapped adapter, so its data changes reach the grid
            // directly.
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }
    }
}
