/*
 * Shows a fixed run of six rows, each a line of text taken from the string list at the same index.
 * Every row uses one layout and an OneViewHolder, whose tvOrder view receives the string. The list
 * comes from the two-argument constructor or from setItems. The Context-only constructor leaves it
 * null, so setItems must run before the first bind.
 */
package com.pelbelor.xxxx.aphone.english.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelbelor.xxxx.aphone.R;

import java.util.List;

/**
 * 单词查询结果详情适配器
 */

public class DictionarySearchResultDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<String> data;
    private List<String> items;

    private final int viewTypeFirst = 0;
    private final int viewTypeSecond = 1;

    /**
     * Points both fields at the same list, so onBindViewHolder reads whatever is passed here. It
     * does not call notifyDataSetChanged, so rows already on screen keep their old text until
     * rebound.
     */
    public void setItems(List<String> items) {
        this.items = items;
        this.data = items;
    }


    public DictionarySearchResultDetailAdapter(Context context) {
        this.context = context;
    }

    public DictionarySearchResultDetailAdapter(List<String> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // The count stays at six whatever the list size, so the list must hold at least six
        // strings. With five strings, binding position 5 throws IndexOutOfBoundsException.
        return 6;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type (0 to 5), so RecyclerView only recycles a holder into
        // the row it was made for.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewholder;
        // Every branch inflates the same layout into an OneViewHolder, so the view type does not
        // change what gets built.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dictionary_sacrch_result_detail_niujin, parent, false);
            viewholder = new OneViewHolder(view);
        } else if (viewType == 1) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dictionary_sacrch_result_detail_niujin, parent, false);
            viewholder = new OneViewHolder(view);

        } else if (viewType == 2) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dictionary_sacrch_result_detail_niujin, parent, false);
            viewholder = new OneViewHolder(view);

        } else if (viewType == 3) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dictionary_sacrch_result_detail_niujin, parent, false);
            viewholder = new OneViewHolder(view);

        } else if (viewType == 4) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dictionary_sacrch_result_detail_niujin, parent, false);
            viewholder = new OneViewHolder(view);

        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dictionary_sacrch_result_detail_niujin, parent, false);
            viewholder = new OneViewHolder(view);
        }
        return viewholder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // getItemViewType returns the position itself, so this holds for each row and every holder
        // is filled from data.get(position).
        if (getItemViewType(position) == position) {
            OneViewHolder oneHolder = (OneViewHolder) holder;
            oneHolder.tvOrder.setText(data.get(position));
        }
    }

    /**
     * tvOrder is filled by ButterKnife.bind through the matching binding class when the holder is
     * built.
     */
    static class OneViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_order)
        TextView tvOrder;

        OneViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }


}
