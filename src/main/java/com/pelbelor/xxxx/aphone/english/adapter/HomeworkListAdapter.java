/*
 * Lists homework entries in a ListView, reusing row views through a holder stored in each view's
 * tag. Each row shows the kind badge, the gold reward, a bonus text or a default, the deadline and
 * the teacher's tip. A voice icon is added only when some teacher comment has audio. Binding
 * writes the default tip back into the entity when the tip is empty.
 */
package com.pelbelor.xxxx.aphone.english.adapter;

import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.entity.HomeworkInfoEntity;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;

import java.util.List;

public class HomeworkListAdapter extends BaseAdapter {

    private List<HomeworkInfoEntity> homeworkList;
    private FragmentActivity activity;

    public HomeworkListAdapter(List<HomeworkInfoEntity> homeworkList, FragmentActivity activity) {
        this.homeworkList = homeworkList;
        this.activity = activity;
    }


    @Override
    public int getCount() {
        return homeworkList == null ? 0 : homeworkList.size();
    }

    public HomeworkInfoEntity getHomework(int position) {
        // Assumes a non-null list and a position inside it; getCount reports 0 for a null list, so
        // ListView does not ask for items then.
        return homeworkList.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getHomework(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HomeworkViewHolder holder = null;
        // A new view is inflated only when there is nothing to reuse. A reused view brings its
        // holder back through getTag.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_homework, parent, false);
            holder = new HomeworkViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (HomeworkViewHolder) convertView.getTag();
        }

        HomeworkInfoEntity homework = getHomework(position);
        // Kind 4 gets the out-of-school tag, and every other kind gets the in-school tag.
        holder.kindImage.setImageResource(homework.homework_kind != 4 ? R.drawable.homework_school_tag : R.drawable.homework_outschool_tag);
        // Gold is stored in hundredths and shown with integer division. For example, 1250 shows as
        // "+12".
        holder.goldText.setText("+" + homework.gold / 100);
        holder.titleText.setText(TextUtils.isEmpty(homework.bouns_gold) ? "暂无智慧币奖励" : homework.bouns_gold);
        // With no end time the text is set to empty, so a reused row does not keep the previous
        // homework's deadline.
        holder.endTimeText.setText(TextUtils.isEmpty(homework.end_time_str) ? "" : "作业截止日期：" + homework.end_time_str);

        // An empty tip is replaced in the entity itself, so the default text stays in the model
        // after this bind.
        homework.teacher_tips = TextUtils.isEmpty(homework.teacher_tips) ? "英语老师给你布置以下的作业要认真完成哦！" : homework.teacher_tips;
        holder.teacherTipText.setText("老师留言：" + homework.teacher_tips);
        // The icon is cleared first because a reused row may still show the voice icon from
        // another homework.
        holder.teacherTipText.setCompoundDrawables(null, null, null, null);

        if (homework.teacher_comment_list!=null&&homework.teacher_comment_list.size()>0){
            // The loop stops at the first comment whose audio_url is not empty, so the icon is
            // added at most once.
            for(int i=0;i<homework.teacher_comment_list.size();i++){
                //有语音留言时显示语音图标
                if (homework.teacher_comment_list.get(i).audio_url.length()>0) {
                    Drawable voiceDrawable = ContextCompat.getDrawable(activity, R.drawable.homework_voice_icon);
                    // setCompoundDrawables draws using the drawable's own bounds, so without
                    // setBounds the icon would have no size.
                    voiceDrawable.setBounds(0, 0, voiceDrawable.getMinimumWidth(), voiceDrawable.getMinimumHeight());
                    holder.teacherTipText.setCompoundDrawables(voiceDrawable, null, null, null);
                    break;
                }
            }
        }
        return convertView;
    }

    class HomeworkViewHolder {
        @ViewInject(R.id.iv_flag)
        ImageView kindImage;
        @ViewInject(R.id.tv_gold)
        TextView goldText;
        @ViewInject(R.id.tv_title)
        TextView titleText;
        @ViewInject(R.id.tv_end_time)
        TextView endTimeText;
        @ViewInject(R.id.tv_tips)
        TextView teacherTipText;

        public HomeworkViewHolder(View view) {
            ViewUtils.inject(this, view);
        }
    }
}
