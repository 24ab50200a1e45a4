/*
 * Binds test papers, each a CourseCatalogEntity, into rows that show a name, a completion count
 * and a state label. getItem and getData are narrowed to that type by casting, and convert hands
 * each row to bindPaper.
 */
package com.pelbelor.xxxx.aphone.chinese.adapter;

import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseCatalogEntity;

import java.util.List;

public class ChineseTestPagerAdapter extends BaseQuickAdapter {

    public ChineseTestPagerAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    public CourseCatalogEntity getItem(int position) {
        // Throws ClassCastException if the data holds another type.
        return (CourseCatalogEntity) super.getItem(position);
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<CourseCatalogEntity> getData() {
        return (List<CourseCatalogEntity>) super.getData();
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object item) {
        bindPaper(baseViewHolder, (CourseCatalogEntity) item);
    }

    protected void bindPaper(BaseViewHolder holder, CourseCatalogEntity entity) {
        holder.setText(R.id.tv_paper_name, entity.catalog_zh_text);
        holder.setText(R.id.tv_paper_people, entity.play_count + "人已完成");
        // A score of exactly -1 shows the literal "去完成" in white on the finish background. Any
        // other score is divided by 100 using integer division and shown in blue on the score
        // background, for example 8750 shows 87.
        if (entity.score == -1) {
            holder.setText(R.id.tv_paper_state, "去完成");
            holder.setBackgroundRes(R.id.tv_paper_state, R.drawable.shape_chinese_pagecheck_finish);
            holder.setTextColor(R.id.tv_paper_state, Color.WHITE);
        } else {
            holder.setText(R.id.tv_paper_state, "上次得分" + (entity.score / 100) + "分");
            holder.setBackgroundRes(R.id.tv_paper_state, R.drawable.shape_chinese_pagecheck_score);
            holder.setTextColor(R.id.tv_paper_state, Color.parseColor("#1d8eff"));
        }
        // Any lock value but 1, which opens for everyone, shows the vip badge.
        if(entity.lock!=1){
            holder.getView(R.id.img_paper_vip).setVisibility(View.VISIBLE);
        }else{
            holder.getView(R.id.img_paper_vip).setVisibility(View.GONE);
        }

    }
}
