/*
 * Backs a ListView-style widget with a typed list, reuses row views through a holder stored as the
 * view tag, and tracks one selected position. Subclasses supply the row layout, build a holder
 * from an inflated row, and fill that holder for each item. getView runs these steps in order: it
 * inflates and creates a holder only for a fresh row and otherwise reuses the tagged holder, then
 * binds the item, then marks the row selected or not. Each mutator that changes the list ends in
 * notifyDataSetChanged, so the widget asks getCount and getView again.
 */
package com.pelbelor.xxxx.aphone.english.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T, VH extends BaseListAdapter.BaseViewHolder2> extends BaseAdapter
{
    /**
     * The constructor creates this list and setItems rejects null, so most mutators use it without
     * a null check. setItems stores the caller's list itself, not a copy, so later changes to that
     * list show up here.
     */
    protected List<T> items;//数据源
    protected LayoutInflater inflater;//布局加载器
    protected Context context;//context
    /**
     * -1 means nothing is selected, and getSelectedItem returns null for it.
     */
    protected int selectedPosition = -1;//选中position，默认初始为-1

    public BaseListAdapter(Context context)
    {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = new ArrayList<>();
    }

    public int getSelectedPosition()
    {
        return selectedPosition;
    }

    public List<T> getItems()
    {
        return items;
    }

    public void setItems(List<T> items)
    {
        if (null != items)
        {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    /**
     * A null item is ignored and nothing is refreshed. Unlike the two-argument form, this one
     * recreates the list if a subclass has set it to null.
     */
    public void addItem(T item)
    {
        if (null != item)
        {
            if (null == items)
            {
                items = new ArrayList<>();
            }
            items.add(item);
            notifyDataSetChanged();
        }
    }

    //clearFlag 清除数据标识
    public void addItem(T item, boolean clearFlag)
    {
        // Clearing happens before the null check on the item, so passing a null item with
        // clearFlag true still empties the list and refreshes.
        if (clearFlag)
        {
            items.clear();
        }
        if (null != item)
        {
            items.add(item);
        }
        notifyDataSetChanged();
    }

    public void addItems(List<T> items, boolean clearFlag)
    {
        if (clearFlag)
        {
            this.items.clear();
        }
        if (null != items)
        {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void prependItem(T item, boolean clearFlag)
    {
        if (clearFlag)
        {
            items.clear();
        }
        if (null != item)
        {
            items.add(0, item);
        }
        notifyDataSetChanged();
    }

    public void prependItems(List<T> items, boolean clearFlag)
    {
        if (clearFlag)
        {
            this.items.clear();
        }
        if (null != items)
        {
            // addAll at index 0 keeps the given list's own order in front of the existing items.
            // For example, [a,b] prepended to [c] gives [a,b,c].
            this.items.addAll(0, items);
        }
        notifyDataSetChanged();
    }

    public void removeItem(int i)
    {
        // An index at or past the size is ignored, and nothing is refreshed.
        if (null != items && items.size() > i)
        {
            items.remove(i);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount()
    {
        return null == items ? 0 : items.size();
    }

    @Override
    public T getItem(int position)
    {
        return items.get(position);
    }

    public T getSelectedItem()
    {
        return selectedPosition == -1 ? null : items.get(selectedPosition);
    }

    /**
     * 默认选择那一个
     *
     * @param selectedPosition
     */
    public void setSelectedPosition(int selectedPosition)
    {
        // Redraws only when the selection actually changes, so setting the current value again
        // does nothing.
        if (selectedPosition != this.selectedPosition)
        {
            this.selectedPosition = selectedPosition;
            notifyDataSetChanged();
        }
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        VH viewHolder;
        if (null == convertView)
        {
            // Passing parent with attachToRoot false gives the row layout params from the parent
            // without adding it; the adapter view adds the row itself.
            convertView = inflater.inflate(getLayoutId(), parent, false);
            viewHolder = createViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (VH) convertView.getTag();
        }

        // A position past the end of items skips binding, so the reused row keeps whatever its
        // holder last showed.
        if (position < items.size())
        {
            // The fourth argument is the row view, convertView.
            bindViewHolder(viewHolder, items.get(position), position, convertView);
        }

        // Set on every call, not only for fresh rows, because a recycled row may still carry the
        // selected state of the position it showed before.
        if (position == selectedPosition)
        {
            convertView.setSelected(true);
        }
        else
        {
            convertView.setSelected(false);
        }
        return convertView;
    }

    /**
     * Layout resource that getView inflates only when no row is available for reuse.
     */
    public abstract int getLayoutId();

    /**
     * Called on every getView within range, including reused rows, so implementations must reset
     * any state they change.
     */
    public abstract void bindViewHolder(VH viewHolder2, T item, int position, View convertView);

    /**
     * Called once for each newly inflated row; the result is stored as that row's tag.
     */
    public abstract VH createViewHolder(View convertView);

    /*
     * 复用viewHolder需继承此基础基类,负责拉取holder
     */
    public static class BaseViewHolder2
    {
        /**
         * Takes the row view so subclasses can look up their child views; the base stores nothing.
         */
        public BaseViewHolder2(View view)
        {
        }
    }
}
