/*
 * Shows a table of contents as a dialog on the left edge, full screen height and half the screen
 * width, listing the entries ContentManager returns for one stage, grade, semester and unit.
 * loadData sorts the entries by natural_code and flattens them into visibleEntries by a
 * depth-first walk from parent id 1. Each entry is removed from allEntries as it is placed.
 * onCreateDialog builds the dialog on its first call; on every call it scrolls to and highlights
 * the entry for selectedCode, which showWithSelection must set before showing. Tapping a row posts
 * a PageSwitchEvent on the default EventBus and dismisses the dialog.
 */
package com.pelbelor.fep.aphone.fragment.study;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.fep.aphone.manager.ContentManager;
import com.pelbelor.fep.aphone.helper.GradeHelper;
import com.pelbelor.fep.aphone.helper.VolumeHelper;
import com.pelbelor.fep.aphone.event.PageSwitchEvent;
import com.pelbelor.fep.aphone.entity.ContentEntity;
import com.pelbelor.jjyy.aphone.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import zhl.common.base.BaseDialogFragment;
import zhl.common.utils.CommonUtils;
import zhl.common.utils.LogUtil;

public class ReadContentDFragment extends BaseDialogFragment {
    /**
     * Built on the first onCreateDialog call and reused afterwards, so views, data and adapter are
     * set up only once per fragment instance.
     */
    private Dialog dialog;
    /**
     * These four filters are read from the arguments in onCreate and passed unchanged to
     * ContentManager.getContents.
     */
    private int stageType;
    private int gradeType;
    private int semesterType;
    private int unitType;
    @ViewInject(R.id.tlv)
    ListView treeView;
    @ViewInject(R.id.empty_view)
    TextView emptyView;
    private ContentTreeAdapter adapter;

    /**
     * Filled in depth-first order by addTreeNode; adapter positions index straight into this list,
     * so the ListView header is not counted.
     */
    private List<ContentEntity> visibleEntries = new ArrayList<>(); // 可见的项目

    /**
     * Drained by removeChildren; an entry whose parent chain never reaches id 1 stays here and is
     * never shown.
     */
    private List<ContentEntity> allEntries = new ArrayList<>(); //原始数据

    /**
     * Holds the value given to showWithSelection plus one, and is compared against natural_code
     * when choosing the row to highlight.
     */
    private int selectedCode = 0; //natural code

    /**
     * Stores the filters under positional keys that onCreate reads back, so instances must be made
     * here for getArguments to be non-null.
     */
    public static ReadContentDFragment newInstance(int stageType, int gradeType, int semesterType, int unitType) {
        ReadContentDFragment fragment = new ReadContentDFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("argument_0", stageType);
        bundle.putInt("argument_1", gradeType);
        bundle.putInt("argument_2", semesterType);
        bundle.putInt("argument_3", unitType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stageType = getArguments().getInt("argument_0");
        gradeType = getArguments().getInt("argument_1");
        semesterType = getArguments().getInt("argument_2");
        unitType = getArguments().getInt("argument_3");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LogUtil.log("onCreateDialog", "onCreateDialog");
        // The order matters: injection needs the dialog's decor view, and loadData then uses the
        // injected treeView and emptyView.
        if (dialog == null) {
            dialog = new Dialog(getActivity(), R.style.dim_dialog);
            dialog.setContentView(R.layout.read_menu_content_tree);
            dialog.getWindow().setGravity(Gravity.LEFT);
            dialog.setCanceledOnTouchOutside(true);

            // The gravity set above anchors the window to the left; for example, a 1080-pixel-wide
            // screen gives a 540-pixel-wide dialog.
            dialog.getWindow().getAttributes().height = CommonUtils.getScreenHeight(getActivity());
            dialog.getWindow().getAttributes().width = (int) (CommonUtils.getScreenWidth(getActivity()) * 0.5);
            dialog.getWindow().setWindowAnimations(R.style.anim_slide_leftin_leftout);

            ViewUtils.inject(this, dialog.getWindow().getDecorView());
            initViews();
            loadData();
        }
        // Ends on the last entry whose natural_code is not above selectedCode. Example: codes 1,
        // 5, 9 with selectedCode 6 give index 1. If the first code is already above, the index is
        // -1; if none is above, it is the last index.
        if (visibleEntries != null && !visibleEntries.isEmpty()) {
            int selectedIndex = 0;
            for (ContentEntity tmp : visibleEntries) {
                if (tmp.natural_code > selectedCode) {
                    selectedIndex--;
                    break;
                }
                selectedIndex += 1;
            }
            selectedIndex = Math.min(selectedIndex, visibleEntries.size() - 1);
            // ListView positions count the header that loadData adds, so the header count is
            // added; an index of -1 plus one header gives position 0, the header row. The row is
            // placed 200 pixels below the top.
            treeView.setSelectionFromTop(selectedIndex + treeView.getHeaderViewsCount(), 200);

            if (visibleEntries.get(0).natural_code > selectedCode) {
                // selectedPosition is an index into visibleEntries, the same numbering getView
                // receives, not a ListView position.
                adapter.selectedPosition = selectedIndex;
            } else {
                adapter.selectedPosition = selectedIndex;
            }
        }

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void initViews() {

    }

    public void showWithSelection(FragmentActivity activity, int selectedNaturalCode) {
        // For example, passing 4 stores 5, so the last entry with natural_code up to 5 gets
        // highlighted.
        selectedCode = selectedNaturalCode + 1;
        // show leads to onCreateDialog, which reads selectedCode, so the field has to be set
        // before this call.
        super.show(activity);
    }

    @Override
    public void loadData() {
        emptyView.setVisibility(View.GONE);
        List<ContentEntity> resultList = ContentManager.getInstance().getContents(stageType, gradeType, semesterType, unitType, 7);
        // With no data the list is hidden and adapter stays null; visibleEntries stays empty, so
        // onCreateDialog skips the selection code that uses adapter.
        if (resultList == null || resultList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            treeView.setVisibility(View.GONE);

        } else {
            allEntries.addAll(resultList);

            // Ascending natural_code order is kept by removeChildren, so each parent's children
            // are visited in that order.
            Collections.sort(allEntries, new Comparator() {
                @Override
                public int compare(Object o, Object o1) {
                    return compareEntries((ContentEntity) o, (ContentEntity) o1);
                }

                public int compareEntries(ContentEntity o1, ContentEntity o2) {
                    return o1.natural_code - o2.natural_code;
                }
            });
            // A null entry stands for the root whose children have parent_id 1, so top-level
            // entries get level 1.
            addTreeNode(null, 0);
            adapter = new ContentTreeAdapter();
            TextView headerView = (TextView) View.inflate(getActivity(), R.layout.read_menu_header, null);
            headerView.setText(GradeHelper.of(stageType).getName() + VolumeHelper.of(gradeType).getName());
            // Passing false makes the header, which shows the grade name followed by the volume
            // name, not selectable.
            treeView.addHeaderView(headerView, null, false);

            treeView.setAdapter(adapter);
        }
    }

    /**
     * Pre-order walk: the entry is appended with its depth, then each child is walked in turn.
     * Because removeChildren takes entries out of allEntries, each entry is placed at most once.
     * Example: A (id 2) and B (id 3) under the root, and C with parent 2, give A, C, B with levels
     * 1, 2, 1.
     */
    private void addTreeNode(ContentEntity entry, int level) {
        List<ContentEntity> childs;
        if (entry != null) {
            entry.level = level;
            this.visibleEntries.add(entry);
            childs = removeChildren(entry.id);
        } else {
            childs = removeChildren(1);
        }
        if (childs.size() > 0) {
            for (int i = 0; i < childs.size(); i++) {
                ContentEntity child = childs.get(i);
                addTreeNode(child, level + 1);
            }
        }
    }


    /**
     * Collects every entry with this parent id and removes it from allEntries. The index advances
     * only when nothing is removed, because remove shifts the later elements down one place.
     */
    private List<ContentEntity> removeChildren(int id) {
        List<ContentEntity> childs = new ArrayList<>();
        int i = 0;
        while (i < allEntries.size()) {
            ContentEntity c = allEntries.get(i);
            if (c.parent_id == id) {
                childs.add(c);
                allEntries.remove(i);
            } else {
                i++;
            }
        }
        return childs;
    }

    /**
     * One row per visibleEntries item; the row at selectedPosition is drawn in orange.
     */
    class ContentTreeAdapter extends BaseAdapter {
        int selectedPosition = 0;

        @Override
        public Object getItem(int position) {
            return getEntry(position);
        }

        @Override
        public int getCount() {
            return visibleEntries.size();
        }

        public ContentEntity getEntry(int position) {
            return visibleEntries.get(position);
        }

        @Override
        public long getItemId(int position) {
            return visibleEntries.get(position).id;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            TreeItemHolder holder;
            // View-holder reuse: a new row is inflated and injected only when there is no recycled
            // view to reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.read_menu_content_tree_item, null);
                holder = new TreeItemHolder();
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (TreeItemHolder) convertView.getTag();
            }
            ContentEntity entry = getEntry(position);
            // Top-level rows (parent_id 1) use the title layout; deeper rows use the chapter
            // layout, indented by depth.
            if (entry.parent_id == 1) {
                // 大链接结构
                holder.titleLayout.setVisibility(View.VISIBLE);
                holder.chapterLayout.setVisibility(View.GONE);
                holder.titleText.setText(entry.content);
                holder.pageText.setText(entry.manual_code);
                //若是其同级无章节，则在大链接的右侧显示页码和点
                // 或者为最后一个节点
                if (position != getCount() - 1 && position < getCount() - 1
                        && getEntry(position + 1).parent_id != 1) {
                    // Example: a top-level row followed by a chapter row hides them; one followed
                    // by another top-level row, or one that is last, shows them.
                    holder.pageText.setVisibility(View.GONE);
                    holder.titlePoint.setVisibility(View.GONE);
                } else {
                    holder.pageText.setVisibility(View.VISIBLE);
                    holder.titlePoint.setVisibility(View.VISIBLE);
                }
            } else {
                holder.titleLayout.setVisibility(View.GONE);
                holder.chapterLayout.setVisibility(View.VISIBLE);
                holder.chapterTitle.setText(entry.content);
                // Left padding is 40 pixels per level, so level 2 gets 80 and level 3 gets 120.
                holder.chapterTitle.setPadding(entry.level * 40, holder.chapterTitle.getPaddingTop(), 0, holder.chapterTitle.getPaddingBottom());
                holder.chapterPage.setText(entry.manual_code);
            }

            // Views in both layouts are recoloured on every bind, because a recycled row may still
            // carry the previous row's highlight.
            if (position == selectedPosition) {
                holder.titleText.setTextColor(getResources().getColor(R.color.common_txt_orange));
                holder.chapterTitle.setTextColor(getResources().getColor(R.color.common_txt_orange));
                holder.pointIcon.setBackgroundResource(R.drawable.read_content_point_aph);
                holder.titlePoint.setBackgroundResource(R.drawable.read_content_point_aph);
                holder.chapterPage.setTextColor(getResources().getColor(R.color.common_txt_orange));
                holder.pageText.setTextColor(getResources().getColor(R.color.common_txt_orange));
            } else {
                holder.titleText.setTextColor(getResources().getColor(R.color.common_title_bg_color));
                holder.chapterTitle.setTextColor(getResources().getColor(R.color.common_txt_black));
                holder.pointIcon.setBackgroundResource(R.drawable.read_content_point);
                holder.titlePoint.setBackgroundResource(R.drawable.read_content_point);
                holder.chapterPage.setTextColor(getResources().getColor(R.color.common_txt_black));
                holder.pageText.setTextColor(getResources().getColor(R.color.common_txt_black));
            }

            // Listeners are rebound on every bind so the captured position matches the row now
            // shown; natural_code 12 switches to page 11.
            holder.chapterLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ContentEntity entry = getEntry(position);
                    de.greenrobot.event.EventBus.getDefault().post(new PageSwitchEvent(entry.natural_code - 1));
                    ReadContentDFragment.this.dismissAllowingStateLoss();
                }
            });

            holder.titleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ContentEntity entry = getEntry(position);
                    de.greenrobot.event.EventBus.getDefault().post(new PageSwitchEvent(entry.natural_code - 1));
                    ReadContentDFragment.this.dismissAllowingStateLoss();
                }
            });

            return convertView;
        }


        /**
         * Fields are filled by ViewUtils from the ids in the row layout; only one of the two
         * layouts is visible per row.
         */
        public class TreeItemHolder {

            @ViewInject(R.id.chapter_ll)
            private LinearLayout chapterLayout;
            @ViewInject(R.id.chapter_title)
            private TextView chapterTitle;
            @ViewInject(R.id.iv_point)
            private ImageView pointIcon;
            @ViewInject(R.id.chapter_page)
            private TextView chapterPage;


            @ViewInject(R.id.ll_title)
            private LinearLayout titleLayout;
            @ViewInject(R.id.title)
            private TextView titleText;

            @ViewInject(R.id.title_page)
            com.pelbelor.fep.aphone.ui.normal.TextView pageText;
            @ViewInject(R.id.iv_title_point)
            ImageView titlePoint;

        }
    }

}
