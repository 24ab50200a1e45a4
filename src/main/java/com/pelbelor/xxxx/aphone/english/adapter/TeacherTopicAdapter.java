package com.pelbelor.xxxx.aphone.english.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.entity.TeacherTopicEntity;

import java.util.List;

/**
 * Type 0 is a header, type 1 a title and type 2 an entry. Entries fill grid cells and expose the
 * agree icon to the adapter's child-click listener.
 */
public class TeacherTopicAdapter extends BaseMultiItemQuickAdapter<TeacherTopicEntity, BaseViewHolder> {
    public TeacherTopicAdapter(List data) {
        super(data);
        addItemType(0, R.layout.teacher_topic_header);
        addItemType(1, R.layout.teacher_topic_item);
        addItemType(2, R.layout.teacher_topic_item_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, TeacherTopicEntity item) {
        bindItem(helper,item);

    }

    protected void bindItem(BaseViewHolder holder, TeacherTopicEntity item){
        // Type 0 binds nothing, and any other unmatched type keeps its inflated layout unchanged.
        switch (holder.getItemViewType()){
            case 1:
                holder.setText(R.id.tv_item_title,item.name);
                break;
            case 2:
                holder.setText(R.id.tv_item_content,item.name).addOnClickListener(R.id.iv_item_agree);
                break;

        }


    }
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Span sizes are set only under a GridLayoutManager; with other layout managers this step
        // is skipped.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    // headers, titles and the empty view span the full row
                    if (type == 1 || type == 0||type==1365){
                        return gridManager.getSpanCount();
                    }else {
                        // For example, with a span count of 3, three type-2 entries share one row.
                        return 1;
                    }
                }
            });
        }
    }
}
