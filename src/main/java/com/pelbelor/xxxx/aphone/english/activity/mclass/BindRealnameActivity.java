/*
 * Lets the user find their own name on the class roster and claim it. Request 182 loads the roster
 * into allStudents. Its result is copied into displayedStudents, and claimedStudents is derived
 * from it. GridPagerAdapter splits displayedStudents into pages of columnCount*rowCount (12)
 * entries, each page a GridView whose StudentGridAdapter reads its slice by page index. Tapping an
 * unclaimed entry's button stores it in selectedEntity and opens a confirmation dialog; confirming
 * sends request 183, and on success the entry is marked claimed and an OpenEvent is posted.
 * Searching swaps displayedStudents for a filtered list, and a RosterEvent sends feedback as
 * request 187.
 */
package com.pelbelor.xxxx.aphone.english.activity.mclass;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.socialize.UMShareAPI;
import com.viewpagerindicator.CirclePageIndicator;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.common.entity.SocializeShareEntity;
import com.pelbelor.xxxx.aphone.common.share.ShareHelper;
import com.pelbelor.xxxx.aphone.dialog.BindNameFeedbackDialog;
import com.pelbelor.xxxx.aphone.english.entity.mclass.RosterInfoEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.event.OpenEvent;
import com.pelbelor.xxxx.aphone.event.RosterEvent;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.ui.normal.Button;
import com.pelbelor.xxxx.aphone.ui.normal.EditText;
import com.pelbelor.xxxx.aphone.ui.normal.HackyViewPager;
import com.pelbelor.xxxx.aphone.util.CommonUtils;
import com.pelbelor.xxxx.aphone.util.ShareUrlUtil;
import com.pelbelor.xxxx.aphone.util.UrlParamUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import zhl.common.request.RequestCallback;
import zhl.common.request.Request;
import zhl.common.request.Response;
import zhl.common.request.RequestFactory;

/**
 * 绑定同学
 */
public class BindRealnameActivity extends StatisticsBaseActivity implements RequestCallback
{
	@ViewInject(R.id.rl_loading)
    private RequestLoadingView loadingView;
    @ViewInject(R.id.tv_back)
    private TextView backView;
    @ViewInject(R.id.rl_title)
    private RelativeLayout titleLayout;
    @ViewInject(R.id.et_search_name)
    private EditText searchEdit;
    @ViewInject(R.id.ib_search)
    private ImageButton searchButton;
    @ViewInject(R.id.tv_feedback)
    private TextView feedbackView;
    @ViewInject(R.id.vp_students)
    private HackyViewPager studentPager;
    @ViewInject(R.id.indicator)
    private CirclePageIndicator pageIndicator;
    @ViewInject(R.id.bt_invite)
    private Button inviteButton;

    @ViewInject(R.id.bt_cancle)
    private Button cancelButton;
    @ViewInject(R.id.bt_confirm)
    private Button confirmButton;
    
    /**
     * Reads displayedStudents at call time, so reassigning that field and calling
     * notifyDataSetChanged is enough to refresh every page.
     */
    private GridPagerAdapter pagerAdapter;
    
    /**
     * Built lazily by initConfirmDialog on the first bind tap; the cancel and confirm buttons live
     * inside it, so their clicks can only arrive after it exists.
     */
    private Dialog confirmDialog;
    
    /**
     * Set from the tapped button's tag, then read twice: for its sid when confirm sends request
     * 183, and again when a successful 183 marks it claimed.
     */
    private RosterInfoEntity selectedEntity;
    
    /**
     * Created only once, with the claimedStudents list object current at that moment; later roster
     * reloads assign a new list to the field but do not rebuild the dialog.
     */
    private BindNameFeedbackDialog feedbackDialog;

    /** 全部学生 **/
    private ArrayList<RosterInfoEntity> allStudents = new ArrayList<>();
    /** 已认领的学生 **/
    private ArrayList<RosterInfoEntity> claimedStudents = new ArrayList<>();
    /** 显示在GridView中的数据 **/
    private ArrayList<RosterInfoEntity> displayedStudents = new ArrayList<>();
    /** GridView缓存 **/
    private SparseArray<GridView> gridViews =new SparseArray<>();
    /** GridView列数 **/
    private int columnCount = 3;
    /** GridView行数 **/
    private int rowCount = 4;

	/**
	 * Only starts the activity; all loading happens in onCreate.
	 */
	public static void start(Context context)
	{
		Intent intent = new Intent(context, BindRealnameActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mclass_bind_realname_activity);
		// Registration lets onEventMainThread(RosterEvent) receive events; it is undone in
		// onDestroy.
		EventBus.getDefault().register(this);
		// Injection must come before initComponentEvent and initComponentValue, which dereference
		// the injected views.
		ViewUtils.inject(this);
		initComponentEvent();
		initComponentValue();
	}

	@Override
	public void initComponentEvent()
	{
		feedbackView.setOnClickListener(this);
		backView.setOnClickListener(this);
		inviteButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		searchEdit.addTextChangedListener(new TextWatcher()
		{
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
				// Clearing the box restores the full list at once, without waiting for the search
				// button.
				if(TextUtils.isEmpty(searchEdit.getText()))
					showAllStudents();
			}
			
		});

	}

	@Override
	public void initComponentValue()
	{
		loadingView.setBackgroundColor(getResources().getColor(R.color.white_xx));
		loadingView.setOnRetryListener(new RequestLoadingView.OnRetryListener()
		{
			@Override
			public void onRetry()
			{
				// A retry repeats the initial load exactly, with the same request type and
				// callback.
				loadingView.showLoading("正在加载同学信息，请稍候...");
		 		execute(RequestFactory.create(182), BindRealnameActivity.this);
			}
			
		});
		loadingView.showLoading("正在加载同学信息，请稍候...");
 		// The roster arrives in onRequestResult under case 182, which fills the lists and
 		// refreshes the pager.
 		execute(RequestFactory.create(182), BindRealnameActivity.this);
		// Leaves the list empty until case 182 replaces it with the response data.
		allStudents=new ArrayList<RosterInfoEntity>();
		pagerAdapter=new GridPagerAdapter();
		studentPager.setAdapter(pagerAdapter);
		pageIndicator.setViewPager(studentPager);
		
	}

	/** 已认领的学生 **/
	private ArrayList<RosterInfoEntity> getClaimedStudents()
	{
		ArrayList<RosterInfoEntity> list = new ArrayList<RosterInfoEntity>();
		// A null or empty roster yields an empty list, never null, so callers can pass the result
		// on directly.
		if (allStudents != null && !allStudents.isEmpty())
		{
			for (RosterInfoEntity entity : allStudents)
			{
				// An entry counts as claimed only if it has a non-zero sid and if_claim is 1; an
				// entry with sid 0 is left out even when flagged as claimed.
				if (entity.sid != 0L && entity.if_claim == 1)
					list.add(entity);
			}
		}
		return list;
	}

	@Override
	public void onClick(View v)
	{
		// Handles the activity's own views, both dialog buttons and every grid item's bind button,
		// telling them apart by view id.
		switch (v.getId())
		{
		case R.id.tv_back:
			finish();
			break;
		//取消
		case R.id.bt_cancle:
			confirmDialog.dismiss();
			break;
		//确定
		case R.id.bt_confirm:
			// The dialog closes before the loading dialog appears; onRequestResult or
			// onRequestFailed hides the loading dialog again.
			confirmDialog.dismiss();
            showLoadingDialog();
            execute(RequestFactory.create(183, Long.valueOf(selectedEntity.sid)), BindRealnameActivity.this);
			break;
		//绑定
		case R.id.bt_bind:
			// bindView stores the row's entity in the tag. Claimed rows make their button
			// non-clickable, so this case is normally reached for unclaimed entries.
			selectedEntity=(RosterInfoEntity) v.getTag();
			initConfirmDialog();//初始化confirmDialog
			confirmDialog.show();
			break;
			//搜索
		case R.id.ib_search:
			// Trimmed, so a query of only spaces counts as empty and shows everyone.
			String name = searchEdit.getText().toString().trim();
			if(TextUtils.isEmpty(name)){
				//为空时显示全部学生
				showAllStudents();
				break;
			}
			// A fresh list is built, so allStudents is never changed by searching.
			displayedStudents=new ArrayList<RosterInfoEntity>();
			for(int i = 0; i<allStudents.size(); i++){
				// Case-sensitive substring match: a query of "ab" keeps "xaby" but not "Abx".
				if(allStudents.get(i).real_name.contains(name))
					displayedStudents.add(allStudents.get(i));
			}
			// The page count is recomputed from the filtered list, and POSITION_NONE makes every
			// page rebuild.
			pagerAdapter.notifyDataSetChanged();
			
			
			break;
			
		//绑定反馈
		case R.id.tv_feedback:
			// Later taps reuse the first dialog instead of creating a new one.
			if(feedbackDialog==null)
			feedbackDialog=BindNameFeedbackDialog.newInstance(claimedStudents);
			feedbackDialog.show(this);
			break;
			
		//邀请同学加入
		case R.id.bt_invite:
			SocializeShareEntity entity = new SocializeShareEntity();
            // The subject id is appended to the share URL before appendShareParams adds its own
            // parameters.
            entity.share_url = UrlParamUtil.appendSubjectId(entity.share_url, SubjectEnum.ENGLISH.getSubjectId());
            UserEntity userEntity = OwnApplicationLike.getUserInfo();
			// The title and content are set only when the class has teachers, using the first
			// one's name; otherwise they keep whatever SocializeShareEntity starts with.
			if (userEntity.class_info.teachers != null && !userEntity.class_info.teachers.isEmpty()) {
                entity.title = userEntity.class_info.teachers.get(0).teacher_name + "老师叫你们来认领身份啦！";
                entity.content = userEntity.class_info.teachers.get(0).teacher_name + "老师在" + getString(R.string.zhl_app_name) + "上开班了，下载" +getString(R.string.zhl_app_name) +"，加入班级和同学们一起玩起来！";
            }
            entity.drawable = R.drawable.share_img;
			entity.image_url ="";
			ShareUrlUtil.appendShareParams(entity);
			ShareHelper.share(entity, this, null);
			break;
		}
	}

	/** 显示全部学生 **/
	private void showAllStudents()
	{
		// A copy, so a later filtered list never aliases allStudents.
		displayedStudents=new ArrayList<RosterInfoEntity>(allStudents);
		pagerAdapter.notifyDataSetChanged();
	}

	/**
	 * Sends feedback as request 187, with the event's name and the roster entry's sid. Events
	 * lacking a roster are ignored.
	 */
	public void onEventMainThread(RosterEvent event)
	{
		if (event != null && event.roster != null)
		{
			executeLoadingCanStop(RequestFactory.create(187, event.name, Long.valueOf(event.roster.sid)), BindRealnameActivity.this);
		}
	}

	@Override
	public void onRequestResult(Request request, Response response) {
		// Called for every request type, including 182, which uses loadingView rather than the
		// loading dialog.
		hideLoadingDialog();
		if (response.isSuccess()) {
            switch (request.getType()) {
				case 182: //获取班级名单
					allStudents=(ArrayList<RosterInfoEntity>) response.getData();
					// displayedStudents and claimedStudents are both derived before
					// notifyDataSetChanged, so the pages are built from the new data.
					displayedStudents=new ArrayList<RosterInfoEntity>(allStudents);
					claimedStudents=getClaimedStudents();
					pagerAdapter.notifyDataSetChanged();
					loadingView.showData(allStudents, "暂无名单信息");
					break;
				case 183:
					// The same entity object is referenced by both allStudents and
					// displayedStudents, so redrawing shows it as claimed in either view;
					// claimedStudents is not recomputed.
					selectedEntity.if_claim=1;
					pagerAdapter.notifyDataSetChanged();
					// ClassMainActivity listens for OpenEvent and hides its claim tip.
					EventBus.getDefault().post(new OpenEvent());
					break;
				case 187:
					toast("反馈成功");
					break;
			}
		} else {
            // The server answered but reported an error: a roster load switches loadingView to its
            // error state, while a claim or feedback request only shows a toast.
            switch (request.getType()) {
				case 182: //获取班级名单
					loadingView.showError(response.getMessage());
					break;
				case 183:
				case 187:
					toast(response.getMessage());
					break;
			}
		}
	}

	@Override
	public void onRequestFailed(Request request, String message) {
		hideLoadingDialog();
		// Same split as an unsuccessful response: 182 goes to the retryable error view, 183 and
		// 187 to a toast.
		switch (request.getType()) {
			case 182: //获取班级名单
				loadingView.showError(message);
				break;
			case 183:
			case 187:
				toast(message);
				break;
		}
	}

	/**
	 * Builds one page. The columns are AUTO_FIT, so how many appear on screen depends on width,
	 * while paging always assumes columnCount. The transparent selector removes the tap highlight,
	 * and the adapter receives the page index.
	 */
	private GridView createGridView(int position) {
        GridView gridView = new GridView(mContext);
        gridView.setLayoutParams(new ViewPager.LayoutParams());
		gridView.setColumnWidth(getResources().getDimensionPixelSize(R.dimen.mclass_grid_gift_width_height));
		gridView.setVerticalSpacing(getResources().getDimensionPixelSize(R.dimen.mclass_grid_space));
		gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		gridView.setHorizontalSpacing(getResources().getDimensionPixelSize(R.dimen.mclass_grid_space));
		gridView.setNumColumns(GridView.AUTO_FIT);
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		gridView.setSelector(new ColorDrawable(0x00FFFFFF));
		StudentGridAdapter adapter = new StudentGridAdapter(position);
		gridViews.append(position, gridView);
		gridView.setAdapter(adapter);
		return gridView;
	}

    private class GridPagerAdapter extends PagerAdapter
    {

        @Override
        public int getCount() {
            // Pages equal ceil(size / 12): 25 entries give ceil(2.08) = 3 pages, and an empty list
            // gives 0.
            return displayedStudents!=null?(int)Math.ceil(displayedStudents.size()*1.0f/(columnCount*rowCount)):0;
        }

        @Override
        public int getItemPosition(Object object) {
            // Forces the ViewPager to destroy and recreate every page on each
            // notifyDataSetChanged; without it, existing pages would keep showing stale slices.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        public View createPage(ViewGroup container, int position) {
            GridView gridView = createGridView(position);
            container.addView(gridView);
            return gridView;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPage(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

  
    private class StudentGridAdapter extends BaseAdapter
    {
    	/**
    	 * The page index this adapter serves, separate from the per-item position parameters.
    	 */
    	public int position;
    	
        @Override
        public Object getItem(int position) {
            return getEntity(position);
        }

        public StudentGridAdapter(int position){
        	this.position=position;
        }

        @Override
        public int getCount() {
			// Full pages hold 12 items and the last holds the remainder. With 25 entries, pages 0
			// and 1 satisfy 25/12 = 2 > page and get 12 each, while page 2 gets 25 % 12 = 1. With
			// 24 entries, page 1 still gets 12, since 24/12 = 2 > 1.
			return displayedStudents.size() / (columnCount * rowCount) > position? columnCount * rowCount:
						displayedStudents.size() % (columnCount * rowCount);
        }

        public RosterInfoEntity getEntity(int position) {
        	// Maps an item on this page to the shared list: page 2, item 0 is index 0 + 2*12 = 24.
        	return displayedStudents.get(position+this.position*(columnCount * rowCount));
        }

        @Override
        public long getItemId(int position) {
            return this.position * (columnCount * 2) + position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
        	StudentViewHolder holder;
            // Row views are recycled, so the holder is created only on first inflation and fetched
            // from the tag afterwards.
            if (convertView == null)
            {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.mclass_bind_name_item, parent, false);
                holder = new StudentViewHolder();
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            }
            else
            {
                holder = (StudentViewHolder) convertView.getTag();
            }
            bindView(position, holder);
            return convertView;
        }

        private class StudentViewHolder
        {
            @ViewInject(R.id.tv_name)
            private TextView nameView;
            @ViewInject(R.id.bt_bind)
            private Button bindButton;
        }

        private void bindView(int position, StudentViewHolder holder)
        {
        	RosterInfoEntity entity = getEntity(position);
            holder.nameView.setText(entity.real_name);
            // The listener and tag are set again on every bind, because a recycled row may have
            // shown another entry.
            holder.bindButton.setOnClickListener(BindRealnameActivity.this);
            holder.bindButton.setTag(entity);
            // Only if_claim 0 counts as unclaimed; any other value draws the claimed style.
            if (entity.if_claim==0) {
            	holder.bindButton.setClickable(true);
                holder.bindButton.setBackgroundResource(R.drawable.mclass_green_border_bt_selector);
                holder.bindButton.setTextColor(getResources().getColor(R.color.common_title_bg_color));
                holder.bindButton.setText("认领");
            } else {
            	// This must follow setOnClickListener, which makes the view clickable again.
            	holder.bindButton.setClickable(false);
            	holder.bindButton.setText("已认领");
            	holder.bindButton.setTextColor(getResources().getColor(R.color.common_txt_gray));
                holder.bindButton.setBackgroundResource(R.drawable.transparent_gray_btn_bg);
            }
        }
    }

	/**
	 * 初始化认领确认对话框
	 */
	private void initConfirmDialog()
	{
		// Built once and reused for every later bind tap.
		if (confirmDialog == null)
		{
			confirmDialog = new Dialog(mContext, R.style.dim_dialog);
			confirmDialog.setContentView(R.layout.mclass_bind_comfirm_dialog);
			confirmDialog.getWindow().getAttributes().width = CommonUtils.dp2px(mContext, 310.0F);
			confirmDialog.getWindow().getAttributes().height = CommonUtils.dp2px(mContext, 158.0F);
			confirmDialog.getWindow().setGravity(Gravity.CENTER);
			// Injecting into the activity against the dialog's decor view fills cancelButton and
			// confirmButton, so it must run after setContentView.
			ViewUtils.inject(this, confirmDialog.getWindow().getDecorView());
			cancelButton.setOnClickListener(this);
			confirmButton.setOnClickListener(this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result on to the share library, so a share started by ShareHelper can
		// complete.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		EventBus.getDefault().unregister(this);
	}
}
