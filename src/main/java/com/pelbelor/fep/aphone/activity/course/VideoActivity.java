/*
 * Plays one locally stored course video and, once it has played to the end, lets the user claim
 * gold or submit the homework result before moving on. start puts the resource into the intent,
 * and loadData reads it back, closing the screen if the resource or its video file is missing and
 * otherwise starting playback after a short delay. The player's completion callback shows the
 * continue button. Its click chooses between a gold request (type 198), a homework submission
 * (type 239), a finish event, or the study guide, and the request callbacks then complete
 * whichever path was taken.
 */
package com.pelbelor.fep.aphone.activity.course;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.fep.aphone.event.CourseFinishedEvent;
import com.pelbelor.fep.aphone.entity.course.CourseGoldEntity;
import com.pelbelor.fep.aphone.entity.course.CourseResourceEntity;
import com.pelbelor.fep.aphone.paper.AppPaths;
import com.pelbelor.jjyy.aphone.R;

import fm.jiecao.jcvideoplayer_lib.JCUtils;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.io.File;

import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

public class VideoActivity extends BaseActivity implements JCVideoPlayer.OnMediaPlayerStatusChangedListener, RequestCallback {

	@ViewInject(R.id.tv_name)
	TextView nameView;

	@ViewInject(R.id.jc_video_player)
	JCVideoPlayerStandard videoPlayer;

	@ViewInject(R.id.btn_continue)
	Button continueButton;

    @ViewInject(R.id.tv_back)
    TextView backButton;

    @ViewInject(R.id.tv_title)
    TextView titleView;

	/**
	 * Filled from the intent extra in loadData and stays null when the extra is absent, which is
	 * why onDestroy checks it before building the file path.
	 */
	private CourseResourceEntity resource = null;

	public static void start(Activity from, CourseResourceEntity resource)
	{
		Intent intent = new Intent(from, VideoActivity.class);
		intent.putExtra("RESOURCE", resource);
		from.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_activity);
		ViewUtils.inject(this);
		loadData();
		bindListeners();
	}

	@Override
	public void bindListeners()
	{
		continueButton.setOnClickListener(this);
		// Hidden until onMediaComplete shows it, so the continue flow is only reachable after the
		// video has played to the end.
		continueButton.setVisibility(View.GONE);
		backButton.setOnClickListener(this);
	}

	@Override
	public void loadData()
	{
		resource = (CourseResourceEntity) getIntent().getSerializableExtra("RESOURCE");
		if (resource == null) {
			finish();
			return;
		}
		nameView.setText(resource.title);
		nameView.setVisibility(View.INVISIBLE);
        titleView.setText(resource.title);

		playVideo();
	}

	private void playVideo()
	{

		// A missing file closes the screen before the player is set up; getVideoFile reads the
		// first content entry, so resource.content must hold at least one item.
		if (!getVideoFile().exists()) {
			finish();
			return;
		}

		videoPlayer.setUp(getVideoFile().getAbsolutePath(), 0, "");
		videoPlayer.setOnMediaPlayerStatusChangedListener(this);
		// Playback starts 500 ms after setUp, posted through the base class handler rather than
		// run directly.
		handler.postDelayed(new Runnable() {
			@Override
			public void run()
			{
				videoPlayer.startVideo();
			}
		}, 500);
	}

	private File getVideoFile()
	{
		// The path comes from the first content entry's video_id through AppPaths, and playVideo
		// and onDestroy both use it, so they always refer to the same file.
		return new File(AppPaths.getVideoPath(resource.content.get(0).video_id));
	}

	@Override
	public void onBackPressed()
	{
		// When the player handles the back press itself, the activity stays open.
		if (!JCVideoPlayer.backPress()) {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
			case R.id.tv_back:
				finish();
				break;
			case R.id.btn_continue:
				// The gold request is sent only while the button is visible and the collected gold
				// (get_gold) differs from the total (gold). Otherwise a score of -1 marks
				// unsubmitted homework: the score is set to 10000 before submitting so the request
				// carries it.
				if (continueButton.getVisibility() == View.VISIBLE && resource.get_gold != resource.gold) {
					executeRequest(RequestFactory.createRequest(198, resource.module_id, 10000, 4, resource.index), this);
				} else {
					if (resource.homework_id != 0) {
						if (resource.score == -1) {
							resource.score = 10000;
							executeRequest(RequestFactory.createRequest(239, resource), this);
						} else {
							resource.score = 10000;
							de.greenrobot.event.EventBus.getDefault().post(new CourseFinishedEvent(resource));
						}
					} else {
						// Without homework, the screen moves straight to the study guide and keeps
						// the current get_gold.
						goToStudyGuide(resource.get_gold);
					}
				}
				break;
		}
	}

	private void goToStudyGuide(int get_gold)
	{
		resource.get_gold = get_gold;
		StudyGuideActivity.start(this, resource, false);
		finish();
	}

	@Override
	public void onRequestSuccess(Request request, Response response)
	{
		hideLoadingDialog();
		switch (request.getType()) {
			case 198:
				// On success the server's gold value is stored and the study guide opens; an
				// unsuccessful response only hides the dialog.
				if (response.isSuccess())
					goToStudyGuide(((CourseGoldEntity) response.getData()).gold);
				break;
			case 239:
				if (response.isSuccess()) {
					de.greenrobot.event.EventBus.getDefault().post(new CourseFinishedEvent(resource));
					finish();
				} else {
					// Restoring -1 makes the next click submit the homework again instead of
					// posting the finish event.
					resource.score = -1;
					toast(response.getMessage());
				}
				break;
		}
	}

	@Override
	public void onRequestFailed(Request request, String errorMsg)
	{
		hideLoadingDialog();
		switch (request.getType()) {
			case 198:
			case 239:
				// Only the homework submission rolls its score back to -1; a failed gold request
				// just shows the retry toast.
				if (request.getType() == 239)
					resource.score = -1;
				toast("提交结果失败，请重试");
				break;
		}
	}

	@Override
	public void onMediaStart()
	{
	}

	@Override
	public void onMediaPause()
	{
	}

	@Override
	public void onMediaResume()
	{
	}

	@Override
	public void onMediaComplete()
	{
		continueButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onMediaProgressChanged(int pos)
	{
	}

	@Override
	public void onPause()
	{
		super.onPause();
		JCVideoPlayer.releaseAllVideos();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (resource != null) {
			// Drops the player's saved position for this file, so the next visit starts from the
			// beginning.
			JCUtils.clearSavedProgress(videoPlayer.getContext(), getVideoFile().getAbsolutePath());
		}
	}
}
