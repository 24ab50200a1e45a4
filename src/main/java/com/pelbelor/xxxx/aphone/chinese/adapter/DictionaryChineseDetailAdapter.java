/*
 * Binds a mixed list of dictionary detail rows to three row layouts, picked by each entity's item
 * type: section headers, numbered text entries, and numbered entries holding a wrapping set of
 * word tags. The constructor maps each type number to a layout, convert hands every row to
 * bindDetail, and bindDetail switches on the holder's view type. In entry text and in tags, the
 * entity's word is passed to TextHighlighter with the color_5EA900 color.
 */
package com.pelbelor.xxxx.aphone.chinese.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.entity.DetailChineseEntity;
import com.pelbelor.xxxx.aphone.ui.FlowLayout;
import com.pelbelor.xxxx.aphone.util.TextHighlighter;

import java.util.List;

public class DictionaryChineseDetailAdapter extends BaseMultiItemQuickAdapter<DetailChineseEntity, BaseViewHolder> {
    public DictionaryChineseDetailAdapter(List<DetailChineseEntity> data) {
        super(data);
        // Types 1, 2 and 3 map to the header, entry and tag-row layouts, and bindDetail's switch
        // uses the same numbers, so the two must change together.
        addItemType(1, R.layout.chinese_word_detail_title);
        addItemType(2, R.layout.chinese_word_detail_item);
        addItemType(3, R.layout.chinese_word_detail_item_tab);
    }

    @Override
    protected void convert(BaseViewHolder helper, DetailChineseEntity item) {
        bindDetail(helper, item);
    }

    protected void bindDetail(BaseViewHolder helper, DetailChineseEntity item) {
        switch (helper.getItemViewType()) {
            case 1:
                helper.setText(R.id.tv_type_tips, item.title);
                ImageView iv_type_tips = helper.getView(R.id.iv_type_tips);
                // The header icon is chosen by an exact match on the title, and any other title
                // gets the blue tip. item.title must not be null here, since a switch on a null
                // String throws NullPointerException.
                switch (item.title) {
                    case "释义":
                        iv_type_tips.setImageDrawable(mContext.getResources().getDrawable(R.drawable.dictionary_tip_blue));
                        break;
                    case "近反义词":
                        iv_type_tips.setImageDrawable(mContext.getResources().getDrawable(R.drawable.dictionary_tip_green));
                        break;
                    case "出处":
                        iv_type_tips.setImageDrawable(mContext.getResources().getDrawable(R.drawable.dictionary_tip_yello));
                        break;
                    case "组词":
                        iv_type_tips.setImageDrawable(mContext.getResources().getDrawable(R.drawable.dictionary_tip_blue));
                        break;
                    case "易错词":
                        iv_type_tips.setImageDrawable(mContext.getResources().getDrawable(R.drawable.dictionary_tip_yello));
                        break;
                    case "教材例句":
                        iv_type_tips.setImageDrawable(mContext.getResources().getDrawable(R.drawable.dictionary_tip_green));
                        break;
                    default:
                        iv_type_tips.setImageDrawable(mContext.getResources().getDrawable(R.drawable.dictionary_tip_blue));
                        break;
                }
                break;
            case 2:
                helper.setText(R.id.tv_content, item.title);
                // A position of 0 shows the entry with no number, and any other value becomes a
                // prefix, e.g. position 3 shows "3. ".
                if (item.position==0){
                    helper.getView(R.id.tv_tip).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.tv_tip).setVisibility(View.VISIBLE);
                    helper.setText(R.id.tv_tip, item.position + ". ");
                }
                // Visibility is set in both branches because holders are recycled; without that,
                // an explanation hidden for an empty row would stay hidden when the holder is
                // reused for a row that has content.
                if (TextUtils.isEmpty(item.content)){
                    helper.getView(R.id.tv_explain).setVisibility(View.GONE);
                }else {
                    helper.getView(R.id.tv_explain).setVisibility(View.VISIBLE);
                    helper.setText(R.id.tv_explain, TextHighlighter.highlight(item.content,item.word,
                            mContext.getResources().getColor(R.color.color_5EA900)));
                }
                break;
            case 3:
                helper.setText(R.id.tv_content, item.title);
                if (item.position==0){
                    helper.getView(R.id.tv_tip).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.tv_tip).setVisibility(View.VISIBLE);
                    helper.setText(R.id.tv_tip, item.position + ". ");
                }
                FlowLayout flow_layout = helper.getView(R.id.words_flow_layout);
                flow_layout.removeAllViews();
                // Tags are inflated only while the flow layout has no children. Tags left from a
                // recycled row are cleared above first.
                if (flow_layout.getChildCount() <= 0) {
                    // An empty floatList leaves the row with no tags, while a null list throws
                    // NullPointerException from the for-each.
                    for (String word : item.floatList) {
                        // The tag is inflated against flow_layout for its layout params but not
                        // attached, so inflate returns the TextView itself and the next lines add
                        // it explicitly; attaching here would return the parent and break the
                        // cast.
                        TextView textView=  (TextView) LayoutInflater.from(mContext).inflate(R.layout.chinese_item_tab_item,flow_layout,false);
                        textView.setText(TextHighlighter.highlight(word,item.word,mContext.getResources().getColor(R.color.color_5EA900)));
                        flow_layout.addView(textView);
                    }
                }
                break;
        }
    }

}
