/*
 * Shows the detail page of one coaching book, chosen by the book id and subject id passed to
 * start. On creation it sends request 475 and fills the cover, the metadata and the feature tiles
 * from the returned entity. That entity is kept in coachingBook, and it drives every later click.
 * The collect button sends request 473 or 474, flips collect_status locally on success, redraws
 * the button and posts an IntValue carrying the subject id. The listen, answer and video tiles
 * open other screens only when the entity enables them, and otherwise show a toast.
 */
package com.pelbelor.xxxx.aphone.common.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.entity.CoachingBookDetailEntity;
import com.pelbelor.xxxx.aphone.event.IntValue;
import com.pelbelor.xxxx.aphone.english.activity.course.AssignmentExplainListActivity;
import com.pelbelor.xxxx.aphone.english.activity.discover.CommonWebViewActivity;
import com.pelbelor.xxxx.aphone.english.activity.study.ReadBookCampaignActivity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.ui.ToastUtil;
import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;
import com.pelbelor.xxxx.aphone.util.UrlParamUtil;
import com.pelbelor.xxxx.aphone.util.constant.AppConstants;
import com.pelbelor.xxxx.aphone.util.constant.WebUrls;
import com.pelbelor.xxxx.aphone.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

/**
 * 教辅详情
 */

public class TeachingAssistantDetailActivity extends StatisticsBaseActivity implements RequestCallback {


    @BindView(R.id.tv_back)
    TextView tvBack;

    @BindView(R.id.book_pic)
    ImageView bookPic;
    @BindView(R.id.book_pic_Horizontal)
    ImageView bookPicHorizontal;


    @BindView(R.id.book_name_big)
    TextView bookNameBig;
    @BindView(R.id.book_publish)
    TextView bookPublish;
    @BindView(R.id.book_listen_layout)
    FrameLayout bookListenLayout;
    @BindView(R.id.book_answer_layout)
    FrameLayout bookAnswerLayout;

    @BindView(R.id.book_video)
    TextView bookVideo;
    @BindView(R.id.book_name)
    TextView bookName;
    @BindView(R.id.book_page)
    TextView bookPage;
    @BindView(R.id.book_grade)
    TextView bookGrade;
    @BindView(R.id.book_category)
    TextView bookCategory;
    @BindView(R.id.book_publish_where)
    TextView bookPublishWhere;
    @BindView(R.id.book_publish_number)
    TextView bookPublishNumber;
    @BindView(R.id.book_publish_isbn)
    TextView bookPublishIsbn;
    @BindView(R.id.add_to_common_use)
    TextView addToCommonUse;

    @BindView(R.id.rl_loading)
    RequestLoadingView mRlLoadingView;
    @BindView(R.id.book_video_layout)
    LinearLayout bookVideoLayout;
    @BindView(R.id.book_listen_free)
    ImageView bookListenFree;
    @BindView(R.id.book_answer_free)
    ImageView bookAnswerFree;
    @BindView(R.id.tv_listen)
    TextView tvListen;
    @BindView(R.id.tv_answer)
    TextView tvAnswer;
    @BindView(R.id.tv_listen_say)
    ImageView tvListenSay;

    /**
     * These defaults apply when the intent has no extras: book id 0 and the English subject.
     */
    private int coachBookId = 0;
    private int subjectId = SubjectEnum.ENGLISH.getSubjectId();
    /**
     * Null until request 475 returns data. It is replaced whole on every successful reload.
     */
    private CoachingBookDetailEntity coachingBook;

    /**
     * Both ids travel as int extras under the same keys that initComponentValue reads back.
     */
    public static void start(Context context, int coachId, int subjectId) {
        Intent starter = new Intent(context, TeachingAssistantDetailActivity.class);
        starter.putExtra("coach_book_id", coachId);
        starter.putExtra("subject_id", subjectId);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife.bind must follow setContentView so the views it looks up exist, and
        // initComponentValue needs those bound views.
        setContentView(R.layout.teaching_assistant_detail);
        ButterKnife.bind(this);
        initComponentValue();
    }

    @Override
    public void initComponentValue() {
        if (getIntent() != null) {
            coachBookId = getIntent().getIntExtra("coach_book_id", 0);
            subjectId = getIntent().getIntExtra("subject_id", SubjectEnum.ENGLISH.getSubjectId());
        }
        // Retry repeats the same request with the same ids and shows the loading text again.
        mRlLoadingView.setOnRetryListener(new RequestLoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                mRlLoadingView.showLoading("正在加载教辅详情，请稍候...");
                execute(RequestFactory.createRequest(475, subjectId, coachBookId), TeachingAssistantDetailActivity.this);
            }
        });
        mRlLoadingView.showLoading("正在加载教辅详情，请稍候...");
        // The result arrives in onRequestSuccess or onRequestError through this activity as the
        // callback.
        execute(RequestFactory.createRequest(475, subjectId, coachBookId), this);
        // The listening tile is hidden for every subject except English, and this is decided
        // before the response arrives.
        if (SubjectEnum.ENGLISH.getSubjectId() != subjectId) {
            bookListenLayout.setVisibility(View.GONE);
        } else {
            bookListenLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Dispatches by request id. A response that is not successful, whatever its id, puts the
     * server message on the loading view.
     */
    @Override
    public void onRequestSuccess(Request request, Response result) {
        if (result.isSuccess()) {
            switch (request.getRequestId()) {
                case 473:
                    // The status flips only when the detail is already loaded. The IntValue event
                    // carries the subject id, so listeners can refresh that subject's list.
                    if (coachingBook != null) {
                        coachingBook.collect_status = 1;
                        ToastUtil.show(TeachingAssistantDetailActivity.this, getResources().getString(R.string.coach_success));
                        updateCollectState();
                        EventBus.getDefault().post(new IntValue(subjectId));
                    }
                    break;
                case 474:
                    if (coachingBook != null) {
                        coachingBook.collect_status = 0;
                        ToastUtil.show(TeachingAssistantDetailActivity.this, getResources().getString(R.string.coach_exit));
                        updateCollectState();
                        //发通知去更新
                        EventBus.getDefault().post(new IntValue(subjectId));
                    }

                    break;
                case 475:
                    coachingBook = (CoachingBookDetailEntity) result.getData();
                    // A null entity leaves the loading view in its error state with a fixed
                    // message, and the page is not filled.
                    if (coachingBook != null) {
                        if (coachingBook.if_listen_speak_exercise == 1) {
                            tvListenSay.setVisibility(View.VISIBLE);
                        } else {
                            tvListenSay.setVisibility(View.GONE);
                        }
                        // Loading is hidden only once usable data exists.
                        mRlLoadingView.hideLoading();
                        SensorsEventTracker.trackCoachBookDetail(coachingBook.id + "", coachingBook.name, coachingBook.grade_id + "", coachingBook.volume + "");
                        // A cover_type of 1 selects the horizontal image view and its own
                        // placeholder, and any other value selects the upright one. Both round the
                        // corners by 10dp converted to pixels.
                        if (coachingBook.cover_type == 1) {
                            bookPic.setVisibility(View.GONE);
                            bookPicHorizontal.setVisibility(View.VISIBLE);
                            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DensityUtil.dp2px(context, 10F)))
                                    .placeholder(R.drawable.ic_famous_reading_head_bg);
                            Glide.with(context)
                                    .asBitmap()
                                    .load(coachingBook.cover_image_thum_url)
                                    .apply(options)
                                    .into(bookPicHorizontal);

                        } else {
                            bookPic.setVisibility(View.VISIBLE);
                            bookPicHorizontal.setVisibility(View.GONE);
                            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DensityUtil.dp2px(context, 10F)))
                                    .placeholder(R.drawable.ic_load_book);

                            Glide.with(context)
                                    .asBitmap()
                                    .load(coachingBook.cover_image_thum_url)
                                    .apply(options)
                                    .into(bookPic);

                        }
                        bookNameBig.setText(coachingBook.name);
                        // Falls back to the publisher name when no author is given.
                        if (TextUtils.isEmpty(coachingBook.author_name)) {
                            bookPublish.setText(coachingBook.publisher_name);
                        } else {
                            bookPublish.setText(coachingBook.author_name);
                        }

                        updateCollectState();
                        bookName.setText(coachingBook.name);
                        // The page count is shown with the suffix 页 appended, so 120 becomes
                        // "120页".
                        bookPage.setText(coachingBook.total_page_count + "页");
                        bookGrade.setText(AppConstants.getGradeTermName(coachingBook.grade_id, coachingBook.volume));
                        bookCategory.setText(AppConstants.getMaterialTypeName(coachingBook.type));//类型
                        bookPublishWhere.setText(coachingBook.publisher_name);
                        bookPublishNumber.setText(coachingBook.year);
                        bookPublishIsbn.setText(coachingBook.isbn);
                        // Runs last because it styles the tiles from the entity that was just
                        // stored.
                        updateFunctionState();

                    } else {
                        mRlLoadingView.showError(coachingBook, "暂无教辅资源详情");
                    }
                    break;
                default:
                    break;
            }

        } else {
            mRlLoadingView.showError(coachingBook, result.getMessage());
        }
    }

    /**
     * Sets the button text and left icon from collect_status: 0 offers to add and 1 offers to
     * remove. Any other value leaves the button as it was. setBounds is required because
     * setCompoundDrawables draws a drawable only at the bounds already set on it.
     */
    private void updateCollectState() {
        if (coachingBook != null) {
            switch (coachingBook.collect_status) {
                case 0:
                    addToCommonUse.setText("加入常用教辅");
                    Drawable enterDrawalbe = getResources().getDrawable(R.drawable.coach_add);
                    enterDrawalbe.setBounds(0, 0, enterDrawalbe.getMinimumWidth(), enterDrawalbe.getMinimumHeight());
                    addToCommonUse.setCompoundDrawables(enterDrawalbe, null, null, null);
                    break;
                case 1://'已收藏'
                    addToCommonUse.setText("移出常用教辅");
                    Drawable refuseDrawalbe = getResources().getDrawable(R.drawable.coach_added);
                    refuseDrawalbe.setBounds(0, 0, refuseDrawalbe.getMinimumWidth(), refuseDrawalbe.getMinimumHeight());
                    addToCommonUse.setCompoundDrawables(refuseDrawalbe, null, null, null);
                    break;
            }
        }

    }

    /**
     * Dims every tile whose feature is off by setting its background alpha to 128 of 255 and
     * lowering its text alpha. The listen and answer badges become INVISIBLE rather than GONE, so
     * their space stays in the layout. It reads coachingBook directly and is only called after
     * that field has been checked for null.
     */
    private void updateFunctionState() {
        if (coachingBook.enable_listen == 1) {
            bookListenLayout.getBackground().setAlpha(255);
            bookListenFree.setVisibility(View.VISIBLE);
            tvListen.setTextColor(0xFF333333);

        } else {
            bookListenLayout.getBackground().setAlpha(128);
            bookListenFree.setVisibility(View.INVISIBLE);
            tvListen.setTextColor(0x33333333);
        }
        if (coachingBook.enable_answer == 1) {
            bookAnswerLayout.getBackground().setAlpha(255);
            bookAnswerFree.setVisibility(View.VISIBLE);
            tvAnswer.setTextColor(0xFF333333);

        } else {
            bookAnswerLayout.getBackground().setAlpha(128);
            bookAnswerFree.setVisibility(View.INVISIBLE);
            tvAnswer.setTextColor(0x33333333);
        }
        if (coachingBook.video_mapping_id > 0) {
            bookVideoLayout.getBackground().setAlpha(255);
            bookVideo.setTextColor(0xFFFFFFFF);

        } else {
            bookVideoLayout.getBackground().setAlpha(128);
            bookVideo.setTextColor(0x80FFFFFF);

        }

    }


    @Override
    public void onRequestError(Request request, String message) {
        switch (request.getRequestId()) {
            case 473:
            case 474:
                toast(message);
                break;
            case 475:
                mRlLoadingView.showError(message);
                break;
            default:
                break;

        }
    }

    @OnClick({R.id.tv_back, R.id.add_to_common_use, R.id.book_listen_layout, R.id.book_answer_layout, R.id.book_video_layout, R.id.tv_listen_say})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.add_to_common_use:
                // Collecting is allowed only for books with business_id 7 or when
                // OwnApplicationLike.isHYW() is true. Otherwise the toast names the app from its
                // string resource.
                if (coachingBook != null && (coachingBook.business_id == 7 || OwnApplicationLike.isHYW())) {
                    switch (coachingBook.collect_status) {
                        case 0://'[加入常用教辅]'
                            SensorsEventTracker.trackCoachBookClick(coachingBook.id + "", coachingBook.name, coachingBook.grade_id + "", coachingBook.volume + "", "加入");
                            // Adding sends the single book id. Removing sends the same id wrapped
                            // in a list.
                            execute(RequestFactory.createRequest(473, subjectId, coachBookId), this);
                            break;
                        case 1://'[移出常用教辅]'
                            List<Integer> resList = new ArrayList<>();
                            resList.add(coachBookId);
                            execute(RequestFactory.createRequest(474, subjectId, resList), this);

                            break;
                    }
                } else {
                    toast("该教辅不是" + OwnApplicationLike.getOauthApplicationContext().getResources().getString(R.string.zhl_app_name) + "教辅，无法加入常用教辅");
                }
                break;
            case R.id.book_listen_layout:
                // The listening screen opens only for a loaded book whose enable_listen is 1, and
                // anything else shows the toast.
                if (coachingBook != null && coachingBook.enable_listen == 1) {
                    SensorsEventTracker.trackCoachBookClick(coachingBook.id + "", coachingBook.name, coachingBook.grade_id + "", coachingBook.volume + "", "听力");
                    // Copies only grade, volume and id into a new entity instead of passing the
                    // loaded one.
                    CoachingBookDetailEntity coach = new CoachingBookDetailEntity();
                    coach.grade_id = coachingBook.grade_id;
                    coach.volume = coachingBook.volume;
                    coach.id = coachingBook.id;
                    coach.if_listen_speak_exercise = 0;//该资源没有听说训练
                    ReadBookCampaignActivity.startWithDetail(this, coach);
                } else {
                    toast("正在准备中");
                }
                break;
            case R.id.book_answer_layout:
                if (coachingBook != null && coachingBook.enable_answer == 1) {
                    SensorsEventTracker.trackCoachBookClick(coachingBook.id + "", coachingBook.name, coachingBook.grade_id + "", coachingBook.volume + "", "答案");
                    // The URL is BOOK_ANSWER_URL with a book_id query, to which UrlParamUtil adds
                    // the subject id. Book 42, for example, gives BOOK_ANSWER_URL?book_id=42 plus
                    // the subject parameter.
                    CommonWebViewActivity.start(this, UrlParamUtil.appendSubjectId(WebUrls.BOOK_ANSWER_URL + "?book_id=" + coachingBook.id, subjectId), true);
                } else {
                    toast("正在准备中");
                }
                break;
            case R.id.tv_listen_say:
                // Passes the whole loaded entity, so its own if_listen_speak_exercise value
                // reaches the reading screen.
                ReadBookCampaignActivity.startWithDetail(this, coachingBook);

                break;
            case R.id.book_video_layout:
                // Video is offered only when video_mapping_id is positive, and that id is what the
                // explanation list receives.
                if (coachingBook != null && coachingBook.video_mapping_id > 0) {
                    SensorsEventTracker.trackCoachBookClick(coachingBook.id + "", coachingBook.name, coachingBook.grade_id + "", coachingBook.volume + "", "教辅视频讲解");
                    AssignmentExplainListActivity.startWithResId(this, coachingBook.video_mapping_id);
                } else {
                    toast("正在准备中");
                }
                break;

        }
    }
}
