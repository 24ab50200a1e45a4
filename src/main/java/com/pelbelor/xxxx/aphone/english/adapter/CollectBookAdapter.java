package com.pelbelor.xxxx.aphone.english.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.entity.RspAssignmentCollectBookEntity;
import com.pelbelor.xxxx.aphone.personal.activity.AssignmentCollectVideoActivity;
import com.pelbelor.xxxx.aphone.util.constant.AppConstants;

import java.util.List;

import zhl.common.utils.CommonUtils;

/**
 * ListView adapter for collected books. Tapping a row opens that book's video list with the
 * sourceType passed in here.
 */
public class CollectBookAdapter extends BaseAdapter {
    private List<RspAssignmentCollectBookEntity> books;
    private Context context;
    private int sourceType;
    /**
     * books must be non-null and is held rather than copied, so callers must call
     * notifyDataSetChanged after changing it.
     */
    public CollectBookAdapter(List<RspAssignmentCollectBookEntity> books, Context context,int sourceType) {
        this.books = books;
        this.context = context;
        this.sourceType = sourceType;
    }

    @Override
    public int getCount() {
        return books.size();
    }

    @Override
    public Object getItem(int position) {
        return books.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CollectBookViewHolder holder;
        // Inflates only when no recycled view is given. The holder lives in the view's tag so
        // reuse skips the injection.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_assignment_collect_book, parent, false);
            holder = new  CollectBookAdapter.CollectBookViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CollectBookViewHolder) convertView.getTag();
        }
        bindView(position, holder);
        return convertView;
    }

    private void bindView(final int position, CollectBookViewHolder holder) {
        final RspAssignmentCollectBookEntity book = (RspAssignmentCollectBookEntity)getItem(position);
        // The corner radius is 4dp converted to pixels, e.g. 12 px at 3x density.
        Glide.with(context).load(book.cover_img_url).apply(RequestOptions.bitmapTransform(new RoundedCorners(CommonUtils.dip2px(context, 4f)))).into(holder.coverView);
        holder.nameView.setText(book.name);
        holder.gradeView.setText(book.grade_name+"("+book.subject_name+")");
        holder.assistView.setText(AppConstants.getTypeName(1)+" 共"+book.count+"条");
        // The listener is replaced on every bind so a recycled row opens the book it now shows.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                AssignmentCollectVideoActivity.start(context,book.res_id,sourceType,book.name );
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public class CollectBookViewHolder {
        @ViewInject(R.id.rl_item)
        RelativeLayout itemLayout;
        @ViewInject(R.id.iv_book_cover)
        ImageView coverView;
        @ViewInject(R.id.tv_book_name)
        TextView nameView;
        @ViewInject(R.id.tv_book_grade)
        TextView gradeView;
        @ViewInject(R.id.tv_book_assist)
        TextView assistView;

        CollectBookViewHolder(View view) {
            ViewUtils.inject(this, view);
        }
    }
}
