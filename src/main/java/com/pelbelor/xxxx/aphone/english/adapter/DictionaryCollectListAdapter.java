/*
 * Binds a collected dictionary entry, its word and its meaning, into a row, and hides the divider
 * line on the row whose word matches the last entry's word so the list ends without a trailing
 * line.
 */
package com.pelbelor.xxxx.aphone.english.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.entity.DictionaryCollectEntity;

import java.util.List;

public class DictionaryCollectListAdapter extends BaseQuickAdapter<DictionaryCollectEntity, BaseViewHolder> {
    private int listType;

    @Override
    protected void convert(BaseViewHolder helper, DictionaryCollectEntity item) {
        bindCollect(helper, item);
    }

    public DictionaryCollectListAdapter(int layoutResId, @Nullable List<DictionaryCollectEntity> data, int type) {
        super(layoutResId, data);

        listType = type;
    }

    protected void bindCollect(BaseViewHolder helper, DictionaryCollectEntity item) {
        helper.setText(R.id.tv_word, item.word);
        helper.setText(R.id.tv_mean, item.meaning);
        // mData is non-empty whenever a row is bound, so the last-index read is in range.
        // item.word must be non-null or equals throws.
        if (item.word.equals(mData.get(mData.size()-1).word)){
            // INVISIBLE keeps the divider's space, so all rows share the same height.
            helper.getView(R.id.view_line).setVisibility(View.INVISIBLE);
        }else{
            helper.getView(R.id.view_line).setVisibility(View.VISIBLE);
        }
    }
}
