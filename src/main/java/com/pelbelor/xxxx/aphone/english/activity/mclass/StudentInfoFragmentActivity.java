/*
 * Shows a student's profile page: a header with avatar, name, school, gold and a praise toggle,
 * above three tabs for gifts, dubbing and challenge/PK records. initComponentValue reads the uid
 * and NEED_ENCRYPT extras, switches the wording to TA for other users and sends request type 149.
 * A successful reply stores studentInfo, then builds the tabs and binds the header. On the
 * logged-in user's own profile, onResume redraws the header from the application's user info each
 * time. The praise toggle updates locally, posts a TimestampEvent and sends request type 156. The
 * screen listens on EventBus from onCreate to onDestroy and closes on logout. showVisualizeInfo is
 * a separate helper that stacks dress-up images.
 */
package com.pelbelor.xxxx.aphone.english.activity.mclass;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.image.util.ImageUrlHelper;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.adapter.TabFragmentPagerAdapter;
import com.pelbelor.xxxx.aphone.english.entity.mclass.StudentInfoEntity;
import com.pelbelor.xxxx.aphone.entity.VisualizeEntity;
import com.pelbelor.xxxx.aphone.english.fragment.StudentPkRecordFragment;
import com.pelbelor.xxxx.aphone.english.fragment.UserDubListFragment;
import com.pelbelor.xxxx.aphone.event.LoginEvent;
import com.pelbelor.xxxx.aphone.event.TimestampEvent;
import com.pelbelor.xxxx.aphone.personal.activity.MeUserInfoActivity;
import com.pelbelor.xxxx.aphone.personal.fragment.GiftFragment;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.util.ScreenUtil;
import com.pelbelor.xxxx.aphone.util.UserInfoUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.base.BaseFragment;
import zhl.common.request.RequestCallback;
import zhl.common.request.Request;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

public class StudentInfoFragmentActivity extends BaseActivity implements RequestCallback
{

	private static final String EXTRA_UID = "uid";
	private static final String  EXTRA_NEED_ENCRYPT = "NEED_ENCRYPT";

	@ViewInject(R.id.ib_back)
	TextView backButton;
	@ViewInject(R.id.tv_title)
	TextView titleView;
	@ViewInject(R.id.tv_tip)
	TextView tipView;
	@ViewInject(R.id.tv_retry)
	TextView retryView;
	@ViewInject(R.id.ll_empty)
	LinearLayout emptyLayout;
	@ViewInject(R.id.sdv_request_loading)
	SimpleDraweeView loadingImage;
	@ViewInject(R.id.tv_loading)
	TextView loadingText;
	@ViewInject(R.id.ll_loading)
	LinearLayout loadingLayout;
	@ViewInject(R.id.rl_loading)
	RequestLoadingView loadingView;
	@ViewInject(R.id.tabLayout)
	TabLayout tabLayout;
	@ViewInject(R.id.viewPager)
	ViewPager viewPager;


	///***********************************/
	/*****************标头***************/
	/**************************************/

	@ViewInject(R.id.tv_user_prise)
	TextView praiseButton;

	@ViewInject(R.id.iv_head)
	SimpleDraweeView headImage;

	@ViewInject(R.id.tv_name)
	TextView nameView;

	@ViewInject(R.id.tv_gold)
	TextView goldView;

	@ViewInject(R.id.tv_school)
	TextView schoolView;

	@ViewInject(R.id.ib_edit)
	ImageButton editButton;


	private long userId;

	/**
	 * When true, bindStudentInfo may mask the shown name. It is read from the NEED_ENCRYPT extra.
	 */
	private boolean needEncrypt;

	/**
	 * Holds the type 149 reply. It stays null until that reply arrives, and the praise button
	 * ignores taps until then.
	 */
	private StudentInfoEntity studentInfo;


	/**
	 * Pronoun used in the tab titles. It is 我 on the user's own profile, and initComponentValue
	 * replaces it with TA for anyone else.
	 */
	private String selfTerm = "我";

	/**
	 * Contexts that are not a BaseActivity get FLAG_ACTIVITY_NEW_TASK, which is needed when the
	 * context is not an activity.
	 */
	public static void start(Context context, long id, boolean needEncrypt)
	{
		Intent intent = new Intent(context, StudentInfoFragmentActivity.class);
		intent.putExtra(EXTRA_UID, id);
		intent.putExtra(EXTRA_NEED_ENCRYPT,needEncrypt);
		if (!(context instanceof BaseActivity))
		{
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void start(Context context, long id)
	{
		start(context, id, false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student_info_fragment);
		ViewUtils.inject(this);
		// Registering lets onEventMainThread receive LoginEvent. onDestroy unregisters.
		EventBus.getDefault().register(this);
		initComponentEvent();
		initComponentValue();
	}

	private boolean needsRefresh;

	@Override
	protected void onResume()
	{
		needsRefresh = false;
		// userId is already set here, because onCreate runs initComponentValue before the first
		// onResume. On the own profile the header comes from the application's user info, not from
		// studentInfo.
		if (userId == OwnApplicationLike.getUserId())
		{
			nameView.setText(UserInfoUtils.getDisplayName(OwnApplicationLike.getUserInfo()));
			schoolView.setText(OwnApplicationLike.getUserInfo().class_info.school_name);
			// Gold is shown in whole hundreds by integer division, so 250 shows as 2.
			goldView.setText(String.valueOf(OwnApplicationLike.getUserInfo().memberInfo.gold / 100));
			if (!TextUtils.isEmpty(OwnApplicationLike.getUserInfo().avatar_url))
			{
				headImage.setImageURI(ImageUrlHelper.getUri(OwnApplicationLike.getUserInfo().avatar_url));
			}
			else
			{
				headImage.setImageURI(ImageUrlHelper.getUri(R.drawable.user_head));
			}
		}
		super.onResume();
	}

	@Override
	public void initComponentEvent()
	{

		editButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		praiseButton.setOnClickListener(this);
	}

	@Override
	public void initComponentValue()
	{
		userId = getIntent().getLongExtra(EXTRA_UID, 0);
		needEncrypt = getIntent().getBooleanExtra(EXTRA_NEED_ENCRYPT,false);

		// On another user's profile, this hides the edit button and switches the wording to TA
		// before setupTabs builds its titles.
		if (userId != OwnApplicationLike.getUserId())
		{
			editButton.setVisibility(View.GONE);
			selfTerm = "TA";
			titleView.setText("TA的空间");
		}

		// A uid of 0 sends no request, so the tabs and the studentInfo header are never built.
		if (userId != 0) {
			loadingView.setBackgroundColor(getResources().getColor(R.color.white_xx));
			loadingView.setOnRetryListener(new RequestLoadingView.OnRetryListener() {
				@Override
				public void onRetry() {
					loadingView.showLoading("正在加载学生信息，请稍候...");
					execute(RequestFactory.create(149, userId), StudentInfoFragmentActivity.this);
				}
			});
			loadingView.showLoading("正在加载学生信息，请稍候...");
			execute(RequestFactory.create(149, userId), this);
		}
	}


	private void setupTabs()
	{

		// Titles and fragments line up by index: gifts, then dubbing, then challenge and PK
		// records, all for userId.
		List<String> title = new ArrayList<String>();
		title.add(selfTerm + "的礼物");
		title.add("听听"+ selfTerm +"美妙的配音");
		title.add("闯关和PK");

		List<BaseFragment> fragments = new ArrayList<>();

		fragments.add(GiftFragment.newInstance(userId));
		fragments.add(UserDubListFragment.newInstance(userId));
		// The PK fragment also takes studentInfo, so setupTabs must run after the 149 reply has
		// been stored.
		fragments.add(StudentPkRecordFragment.newInstance(userId,studentInfo));
		TabFragmentPagerAdapter studentInfoTabPager = new TabFragmentPagerAdapter(getSupportFragmentManager(), title, fragments);

		//viewpager加载adapter
		viewPager.setAdapter(studentInfoTabPager);
		//TabLayout加载viewpager
		tabLayout.setupWithViewPager(viewPager);
		// With three pages, an offscreen limit of 2 keeps every page alive from any position, so
		// swiping back and forth does not rebuild them.
		viewPager.setOffscreenPageLimit(2);

	}

	private void onStudentLoaded()
	{
		// A null reply builds nothing, though onRequestResult still hides the loading view
		// afterwards.
		if (studentInfo != null)
		{
			setupTabs();
			bindStudentInfo();
		}
	}





	private void bindStudentInfo()
	{


		// The name is masked only when needEncrypt is set, the logged-in user's class lists no
		// teachers, and the name has at least two characters. Its second character is then
		// replaced by *, so a three-character name ABC shows as A*C. Otherwise the own profile
		// shows the app's display name and other profiles show real_name.
		if(needEncrypt && OwnApplicationLike.getUserInfo().class_info.teachers.isEmpty()
				&& (!TextUtils.isEmpty(studentInfo.real_name) && studentInfo.real_name.length() > 1)){
			StringBuffer sb = new StringBuffer();
			sb.append(studentInfo.real_name);
			sb.replace(1,2,"*");
			nameView.setText(sb.toString());
		}else{
			//自己显示自己的信息
			if(userId == OwnApplicationLike.getUserId()){
				nameView.setText(UserInfoUtils.getDisplayName(OwnApplicationLike.getUserInfo()));
			}else{
				nameView.setText(studentInfo.real_name);
			}
		}
		schoolView.setText(studentInfo.school_name);
		goldView.setText(String.valueOf(studentInfo.gold/100));

		// Counts below 10000 are shown as they are. Larger counts are shown in thousands with two
		// decimals, so 15000 shows as 15.00K.
		if(studentInfo.praise_count < 1000 * 10){
			praiseButton.setText(String.valueOf(studentInfo.praise_count));
		}else{
			praiseButton.setText(String.format("%.2f",studentInfo.praise_count*1.0f/1000 )+"K");
		}
		// The button is selected when if_has_praise is 1, and onClick toggles both together.
		praiseButton.setSelected(studentInfo.if_has_praise == 1);
		if (TextUtils.isEmpty(studentInfo.avatar_url))
		{
			headImage.setImageURI(ImageUrlHelper.getUri(R.drawable.default_head));
		}
		else
		{
			headImage.setImageURI(ImageUrlHelper.getUri(studentInfo.avatar_url));
		}

	}


	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {

		super.onClick(v);
		switch (v.getId())
		{
			case R.id.ib_back:
				finish();
				break;
			case R.id.ib_edit:
				if (userId == OwnApplicationLike.getUserId())
				{
					MeUserInfoActivity.start(this);
				}
				break;
			case R.id.tv_user_prise:
				if (studentInfo == null)
				{
					break;
				}
				// Toggles locally first. A praise adds one to the count and selects the button,
				// and a second tap withdraws it and subtracts one. The count is redrawn with the
				// same 10000 threshold as in bindStudentInfo.
				if(studentInfo.if_has_praise == 0){
					studentInfo.if_has_praise = 1;
					v.setSelected(true);
					studentInfo.praise_count++;
				}else{
					studentInfo.if_has_praise = 0;
					studentInfo.praise_count--;
					v.setSelected(false);
				}
				if(studentInfo.praise_count<1000*10){
					praiseButton.setText(String.valueOf(studentInfo.praise_count));
				}else{
					praiseButton.setText(String.format("%.2f",studentInfo.praise_count*1.0f/1000 )+"K");
				}

				// Other listeners learn of the change through a TimestampEvent. Request 156
				// carries 1 when the button is now selected and 2 when it is not. onRequestResult
				// handles only type 149, so the shown state does not follow the 156 reply.
				EventBus.getDefault().post(new TimestampEvent(userId, v.isSelected()));
				execute(RequestFactory.create(156, userId, v.isSelected() ? 1 : 2, 2, 0), this);
				break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * EventBus calls this on the main thread for each posted LoginEvent, and a logout closes this
	 * screen.
	 */
	public void onEventMainThread(LoginEvent event)
	{
		switch (event.type)
		{
			case LOGIN_OUT:
				finish();
				break;
			default:
		}
	}

	@Override
	public void onRequestResult(Request request, Response response)
	{
		switch (request.getType())
		{
			case 149:
				// A refusal shows its message with the retry, as a failed request does.
				if (!response.isSuccess())
				{
					loadingView.showError(response.getMessage());
					break;
				}
				studentInfo = (StudentInfoEntity) response.getData();
				onStudentLoaded();
				loadingView.hideLoading();
				break;
		}

	}

	@Override
	public void onRequestFailed(Request request, String message)
	{
		// Only the profile request shows the error view with its retry. A failed praise request
		// leaves the local toggle as it is.
		if (request.getType() == 149)
		{
			loadingView.showError();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Draws a figure's dress-up props into container, one image per layer, each widthDP tall and
	 * 0.4 of that wide at the bottom centre (60 dp higher with hasMargin). Later layers lie on top:
	 * the face's first image, the body of sex (1 boy, 2 girl), the face's second image, then prop
	 * types 3, 2, 4 and 5. Of several props of one type the last counts; a missing one stays blank.
	 */
	public void showVisualizeInfo(List<VisualizeEntity> visualizeList, ViewGroup container, int widthDP, int sex, boolean hasMargin)
	{
		// Clears earlier layers so that repeated calls redraw rather than pile up.
		container.removeAllViews();
		// {prop_type, image index}; prop_type 0 is the body
		int[][] layers = {{1, 0}, {0, 0}, {1, 1}, {3, 0}, {2, 0}, {4, 0}, {5, 0}};
		for (int[] layer : layers)
		{
			// Each layer gets its own params. If dp2px gives 200 px for widthDP, the view is 200
			// px tall and 80 px wide. These are FrameLayout params, so the gravity and bottom
			// margin act as described only in a FrameLayout container.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (ScreenUtil.dp2px(this, widthDP) * 0.4f), ScreenUtil.dp2px(this, widthDP));
			params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
			if (hasMargin)
			{
				params.bottomMargin = ScreenUtil.dp2px(this, 60f);
			}
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(params);
			String url = null;
			// The body comes from a built-in drawable, not from visualizeList. A sex other than 1
			// or 2 leaves the body layer empty.
			if (layer[0] == 0 && (sex == 1 || sex == 2))
			{
				imageView.setImageResource(sex == 1 ? R.drawable.visualize_man_icon : R.drawable.visualize_woman_icon);
			}
			// The body layer skips this scan. url starts as null for each layer, and a later prop
			// of the type with too few images sets it back to null. For example, the face's second
			// image needs img_urls with at least two entries.
			for (int i = 0; layer[0] != 0 && visualizeList != null && i < visualizeList.size(); i++)
			{
				VisualizeEntity entity = visualizeList.get(i);
				if (entity.prop_type == layer[0])
				{
					url = entity.img_urls != null && entity.img_urls.size() > layer[1] ? entity.img_urls.get(layer[1]) : null;
				}
			}
			if (!TextUtils.isEmpty(url))
			{
				Glide.with(this).load(url).into(imageView);
			}
			// Every layer adds a view, filled or not, so the container always gets seven children
			// in stacking order.
			container.addView(imageView);
		}
	}

}
