/*
 * Shows a full-width dialog listing the user's daily tasks and routes each task's button to the
 * screen or membership prompt for that task type. The dialog is built once in onCreateDialog,
 * which injects views, wires the close button and runs initView to request the list as request
 * type 122. Results arrive in onRequestResult, which stores them in the static tasks list that
 * TaskAdapter reads, so a later instance shows the last loaded tasks at once. Any PositionEvent
 * posted while the dialog is registered on the event bus triggers another fetch.
 */
package com.pelbelor.xxxx.aphone.english.fragment.home;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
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
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.config.PurviewUtil;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;
import com.pelbelor.xxxx.aphone.event.PositionEvent;
import com.pelbelor.xxxx.aphone.dialog.DialogHelper;
import com.pelbelor.xxxx.aphone.english.activity.course.UnitPartListActivity;
import com.pelbelor.xxxx.aphone.english.activity.study.PaperTestActicity;
import com.pelbelor.xxxx.aphone.english.activity.study.SpokenMainActivity;
import com.pelbelor.xxxx.aphone.entity.GlodTaskEntity;
import com.pelbelor.xxxx.aphone.personal.activity.MeSettingActivity;
import com.pelbelor.xxxx.aphone.personal.activity.MeSignInActivity;
import com.pelbelor.xxxx.aphone.personal.activity.MeUserInfoActivity;
import com.pelbelor.xxxx.aphone.personal.activity.MyClassActivity;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.ui.MessageDialog;
import com.pelbelor.xxxx.aphone.util.CommonUtils;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;
import zhl.common.base.BaseDialogFragment;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import zhl.common.utils.DisplayUtils;

public class OralTaskDialogFragment extends BaseDialogFragment implements RequestCallback
{

	/**
	 * Highest task type that gets a visible go button; rows with a larger type show only their
	 * text.
	 */
	private static final int ITEM_TYPE_LIMIT = 12;
	private Dialog mDialog;
	@ViewInject(R.id.iv_close)
	private View closeView;
	@ViewInject(R.id.tv_title)
	private TextView titleView;
	@ViewInject(R.id.list_view)
	private ListView taskListView;
	@ViewInject(R.id.rl_loading)
	private RequestLoadingView loadingView;
	private TaskAdapter adapter;
	/**
	 * Static, so it is shared by every instance and outlives the dialog; it starts empty, and a
	 * null response never replaces it.
	 */
	private static ArrayList<GlodTaskEntity> tasks = new ArrayList<GlodTaskEntity>();
	private String title = "";

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// The dialog and its views are built only once per fragment instance, so repeated calls
		// return the same Dialog.
		if (mDialog == null)
		{
			mDialog = new Dialog(getActivity(), R.style.dim_dialog);
			mDialog.setContentView(R.layout.oral_task_dialog_ft);
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.getWindow().setGravity(Gravity.CENTER);
			mDialog.getWindow().getAttributes().width = DisplayUtils.getScreenWidth(getActivity());
			// Height is 1050/1334 of the screen height; for example, a 1920-pixel-tall screen
			// gives 1920 * 1050 / 1334.0 = 1511 pixels after the int cast.
			mDialog.getWindow().getAttributes().height = (int) (DisplayUtils.getScreenHeight(getActivity()) * 1050 / 1334.0f);
			// Injection must run before setListeners and initView, because both use the injected
			// views.
			ViewUtils.inject(this, mDialog.getWindow().getDecorView());

			// Paired with the unregister in dismiss() and onDestroy().
			EventBus.getDefault().register(this);
			setListeners();
			initView();
		}
		return mDialog;
	}

	public void showWithTitle(FragmentActivity pActivity,String title)
	{
		// The title is stored before show, because initView reads it when the dialog is first
		// created.
		this.title = title;
		super.show(pActivity);
	}

	@Override
	public void dismiss()
	{
		EventBus.getDefault().unregister(this);
		super.dismiss();
	}

	@Override
	public void onDestroy()
	{
		if (EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void setListeners()
	{
		closeView.setOnClickListener(this);
	}

	@Override
	public void initView()
	{
		// Titles shorter than 6 characters get a text size of 22; longer ones keep the size set by
		// the layout.
		if(title.length()<6){
			titleView.setTextSize(22);
		}
		titleView.setText(title);
		adapter = new TaskAdapter();
		taskListView.setAdapter(adapter);

		loadingView.setOnRetryListener(new RequestLoadingView.OnRetryListener() {
			@Override
			public void onRetry() {
				loadingView.showLoading("正在加载任务，请稍候...");
				execute(RequestFactory.create(122),OralTaskDialogFragment.this);
			}
		});
		// The loading state is shown only when no tasks are cached, but the request is always
		// sent, so cached rows stay on screen while they refresh.
		if(tasks==null||tasks.size()==0) loadingView.showLoading("正在加载任务，请稍候...");
		execute(RequestFactory.create(122),OralTaskDialogFragment.this);
	}

	/**
	 * Runs on the main thread for every PositionEvent while registered and refetches the task
	 * list.
	 */
	public void onEventMainThread(PositionEvent event)
	{
		execute(RequestFactory.create(122),OralTaskDialogFragment.this);
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.iv_close:
			dismiss();
			break;
		case R.id.btn_go:
			// The tag is the task type set on the button in getView.
			onTaskAction((Integer) v.getTag());
			break;
		default:
			break;
		}
		// Records the click for analytics on every tap, including the default case.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	private MessageDialog joinClassDialog;

	private void onTaskAction(Integer tag)
	{
		// Types 4 and 7, and any other value not listed, fall through to default and do nothing.
		switch (tag)
		{
		case 1:
			MeSignInActivity.start(getActivity());
			dismiss();
			break;

		case 2:
			MeSettingActivity.start(getActivity());
			dismiss();
			break;

		case 3:
			MeUserInfoActivity.start(getActivity());
			dismiss();
			break;
		case 5:
			UnitPartListActivity.start(getActivity(), 10);
			dismiss();
			break;
		case 6:
		case 10:
		case 11:
		case 12:
			// The permission-gated cases do not dismiss this dialog, so it stays open behind the
			// new screen or prompt.
			if(PurviewUtil.hasPurviewOrBasic("ZHL_ORALTEST")){
				SpokenMainActivity.start(getActivity());
			}else
				DialogHelper.showJoinMemberDialog(getContext(),false,null,"练口语");
			break;

		case 8:
			if(PurviewUtil.hasPurviewOrBasic("ZHL_EXAMINATION")){
				PaperTestActicity.start(getActivity());
			}else
				DialogHelper.showJoinMemberDialog(getContext(),false,null,"英语试卷库");
			break;
		case 9:
			// A class id of 0 shows a prompt to join a class, and the break stops before
			// navigation, so this dialog stays open.
			if(OwnApplicationLike.getUserInfo().class_info.class_id==0){
				joinClassDialog = CommonUtils.createMessageDialog(getActivity(), "你还没有加入任何班级，赶紧加入班级吧", new View.OnClickListener() {
					@Override
					@SensorsDataInstrumented
					public void onClick(View v) {
						MyClassActivity.start(getActivity());
						joinClassDialog.dismissDialog();
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				}, new View.OnClickListener() {
					@Override
					@SensorsDataInstrumented
					public void onClick(View v) {
						joinClassDialog.dismissDialog();
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});
				break;
			}
			FrameHomeActivity.startWithTab(getActivity(), 0, 18);
			dismiss();
			break;

		default:
			break;

		}
	}


	@Override
	public void onRequestResult(Request request, Response response)
	{
		hideLoadingDialog();
		if (response.isSuccess())
		{
			switch (request.getType())
			{
				case 122:
					ArrayList<GlodTaskEntity> list = (ArrayList<GlodTaskEntity>) response.getData();
					if (list != null)
					{
						// The adapter reads the static list directly, so replacing it and then
						// notifying is enough to redraw the rows.
						tasks = list;
						adapter.notifyDataSetChanged();
					}
					loadingView.showResult(tasks,"今天的任务已经全部完成啦");
					break;
			}
		} else
		{
			// A failure shows an error only when nothing is cached, so an earlier list stays
			// visible after a failed refresh.
			if (tasks.size() == 0)
				loadingView.showError(response.getMessage());
		}
	}

	@Override
	public void onRequestError(Request request, String tip)
	{
		if (tasks.size() == 0)
			loadingView.showError(tip);
	}

	public class TaskAdapter extends BaseAdapter
	{
		@Override
		public Object getItem(int position)
		{
			return getTask(position);
		}

		@Override
		public int getCount()
		{
			return tasks.size();
		}

		public GlodTaskEntity getTask(int position)
		{
			return tasks.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			// Rows are recycled: the holder is created and injected only for a new view, then
			// fetched from the tag on reuse.
			if (convertView == null)
			{
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.oral_task_dialog_ft_item, null);
				holder = new ViewHolder();
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			GlodTaskEntity task = getTask(position);
			holder.contentView.setText(task.content);
			// The listener and tag are set again on each bind, because a recycled button may still
			// carry another row's task type.
			holder.goButton.setOnClickListener(OralTaskDialogFragment.this);
			if (task.type <= ITEM_TYPE_LIMIT)
				holder.goButton.setVisibility(View.VISIBLE);
			else
				holder.goButton.setVisibility(View.GONE);
			holder.goButton.setTag(task.type);
			return convertView;
		}

		public class ViewHolder
		{
			@ViewInject(R.id.tv_content)
			private TextView contentView;
			@ViewInject(R.id.btn_go)
			private Button goButton;
		}

	}

}
