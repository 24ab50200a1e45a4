/*
 * Lists tip strings from the launch intent above a next button and ignores the back key. With no
 * tips, as from start(Context), the list is empty, and fewer than two tips remove the divider. The
 * is_all flag decides what next does: true just closes the screen, false hands off to
 * AppManager.goNext.
 */
package com.pelbelor.xxxx.aphone.english.activity.outward;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.util.AppManager;

public class WordTipActivity extends StatisticsBaseActivity
{
	private static final String EXTRA_WORD_TIP = "word_tip";
	private static final String EXTRA_IS_ALL   = "is_all";

	@ViewInject(R.id.list_view)
	private ListView         listView;
	@ViewInject(R.id.btn_next)
	private Button nextButton;

	private String[] tips;
	private boolean  isAll;

	/**
	 * Sends no extras, so tips becomes an empty array and isAll is false.
	 */
	public static void start(Context context)
	{
		Intent intent = new Intent(context, WordTipActivity.class);
		context.startActivity(intent);
	}

	public static void start(Context context, String[] tips, boolean isAll)
	{
		Intent intent = new Intent(context, WordTipActivity.class);
		intent.putExtra(EXTRA_WORD_TIP, tips);
		intent.putExtra(EXTRA_IS_ALL, isAll);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ow_word_tip_activity);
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
		tips = getIntent().getStringArrayExtra(EXTRA_WORD_TIP);
		// A null extra becomes an empty array so the adapter counts 0 rows instead of failing on
		// tips.length.
		if (tips == null)
		{
			tips = new String[0];
		}
		isAll = getIntent().getBooleanExtra(EXTRA_IS_ALL, false);
		listView.setAdapter(new WordTipAdapter());
		if (tips.length < 2)
		{
			listView.setDividerHeight(0);
		}
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_next:
			// isAll true only closes the screen; false moves on through AppManager.
			if (isAll)
			{
				finish();
			}
			else
			{
				AppManager.getInstance().goNext(this);
			}
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	public void onBackPressed()
	{

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (!isAll)
		{
		}
	}

	/**
	 * Reads the activity's tips array directly; each position indexes it, so the row count is
	 * always tips.length.
	 */
	public class WordTipAdapter extends BaseAdapter
	{
		@Override
		public Object getItem(int position)
		{
			return getTip(position);
		}

		@Override
		public int getCount()
		{
			return tips.length;
		}

		public String getTip(int index)
		{
			return tips[index];
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder vh;
			// A new row is inflated with its holder injected and stored as the tag; a recycled row
			// takes its holder back from the tag.
			if (convertView == null)
			{
				convertView = LayoutInflater.from(context).inflate(R.layout.ow_word_tip_activity_item, parent, false);
				vh = new ViewHolder();
				ViewUtils.inject(vh, convertView);
				convertView.setTag(vh);
			}
			else
			{
				vh = (ViewHolder) convertView.getTag();
			}
			vh.tipText.setText(tips[position]);
			return convertView;
		}

		public class ViewHolder
		{
			@ViewInject(R.id.tv_content)
			TextView tipText;
		}
	}
}
