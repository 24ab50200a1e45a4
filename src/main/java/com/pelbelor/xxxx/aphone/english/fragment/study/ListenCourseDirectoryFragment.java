/*
 * Shows a course directory as a dialog that slides in from the left and covers three quarters of
 * the screen width. newInstance packs the grade, semester and entry list into arguments, and
 * convertView copies the list into entities. onStart positions the window, binds the views, then
 * shows either the empty text or a list with a grade-and-volume header. Call showAtPosition
 * instead of plain show when a row should be highlighted and scrolled to, because onStart reads
 * selectedPosition. Tapping any row posts an OffsetEvent with that row's position and dismisses
 * the dialog.
 */
package com.pelbelor.xxxx.aphone.english.fragment.study;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.config.BookVolume;
import com.pelbelor.xxxx.aphone.config.GradeLevel;
import com.pelbelor.xxxx.aphone.common.dialog.ViewHolder;
import com.pelbelor.xxxx.aphone.event.OffsetEvent;
import com.pelbelor.xxxx.aphone.dialog.BaseFragmentDialog;
import com.pelbelor.xxxx.aphone.entity.ListenCourseDirectoryEntity;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import zhl.common.utils.CommonUtils;

public class ListenCourseDirectoryFragment extends BaseFragmentDialog {
    public static final String LIST_KEY="LISTEN_COURSE_DIRECTORY_LIST";

    @ViewInject(R.id.tlv)
    ListView listView;
    @ViewInject(R.id.empty_view)
    TextView emptyView;

    private DirectoryAdapter adapter;
    /**
     * The fragment's own copy of the directory. The adapter reads rows straight from it, so row
     * positions are indexes into this list.
     */
    private List<ListenCourseDirectoryEntity> entities= new ArrayList<>();

    /**
     * An index into entities, set by showAtPosition before the dialog starts; otherwise it stays
     * 0.
     */
    private int selectedPosition = 0;

    private int grade;
    private int semester;

    /**
     * The list is cast to Serializable for the Bundle, so it must be a serializable implementation
     * such as ArrayList, or the cast throws ClassCastException.
     */
    public static ListenCourseDirectoryFragment newInstance(int grade,int semester, List<ListenCourseDirectoryEntity> list){
        ListenCourseDirectoryFragment fragment=new ListenCourseDirectoryFragment();
        Bundle bundle=new Bundle();
        bundle.putInt("argument_0",grade);
        bundle.putInt("argument_1",semester);
        bundle.putSerializable(LIST_KEY, (Serializable) list);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.listen_course_dialog_layout;
    }

    @Override
    public void convertView(ViewHolder holder, BaseFragmentDialog dialog) {
        grade=getArguments().getInt("argument_0");
        semester=getArguments().getInt("argument_1");
        List<ListenCourseDirectoryEntity> list= (List<ListenCourseDirectoryEntity>) getArguments().getSerializable(LIST_KEY);
        // A missing list leaves entities as it was, which is empty on first use.
        if (list!=null){
            entities.clear();
            entities.addAll(list);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (null != window) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.gravity = Gravity.LEFT;
            // For example, a 1080-pixel-wide screen gives a width of 810 pixels.
            attributes.width = (int) (CommonUtils.getScreenWidth(getActivity())*0.75);
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(attributes);
            window.setWindowAnimations(R.style.anim_slide_leftin_leftout);// 动画效果

            // Binds listView and emptyView from the dialog's decor view; this must run before
            // either field is used below.
            ViewUtils.inject(this,window.getDecorView());
            emptyView.setVisibility(View.GONE);
            // With no entries the list is hidden and the method returns before any scrolling, so
            // adapter stays null.
            if(entities == null || entities.size() == 0){
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                return;
            }else if (adapter == null){
                adapter = new DirectoryAdapter();
                RelativeLayout headView = (RelativeLayout) View.inflate(getActivity(), R.layout.listen_course_directory_header,null);
                com.pelbelor.xxxx.aphone.ui.normal.TextView tvHead= (com.pelbelor.xxxx.aphone.ui.normal.TextView) headView.findViewById(R.id.tv_head);
                tvHead.setText(GradeLevel.fromValue(grade).getLabel()+ BookVolume.fromValue(semester).getLabel());
                listView.addHeaderView(headView,null,false);
                listView.setAdapter(adapter);
            }
        }
        // The header takes list position 0, so the selection is offset by the header count. For
        // example, selected entry 3 with one header scrolls to list position 4, placed 200 pixels
        // below the top.
        listView.setSelectionFromTop(selectedPosition + listView.getHeaderViewsCount(),200);
        // Hands the selection to the adapter, whose own field drives the highlight and the icons.
        adapter.selectedPosition = selectedPosition;
    }

    public void showAtPosition(FragmentManager manager,int position){
        this.selectedPosition=position;
        super.show(manager);
    }


    /**
     * ListView wraps this adapter when a header is present, so the positions passed here already
     * exclude the header and index entities directly.
     */
    class DirectoryAdapter extends BaseAdapter{
        /**
         * Separate from the fragment's selectedPosition; it stays 0 until onStart copies the value
         * in.
         */
        int selectedPosition = 0;
        @Override
        public int getCount() {
            return entities.size();
        }

        public ListenCourseDirectoryEntity getEntity(int position){
            return entities.get(position);
        }
        @Override
        public Object getItem(int position) {
            return getEntity(position);
        }

        @Override
        public long getItemId(int position) {
            return entities.get(position).id;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ItemHolder holder;
            // Rows are recycled: a new row is inflated and its holder stored as the tag, while an
            // old row reuses that holder.
            if(convertView == null){
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.listen_course_directory_item,null);
                holder = new ItemHolder();
                ViewUtils.inject(holder,convertView);
                convertView.setTag(holder);
            }else {
                holder = (ItemHolder)convertView.getTag();
            }
            ListenCourseDirectoryEntity entity = getEntity(position);

            // The icon shows expanded for the selected row and for the row whose id equals the
            // selected row's parent_id, and collapsed otherwise. For example, if the selected
            // entry has parent_id 7, the row with id 7 is expanded. An out-of-range selection
            // leaves the recycled icon unchanged.
            if(entities!=null&&selectedPosition>=0&&selectedPosition<entities.size()){
                    ListenCourseDirectoryEntity selectedEntity = getEntity(selectedPosition);
                if(entity.id ==  selectedEntity.parent_id || selectedEntity.id == entity.id){
                    holder.icon.setImageResource(R.drawable.so_unit_zhankai);
                }else{
                    holder.icon.setImageResource(R.drawable.so_unit_shouqi);
                }
            }

            // The top line is hidden only on the first row.
            if(position == 0){
                holder.topLine.setVisibility(View.INVISIBLE);
            }else{
                holder.topLine.setVisibility(View.VISIBLE);
            }

            // parent_id 1 marks a top-level title row; every other entry is drawn with the chapter
            // layout.
            if(entity.parent_id == 1){
                holder.titleLayout.setVisibility(View.VISIBLE);
                holder.chapterLayout.setVisibility(View.GONE);
                holder.title.setText(entity.content);
                holder.titlePage.setText(entity.manual_code);
                // 最后一项或下一项仍是一级节点时显示页码
                if (position == getCount()-1||position < getCount()-1 && getEntity(position+1).parent_id ==1 ){
                holder.titlePage.setVisibility(View.VISIBLE);
                holder.titlePoint.setVisibility(View.VISIBLE);
                holder.titleStudy.setVisibility(View.VISIBLE);
                }else{
                    // For example, with rows title, chapter, title, the first title hides these
                    // three views and the last one shows them.
                    holder.titlePage.setVisibility(View.GONE);
                    holder.titlePoint.setVisibility(View.GONE);
                    holder.titleStudy.setVisibility(View.GONE);
                }
            }else {
                holder.titleLayout.setVisibility(View.GONE);
                holder.chapterLayout.setVisibility(View.VISIBLE);
                holder.chapterTitle.setText(entity.content);
                holder.chapterPage.setText(entity.manual_code);

            }

            // Both title and chapter colours and both point backgrounds are set on every bind, so
            // a recycled row never keeps the highlight of an earlier position.
            if(position == selectedPosition){
                holder.title.setTextColor(getResources().getColor(R.color.color_5EA900));
                holder.chapterTitle.setTextColor(getResources().getColor(R.color.color_5EA900));
                holder.point.setBackgroundResource(R.drawable.lc_green_point);
                holder.titlePoint.setBackgroundResource(R.drawable.lc_green_point);
                holder.chapterPage.setTextColor(getResources().getColor(R.color.color_5EA900));
                holder.titlePage.setTextColor(getResources().getColor(R.color.color_5EA900));


            }else{

                holder.title.setTextColor(getResources().getColor(R.color.text_title));
                holder.chapterTitle.setTextColor(getResources().getColor(R.color.text_title));
                holder.point.setBackgroundResource(R.drawable.lc_gray_point);
                holder.titlePoint.setBackgroundResource(R.drawable.lc_gray_point);
                holder.chapterPage.setTextColor(getResources().getColor(R.color.text_title));
                holder.titlePage.setTextColor(getResources().getColor(R.color.text_title));
            }

            // Both layouts post the same event with the row's entities index, then close the
            // dialog. dismissAllowingStateLoss lets this run even after the state has been saved.
            holder.chapterLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    EventBus.getDefault().post(new OffsetEvent(position));
                    dismissAllowingStateLoss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            holder.titleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    EventBus.getDefault().post(new OffsetEvent(position));
                    dismissAllowingStateLoss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            return convertView;
        }
        /**
         * ViewUtils.inject fills these fields in getView, using the ids from the item layout.
         */
        public class ItemHolder {

            @ViewInject(R.id.ll_title)      private LinearLayout titleLayout;
            @ViewInject(R.id.v_top_line)    private View topLine;
            @ViewInject(R.id.title)         private TextView title;
            @ViewInject(R.id.tv_title_study)        private TextView titleStudy;
            @ViewInject(R.id.title_page)        com.pelbelor.xxxx.aphone.ui.normal.TextView titlePage;
            @ViewInject(R.id.iv_title_point)    ImageView titlePoint;
            @ViewInject(R.id.chapter_ll)    private LinearLayout chapterLayout;
            @ViewInject(R.id.iv_icon )       private ImageView icon;
            @ViewInject(R.id.chapter_title)  private TextView chapterTitle;
            @ViewInject(R.id.tv_chapter_study)  private TextView chapterStudy;
            @ViewInject(R.id.iv_point)             private ImageView point;
            @ViewInject(R.id.chapter_page)   private TextView chapterPage;

        }
    }
}
