/*
 * Shown before a practice group: the icon and caption depend on the group's question_type, where 2
 * gives one pair and any other value the other. The back key is ignored, so the next button is the
 * way on. It opens OutwardPracticeActivity with the same group and source type and closes this
 * screen.
 */
package com.pelbelor.xxxx.aphone.english.activity.outward;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.english.entity.outward.OutwardPeriodGroupEntity;

public class QuestionTipActivity extends StatisticsBaseActivity
{
	private static final String EXTRA_GROUP       = "group";
	private static final String EXTRA_SOURCE_TYPE = "source_type";

	@ViewInject(R.id.iv_icon)
	private ImageView iconView;
	@ViewInject(R.id.tv_text)
	private TextView  textView;
	@ViewInject(R.id.btn_next)
	private Button    nextButton;

	private int                     sourceType;
	private OutwardPeriodGroupEntity group;

	/**
	 * The group travels as a serializable extra and is read back with getSerializableExtra in
	 * initComponentValue.
	 */
	public static void start(Context context, OutwardPeriodGroupEntity group, int sourceType)
	{
		Intent intent = new Intent(context, QuestionTipActivity.class);
		intent.putExtra(EXTRA_GROUP, group);
		intent.putExtra(EXTRA_SOURCE_TYPE, sourceType);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ow_question_tip_activity);
		ViewUtils.inject(this);
		initComponentEvent();
		initComponentValue();
	}

	@Override
	public void initComponentEvent()
	{
		nextButton.setOnClickListener(this);
	}

	@Override
	public void initComponentValue()
	{
		group = (OutwardPeriodGroupEntity) getIntent().getSerializableExtra(EXTRA_GROUP);
		// Source type falls back to 2 when the extra is absent.
		sourceType = getIntent().getIntExtra(EXTRA_SOURCE_TYPE, 2);
		if (group.question_type == 2)
		{
			iconView.setImageDrawable(getResources().getDrawable(R.drawable.ow_study_try));
			textView.setText("小试牛刀");
		}
		else
		{
			iconView.setImageDrawable(getResources().getDrawable(R.drawable.ow_study_challenge));
			textView.setText("挑战一下");
		}
	}

	/**
	 * Empty on purpose in effect: back does nothing, so leaving goes through the next button.
	 */
	@Override
	public void onBackPressed()
	{

	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_next:
			// Finishing after the start keeps this tip off the back stack behind the practice
			// screen.
			OutwardPracticeActivity.start(this, group, sourceType);
			finish();
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
}
