/*
 * Shows a student's tutoring class details in a BaseListAdapter list, one StudentTutoringEntity
 * per row. getLayoutId names the row layout. createViewHolder goes through newViewHolder to a
 * ClassInfoViewHolder, whose fields are filled by xUtils injection. bindViewHolder casts holder
 * and item before bindClassInfo writes six text fields, each checked for emptiness first.
 */
package com.pelbelor.xxxx.aphone.personal.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.adapter.BaseListAdapter;
import com.pelbelor.xxxx.aphone.entity.StudentTutoringEntity;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;

public class TutoringClassAdapter extends BaseListAdapter {
    public TutoringClassAdapter(Context context) {
        super(context);
    }

    public ClassInfoViewHolder newViewHolder(View convertView) {
        return new ClassInfoViewHolder(convertView);
    }

    @Override
    public void bindViewHolder(BaseViewHolder2 holder, Object item, int position, View convertView) {
        // holder must be a ClassInfoViewHolder and item a StudentTutoringEntity; anything else
        // throws ClassCastException here.
        bindClassInfo((ClassInfoViewHolder) holder, (StudentTutoringEntity) item, position, convertView);
    }

    /**
     * 展示基础信息(教学信息)
     */
    public void bindClassInfo(final ClassInfoViewHolder holder, final StudentTutoringEntity item, final int position, View convertView){
        // TextUtils.isEmpty is true for null and for zero-length text, so either case shows the
        // placeholder.
        holder.schoolName.setText(TextUtils.isEmpty(item.organization_name)? "暂无": item.organization_name);
        holder.courseName.setText(TextUtils.isEmpty(item.tutoring_course_name)? "暂无": item.tutoring_course_name);
        holder.className.setText(TextUtils.isEmpty(item.class_name)? "暂无": item.class_name);
        holder.classCode.setText(TextUtils.isEmpty(""+item.class_no)? "暂无": ""+item.class_no);
        holder.teacherName.setText(TextUtils.isEmpty(item.teacher_name)? "暂无": item.teacher_name);
        holder.creatorName.setText(TextUtils.isEmpty(item.admin_user_name)? "暂无": item.admin_user_name);
    }




    /**
     * Holds the six text views of one row, typed as the app's own ui.normal TextView rather than
     * android.widget.TextView.
     */
    static class ClassInfoViewHolder extends BaseViewHolder2 {

        @ViewInject(R.id.tv_my_school_name)
        TextView schoolName;

        @ViewInject(R.id.tv_course_name)
        TextView courseName;

        @ViewInject(R.id.tv_my_class_name)
        TextView className;

        @ViewInject(R.id.tv_my_class_code)
        TextView classCode;

        @ViewInject(R.id.tv_my_teacher_name)
        TextView teacherName;

        @ViewInject(R.id.tv_my_class_creator)
        TextView creatorName;

        public ClassInfoViewHolder(View rootView) {
            super(rootView);
            // Fills every @ViewInject field from rootView by its resource id; without this call
            // the fields stay null and bindClassInfo throws NullPointerException.
            ViewUtils.inject(this, rootView);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_intervention_class;
    }

    @Override
    public BaseListAdapter.BaseViewHolder2 createViewHolder(View convertView){
        return newViewHolder(convertView);
    }

}
