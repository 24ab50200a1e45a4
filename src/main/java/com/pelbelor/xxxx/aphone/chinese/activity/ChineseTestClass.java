/*
 * Shows a layout of buttons, each of which opens one Chinese-subject screen: onClick maps the
 * clicked view's id to its target activity and starts it.
 */
package com.pelbelor.xxxx.aphone.chinese.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;

import zhl.common.base.BaseActivity;

public class ChineseTestClass extends BaseActivity {
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chinese_class_test);
	}

	@SensorsDataInstrumented
	@Override public void onClick(View v) {
		// An id with no case leaves intent null, so nothing starts, but the tracking call below
		// still records the click.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.btn_class_lear:
			intent = new Intent(this, ChineseClassLearnActivity.class);
			break;
		case R.id.btn_me:
			intent = new Intent(this, MeTestClass.class);
			break;
		case R.id.btn_chinese_word:
			intent = new Intent(this, ChineseWordLearActivity.class);
			break;
		case R.id.btn_famous_reading:
			intent = new Intent(this, FamousReadingActivity.class);
			break;
		case R.id.btn_master_class:
			intent = new Intent(this, MasterClassActivity.class);
			break;
		case R.id.btn_video:
			intent = new Intent(this, ChineseVideoPlayActivity.class);
			break;

		case R.id.btn_paper:
			intent = new Intent(this, ChineseTestPaperActivity.class);
			break;
		case R.id.btn_word_write:
			intent = new Intent(this, ChineseWordWriteActivity.class);
			break;
		default:
			break;
		}
		if (null != intent) startActivity(intent);
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
}
