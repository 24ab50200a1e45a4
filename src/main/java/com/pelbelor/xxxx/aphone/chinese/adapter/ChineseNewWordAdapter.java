/*
 * Feeds a grid of new words: type 1 rows are section titles with an icon to the left of their
 * text, and type 2 cells show a word's pronunciation above or beside the word itself. When
 * attached to a RecyclerView whose layout manager is a GridLayoutManager, it installs a span
 * lookup so title rows fill a whole row while word cells take one span each.
 */
package com.pelbelor.xxxx.aphone.chinese.adapter;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.entity.ChineseNewWord;

import java.util.List;

/*
 * 作用:新词适配器
 */

public class ChineseNewWordAdapter extends BaseMultiItemQuickAdapter {


    public ChineseNewWordAdapter(List data) {
        super(data);
        // These numbers must match the item type each ChineseNewWord reports; the span lookup
        // below checks the same numbers.
        addItemType(1, R.layout.fragment_chinese_word_learn_item);
        addItemType(2, R.layout.fragment_chinese_word_learn_item_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (ChineseNewWord) item);
    }

    protected void bindItem(BaseViewHolder helper, final ChineseNewWord item) {

        switch (helper.getItemViewType()) {
            case 1:

                helper.setText(R.id.tv_item_title, item.title);

                TextView textView = helper.getView(R.id.tv_item_title);

                Drawable drawable = OwnApplicationLike.getAppDrawable(item.imgId);

                // setCompoundDrawables draws with the drawable's current bounds, so they are set
                // to its minimum size first; without this the icon would not be drawn at that
                // size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                textView.setCompoundDrawables(drawable, null, null, null);

                break;

            case 2:
                helper.setText(R.id.tv_item_spell, item.pronun);
                helper.setText(R.id.tv_item_word, item.word);
                break;
            default:
                break;
        }

    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The layout manager is read once when the adapter is attached, so it must be set on the
        // RecyclerView before the adapter; a manager set later gets no span lookup.
        final RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // With a span count of 4 a title takes all 4 spans and word cells sit four to
                    // a row; any other type also takes one span.
                    int type = getItemViewType(position);
                    // 标题行和类型1365的行占满整行
                    return (type == 1 ||
                            type == 1365 ) ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

}
