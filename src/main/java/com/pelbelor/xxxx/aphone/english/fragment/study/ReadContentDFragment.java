/*
 * Shows a book's table of contents as a left-side dialog that covers three quarters of the screen
 * width. newInstance stores the book, unit, chapter and section ids as arguments, and
 * readArguments copies them into fields. onStart sizes the window, injects the views and, until
 * rows have been found, loads them from ContentDao. loadContents sorts the rows by natural_code
 * and flattens the parent_id tree depth-first into contents, which ContentAdapter renders. show
 * stores the caller's code plus one as selectedCode, onStart scrolls to and highlights the
 * matching row, and tapping a row posts its natural_code minus one on EventBus and dismisses the
 * dialog.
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
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.dialog.ViewHolder;
import com.pelbelor.xxxx.aphone.config.BookVolume;
import com.pelbelor.xxxx.aphone.config.GradeLevel;
import com.pelbelor.xxxx.aphone.dao.ContentDao;
import com.pelbelor.xxxx.aphone.dialog.BaseFragmentDialog;
import com.pelbelor.xxxx.aphone.entity.ContentEntity;
import com.pelbelor.xxxx.aphone.event.DurationEvent;
import com.pelbelor.xxxx.aphone.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import de.greenrobot.event.EventBus;
import zhl.common.utils.CommonUtils;

/**
 * 目录 DialogFragment
 */

public class ReadContentDFragment extends BaseFragmentDialog {
	

	@ViewInject(R.id.tlv) ListView contentList;
	@ViewInject(R.id.empty_view) TextView emptyView;

	/**
	 * Created only when loadContents finds rows, so onStart treats a null adapter as contents not
	 * loaded yet.
	 */
	private ContentAdapter adapter;
	/**
	 * Rows in display order, from a depth-first walk of the tree in which each parent is followed
	 * by its children. Adapter positions index this list, and the header view is not counted in
	 * them.
	 */
	private List<ContentEntity> contents = new ArrayList<>();
	/**
	 * Rows loaded but not yet placed. takeChildren removes each row as it is placed, so a row
	 * whose parent is never reached stays here and is not shown.
	 */
	private List<ContentEntity> pendingEntities = new ArrayList<>();

	/**
	 * One more than the code passed to show, so it compares directly with natural_code. It stays 0
	 * when show(FragmentManager, int) was not used.
	 */
	private int selectedCode = 0;
	
	private int bookId;
	private int unitId;
	private int chapterId;
	private int sectionId;

	
	/**
	 * Packs the four ids under positional keys, which readArguments reads back by the same names.
	 */
	public static ReadContentDFragment newInstance(int bookId, int bookUnit, int bookChapter, int bookSection) {
		Bundle bundle = new Bundle();
		bundle.putInt("argument_0", bookId);
		bundle.putInt("argument_1", bookUnit);
		bundle.putInt("argument_2", bookChapter);
		bundle.putInt("argument_3", bookSection);

		
		ReadContentDFragment fragment = new ReadContentDFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public int getLayoutId() {
		return R.layout.read_menu_content_tree;
	}

	@Override
	public void readArguments(ViewHolder holder, BaseFragmentDialog dialog) {
		bookId = getArguments().getInt("argument_0");
		unitId = getArguments().getInt("argument_1");
		chapterId = getArguments().getInt("argument_2");
		sectionId = getArguments().getInt("argument_3");

	}
	

    @Override
    public void onStart() {
        super.onStart();
        Window win = getDialog().getWindow();

        if (win != null) {
            WindowManager.LayoutParams lp = win.getAttributes();
            lp.gravity = Gravity.LEFT;
            // Three quarters of the screen width. On a 1080 px wide screen the dialog is 810 px
            // wide, pinned to the left edge at full height.
            lp.width = (int) (CommonUtils.getScreenWidth(getActivity()) * 0.75);
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            win.setAttributes(lp);
            win.setWindowAnimations(R.style.anim_slide_leftin_leftout);
            // Views are injected from the dialog's decor view, so contentList and emptyView can
            // only be used from here on, and loadContents depends on them.
            ViewUtils.inject(this, win.getDecorView());

            // After a load that finds rows, the adapter exists, so later onStart calls skip
            // loading and only recompute the selection below.
            if (adapter == null) {
                initViews();
                loadContents();
            }
        }

        //设置选中的项
		if(contents != null && contents.size() > 0) {
			// Walks contents in list order, counting entries whose natural_code is at most
			// selectedCode, and steps back one at the first larger code. For codes 1,2,3,5 and
			// selectedCode 3, index is 2. If the first code is already larger, index is -1. If no
			// code is larger, it is the last index.
			int index = 0;
			for(ContentEntity e : contents) {
				if(e.natural_code > selectedCode) {
					index--;
					break;
				} else {
					index++;
				}
			}
			index = Math.min(index, contents.size() - 1);
			// Scrolls so the row sits 200 px below the top of the list, past the header.
			contentList.setSelectionFromTop(index + contentList.getHeaderViewsCount(), 200);
			Logger.trace((Object) ("选中位置：" + index));

			if(contents.get(0).natural_code > selectedCode) {
				// selectedPosition is an index into contents, so -1 matches no row: nothing is
				// highlighted and getView skips choosing the icon.
				adapter.selectedPosition = index;
			} else {
				adapter.selectedPosition = index;

			}
		}

    }

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	public void initViews(){
	}

	public void show(FragmentManager fragmentManager, int code) {
		// Example: code 4 gives selectedCode 5, and a row with natural_code 5 reports 4 back when
		// tapped. Call this before the dialog starts, since onStart reads selectedCode.
		this.selectedCode = code + 1;
		super.show(fragmentManager);
	}

	public void loadContents() {
		this.emptyView.setVisibility(View.GONE);
		List<ContentEntity> list = ContentDao.getInstance().findContent(this.bookId, this.unitId, this.chapterId, this.sectionId, 7);
        // Null and empty query results both hide the list and show the empty view instead.
        if(null != list && list.size() != 0){
			pendingEntities.addAll(list);
			// Sorting by natural_code first means takeChildren, which keeps list order, returns
			// each parent's children in natural_code order.
			Collections.sort(pendingEntities, new Comparator() {
				@Override
				public int compare(Object lhs, Object rhs) {
					return compareEntities((ContentEntity) lhs, (ContentEntity) rhs);
				}

				public int compareEntities(ContentEntity e1, ContentEntity e2) {
					return e1.natural_code - e2.natural_code;
				}
			});
			// A null entry starts the walk at the rows whose parent_id is 1; they become the top
			// level with level 1.
			addEntries(null, 0);

			this.adapter = new ContentAdapter();
			View head = View.inflate(getActivity(),R.layout.read_menu_header,null);
			TextView tv = (TextView) head;
			tv.setText(GradeLevel.fromValue(bookId).getLabel() + BookVolume.fromValue(unitId).getLabel());
			// The header is added before setAdapter, which older ListView versions require. It is
			// not selectable, and it shifts every row's list position by one, which onStart
			// corrects with getHeaderViewsCount.
			contentList.addHeaderView(head,null,false);

			this.contentList.setAdapter(this.adapter);
		}else{
			emptyView.setVisibility(View.VISIBLE);
			contentList.setVisibility(View.GONE);
		}

	}


	/**
	 * Appends e, then recursively each of its children, which gives depth-first order. Example:
	 * roots A (id 10) and B (id 20), both with parent_id 1, and C with parent_id 10 come out as A
	 * level 1, C level 2, B level 1.
	 */
	private void addEntries(ContentEntity e, int level) {
		List<ContentEntity> children;
		if (e != null) {
			e.level = level;
			this.contents.add(e);
			children = takeChildren(e.id);
		} else {
			children = takeChildren(1);
		}

		if (children.size() > 0) {
			for (int i = 0; i < children.size(); i++) {

				addEntries(children.get(i), level + 1);
			}
		}
	}

	//查找目录中 父ID=parentID 的项，并从待处理列表中移除
	private List<ContentEntity> takeChildren(int parentID) {
		List<ContentEntity> result = new ArrayList<>();
		int index = 0;
		// index advances only when nothing is removed, because remove shifts the next row into the
		// current slot.
		while (index < this.pendingEntities.size()) {
			ContentEntity e = pendingEntities.get(index);
			if (e.parent_id == parentID) {
				result.add(e);
				pendingEntities.remove(index);
			} else {
				index++;
			}
		}
		return result;
	}

	class ContentAdapter extends BaseAdapter {

		/**
		 * Index into contents of the highlighted row, set by onStart. The default 0 highlights the
		 * first row.
		 */
		int selectedPosition = 0;

		public ContentAdapter() {
		}

		@Override
		public int getCount() {
			return contents.size();
		}

		@Override
		public Object getItem(int position) {
			return getEntity(position);
		}

		public ContentEntity getEntity(int position) {
			return contents.get(position);
		}

		@Override
		public long getItemId(int position) {
			return contents.get(position).id;
			
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder h;
			// Recycled rows keep their old state, so the code below sets visibility, text and
			// colors again on every bind.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.read_menu_content_tree_item, null);
				h = new ViewHolder();
				ViewUtils.inject(h, convertView);
				convertView.setTag(h);
			} else {
				h = (ViewHolder) convertView.getTag();
			}

			ContentEntity entry = getEntity(position);
			if(contents != null && selectedPosition >= 0 && selectedPosition < contents.size()) {
				ContentEntity selectedEntity = getEntity(selectedPosition);
				// 当前行的父ID是已选中项的ID;或者,当前行的ID是已选中项的ID
				if(entry.id == selectedEntity.parent_id || selectedEntity.id== entry.id) {
					h.iconImage.setImageResource(R.drawable.so_unit_zhankai);
				} else {
					h.iconImage.setImageResource(R.drawable.so_unit_shouqi);
				}
			}

			//顶部线
			if(position ==0) h.topLine.setVisibility(View.INVISIBLE);
			else h.topLine.setVisibility(View.VISIBLE);

			// Top-level rows use the title layout and deeper rows use the chapter layout. Rows are
			// in depth-first order, so a top-level row followed by a deeper row has children. Only
			// childless top-level rows, or the last row, show the page number, point and study
			// tag.
			if (entry.parent_id == 1) {
				h.titleLayout.setVisibility(View.VISIBLE);
				h.chapterLayout.setVisibility(View.GONE);

				h.titleText.setText(entry.content);
				h.pageTitle.setText(entry.manual_code);

				if(position == getCount() -1) {
					h.pageTitle.setVisibility(View.VISIBLE);
					h.pointIcon.setVisibility(View.VISIBLE);
					h.studyTag.setVisibility(View.VISIBLE);
				} else if ((position < getCount() - 1)) {
					ContentEntity nextEntity = getEntity(position + 1);
					if(nextEntity.parent_id != 1) {
						h.pageTitle.setVisibility(View.GONE);
						h.pointIcon.setVisibility(View.GONE);
						h.studyTag.setVisibility(View.GONE);
					} else {
						h.pageTitle.setVisibility(View.VISIBLE);
						h.pointIcon.setVisibility(View.VISIBLE);
						h.studyTag.setVisibility(View.VISIBLE);
					}
				}

			} else {
				h.titleLayout.setVisibility(View.GONE);
				h.chapterLayout.setVisibility(View.VISIBLE);
				h.chapterTitle.setText(entry.content);
				h.chapterPage.setText(entry.manual_code);
			}



			//指定的位置做特殊样式处理
			if(position == selectedPosition) {
				h.titleText.setTextColor(getResources().getColor(R.color.color_5EA900));
				h.chapterTitle.setTextColor(getResources().getColor(R.color.color_5EA900));
				h.pointImage.setBackgroundResource(R.drawable.lc_green_point);
				h.pointIcon.setBackgroundResource(R.drawable.lc_green_point);
				h.chapterPage.setTextColor(getResources().getColor(R.color.color_5EA900));
				h.pageTitle.setTextColor(getResources().getColor(R.color.color_5EA900));
			} else {
				h.titleText.setTextColor(getResources().getColor(R.color.text_title));
				h.chapterTitle.setTextColor(getResources().getColor(R.color.text_title));
				h.pointImage.setBackgroundResource(R.drawable.lc_gray_point);
				h.pointIcon.setBackgroundResource(R.drawable.lc_gray_point);
				h.chapterPage.setTextColor(getResources().getColor(R.color.text_title));
				h.pageTitle.setTextColor(getResources().getColor(R.color.text_title));
			}

			h.chapterLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View view) {
					// Reports natural_code minus one, the inverse of the plus one applied in show.
					EventBus.getDefault().post(new DurationEvent(getEntity(position).natural_code -1));
					dismissAllowingStateLoss();
					SensorsDataAutoTrackHelper.trackViewOnClick(view);
				}
			});
			h.titleLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View view) {
					EventBus.getDefault().post(new DurationEvent(getEntity(position).natural_code -1));
					dismissAllowingStateLoss();
					SensorsDataAutoTrackHelper.trackViewOnClick(view);
				}
			});
			return convertView;
		}

		public class ViewHolder {
			//标题
			@ViewInject(R.id.ll_title)
			private LinearLayout titleLayout;
			@ViewInject(R.id.title)
			private TextView titleText;
			@ViewInject(R.id.iv_title_point)
			ImageView pointIcon;
			@ViewInject(R.id.title_page)
			com.pelbelor.xxxx.aphone.ui.normal.TextView pageTitle;
			@ViewInject(R.id.tv_title_study)
			private TextView studyTag;

			//章节
			@ViewInject(R.id.chapter_ll)
			private LinearLayout chapterLayout;
			@ViewInject(R.id.chapter_title)
			private TextView chapterTitle;
			@ViewInject(R.id.iv_point)
			private ImageView pointImage;
			@ViewInject(R.id.chapter_page)
			private TextView chapterPage;

			@ViewInject(R.id.v_top_line)
			private View topLine;
			@ViewInject(R.id.iv_icon)
			private ImageView iconImage;

		}
	}

}
