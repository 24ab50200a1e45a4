/*
 * Lists who praised a given user. Each row is one dated group of praises with its count and a
 * flowing set of avatar-and-name chips, and tapping a chip opens that praiser's profile in
 * StudentInfoFragmentActivity. initComponentValue reads the uid extra and, when it is non-zero,
 * sends request type 168 through the loading view, whose retry sends the same request.
 * onRequestResult stores the reply in praiseList, which PraiseListAdapter reads directly, and then
 * refreshes the adapter. Errors and failures are shown by the loading view.
 */
package com.pelbelor.xxxx.aphone.english.activity.mclass;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.image.util.ImageUrlHelper;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.entity.mclass.PirseUserInfoEntity;
import com.pelbelor.xxxx.aphone.ui.FlowLayout;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;

import java.util.ArrayList;

import zhl.common.base.BaseActivity;
import zhl.common.request.RequestCallback;
import zhl.common.request.Request;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import zhl.common.utils.CommonUtils;

/**
 * @ClassName: PriseInfoActivity
 * @Description: 点赞信息列表
 */
public class PriseInfoActivity extends BaseActivity implements RequestCallback
{

	private static final String EXTRA_UID = "uid";

	@ViewInject(R.id.ib_back)
	private TextView backButton;
	@ViewInject(R.id.tv_title)
	private TextView titleView;
	@ViewInject(R.id.lv_list)
	private ListView listView;
	@ViewInject(R.id.rl_loading)
	private RequestLoadingView loadingView;

	/**
	 * Set only by a successful type 168 reply. Before that it is null, which getCount reports as
	 * zero rows.
	 */
	private ArrayList<PirseUserInfoEntity> praiseList;

	private PraiseListAdapter adapter;

	private long userId;

	public static void start(Context context, long uid)
	{
		Intent intent = new Intent(context, PriseInfoActivity.class);
		intent.putExtra(EXTRA_UID, uid);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mclass_prise_info_activity);
		ViewUtils.inject(this);
		initComponentEvent();
		initComponentValue();
	}

	@Override
	public void initComponentEvent()
	{
		backButton.setOnClickListener(this);
	}

	@Override
	public void initComponentValue()
	{
		// A missing uid reads as 0, so nothing is requested and the list stays empty.
		userId = getIntent().getLongExtra(EXTRA_UID, 0);
		adapter = new PraiseListAdapter();
		listView.setAdapter(adapter);

		// For any user other than the logged-in one, the title refers to them as TA. Otherwise the
		// title is left as laid out.
		if(userId != OwnApplicationLike.getUserId()){
			titleView.setText("谁赞了TA");
		}

		if (userId != 0) {
			// Retry repeats the first request exactly, with the same type 168 arguments.
			loadingView.setOnRetryListener(new RequestLoadingView.OnRetryListener() {
				@Override
				public void onRetry() {
					loadingView.showLoading("正在加载数据，请稍候...");
					execute(RequestFactory.create(168, userId, 1, 1), PriseInfoActivity.this);
				}
			});

			loadingView.setBackgroundColor(getResources().getColor(R.color.question_gray_bg));
			loadingView.showLoading("正在加载数据，请稍候...");
			execute(RequestFactory.create(168, userId, 1, 1), this);
		}
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId())
		{
			case R.id.ib_back:
				finish();
				break;
			default:
		}

		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	public void onRequestResult(Request request, Response response)
	{
		if (response.isSuccess())
		{
			switch (request.getType())
			{
				case 168:
					praiseList = (ArrayList<PirseUserInfoEntity>) response.getData();
					// Passes the loading view the list together with the text to show when the
					// list holds no records, then redraws the rows.
					loadingView.showResult(praiseList,"点赞数据为空");
					adapter.notifyDataSetChanged();
					break;
			}
		}
		else
		{
			// A reply that is not a success shows its own message, and onRequestFailed shows the
			// failure message. In both cases the retry listener stays in place.
			loadingView.showError(response.getMessage());
		}
	}

	@Override
	public void onRequestFailed(Request request, String message) {
		loadingView.showError(message);
	}

	private class PraiseListAdapter extends BaseAdapter implements View.OnClickListener
	{

		@Override
		public Object getItem(int position) {
			return getEntity(position);
		}

		@Override
		public int getCount()
		{
			return praiseList != null ? praiseList.size() : 0;
		}

		public PirseUserInfoEntity getEntity(int position) {
			return praiseList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			PraiseItemHolder holder = null;
			// Rows are recycled. A new row gets its holder injected and stored as the view's tag,
			// and a reused row takes its holder back from that tag.
			if (null == convertView)
			{
				convertView = LayoutInflater.from(mContext).inflate(R.layout.mclass_prise_info_item, parent, false);
				holder = new PraiseItemHolder();
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			}
			else
			{
				holder = (PraiseItemHolder) convertView.getTag();
			}

			final PirseUserInfoEntity entity = getEntity(position);

			// 时间显示
			holder.dateView.setText(entity.date_str);
			if (entity.praise_info_list != null)
			{

				holder.countView.setText(entity.praise_info_list.size() + " 个赞");

				// Chips already in the FlowLayout are reused by index, and only missing ones are
				// inflated. Each new chip gets margins of 1 dp left, 2 dp right and 5 dp bottom.
				for (int i = 0; i < entity.praise_info_list.size(); i++){

					LinearLayout preise_user;
					if (i < holder.usersLayout.getChildCount()){
						preise_user = (LinearLayout) holder.usersLayout.getChildAt(i);
						preise_user.setVisibility(View.VISIBLE);
					}
					else {
						preise_user = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.mclass_student_info_prise_item, holder.usersLayout, false);

						ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) preise_user.getLayoutParams();
						layoutParams.bottomMargin = CommonUtils.dip2px(mContext, 5f);
						layoutParams.rightMargin = CommonUtils.dip2px(mContext, 2f);
						layoutParams.leftMargin = CommonUtils.dip2px(mContext, 1f);
						preise_user.setLayoutParams(layoutParams);
						holder.usersLayout.addView(preise_user);
					}

					// The chip's first child is its avatar and its second child is its name. The
					// praiser is stored as the chip's tag so that onClick can read it.
					SimpleDraweeView simpleDraweeView = (SimpleDraweeView) preise_user.getChildAt(0);
					simpleDraweeView.setImageURI(ImageUrlHelper.getUri(entity.praise_info_list.get(i).avatar_url));
					TextView textName = (TextView) preise_user.getChildAt(1);
					textName.setText(entity.praise_info_list.get(i).real_name);
					textName.setVisibility(View.VISIBLE);
					preise_user.setTag(entity.praise_info_list.get(i));
					preise_user.setOnClickListener(this);
				}
				// Drops chips left over from a recycled row. If the reused row had 5 chips and
				// this entity has 3 praisers, removeViews(3, 2) removes the last two.
				if (holder.usersLayout.getChildCount() > entity.praise_info_list.size()){
					holder.usersLayout.removeViews(entity.praise_info_list.size(), holder.usersLayout.getChildCount() - entity.praise_info_list.size());
				}
			}
			else
			{
				holder.countView.setText("0 个赞");
			}

			return convertView;
		}

		@Override
		@SensorsDataInstrumented
		public void onClick(View v)
		{
			// The tag is the PriseUser set in getView. The two-argument start opens the profile
			// with needEncrypt false, so the name is never masked.
			PirseUserInfoEntity.PriseUser userItem = (PirseUserInfoEntity.PriseUser) v.getTag();
			//跳转到个人信息页面
			StudentInfoFragmentActivity.start(mContext, userItem.user_id);
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}


		private class PraiseItemHolder
		{

			@ViewInject(R.id.tv_time)
			private TextView dateView;
			@ViewInject(R.id.tv_prise_count)
			private TextView countView;
			@ViewInject(R.id.fl_users)
			private FlowLayout usersLayout;

		}

	}
}
