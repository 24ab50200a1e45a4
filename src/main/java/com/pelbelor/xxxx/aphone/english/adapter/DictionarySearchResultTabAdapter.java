/*
 * Renders a row of tab titles in which one position is highlighted, and reports taps to an
 * ItemListener. selectedPosition starts at 0 and, apart from the titles, is the only state the
 * bind step reads. setSelectedPosition changes it and rebinds every row. A tap only calls the
 * listener, so the highlight moves only when setSelectedPosition is called.
 */
package com.pelbelor.xxxx.aphone.english.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.util.ItemListener;

import java.util.List;

/**
 * 单词查询结果tab页面adapter
 */
public class DictionarySearchResultTabAdapter extends RecyclerView.Adapter {
    private List<String> titles;
    private Context context;
    private ItemListener<String> listener;
    /**
     * Index into titles of the highlighted tab; a value outside 0 to size-1 leaves every tab
     * unhighlighted.
     */
    private int selectedPosition = 0;

    public DictionarySearchResultTabAdapter(List<String> titles, Context context, ItemListener<String> listener) {
        this.titles = titles;
        this.context = context;
        this.listener = listener;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Rebinds all rows so the previously selected tab loses its indicator and the new one
        // gains it.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTabViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }

    public ViewHolder createTabViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the constructor's context instead of the parent's, and bindTab resolves
        // its colors with that same context.
        View view = LayoutInflater.from(context).inflate(R.layout.dictionary_sacrch_result_tab_item, parent, false);
        return new ViewHolder(view);
    }

    public void bindViewHolder(ViewHolder holder, int position) {
        bindTab(holder, position);
    }


    private void bindTab(ViewHolder holder, int position) {
        String title = titles.get(position);
        holder.tvTabTitle.setText(title);
        // The selected tab shows its indicator and a 19sp title in color_5EA900. Other tabs hide
        // the indicator with INVISIBLE, so they keep its space and the titles stay aligned, and
        // use a 17sp gray title.
        if (position == selectedPosition) {//是点击的item
            holder.vTabPoint.setVisibility(View.VISIBLE);
            holder.tvTabTitle.setTextSize(19f);
            holder.tvTabTitle.setTextColor(ContextCompat.getColor(context, R.color.color_5EA900));
        } else {//不是点击的item
            holder.vTabPoint.setVisibility(View.INVISIBLE);
            holder.tvTabTitle.setTextSize(17f);
            holder.tvTabTitle.setTextColor(ContextCompat.getColor(context, R.color.chinese_class_learn_gray_color));
        }

        // A new listener is set on every bind, so a click reports the title and position from the
        // row's latest bind. With a null listener, only the analytics helper records the click.
        holder.llTabItem.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (listener != null) {//列表的点击事件
                    listener.onItemAdded(title, position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ll_tab_item)
        LinearLayout llTabItem;
        @BindView(R.id.tv_tab_title)
        TextView tvTabTitle;
        @BindView(R.id.v_tab_point)
        View vTabPoint;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }

}
