/*
 * Binds one teacher comment on homework: the comment text, an audio button shown only when an
 * audio URL exists, its duration, and a time formatted from add_time. A tap on the audio button
 * goes to the adapter's child-click listener, and the entity is set as the button's tag.
 */
package com.pelbelor.xxxx.aphone.common.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.math.entity.TeacherCommentEntity;

import java.util.List;
import java.util.Locale;

import zhl.common.utils.CommonUtils;

public class HomeworkCommentAdapter extends BaseQuickAdapter<TeacherCommentEntity, BaseViewHolder> {
    public HomeworkCommentAdapter(@LayoutRes int layoutResId, @Nullable List<TeacherCommentEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TeacherCommentEntity item) {
        bindCommentItem(helper,item);
    }

    protected void bindCommentItem(BaseViewHolder helper, TeacherCommentEntity item){
        // TextUtils.isEmpty treats both null and an empty URL as no audio, so the button is hidden
        // in either case.
        helper.getView(R.id.tv_audio).setVisibility(TextUtils.isEmpty(item.audio_url) ? View.GONE : View.VISIBLE);
        // A duration of 15 shows as 15''. Multiplying add_time by 1000L does the arithmetic in
        // long, so 60 becomes 60000 and large values cannot overflow int before the result is
        // formatted as year, month, day, hours and minutes.
        helper.setText(R.id.tv_comment_content, item.teacher_comment)
                .setText(R.id.tv_audio, String.format(Locale.CHINESE, "%d''", item.audio_duration))
                .setText(R.id.tv_time, CommonUtils.formatTime(item.add_time * 1000L, "yyyy年MM月dd日 HH:mm"));

        helper.addOnClickListener(R.id.tv_audio);
        // Storing the entity as the button's tag lets a click handler read it straight from the
        // clicked view.
        helper.setTag(R.id.tv_audio, item);
    }
}
