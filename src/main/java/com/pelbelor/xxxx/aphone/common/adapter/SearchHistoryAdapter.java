/*
 * Binds search history rows, each showing a SearchHistoryEntity's title and content with a divider
 * line below it.
 */
package com.pelbelor.xxxx.aphone.common.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.entity.SearchHistoryEntity;

import java.util.List;

public class SearchHistoryAdapter extends BaseQuickAdapter {
    public SearchHistoryAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (SearchHistoryEntity) item);
    }

    protected void bindItem(BaseViewHolder helper, SearchHistoryEntity data) {
        helper.setText(R.id.tv_title, data.title);
        helper.setText(R.id.tv_content, data.content);
        // The divider turns invisible, keeping its space, on any row whose title equals the last
        // row's title, so rows with a repeated title also hide it. The list must be non-empty and
        // titles non-null.
        if (data.title.equals(((SearchHistoryEntity) mData.get(mData.size() - 1)).title)) {
            helper.getView(R.id.view_line).setVisibility(View.INVISIBLE);
        } else {
            helper.getView(R.id.view_line).setVisibility(View.VISIBLE);
        }
    }

}
