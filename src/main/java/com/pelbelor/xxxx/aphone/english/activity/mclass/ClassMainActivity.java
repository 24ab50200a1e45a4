/*
 * Class home screen with a three-page billboard ViewPager, a tab strip, a dynamic-message badge
 * and a claim tip. On each resume, the badge is first drawn from a StudentMessageCountEntity
 * cached in preferences, then request 158 fetches fresh counts and caches them again. Request 181
 * runs once on creation and shows the claim tip when the user is unclaimed. The tip hides again
 * from its close button or from an OpenEvent posted after a successful claim in
 * BindRealnameActivity. Tab taps move the pager, and page changes update the tab selection.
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
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.config.UserSessionSync;
import com.pelbelor.xxxx.aphone.event.OpenEvent;
import com.pelbelor.xxxx.aphone.english.entity.mclass.StudentMessageCountEntity;
import com.pelbelor.xxxx.aphone.english.entity.mclass.UserClaimInfoEntity;
import com.pelbelor.xxxx.aphone.english.fragment.mclass.MclassBillboardFragment;
import com.pelbelor.xxxx.aphone.personal.activity.MyClassActivity;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;
import com.pelbelor.xxxx.aphone.util.LessonAudioLoader;
import com.pelbelor.xxxx.aphone.util.PreferenceKeys;

import de.greenrobot.event.EventBus;

import zhl.common.base.BaseActivity;
import zhl.common.request.RequestCallback;
import zhl.common.request.Request;
import zhl.common.request.Response;
import zhl.common.request.RequestFactory;

/**
 * 班级主界面 {@link ClassMainActivity}
 */
public class ClassMainActivity extends StatisticsBaseActivity implements RequestCallback{

	@ViewInject(R.id.ib_tip_close)
	ImageButton tipCloseButton;
	@ViewInject(R.id.tv_tip_msg)
	TextView tipMessageView;
	@ViewInject(R.id.ll_mclass_tip)
	LinearLayout tipLayout;
    @ViewInject(R.id.ib_back)
    private TextView backView;
    @ViewInject(R.id.tv_dynamic)
    private TextView dynamicView;
    @ViewInject(R.id.tv_dynamic_count)
    private TextView dynamicCountView;
    @ViewInject(R.id.tv_class_coin)
    private TextView coinView;
    @ViewInject(R.id.tv_class_week_pk)
    private TextView pkView;
    @ViewInject(R.id.tv_class_week_star)
    private TextView starView;
    @ViewInject(R.id.vp_billboard)
    private ViewPager billboardPager;

    /**
     * Created in initComponentValue and released in onDestroy; nothing else here uses it.
     */
    public LessonAudioLoader helper;
    
	public static void start(Context context)
	{
		// A class_id of 0 sends the user to MyClassActivity after a session refresh instead of
		// opening this screen.
		if (OwnApplicationLike.getUserInfo().class_info.class_id == 0) {
			UserSessionSync.refreshUserSession();
			MyClassActivity.start(context);
		} else {
			Intent intent = new Intent(context, ClassMainActivity.class);
			// Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
			if (!(context instanceof BaseActivity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mclass_main_activity);
		// Registration delivers OpenEvent to onEventMainThread.
		EventBus.getDefault().register(this);
		ViewUtils.inject(this);
        
		initComponentEvent();
        initComponentValue();
	}

	@Override
	public void initComponentEvent()
	{
		backView.setOnClickListener(this);
		dynamicView.setOnClickListener(this);
		coinView.setOnClickListener(this);
		pkView.setOnClickListener(this);
		starView.setOnClickListener(this);
		tipMessageView.setOnClickListener(this);
		tipCloseButton.setOnClickListener(this);
		// Matches the setCurrentItem(0) in setupPager, so the first tab starts highlighted.
		coinView.setSelected(true);
		billboardPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
                // Exactly one tab is selected for each of the three pages.
                switch (position){
                case 0:
                	coinView.setSelected(true);
                	pkView.setSelected(false);
                	starView.setSelected(false);
                	break;
                case 1:
                	coinView.setSelected(false);
                	pkView.setSelected(true);
                	starView.setSelected(false);
                	break;
                case 2:
                	coinView.setSelected(false);
                	pkView.setSelected(false);
                	starView.setSelected(true);
                	break;
                }
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	protected void onResume() {
		// Shows the cached count immediately, before the network answer for request 158 arrives.
		StudentMessageCountEntity countEntity=(StudentMessageCountEntity) PreferenceKeys.getObject(this, "KEY_CLASS_MESSAGE_ITEM");
		if(countEntity!=null){
			int count = countEntity.class_message_count;
			updateDynamicCount(count + countEntity.gift_message_count);
		}
		// Refreshes the counts on every resume, including the first.
		execute(RequestFactory.create(158), this);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// helper is always set by then, since onCreate calls initComponentValue.
		helper.release();
		helper = null;
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void initComponentValue() {

		helper = new LessonAudioLoader(this);
		// The tip stays hidden unless request 181 reports an unclaimed state.
		hideClaimTip();
        execute(RequestFactory.create(181), this);
		setupPager();
	}

	/** 隐藏认领提示 **/
	private void hideClaimTip()
	{
		tipLayout.setBackgroundResource(R.color.transparent);
		tipCloseButton.setVisibility(View.GONE);
		tipMessageView.setVisibility(View.GONE);
	}

	/** 显示认领提示 **/
	private void showClaimTip()
	{
		tipLayout.setBackgroundResource(R.color.content_yellow_bg);
		tipCloseButton.setVisibility(View.VISIBLE);
		tipMessageView.setVisibility(View.VISIBLE);
		tipMessageView.setText("班级还有同学未被认领，点击前往认领。");
	}

	/**
	 * 加载榜单
	 */
	private void setupPager() {
		BillboardPagerAdapter pagerAdapter=new BillboardPagerAdapter(getSupportFragmentManager());
		billboardPager.setAdapter(pagerAdapter);
		// Page 0 is the gold ranking, matching the tab pre-selected in initComponentEvent.
		billboardPager.setCurrentItem(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ib_back:
				finish();
				break;
			case R.id.tv_dynamic:
				ClassMessageActivity.start(this);
				com.umeng.f.a_2.a(ClassMainActivity.this, "class_operate","type","查看动态");
				break;
			case R.id.tv_class_coin:
				billboardPager.setCurrentItem(0);
	            break;
			case R.id.tv_class_week_pk:
				billboardPager.setCurrentItem(1);
	            break;
			case R.id.tv_class_week_star:
				billboardPager.setCurrentItem(2);
	            break;
			case R.id.ib_tip_close:
				hideClaimTip();
				break;
			case R.id.tv_tip_msg:
				// Opens the roster screen, whose successful claim posts the OpenEvent handled
				// below.
				BindRealnameActivity.start(this);
				break;
		}
	}
	/**
	 * Hides the tip after a successful claim, without waiting for request 181 to be sent again.
	 */
	public void onEventMainThread(OpenEvent openEvent) {
		hideClaimTip();
	}

	@Override
	public void onRequestResult(Request request, Response response) {
		if (response.isSuccess()) {
            switch (request.getType()) {
				case 158: //动态及礼物消息数
					StudentMessageCountEntity countEntity= (StudentMessageCountEntity) response.getData();
					// The badge reflects the sum of class and gift messages, e.g. 2 + 1 = 3.
					updateDynamicCount(countEntity.class_message_count + countEntity.gift_message_count);
					// Cached under the same key onResume reads, so the next visit can show it at
					// once.
					PreferenceKeys.saveObject(this, "KEY_CLASS_MESSAGE_ITEM", countEntity);
					break;
				case 181:
					UserClaimInfoEntity entity = (UserClaimInfoEntity) response.getData();
					if (entity != null) {
						// Only claim_state 0 shows the tip; a null entity or any other state
						// leaves it hidden.
						if (entity.claim_state == 0) {
							showClaimTip();
						}
					}
					break;
			}
		}
		// Runs after successful and unsuccessful responses alike.
		hideLoadingDialog();

	}

	private void updateDynamicCount(int countAll) {
		// Only visibility depends on the count: any non-zero total shows the badge with blank
		// text, so the number itself is never displayed.
		if (countAll == 0) {
			dynamicCountView.setVisibility(View.GONE);
		}else{
			dynamicCountView.setVisibility(View.VISIBLE);
			dynamicCountView.setText(" ");
		}
	}

	@Override
	public void onRequestFailed(Request request, String message)
	{
		hideLoadingDialog();
	}

	private class BillboardPagerAdapter extends FragmentPagerAdapter {

		BillboardPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Position 0 is gold, 1 is the weekly PK, and any other position is the star ranking;
			// getCount limits positions to 0 through 2.
			if(position==0)
				return MclassBillboardFragment.newInstance(MclassBillboardFragment.RankType.RANK_GOLD_ALL);
			else if(position==1)
				return MclassBillboardFragment.newInstance(MclassBillboardFragment.RankType.RANK_PK_WEEK);
			else
				return MclassBillboardFragment.newInstance(MclassBillboardFragment.RankType.RANK_STAR_ALL);
		}

		@Override
		public int getCount() {
			return 3;
		}

	}
}
