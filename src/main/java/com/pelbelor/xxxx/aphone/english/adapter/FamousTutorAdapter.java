/*
 * Adapts a list of strings to rows built from the famous_tutor_item layout, each held by an
 * ItemViewHolder whose six view fields ButterKnife fills when the holder is created.
 * onCreateViewHolder inflates a row, and onBindViewHolder passes the holder and its position to
 * bindItem.
 */
package com.pelbelor.xxxx.aphone.english.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.ui.ScaleDraweeView;

import java.util.List;

public class FamousTutorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<String> items;

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView asks for no rows instead of throwing.
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while the parent
        // still supplies the layout params.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.famous_tutor_item, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder is created as an ItemViewHolder, so this cast holds for every row.
        bindItem((ItemViewHolder) holder, position);
    }


    private void bindItem(ItemViewHolder holder, int position) {
    }


    static class ItemViewHolder extends RecyclerView.ViewHolder {

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @BindView(R.id.tv_logo)
        TextView tvLogo;
        @BindView(R.id.ll_title)
        LinearLayout llTitle;
        @BindView(R.id.tv_grade)
        TextView tvGrade;
        @BindView(R.id.tv_video_count)
        TextView tvVideoCount;
        @BindView(R.id.tv_play_count)
        TextView tvPlayCount;
        @BindView(R.id.iv_big_icon)
        ScaleDraweeView ivBigIcon;
    }
}
