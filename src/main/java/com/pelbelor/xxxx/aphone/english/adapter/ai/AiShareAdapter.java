/*
 * Adapter for an AdapterView over a list of strings that inflates ai_share_item for each new item
 * view. A ViewHolder made through ButterKnife is stored in each view's tag and reused when the
 * view is recycled. Every call to getView hides the rl_item container whatever the position, and
 * the string itself is not bound to any view. setItemSize only stores the given width and height.
 */
package com.pelbelor.xxxx.aphone.english.adapter.ai;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelbelor.xxxx.aphone.R;

import java.util.List;

public class AiShareAdapter extends BaseAdapter {
    private List<String> items;

    private Activity activity;
    private int itemWidth;
    private int itemHeight;

    public AiShareAdapter(List<String> items, Activity activity) {
        this.items = items;
        this.activity = activity;
    }

    public void setItemSize(int itemWidth, int itemHeight) {
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only new views are inflated and given a holder. Recycled views already carry one in
        // their tag, which the cast below relies on.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.ai_share_item, parent, false);
            ViewHolder holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        hideItem((ViewHolder) convertView.getTag(), position);
        return convertView;
    }

    private void hideItem(ViewHolder holder, int position) {
        // The item is set to GONE for every position.
        holder.rlItem.setVisibility(View.GONE);
    }

    /**
     * The fields are package-private so that the generated binding class can assign them.
     */
    static class ViewHolder {
        @BindView(R.id.iv_ai)
        ImageView ivAi;
        @BindView(R.id.rl_item)
        RelativeLayout rlItem;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
