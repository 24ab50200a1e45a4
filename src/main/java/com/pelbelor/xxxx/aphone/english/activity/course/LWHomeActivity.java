/*
 * Shows the dictation home screen for English or Chinese, depending on the subject id in the
 * launching intent. initComponentValue reads the stored book's grade and volume, builds the list
 * adapter and sends a catalog request. onRequestComplete turns the reply into catalogList, the
 * list that the click handler, the scroll header and playSelected all index into. A tap either
 * opens one entry or, in multi-choose mode, toggles up to three entries; startPractice then
 * launches LWStartActivity and queues any word audio not yet stored locally. Changing grade or
 * volume clears selections and requests the catalog again, and onPause hands grade and volume to
 * LWDataSingleton.
 */
package com.pelbelor.xxxx.aphone.english.activity.course;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.download.ResourceDownloader;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.config.PurviewUtil;
import com.pelbelor.xxxx.aphone.dialog.DialogHelper;
import com.pelbelor.xxxx.aphone.dialog.LWGradeVolumeDialog;
import com.pelbelor.xxxx.aphone.english.adapter.LwHomeListAdapter;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseCatalogEntity;
import com.pelbelor.xxxx.aphone.english.entity.course.UnitListEntity;
import com.pelbelor.xxxx.aphone.entity.LWChineseSourceEntity;
import com.pelbelor.xxxx.aphone.entity.LWChineseSourceParamsEntity;
import com.pelbelor.xxxx.aphone.entity.LWDataSingleton;
import com.pelbelor.xxxx.aphone.entity.NewUserBookInfoEntity;
import com.pelbelor.xxxx.aphone.entity.ReciteWordEntity;
import com.pelbelor.xxxx.aphone.entity.ResourceFileEn;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.util.CommonUtils;
import com.pelbelor.xxxx.aphone.util.FileOps;
import com.pelbelor.xxxx.aphone.util.ResourceDownloadController;
import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;
import com.pelbelor.xxxx.aphone.util.constant.AppConstants;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Request;
import zhl.common.request.Response;

/***
 *  听写
 */
public class LWHomeActivity extends StatisticsBaseActivity implements RequestCallback {
    public static final String EXTRA_SUBJECT_ID = "SUBJECT_ID_KEY";

    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_multi_choose)
    TextView tvMultiChoose;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R.id.rl_loading)
    RequestLoadingView mRlLoading;
    @BindView(R.id.rl_group_name)
    RelativeLayout rlGroupName;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.rl_play)
    RelativeLayout rlPlay;
    @BindView(R.id.tv_play)
    TextView tvPlay;
	@BindView(R.id.tv_group_name)
	TextView tvGroupName;

    private LwHomeListAdapter adapter;

	@BindView(R.id.tv_grade_volume)
	TextView tvGradeVolume;
    private int grade;
    private int volume;
    private boolean multiChooseMode; // 是否处于多选的状态

	private List<ReciteWordEntity> wordList = new ArrayList<>();
	private Request request;
	private ArrayList<CourseCatalogEntity> catalogList = new ArrayList<>();
	private UnitListEntity unitList;
	private NewUserBookInfoEntity bookInfo = new NewUserBookInfoEntity();
	private int pageSize = 10;
	private int subjectId = -1;
	private int selectedCount = 0;
	private List<ResourceFileEn> resourceFiles = new ArrayList<>();
	private LinearLayoutManager layoutManager;
	private int itemWidth;

	/**
	 * Adds FLAG_ACTIVITY_NEW_TASK only when the caller is not a BaseActivity, because Android
	 * requires that flag to start an activity from a non-activity context such as an application
	 * context.
	 */
	public static void start(Context context, int subject_id) {
        Intent intent = new Intent(context, LWHomeActivity.class);
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
		intent.putExtra(EXTRA_SUBJECT_ID, subject_id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lw_write_home_layout);
		ButterKnife.bind(this);

        initComponentValue();
        initComponentEvent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        try {
            // Leaves multi-choose mode when the activity receives a new intent, which also
            // unchecks every entry and hides the play bar.
            if (multiChooseMode) {
                exitMultiChoose();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 取消多选模式
    private void exitMultiChoose() {
        tvMultiChoose.setText(getString(R.string.lw_multi_choose_yes));
        multiChooseMode = false;
        clearCheckedCatalogs();
        rlPlay.setVisibility(View.GONE);
        rvList.setPadding(0, 0, 0, 0);
        adapter.setEditMode(multiChooseMode);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void initComponentEvent() {

    }

    @Override
    public void initComponentValue() {
		if (getIntent() != null) {
			subjectId = getIntent().getIntExtra(EXTRA_SUBJECT_ID, -1);
		}
		// If the intent has no subject id, subjectId stays -1, and nothing after this point runs:
		// no adapter, no listeners and no request.
		if (subjectId != -1) {
			if (subjectId == SubjectEnum.ENGLISH.getSubjectId()) {
				SensorsEventTracker.trackWordDictationPage("英语");
				pageSize = 10;

				tvTitle.setText(getString(R.string.lw_title_en));
				rlGroupName.setVisibility(View.INVISIBLE);

				bookInfo = OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId());
				grade = bookInfo.grade_id;
				volume = bookInfo.volume;
				requestEnglishCatalog();
			} else if (subjectId == SubjectEnum.CHINESE.getSubjectId()) {
				SensorsEventTracker.trackWordDictationPage("语文");
				// pageSize is only passed to the English request, so setting it to 1 here has no
				// effect on the Chinese request.
				pageSize = 1;

				tvTitle.setText(getString(R.string.lw_title_cn));
				rlGroupName.setVisibility(View.VISIBLE);

				bookInfo = OwnApplicationLike.getBook(SubjectEnum.CHINESE.getSubjectId());
				grade = bookInfo.grade_id;
				volume = bookInfo.volume;
				// Used only for Chinese rows: screen width minus two 40dp margins and five 43dp
				// cells, split across the four gaps. For example, if 40dp is 120px and 43dp is
				// 129px on a 1080px screen, (1080-120-120-645)/4 = 48px after integer truncation.
				// English leaves itemWidth at 0.
				itemWidth = (CommonUtils.getScreenWidth(this) - CommonUtils.dp2px(this, 40.0F) - CommonUtils.dp2px(this, 40.0F) - CommonUtils.dp2px(this, 43.0F) * 5) / 4;
				requestChineseCatalog();
			}
			tvGradeVolume.setText(AppConstants.getGradeTermName(bookInfo.grade_id, bookInfo.volume));
			adapter = new LwHomeListAdapter(subjectId, multiChooseMode, itemWidth, R.layout.lw_list_item_layout);
			layoutManager = new LinearLayoutManager(mContext);
			layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
			rvList.setLayoutManager(layoutManager);
			rvList.setAdapter(adapter);
			// The handler indexes catalogList by adapter position, which only lines up because
			// refreshList hands catalogList itself to the adapter.
			adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
				@Override
				public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
					if (multiChooseMode) {
						// Unchecking an entry is always allowed and lowers selectedCount, so
						// selectedCount tracks how many entries are checked. Entering multi-choose
						// mode and changing grade resets it to 0.
						if (catalogList.get(position).isChecked) {
							selectedCount--;
							catalogList.get(position).isChecked = false;
						} else {
							// Only entries whose catalog_lock is not 1 go through the membership
							// check. Entries with catalog_lock equal to 1 take the else branch and
							// are checked without it.
							if (isCatalogUnlocked(catalogList.get(position))) {
								if (isMultiSelectAllowed()) {
									// The cap is three: with two already checked, a third tap
									// raises the count to 3, and a fourth is refused with a toast.
									if (selectedCount >= 3) {
										toast("最多可以选择三个单元");
									} else {
										selectedCount += 1;
										catalogList.get(position).isChecked = true;
									}
								} else {
									if (subjectId == SubjectEnum.ENGLISH.getSubjectId()) {
										DialogHelper.showJoinMemberDialog(LWHomeActivity.this, false, null, "单词听写");
									}
									else if (subjectId == SubjectEnum.CHINESE.getSubjectId()) {
										DialogHelper.showJoinMemberDialogB(LWHomeActivity.this, false, null, "汉字听写");
									}
								}
							} else {
								if (selectedCount >= 3) {
									toast("最多可以选择三个单元");
								} else {
									selectedCount += 1;
									catalogList.get(position).isChecked = true;
								}
							}
						}
						LWHomeActivity.this.adapter.notifyItemChanged(position);
					} else {
						// Single-tap mode follows the same rule: catalog_lock 1 opens directly,
						// while any other value needs the subject's membership level. Without it,
						// the join dialog is shown and nothing starts.
						if (isCatalogUnlocked(catalogList.get(position))) {
							if (isMultiSelectAllowed()) {
								startPracticeAt(position);
							} else {
								if (subjectId == SubjectEnum.ENGLISH.getSubjectId()) {
									DialogHelper.showJoinMemberDialog(LWHomeActivity.this, false, null, "单词听写");
								} else if (subjectId == SubjectEnum.CHINESE.getSubjectId()) {
									DialogHelper.showJoinMemberDialogB(LWHomeActivity.this, false, null, "汉字听写");
								}
							}
						} else {
							startPracticeAt(position);
						}
					}
				}
			});
			if (subjectId == SubjectEnum.CHINESE.getSubjectId()) {
				rvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
					@Override
					public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
						super.onScrolled(recyclerView, dx, dy);
						// Keeps the pinned header showing the unit name of the topmost visible
						// row. Because each Chinese row is one section, several consecutive rows
						// share the same unit name.
						int position = layoutManager.findFirstVisibleItemPosition();
						tvGroupName.setText(catalogList.get(position).unit_name);
					}

					@Override
					public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
						super.onScrollStateChanged(recyclerView, newState);
						if (newState == RecyclerView.SCROLL_STATE_IDLE) {
							// 在停止滚动时，透明
							rlGroupName.setBackgroundColor(ContextCompat.getColor(LWHomeActivity.this, R.color.transparent));
							tvMultiChoose.setBackground(ContextCompat.getDrawable(LWHomeActivity.this, R.drawable.lw_more_choose_bt_bg));
						} else {
							rlGroupName.setBackgroundColor(ContextCompat.getColor(LWHomeActivity.this, R.color.white));
							tvMultiChoose.setBackground(ContextCompat.getDrawable(LWHomeActivity.this, R.drawable.lw_more_choose_bt_scroll_bg));
						}
					}
				});
			}
		}
    }

	/*
     * 开始听写
     */
	private void startPracticeAt(int position) {
		// Wraps the single tapped entry in a one-element list, so single taps and multi-choose
		// share startPractice.
		if (catalogList != null && !catalogList.isEmpty() && catalogList.get(position) != null) {
			List<CourseCatalogEntity> units = new ArrayList<>();
			units.add(catalogList.get(position));
			startPractice(units);
		}
	}

    /*
     * 判断英语目录列表是否为空
     */
    private boolean isCatalogEmpty() {
        // Only the first course_info element is checked and later used, so any further course_info
        // entries in the reply are ignored.
        return unitList == null || unitList.course_info == null
                || unitList.course_info.size() <= 0
                || unitList.course_info.get(0).course_catalog_list == null
                || unitList.course_info.get(0).course_catalog_list.size() <= 0;
    }

    /*
     * 返回英语目录列表
     */
    private void requestEnglishCatalog() {
        request = RequestFactory.create(191, grade, volume, pageSize);
        mRlLoading.setBackgroundColor(getResources().getColor(R.color.question_gray_bg));
        // The retry listener rebuilds the request from the grade and volume fields at the time of
        // retry. A retry after a grade change therefore uses the new values.
        mRlLoading.setOnRetryListener(new RequestLoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                mRlLoading.showLoading("正在加载信息，请稍候...");
                request = RequestFactory.create(191, grade, volume, pageSize);
                execute(request, LWHomeActivity.this);
            }
        });
        mRlLoading.showLoading("正在加载信息，请稍候...");
        execute(request, LWHomeActivity.this);
    }

	/*
     * 返回汉字目录列表
     */
	private void requestChineseCatalog() {
		// Unlike the English retry, the Chinese retry reuses this final params object, which
		// captures grade and volume as they were when this method ran.
		final LWChineseSourceParamsEntity params = new LWChineseSourceParamsEntity(1, grade, volume, subjectId, 6);
		request = RequestFactory.create(661, params);
		mRlLoading.setBackgroundColor(getResources().getColor(R.color.question_gray_bg));
		mRlLoading.setOnRetryListener(new RequestLoadingView.OnRetryListener() {
			@Override
			public void onRetry() {
				mRlLoading.showLoading("正在加载信息，请稍候...");
				request = RequestFactory.create(661, params);
				execute(request, LWHomeActivity.this);
			}
		});
		mRlLoading.showLoading("正在加载信息，请稍候...");
		execute(request, LWHomeActivity.this);
	}

    @Override
    public void onRequestComplete(Request req, Response res) {
		// The reply is matched to the request by its type number, so the numbers here must match
		// those used in RequestFactory.create.
		if (res != null && res.isSuccess()) {
            switch (req.getType()) {
                case 191: // 返回英语目录列表
                    // Only the English path stores the reply in the unitList field. The Chinese
                    // branch below declares a local variable with the same name, which hides the
                    // field.
                    unitList = (UnitListEntity) res.getData();
                    if (isCatalogEmpty()) {
                        mRlLoading.showError("单词内容正在开发中,敬请期待");
                    } else {
                        catalogList.clear();
                        catalogList.addAll(unitList.course_info.get(0).course_catalog_list);

                        refreshList();

                        mRlLoading.showResult(catalogList, "单词内容正在开发中,敬请期待");
                    }
                    break;
				case 661:
					LWChineseSourceEntity chineseSource = (LWChineseSourceEntity) res.getData();
					catalogList.clear();
					if (chineseSource != null) {
						// Flattens units into one row per section, copying the unit fields into
						// each row. For example, units with 3 and 2 sections give 5 rows, with the
						// first three carrying the first unit's name.
						List<LWChineseSourceEntity.UnitListBean> unitList = chineseSource.unit_list;
						if (unitList != null && !unitList.isEmpty()) {
							for (LWChineseSourceEntity.UnitListBean unitListBean : unitList) {
								// 遍历目录
								List<LWChineseSourceEntity.UnitListBean.SectionListBean> sectionList = unitListBean.section_list;
								if (sectionList != null && !sectionList.isEmpty()) {
									for (LWChineseSourceEntity.UnitListBean.SectionListBean sectionListBean : sectionList) {
										// 正在组装
										CourseCatalogEntity courseCatalogEntity = new CourseCatalogEntity();
										courseCatalogEntity.unit_id = unitListBean.unit_id;// 单元id
										courseCatalogEntity.unit_mid = unitListBean.unit_mid;// 单元mid
										courseCatalogEntity.unit_name = unitListBean.unit_name;// 单元名称
										courseCatalogEntity.unit_num = unitListBean.unit_num;// 单元序号
										courseCatalogEntity.catalog_id = sectionListBean.se_id;// 目录id
										courseCatalogEntity.catalog_en_text = sectionListBean.se_name;// 目录名
										// word_count is 0 when write_list is null, and word_list
										// is left unset when write_list is null or empty, so
										// startPractice finds no audio for that row.
										courseCatalogEntity.word_count = sectionListBean.write_list != null ? sectionListBean.write_list.size() : 0;// 单词数量
										courseCatalogEntity.catalog_lock = sectionListBean.catalog_lock;
										List<ReciteWordEntity> reciteWordEntities = new ArrayList<>();
										List<LWChineseSourceEntity.UnitListBean.SectionListBean.WriteListBean> writeList = sectionListBean.write_list;
										if (writeList != null && !writeList.isEmpty()) {
											for (LWChineseSourceEntity.UnitListBean.SectionListBean.WriteListBean writeListBean : writeList) {
												ReciteWordEntity wordEntity = new ReciteWordEntity();
												// Chinese characters reuse the English-oriented word
												// entity: the character goes into english_text, its
												// pronunciation into chinese_text, and the audio
												// link into audio_url.
												wordEntity.english_text = writeListBean.word;
												wordEntity.chinese_text = writeListBean.pronun;
												wordEntity.audio_url = writeListBean.exvoice;
												wordEntity.material_id = writeListBean.id;// 材料id
												wordEntity.if_collect = writeListBean.if_collect;
												reciteWordEntities.add(wordEntity);
											}
											courseCatalogEntity.word_list = reciteWordEntities;
										}
										catalogList.add(courseCatalogEntity);
									}
								}
							}
						}
					}
					// A reply that has units but no sections, or no data at all, ends here with
					// the "in development" error instead of an empty list.
					if (catalogList == null || catalogList.isEmpty()) {
						mRlLoading.showError("单词内容正在开发中,敬请期待");
					} else {
						refreshList();

						// 初始化显示
						tvGroupName.setText(catalogList.get(0).unit_name);

						mRlLoading.showResult(catalogList, "单词内容正在开发中,敬请期待");
					}
					break;
                default:
                    break;
            }
        } else {
            // Any unsuccessful or null response shows one generic message, whatever its request
            // type.
            hideLoadingDialog();
            mRlLoading.showError("内容正在开发中,敬请期待");
        }
    }

	private void refreshList() {
		adapter.setNewData(catalogList);
	}

    @Override
    public void onRequestError(zhl.common.request.Request req, String errmsg) {
        hideLoadingDialog();
        mRlLoading.showError(errmsg);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Saved on every pause, so LWDataSingleton reflects any grade or volume picked in the
        // dialog, not only the book's defaults.
        LWDataSingleton.getInstance().grade = grade;
        LWDataSingleton.getInstance().volume = volume;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @OnClick({R.id.tv_back, R.id.tv_multi_choose, R.id.tv_grade_volume, R.id.tv_play})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.tv_back:
				finish();
				break;
			case R.id.tv_play:
				playSelected();
				break;
			case R.id.tv_grade_volume:
				LWGradeVolumeDialog.newInstance(subjectId, grade, volume, new LWGradeVolumeDialog.GradeVolumeListener() {
					@Override
					public void onConfirm(int grade_id, int grade_volume) {
						// The new grade replaces the old selection completely: checks and the
						// count are cleared before the reload, because rows from the old catalog
						// are discarded. Multi-choose mode itself stays on.
						grade = grade_id;
						volume = grade_volume;
						clearCheckedCatalogs();
						selectedCount = 0;
						tvGradeVolume.setText(AppConstants.getGradeTermName(grade_id, grade_volume));
						if (subjectId == SubjectEnum.ENGLISH.getSubjectId()) {
							requestEnglishCatalog();
						}
						else if (subjectId == SubjectEnum.CHINESE.getSubjectId()) {
							requestChineseCatalog();
						}
					}
				}).show(getSupportFragmentManager());
				break;
			case R.id.tv_multi_choose:
				// Entering the mode resets selectedCount to 0. Leaving it through exitMultiChoose
				// clears the check flags but does not reset the count.
				if (multiChooseMode) {
					exitMultiChoose();
				} else {
					tvMultiChoose.setText(getString(R.string.lw_multi_choose_no));
					selectedCount = 0;
					rlPlay.setVisibility(View.VISIBLE);
					multiChooseMode = true;
					// The 80dp bottom padding keeps space below the last row while the play bar is
					// visible. exitMultiChoose sets it back to 0.
					rvList.setPadding(0, 0, 0, CommonUtils.dp2px(this, 80.0F));
					adapter.setEditMode(multiChooseMode);
					adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
		}
	}

	/*
     * 开始练习
     */
    private void playSelected() {
		// Checked entries are collected in list order, not in the order they were tapped.
		List<CourseCatalogEntity> units = new ArrayList<>();
		if (catalogList != null && !catalogList.isEmpty()) {
			for (CourseCatalogEntity entity : catalogList) {
				if (entity.isChecked) {
					units.add(entity);
				}
			}
		}
		if (units.size() <= 0) {
			toast("至少需要选择一个单元");
		}
		else {
			startPractice(units);
		}
	}

	private void startPractice(List<CourseCatalogEntity> units) {
		// The practice screen is started before any audio download begins, so its audio may still
		// be missing when it first opens.
		LWStartActivity.startByUnits(LWHomeActivity.this, units, subjectId);
		if (subjectId == SubjectEnum.CHINESE.getSubjectId()) {
			SensorsEventTracker.trackChnDictationPage(String.valueOf(grade), String.valueOf(volume), units.size());
		} else if (subjectId == SubjectEnum.ENGLISH.getSubjectId()) {
			SensorsEventTracker.trackEnDictationPage(String.valueOf(grade), String.valueOf(volume), units.size());
		}
		// 下载到本地
		resourceFiles.clear();
		// Every word with a non-empty audio_url whose local file is missing is queued. Duplicate
		// URLs across units are not removed, and resourceFiles is cleared at the start of each
		// call.
		if (units != null && !units.isEmpty()) {
			for (CourseCatalogEntity entity : units) {
				List<ReciteWordEntity> wordList = entity.word_list;
				if (wordList != null && !wordList.isEmpty()) {
					for (ReciteWordEntity wordEntity : wordList) {
						if (!TextUtils.isEmpty(wordEntity.audio_url)) {
							// The local path is derived from the type 2, the id 0 and the URL, and
							// the same values are set on the queued resource below.
							String path = ResourceDownloader.getLocalPath(2, 0L, wordEntity.audio_url);
							if (!FileOps.exists(path)) {
								// 需要下载
								ResourceFileEn resource = new ResourceFileEn();

								resource.id = 0L;
								resource.type = 2;
								resource.url = wordEntity.audio_url;
								resourceFiles.add(resource);
							}
						}
					}
				}
			}
			if (!resourceFiles.isEmpty()) {
				// All listener callbacks are empty, so download progress, success and failure are
				// not reported on this screen.
				ResourceDownloadController controller = new ResourceDownloadController(1, this, resourceFiles, new ResourceDownloadController.DownloadListener() {
					@Override
					public void onProgress(int progress) {

					}

					@Override
					public void onPrepare() {

					}

					@Override
					public void onSuccess() {

					}

					@Override
					public void onDownloadPaused() {

					}

					@Override
					public void onFailure() {

					}
				});
				controller.startDownload();
			}
		}
	}

	/*
     * 清除选择
     */
    private void clearCheckedCatalogs() {
        // Only the flags are cleared; callers reset selectedCount and refresh the adapter
        // themselves.
        if (catalogList != null && !catalogList.isEmpty()) {
            for (CourseCatalogEntity entity : catalogList) {
                entity.isChecked = false;
            }
        }
    }

	private boolean isCatalogUnlocked(CourseCatalogEntity entity) {
		// Returns true for any catalog_lock value except 1, including 0 and negative values.
		return entity.catalog_lock != 1;
	}

	private boolean isMultiSelectAllowed() {
		// Chinese requires the advanced membership and English the basic one. Any other subject id
		// is always allowed.
		if (subjectId == SubjectEnum.CHINESE.getSubjectId()) {
			return PurviewUtil.hasAdvancedMember();
		} else {
			if (subjectId == SubjectEnum.ENGLISH.getSubjectId()) {
				return PurviewUtil.hasBasicMember();
			}
		}
		return true;
	}
}
