/*
 * Builds the Chinese-subject study home screen: a four-column grid of configured shortcut icons, a
 * grade/edition header, a last-studied line and an expandable unit/section catalogue. Icon entries
 * come from the fragment arguments, while the header, study log and catalogue all use the current
 * Chinese book from OwnApplicationLike. onActivityCreated sends the study-log request (463) and
 * the catalogue request (433), and both answer in onRequestResult. There a log is stored in
 * studyLog and the catalogue is requested again, while a catalogue is flattened by buildItems into
 * the adapter. Tapping a section opens it, reports it with request 464 and marks it as studying,
 * and EventBus book or subject events reload the log.
 */
package com.pelbelor.xxxx.aphone.chinese.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.subject.BookChangedEvent;
import com.pelbelor.xxxx.aphone.chinese.subject.SubjectHolder;
import com.pelbelor.xxxx.aphone.chinese.activity.ChineseGardenActivity;
import com.pelbelor.xxxx.aphone.chinese.activity.ChineseTestPaperActivity;
import com.pelbelor.xxxx.aphone.chinese.activity.ChineseVideoPlayActivity;
import com.pelbelor.xxxx.aphone.chinese.activity.ChineseWordWriteActivity;
import com.pelbelor.xxxx.aphone.chinese.activity.FamousReadingActivity;
import com.pelbelor.xxxx.aphone.chinese.activity.StrokeOrderActivity;
import com.pelbelor.xxxx.aphone.chinese.activity.sentences.SentencesHomeActivity;
import com.pelbelor.xxxx.aphone.chinese.adapter.ChineseFamousReadingAdapter;
import com.pelbelor.xxxx.aphone.chinese.adapter.TopIconChineseAdapter;
import com.pelbelor.xxxx.aphone.chinese.entity.FamousReadingLevle1Item;
import com.pelbelor.xxxx.aphone.chinese.entity.FamousReadingLevle2Item;
import com.pelbelor.xxxx.aphone.chinese.entity.RspChineseStudyLog;
import com.pelbelor.xxxx.aphone.chinese.entity.RspFamousReading;
import com.pelbelor.xxxx.aphone.config.PurviewUtil;
import com.pelbelor.xxxx.aphone.dialog.DialogHelper;
import com.pelbelor.xxxx.aphone.english.activity.course.AssignmentExplainListActivity;
import com.pelbelor.xxxx.aphone.english.activity.course.LWHomeActivity;
import com.pelbelor.xxxx.aphone.english.activity.discover.CommonWebViewActivity;
import com.pelbelor.xxxx.aphone.english.activity.feedback.CollectionWrongQuestionActivity;
import com.pelbelor.xxxx.aphone.english.activity.study.DictionaryHomeActivity;
import com.pelbelor.xxxx.aphone.english.activity.zhltime.ZHLBookListActivity;
import com.pelbelor.xxxx.aphone.english.fragment.BaseSynchronizeFragment;
import com.pelbelor.xxxx.aphone.entity.AssignmentTopInfoEntity;
import com.pelbelor.xxxx.aphone.entity.IconConfigEntity;
import com.pelbelor.xxxx.aphone.entity.NewUserBookInfoEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.personal.activity.CollectNewActivity;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.ui.ScaleViewPager;
import com.pelbelor.xxxx.aphone.ui.TouchOutsideLinearView;
import com.pelbelor.xxxx.aphone.util.UrlParamUtil;
import com.pelbelor.xxxx.aphone.util.audio.FloatingAudioWindow;
import com.pelbelor.xxxx.aphone.util.constant.WebUrls;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

/**
 * Description:  语文同步学首页fragment
 */

public class ChineseSynchronizeFragment extends BaseSynchronizeFragment implements RequestCallback {
	@BindView(R.id.viewFlipper)
	ViewFlipper viewFlipper;
	@BindView(R.id.rl_homework_count)
	RelativeLayout viewNotify;
	@BindView(R.id.tv_grade_and_version)
	TextView tvGradeAndVersion;
	@BindView(R.id.tv_last_learn)
	TextView tvLastLearn;
	@BindView(R.id.recyclerView)
	RecyclerView recyclerView;
	@BindView(R.id.icon_recyclerView)
	RecyclerView iconRecyclerView;
	@BindView(R.id.nsv)
	NestedScrollView nsv;

	/**
	 * Icon entries for the top grid; the same list instance is handed to topIconAdapter, so it is
	 * refilled in place rather than replaced.
	 */
	private List<IconConfigEntity.DetailBeanX.DetailBean> detailList = new ArrayList<>();
	private TopIconChineseAdapter topIconAdapter;
	/**
	 * Latest study log from request 463; null until the first log arrives, and buildItems reads it
	 * to decide which unit to open.
	 */
	private RspChineseStudyLog studyLog;
	private ChineseFamousReadingAdapter readingAdapter;
	/**
	 * Sent as a parameter of both the catalogue request and the study report; nothing in this
	 * class changes it from 1.
	 */
	private int studyType = 1;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration here is paired with unregister in onDestroy; both onEventMainThread
		// handlers below depend on it.
		EventBus.getDefault().register(this);
	}


	/**
	 * Both the button and the surrounding view lead to the same place: FamousReadingActivity with
	 * argument 1.
	 */
	@OnClick({R.id.btn_start_learn, R.id.view_start_learn})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.view_start_learn:
			case R.id.btn_start_learn:
				FamousReadingActivity.start(getActivity(), 1);
				break;
		}
	}

	/**
	 * The config travels as a Serializable argument under "CHINESE_SYNC_CONFIG" and is read back
	 * in initViews, so it survives fragment re-creation.
	 */
	public static ChineseSynchronizeFragment newInstance(IconConfigEntity.DetailBeanX chineseSyncConfig) {
		ChineseSynchronizeFragment fragment = new ChineseSynchronizeFragment();
		Bundle args = new Bundle();
		args.putSerializable("CHINESE_SYNC_CONFIG", chineseSyncConfig);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getLayoutResId() {
		return R.layout.fragment_chinese_synchronize;
	}

	@Override
	public void initViews() {
		// A null config or an empty detail list leaves detailList empty, giving an icon grid with
		// no entries.
		IconConfigEntity.DetailBeanX chineseSyncConfig = (IconConfigEntity.DetailBeanX) getArguments().getSerializable("CHINESE_SYNC_CONFIG");
		detailList.clear();
		if (chineseSyncConfig != null && chineseSyncConfig.detail != null && chineseSyncConfig.detail.size() > 0) {
			detailList.addAll(chineseSyncConfig.detail);
		}

		// Binding must happen before nsv is used below, since nsv is null until the view fields
		// are assigned.
		unbinder = ButterKnife.bind(this, rootView);

		adContainer = (RelativeLayout) rootView.findViewById(R.id.rl_ad);
		viewPager = (ScaleViewPager) rootView.findViewById(R.id.vp_ad);
		dotsLayout = (LinearLayout) rootView.findViewById(R.id.ll_points);
		touchOutsideView = (TouchOutsideLinearView) rootView.findViewById(R.id.linearWithViewPage);
		// Scrolling down (for example scrollY 120 after 100) fades the floating audio window out,
		// and scrolling up fades it back in; equal values change nothing.
		nsv.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
			@Override
			public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
				if (scrollY > oldScrollY) {
					FloatingAudioWindow.getInstance().fadeOut();
				}
				if (scrollY < oldScrollY) {
					FloatingAudioWindow.getInstance().fadeIn();
				}
			}
		});
	}

	@Override
	public void initData() {
		// Four columns, so nine icons lay out as three rows, the last holding one icon.
		GridLayoutManager layoutManage = new GridLayoutManager(context, 4);
		iconRecyclerView.setLayoutManager(layoutManage);
		topIconAdapter = new TopIconChineseAdapter(R.layout.top_icon_item, detailList);
		iconRecyclerView.setAdapter(topIconAdapter);

		renderAds();
		loadAds(26);
	}

	/**
	 * Only attaches the icon click handler; the handler reads detailList at click time, so later
	 * changes to that list are seen.
	 */
	private void renderAds() {
		topIconAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				// Ignores clicks at a position past the end of detailList, such as position 5 when
				// it holds 5 entries.
				if (detailList.size()  <= position){
					return;
				}

				IconConfigEntity.DetailBeanX.DetailBean detailBean = detailList.get(position);
				// A non-empty content_url takes precedence over page_id: the URL opens in a web
				// view with the Chinese subject id appended.
				if (! TextUtils.isEmpty(detailBean.content_url)) {
					CommonWebViewActivity.start(getContext(), UrlParamUtil.appendSubjectId(detailList.get(position).content_url, SubjectEnum.CHINESE.getSubjectId()), true);
				} else {
					// Each known page_id opens one screen; any id not listed here does nothing on
					// click.
					switch (detailList.get(position).page_id){
						case 21:
							ChineseWordWriteActivity.start(getContext());
							break;
						case 22:
							// Asks for the top assignment info first and opens the explanation
							// list only when the answer arrives; a failed or error response shows
							// a toast instead.
							loadTopInfo(SubjectEnum.CHINESE.getSubjectId(), new RequestCallback() {
								@Override
								public void onRequestResult(Request req, Response rsp) {
									if (rsp.isSuccess()) {
										List<AssignmentTopInfoEntity> result = (List<AssignmentTopInfoEntity>) rsp.getData();

										if (result != null && result.size() > 0) {
											AssignmentTopInfoEntity info = result.get(0);
											// A resource id of zero or less, like an empty result
											// list, opens the list with -1 so the user picks a
											// grade and book; a positive id opens that resource
											// directly.
											if (info.learning_res_id <= 0){
												//需要选择
												AssignmentExplainListActivity.startWithResId(OwnApplicationLike.getOauthApplicationContext(), -1);
											} else {
												//直接进去
												AssignmentExplainListActivity.startWithResId(OwnApplicationLike.getOauthApplicationContext(), info.learning_res_id);
											}
										} else {
											// 没有同步课,进选择年级,书本
											AssignmentExplainListActivity.startWithResId(OwnApplicationLike.getOauthApplicationContext(), -1);
										}

									} else {
										toast(rsp.getMsg());
									}
								}

								@Override
								public void onRequestError(Request req, String message) {
									toast(message);
								}
							});
							break;
						case 23:
							ZHLBookListActivity.start(getContext(), 3);
							break;
						case 24:
							DictionaryHomeActivity.start(getActivity(), 2);
							break;
						case 25:
							ChineseTestPaperActivity.start(getContext(), SubjectEnum.CHINESE);
							break;
						case 26:
							CommonWebViewActivity.start(getActivity(), UrlParamUtil.appendSubjectId(WebUrls.THESIS_URL, SubjectEnum.CHINESE.getSubjectId()), true);
							break;
						case 27:
							FamousReadingActivity.start(getContext(), 3);
							break;
						case 28:
							FamousReadingActivity.start(getContext(), 2);
							break;
						case 29:
							CollectionWrongQuestionActivity.start(getContext(), SubjectEnum.CHINESE.getSubjectId(), 1);
							break;
						case 30:
							CollectNewActivity.start(getContext(), SubjectEnum.CHINESE.getSubjectId());
							break;
						case 43:
							StrokeOrderActivity.start(getContext());
							break;
						case 50:
							LWHomeActivity.start(getContext(), SubjectEnum.CHINESE.getSubjectId());
							break;
						case  51:
							SentencesHomeActivity.start(getContext());
							break;
					}
				}
			}
		});

	}

	@Override
	public void onRequestResult(Request req, Response rsp) {
		// Responses to the study report (464) match neither case, so a successful report changes
		// nothing on screen.
		if (rsp.isSuccess()) {
			switch (req.getRequestType()) {
				// studyLog is stored before any catalogue rebuild, because buildItems reads it to
				// choose which unit to expand. Every log requests the catalogue again so the
				// matching unit of the current book opens.
				case 463:
					RspChineseStudyLog result = (RspChineseStudyLog) rsp.getData();
					studyLog = result;
					// With no log or a resource_id of 0 or less the last-learn line is cleared; in
					// both branches the catalogue is requested again so buildItems sees the new
					// studyLog.
					if (studyLog == null || result.resource_id <= 0) {
						tvLastLearn.setText(null);
						requestFamousReading();
					} else {
						if (!TextUtils.isEmpty(studyLog.resource_name)) {
							showLastLearn(studyLog.resource_name);
						}
						requestFamousReading();
					}
					break;
				// The catalogue reply replaces the adapter's whole data with the flat list of
				// units and their opened sections.
				case 433:
					RspFamousReading rspFamousReading = (RspFamousReading) rsp.getData();
					List<MultiItemEntity> tree = buildItems(rspFamousReading);
					readingAdapter.setNewData(tree);
					break;
			}
		} else {
			// Any failed response, including a failed study report, shows its message and closes
			// the loading dialog.
			toast(rsp.getMsg());
			hideLoadingDialog();
		}
	}

	@Override
	public void onRequestError(Request req, String message) {
		req.getRequestType();
		toast(message);
		hideLoadingDialog();
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		// initRecyclerView must create readingAdapter before any catalogue response arrives. The
		// log and catalogue requests run independently. If the catalogue lands first, the first
		// unit is expanded, and the log, when it lands, loads the catalogue again.
		super.onActivityCreated(savedInstanceState);
		initRecyclerView();
		buildDots();
		requestStudyLog();
		requestFamousReading();
	}

	private void buildDots() {
		// When several books have the Chinese subject id, the last matching one in the list
		// supplies the grade name.
		UserEntity userEntity = OwnApplicationLike.getUserInfo();
		String gradeName = null;
		if (userEntity.books != null) {
			for (NewUserBookInfoEntity book : userEntity.books) {
				gradeName = SubjectEnum.CHINESE.getSubjectId() == book.subject_id ? book.getGradeName() : gradeName;
			}
		}

		NewUserBookInfoEntity book = OwnApplicationLike.getBook(SubjectEnum.CHINESE.getSubjectId());
		String versionName = book.edition_name;
		// With no matching book, gradeName stays null and Java string concatenation shows "null/"
		// before the edition name.
		tvGradeAndVersion.setText(gradeName + "/" + versionName);
	}

	private void showLastLearn(String resourceName) {
		tvLastLearn.setText("上次学到:" + resourceName);
	}

	private void requestStudyLog() {
		NewUserBookInfoEntity book = OwnApplicationLike.getBook(SubjectEnum.CHINESE.getSubjectId());
		// Log request for the current Chinese book's grade and volume; the result arrives in
		// onRequestResult under type 463.
		execute(RequestFactory.create(463, 1, SubjectEnum.CHINESE.getSubjectId(), book.grade_id, book.volume), this);
	}

	/**
	 * A SubjectHolder event only reloads the study log, which in turn reloads the catalogue.
	 */
	public void onEventMainThread(SubjectHolder util) {
		requestStudyLog();
	}

	/**
	 * A book change rebuilds the grade/edition header before reloading the log, so both reflect
	 * the new book.
	 */
	public void onEventMainThread(BookChangedEvent event) {
		buildDots();
		requestStudyLog();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	private void initRecyclerView() {
		recyclerView.setFocusableInTouchMode(false);
		recyclerView.setNestedScrollingEnabled(false);
		// The list sits inside nsv with nested scrolling off, so the outer scroll view does all
		// scrolling.
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		// Starts with no data; rows appear once the first catalogue response calls setNewData.
		readingAdapter = new ChineseFamousReadingAdapter(getActivity(), null, 1);
		readingAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				Object data = readingAdapter.getItem(position);
				if (data instanceof MultiItemEntity) {
					int itemType = ((MultiItemEntity) data).getItemType();
					// Unit rows toggle open or closed; the header count is added because expand
					// and collapse take adapter positions, so position 2 with one header becomes
					// 3.
					if (itemType == 1) {
						if (((FamousReadingLevle1Item) data).isExpanded()) {
							readingAdapter.collapse(position + readingAdapter.getHeaderLayoutCount());
						} else {
							readingAdapter.expand(position + readingAdapter.getHeaderLayoutCount());
						}
					} else if (itemType == 2) {
						FamousReadingLevle2Item level2Item = ((FamousReadingLevle2Item) data);
						// A locked section (lock 1) opens only when the user holds the exam-code
						// purview; otherwise a membership dialog is shown.
						if (level2Item.lock == 1) {
							String exam_code = getExamCode();
							if (TextUtils.isEmpty(exam_code)) {
								toast("数据错误,请重试");
							} else {
								if (PurviewUtil.hasPurviewOrAdvanced(exam_code)) {
									startStudy(level2Item);
								} else {
									DialogHelper.showJoinMemberDialogB(getActivity(), false, "ZHL_EXAMINATION", "语文同步学");
								}
							}
						} else {
							startStudy(level2Item);
						}
					}
				}
			}
		});

		recyclerView.setAdapter(readingAdapter);
	}

	private String getExamCode() {
		return "ZHL_SYNC_IN_CHINESE_CLASS";
	}

	private void startStudy(FamousReadingLevle2Item item) {
		Intent intent = null;
		// Section type 2 opens the garden screen with just the section id; every other type opens
		// the video player with the whole item as the extra.
		if (item.se_type == 2) {
			intent = new Intent(getActivity(), ChineseGardenActivity.class);
			intent.putExtra("extra_tag_first", item.se_id);
		} else {
			intent = new Intent(getActivity(), ChineseVideoPlayActivity.class);
			intent.putExtra("extra_tag_first", item);
		}

		if (intent != null) {
			startActivity(intent);
			// After opening, the section is reported as studied and highlighted in the adapter.
			reportStudy(item);
			readingAdapter.setStudyingItem(item);
		}
	}

	//上报最近学习记录
	private void reportStudy(FamousReadingLevle2Item item) {
		NewUserBookInfoEntity book = OwnApplicationLike.getBook(SubjectEnum.CHINESE.getSubjectId());
		// Reports the section id with studyType and the current book's grade and volume; the reply
		// comes back as type 464.
		execute(RequestFactory.create(464, studyType, SubjectEnum.CHINESE.getSubjectId(), item.se_id, book.grade_id, book.volume), this);
	}

	private void requestFamousReading() {
		NewUserBookInfoEntity book = OwnApplicationLike.getBook(SubjectEnum.CHINESE.getSubjectId());
		// Catalogue request for the current Chinese book; the reply comes back as type 433.
		execute(RequestFactory.create(433, book.grade_id, book.volume, SubjectEnum.CHINESE.getSubjectId(), studyType), this);
	}

	private List<MultiItemEntity> buildItems(RspFamousReading rspFamousReading) {
		List<MultiItemEntity> result = new ArrayList<>();
		// Only a log whose resource_id is non-zero switches off first-unit expansion; a negative
		// id therefore opens no unit unless a section has that same se_id.
		boolean isFirstExpand = true;
		if (studyLog != null && studyLog.resource_id != 0) {
			isFirstExpand = false;
		}
		if (rspFamousReading != null) {
			for (int i = 0; i < rspFamousReading.unit_list.size(); i++) {
				FamousReadingLevle1Item level1Item = rspFamousReading.unit_list.get(i);
				// Sub-items must be set so the adapter can expand and collapse the unit later.
				level1Item.setSubItems(level1Item.section_list);
				result.add(level1Item);
				// Without a usable log only the first unit (i == 0) starts open, its sections
				// placed right after it in the flat list.
				if (isFirstExpand) {
					if (i == 0) {
						level1Item.setExpanded(true);
						result.addAll(level1Item.section_list);
					}
				} else {
					// With a log, a unit opens when one of its sections has the logged resource
					// id; that section is marked as studying and the unit's sections follow the
					// unit row.
					for (FamousReadingLevle2Item level2Item : level1Item.section_list) {
						if (level2Item.se_id == studyLog.resource_id) {
							level1Item.setExpanded(true);
							level2Item.isStudying = true;
							result.addAll(level1Item.section_list);
						}
					}
				}
			}
		}

		return result;
	}

}
