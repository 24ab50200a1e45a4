/*
 * Asks the user whether to accept a PK challenge. The challenger's name comes from a
 * `RobotPkEntity` passed in the intent. Accepting builds a `LessonEntity` from the challenge's
 * lesson id with a star value of 1 and sends it through `PkSender` with the challenger's uid.
 * Declining finishes the screen. Both buttons release the `ScreenLockHelper` singleton. The
 * `PkSender` is created in `initData` and released in `onDestroy`.
 */
package com.pelbelor.fep.aphone.activity.study;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.fep.aphone.activity.BaseActivity;
import com.pelbelor.fep.aphone.entity.RobotPkEntity;
import com.pelbelor.fep.aphone.entity.spoken.LessonEntity;
import com.pelbelor.fep.aphone.ui.normal.Button;
import com.pelbelor.fep.aphone.ui.normal.TextView;
import com.pelbelor.fep.aphone.util.PkSender;
import com.pelbelor.fep.aphone.util.ScreenLockHelper;
import com.pelbelor.jjyy.aphone.R;

/**
 *
 * 此类描述的是: 人机对战邀请
 */
public class PKRobotActivity extends BaseActivity {

	private static final String EXTRA_PK_ENTITY = "PK_ENTITY";
	private static final String EXTRA_IS_LANDSCAPE = "KEY_IS_LANDSCAPE";
	@ViewInject(R.id.bt_cancle) Button cancelButton;
	@ViewInject(R.id.bt_confirm) Button confirmButton;
	@ViewInject(R.id.tv_tip) TextView tipView;

	private RobotPkEntity pkEntity;
	private PkSender pkSender;

	public static void start(Context context,RobotPkEntity entity,boolean isLandscape){
		Intent starter = new Intent(context, PKRobotActivity.class);
		// `FLAG_ACTIVITY_NEW_TASK` is always set, so callers may pass a non-activity context.
		starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		starter.putExtra(EXTRA_PK_ENTITY, entity);
		starter.putExtra(EXTRA_IS_LANDSCAPE, isLandscape);
		context.startActivity(starter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Landscape is forced only when the caller asks for it. Otherwise the default orientation
		// applies.
		if (getIntent().getBooleanExtra(EXTRA_IS_LANDSCAPE, false))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.pk_robot_activity);
		ViewUtils.inject(this);
		bindListeners();
		initData();
	}

	@Override
	public void bindListeners() {
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	@Override
	public void initData() {
		pkSender = new PkSender(this);
		// The entity must be present, since its `be_pk_user_name` is read straight away for the
		// prompt.
		pkEntity = (RobotPkEntity) getIntent().getSerializableExtra(EXTRA_PK_ENTITY);
		tipView.setText(pkEntity.be_pk_user_name+"向你发起PK挑战，是否接受？");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_cancle:
				closeNotice();
				finish();
				break;
			case R.id.bt_confirm:
				// The lesson entity carries only the challenge's `lesson_id` and `star = 1` before
				// `PkSender.send` receives it with the challenger's uid.
				LessonEntity entity = new LessonEntity();
				entity.lesson_id = pkEntity.lesson_id;
				entity.star = 1;
				pkSender.send(entity, 3, pkEntity.be_pk_uid, 2);
				closeNotice();
				break;

			default:
				break;
		}
	}

	/**
	 * Releases the shared screen lock through `ScreenLockHelper`, on both decline and accept.
	 */
	private void closeNotice() {
		ScreenLockHelper.getInstance().release();
	}

	@Override
	protected void onDestroy() {
		// The sender is released before the base class is torn down.
		pkSender.release();
		super.onDestroy();
	}
}
