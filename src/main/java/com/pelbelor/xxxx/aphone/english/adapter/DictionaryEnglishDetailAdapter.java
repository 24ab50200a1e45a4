/*
 * Shows dictionary search results as a mix of title rows (type 1) and definition rows (type 2),
 * each with its own layout. Under a GridLayoutManager, title rows and type 1365 span the whole
 * width while every other row takes one column.
 */
package com.pelbelor.xxxx.aphone.english.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.entity.words.DetailEnglishEntity;

import java.util.List;

/**
 * 词典搜索结果页
 */
public class DictionaryEnglishDetailAdapter extends BaseMultiItemQuickAdapter<DetailEnglishEntity, BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder helper, DetailEnglishEntity item) {
        bindDetail(helper, item);
    }

    public DictionaryEnglishDetailAdapter(List data) {
        super(data);
        // BaseMultiItemQuickAdapter picks the layout from the type each entity reports, so
        // entities whose type is neither 1 nor 2 have no layout registered here.
        addItemType(1, R.layout.search_result_english_title);
        addItemType(2, R.layout.search_result_english_item);
    }

    protected void bindDetail(BaseViewHolder helper, DetailEnglishEntity item) {
        switch (helper.getItemViewType()) {
            case 1:
                helper.setText(R.id.tv_type_tips, item.title);
                break;
            case 2:
                // A position of 3 is shown as "3.".
                helper.setText(R.id.tv_tip, item.position + ".");
                helper.setText(R.id.tv_content, item.title);
                // addOnClickListener registers the sound icon for the adapter's child-click
                // callback, which the host handles.
                helper.setText(R.id.tv_explain, item.content).addOnClickListener(R.id.iv_sound);

                // Without an audio URL the icon is hidden but keeps its space, so text alignment
                // matches across rows.
                if (TextUtils.isEmpty(item.audio_url)) {
                    helper.getView(R.id.iv_sound).setVisibility(View.INVISIBLE);
                } else {
                    helper.getView(R.id.iv_sound).setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // The span lookup is installed only for a GridLayoutManager, and any other manager is left
        // unchanged.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    // 标题和空布局占满一行
                    if (type == 1 ||type == 1365) {
                        // Returning the span count makes the row fill the width. With a span count
                        // of 2, titles take the full row and definition rows pair up two per line.
                        return gridManager.getSpanCount();
                    }
                    return 1;
                }
            });
        }
    }
}
