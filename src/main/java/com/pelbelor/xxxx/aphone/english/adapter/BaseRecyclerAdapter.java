/*
 * Base class for RecyclerView adapters over a typed list. It owns the list, offers replace,
 * prepend and append operations that each refresh the whole view, and installs a per-row click
 * callback before passing each row to the subclass's bindItemView. Subclasses create holders in
 * onCreateViewHolder and fill them in bindItemView.
 */
package com.pelbelor.xxxx.aphone.english.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * recyclerView适配器基类
 */
public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>
{
    protected List<T> items;
    protected LayoutInflater inflater;
    protected Context context;

    public BaseRecyclerAdapter(Context context)
    {
        this.context = context;
        inflater = LayoutInflater.from(context);
        items = new ArrayList<>();
    }

    public void setItems(List<T> items)
    {
        // Unlike the list-adapter base, this accepts null; getItemCount then reports zero.
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * 更新items
     */
    public void updateItems(List<T> items, boolean flag)
    {
        // flag true replaces the list outright. flag false puts the new items in front, so [c]
        // followed by [a,b] gives [a,b,c].
        if (flag)
        {
            this.items = items;
        }
        else if (this.items != null)
        {
            this.items.addAll(0, items);
        }

        notifyDataSetChanged();
    }

    /**
     * 添加item
     */
    public void appendItems(List<T> items, boolean flag)
    {
        // flag true replaces the list, and false appends after the current items. If the current
        // list is null and flag is false, nothing is added but the view still refreshes.
        if (flag)
        {
            this.items = items;
        }
        else if (this.items != null)
        {
            this.items.addAll(items);
        }

        notifyDataSetChanged();
    }

    public void addItem(T item)
    {
        items.add(item);
        notifyDataSetChanged();
    }

    private ItemClickListener onItemClickListener;

    public void setOnItemClickListener(ItemClickListener onItemClickListener)
    {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(final VH holder, final int position)
    {
        //处理点击事件
        holder.itemView.setTag(holder.getLayoutPosition());
        // A new listener is set on each bind and captures the position passed to that bind. The
        // callback field is read at click time, so a listener set after binding still fires.
        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v)
            {
                if (onItemClickListener != null)
                {
                    onItemClickListener.onItemClick(position, holder);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Positions past the end of the list still bind, with a null item, so bindItemView
        // implementations must accept null.
        if (position < items.size())
        {
            bindItemView(holder, items.get(position), position);
        }
        else
        {
            bindItemView(holder, null, position);
        }
    }

    public abstract void bindItemView(VH viewHolder, T item, int position);

    @Override
    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

    @Override
    public int getItemCount()
    {
        return items == null ? 0 : items.size();
    }

    public T getItem(int i)
    {
        return items.get(i);
    }

    /**
     * The interface is generic on the holder type, but the field that holds it is raw, so
     * onItemClick receives the holder without a type check.
     */
    public interface ItemClickListener<VH extends RecyclerView.ViewHolder>
    {
        void onItemClick(final int position, final VH viewHolder);
    }
}
