/*
 * Runs the class message screen: a two-page pager of class messages and gift messages under two
 * tab headers, each with a badge shown while that kind has unread items. onCreate wires the
 * listeners. initComponentValue then highlights the starting tab, draws the badges from counts
 * cached in preferences, sends request type 158 and builds the pager. A successful 158 reply
 * replaces messageCount, redraws both badges and caches the counts again, and markMessageRead
 * lowers one count and caches it. Tab clicks move the pager, and page changes move the tab
 * highlight.
 */
package com.pelbelor.xxxx.aphone.english.activity.mclass;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.english.entity.mclass.StudentMessageCountEntity;
import com.pelbelor.xxxx.aphone.english.fragment.mclass.StudentGiftMessageFragment;
import com.pelbelor.xxxx.aphone.english.fragment.mclass.StudentMessageFragment;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;
import com.pelbelor.xxxx.aphone.util.PreferenceKeys;

import zhl.common.base.BaseActivity;
import zhl.common.request.RequestCallback;
import zhl.common.request.Request;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

/**
 * Package com.pelbelor.xxxx.aphone.english.activity.mclass
 *
 * @ClassName: ClassMessageActivity
 * @Description: 消息列表
 */
public class ClassMessageActivity extends StatisticsBaseActivity implements RequestCallback
{

	@ViewInject(R.id.ib_back)
	private TextView backButton;
	@ViewInject(R.id.vp_message)
	private ViewPager viewPager;
	@ViewInject(R.id.iv_class)
	private ImageView classImage;

	/**
	 * Badges beside the two tabs. They carry a blank text, so only their visibility signals unread
	 * messages.
	 */
	@ViewInject(R.id.tv_class_message_class_count)
	TextView classCountView;
	@ViewInject(R.id.tv_class_message_gift_count)
	TextView giftCountView;
	@ViewInject(R.id.rl_message_class)
	RelativeLayout classTab;
	@ViewInject(R.id.rl_message_gift)
	RelativeLayout giftTab;

	/**
	 * Starting page index, 0 for class messages and 1 for gifts. It picks the highlighted tab in
	 * initComponentValue and the first page shown in setupPager.
	 */
	private int currentPage = 1;

	/**
	 * A context that is not a BaseActivity gets FLAG_ACTIVITY_NEW_TASK, which Android requires
	 * when an activity is started from a context that is not an activity.
	 */
	public static void start(Context context)
	{
		Intent intent = new Intent(context, ClassMessageActivity.class);
		if (!(context instanceof BaseActivity))
		{
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mclass_message_activity);
		// Injection must come before initComponentEvent, because the listeners are set on the
		// injected views.
		ViewUtils.inject(this);
		initComponentEvent();
		initComponentValue();
	}

	@Override
	public void initComponentEvent()
	{
		classImage.setOnClickListener(this);
		backButton.setOnClickListener(this);
		giftTab.setOnClickListener(this);
		classTab.setOnClickListener(this);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Keeps the tab highlight in step with the page, whether the page changed by a
				// swipe or by a tab click through setCurrentItem. The adapter has only positions 0
				// and 1.
				switch (position)
				{
					case 0:
						classTab.setSelected(true);
						giftTab.setSelected(false);
						break;
					case 1:
						classTab.setSelected(false);
						giftTab.setSelected(true);
						break;
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * Counts from the last successful type 158 reply. This field is assigned nowhere else, and
	 * markMessageRead reads it.
	 */
	private StudentMessageCountEntity messageCount;

	@Override
	public void initComponentValue()
	{

		if(currentPage == 0){
			classTab.setSelected(true);
		}else{
			giftTab.setSelected(true);
		}

		// Cached counts give badges at once while request 158 is in flight, and with no cache both
		// badges are hidden until the reply. A non-zero cached count leaves its badge at the
		// layout's own visibility.
		StudentMessageCountEntity studentMessageCount = (StudentMessageCountEntity) PreferenceKeys.getObject(this, "KEY_CLASS_MESSAGE_ITEM");
		if (studentMessageCount != null)
		{
			classCountView.setText(" ");
			if (studentMessageCount.class_message_count == 0)
			{
				classCountView.setVisibility(View.GONE);
			}
			giftCountView.setText(" ");
			if (studentMessageCount.gift_message_count == 0)
			{
				giftCountView.setVisibility(View.GONE);
			}
		}
		else
		{
			classCountView.setVisibility(View.GONE);
			giftCountView.setVisibility(View.GONE);
		}

		execute(RequestFactory.create(158), this);
		setupPager();
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.ib_back:
				finish();
				break;
			case R.id.iv_class:
				StudentsActivity.start(this);
				com.umeng.f.a_2.a(this, "class_operate", "type", "查看班级成员列表");
				break;
			case R.id.rl_message_class:
				viewPager.setCurrentItem(0);
				break;
			case R.id.rl_message_gift:
				viewPager.setCurrentItem(1);
				break;
		}
		// Runs for every click, after the switch, so each clicked view is reported to the
		// analytics helper.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	private void setupPager()
	{
		ClassPagerAdapter pagerAdapter = new ClassPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		// Opens on the page chosen by currentPage, so with the default 1 the gift page shows
		// first.
		viewPager.setCurrentItem(currentPage);
	}

	@Override
	public void onRequestResult(Request request, Response response)
	{
		// Every reply ends with hideLoadingDialog. A reply that is not a success leaves the badges
		// and the cache as they were.
		if (response.isSuccess())
		{
			switch (request.getType())
			{
				case 158:
					messageCount = (StudentMessageCountEntity) response.getData();

					classCountView.setText(" ");
					giftCountView.setText(" ");

					// Unlike initComponentValue, both outcomes are set here, so a badge hidden
					// from the cache reappears when the server reports unread items.
					if (messageCount.class_message_count == 0)
					{
						classCountView.setVisibility(View.GONE);
					}else{
						classCountView.setVisibility(View.VISIBLE);
					}

					if (messageCount.gift_message_count == 0)
					{
						giftCountView.setVisibility(View.GONE);
					}else{
						giftCountView.setVisibility(View.VISIBLE);
					}

					PreferenceKeys.saveObject(this, "KEY_CLASS_MESSAGE_ITEM", messageCount);
					break;
			}
		}

		hideLoadingDialog();
	}

	@Override
	public void onRequestFailed(Request request, String message)
	{
		hideLoadingDialog();
	}

	/**
	 * 标记消息为已读
	 */
	public void markMessageRead(int type)
	{
		// Type 1 is a class message and type 2 a gift. Any other type changes no count but still
		// writes the cache.
		if(type==1)
		{
			messageCount.class_message_count--;
			// Clamps at zero so repeated calls cannot go negative: a count of 1 becomes 0 and
			// hides the badge, and a count of 0 stays 0.
			messageCount.class_message_count = Math.max(0, messageCount.class_message_count);

			classCountView.setText(" ");
			if (messageCount.class_message_count == 0)
			{
				classCountView.setVisibility(View.GONE);
			}
		}
		else if (type==2)
		{
			messageCount.gift_message_count--;
			messageCount.gift_message_count = Math.max(0, messageCount.gift_message_count);

			giftCountView.setText(" ");
			if (messageCount.gift_message_count == 0)
			{
				giftCountView.setVisibility(View.GONE);
			}
		}

		PreferenceKeys.saveObject(this, "KEY_CLASS_MESSAGE_ITEM", messageCount);
	}


	/**
	 * Supplies the pager's two pages: position 0 is the class message list and any other position
	 * is the gift list. FragmentPagerAdapter calls getItem only for a page whose fragment the
	 * fragment manager does not already hold.
	 */
	class ClassPagerAdapter extends FragmentPagerAdapter
	{
		public ClassPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			if (position == 0) {
				return StudentMessageFragment.newInstance();
			}
			else
			{
				return StudentGiftMessageFragment.newInstance();
			}
		}

		@Override
		public int getCount() {
			return 2;
		}
	}
}
