/*
 * Drives the math study tab: it shows the stored math textbook, the last studied resource and a
 * rotating banner of homework notices, and it opens the exam, web collection and mind map screens.
 * On each resume, loadData sends two requests, 456 and 463, with this fragment as the callback.
 * onResponse tells the results apart by request code and routes them to showHomeworkNotify or to
 * showLastLearn and showBookInfo. The 463 response also fills resourceId, which the study button
 * reads later. Views are bound in initViews and released in onDestroyView.
 */
package com.pelbelor.xxxx.aphone.math.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.activity.ChineseTestPaperActivity;
import com.pelbelor.xxxx.aphone.chinese.entity.RspChineseStudyLog;
import com.pelbelor.xxxx.aphone.common.activity.homework.FillHomeworkActivity;
import com.pelbelor.xxxx.aphone.common.activity.homework.HomeWorkEvaluationActivity;
import com.pelbelor.xxxx.aphone.common.entity.HomeworkCount;
import com.pelbelor.xxxx.aphone.common.fragment.BaseVpFragment;
import com.pelbelor.xxxx.aphone.english.activity.discover.WebViewActivity;
import com.pelbelor.xxxx.aphone.entity.NewUserBookInfoEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.math.activity.KnowledgeMindMapActivity;

import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestResponse;
import zhl.common.request.RequestTask;
import zhl.common.utils.UrlUtils;

public class MathSynchronizeFragment extends BaseVpFragment implements RequestCallback {


    @BindView(R.id.viewFlipper)
    ViewFlipper viewFlipper;
    @BindView(R.id.view_notify)
    LinearLayout viewNotify;
    @BindView(R.id.tv_scxd)
    TextView tvLastLearn;
    @BindView(R.id.tv_jc)
    TextView tvBookInfo;
    /**
     * Keeps the binding made in initViews so that onDestroyView can clear the bound view fields
     * and click listeners.
     */
    Unbinder unbinder;
    /**
     * Resource id from the last successful 463 response that had data, passed to the mind map by
     * the study button; it stays 0 until such a response arrives and keeps its old value when a
     * later response has no data.
     */
    private long resourceId;

    /**
     * Picks the action from the clicked view's id; the two web pages share one path on the base
     * URL and differ only in the type parameter, 2 for drop points and 1 for collect.
     */
    @OnClick({R.id.text_examination, R.id.text_drop_points, R.id.text_collect, R.id.btn_study})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.text_examination:
                ChineseTestPaperActivity.start(getContext(), SubjectEnum.MATH);
                break;
            case R.id.text_drop_points:
                String dropPointUrl = UrlUtils.getBaseUrl() + "/app/views/math/collection.html?business_id=7&type=2&source=4";
                WebViewActivity.startWithUrl(getActivity(), dropPointUrl);
                break;
            case R.id.text_collect:
                String collectUrl = UrlUtils.getBaseUrl() + "/app/views/math/collection.html?business_id=7&type=1&source=4";
                WebViewActivity.startWithUrl(getActivity(), collectUrl);
                break;
            case R.id.btn_study:
                KnowledgeMindMapActivity.start(getContext(),resourceId);
                break;
        }
    }


    public static MathSynchronizeFragment newInstance() {
        return new MathSynchronizeFragment();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_math_synchronize;
    }

    @Override
    public void initViews() {
        unbinder = ButterKnife.bind(this, rootView);
    }


    @Override
    public void initData() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    protected void loadData() {
        // Both requests are sent every time; because onResume calls this, each return to the tab
        // refreshes the homework banner and the last-learn text.
        super.loadData();
        // 456: homework to-do count
        RequestTask homToDoCountTask = RequestFactory.create(456,
                new Object[]{SubjectEnum.MATH.getSubjectId()});
        execute(homToDoCountTask, this);
        loadLastLearn();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();


    }

    private View createNotifyItem(String notifyInfo, String tips) {
        // Inflates with no parent and the application context; the item is attached later by
        // viewFlipper.addView.
        LayoutInflater inflater = LayoutInflater.from(getContext().getApplicationContext());
        View item = inflater.inflate(R.layout.english_notify_item, null);
        TextView tvNotifyTip = (TextView) item.findViewById(R.id.tv_english_notify_tip);
        TextView tvNotifyInfo = (TextView) item.findViewById(R.id.tv_english_notify_info);
        tvNotifyInfo.setText(notifyInfo);
        tvNotifyTip.setText(tips);
        return item;
    }

    private void loadLastLearn() {
        // The stored math book's grade, volume and edition are the last three request parameters,
        // after the two fixed integers 7 and the math subject id.
        NewUserBookInfoEntity book = OwnApplicationLike.getBook(SubjectEnum.MATH.getSubjectId());
        // 463: last learned resource of the current book
        RequestTask requestTask = RequestFactory.create(463, new Object[]{Integer.valueOf(7), Integer.valueOf(SubjectEnum.MATH.getSubjectId()), book.grade_id, book.volume, book.edition_id});
        execute(requestTask, this);
    }


    private void showLastLearn(RspChineseStudyLog status) {

        // An if_last of 1 adds the 上次学到: prefix, so a name "Unit 3" shows as 上次学到:Unit 3; any
        // other value shows the bare name, and an empty name leaves the previous text in place.
        if (status.if_last == 1) {
            if (!TextUtils.isEmpty(status.resource_name)) {
                tvLastLearn.setText("上次学到:" + status.resource_name);
            }
        } else {
            if (!TextUtils.isEmpty(status.resource_name)) {
                tvLastLearn.setText(status.resource_name);
            }
        }
    }


    private void showBookInfo(){
        NewUserBookInfoEntity book = OwnApplicationLike.getBook(SubjectEnum.MATH.getSubjectId());
        // Shows the grade name and the edition name joined by one space.
        tvBookInfo.setText(book.getGradeName() + ' ' + book.edition_name);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Fills the book label as soon as the activity exists, before any response; each 463
        // response refreshes it again.
        showBookInfo();
    }

    private void showHomeworkNotify(HomeworkCount homeworkCount) {
        // A null result, or all three counts at zero, hides the whole banner and leaves the
        // flipper's old items untouched.
        if (homeworkCount == null || (homeworkCount.overtime_count == 0 && homeworkCount.unfinished_count == 0 && homeworkCount.unread_comment_count == 0)) {
            viewNotify.setVisibility(View.GONE);
            return;
        }
        viewNotify.setVisibility(View.VISIBLE);
        // Stopping and clearing first keeps repeated loads from stacking duplicate items or
        // flipping while items are being rebuilt.
        viewFlipper.stopFlipping();
        viewFlipper.removeAllViews();
        // Each positive count adds one item, in the order overtime, unfinished, unread; counts 2,
        // 0 and 1 give two items, the fill-in notice and then the evaluation notice.
        if (homeworkCount.overtime_count > 0) {
            String info = "还有" + homeworkCount.overtime_count + "份待补做作业";
            String tip = "数学老师作业";
            final View item1 = createNotifyItem(info, tip);
            item1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FillHomeworkActivity.start(getContext(), SubjectEnum.MATH.getSubjectId());

                }
            });
            viewFlipper.addView(item1);
        }

        if (homeworkCount.unfinished_count > 0) {
            String info = "还有" + homeworkCount.unfinished_count + "份待完成作业";
            String tip = "数学老师作业";
            View item2 = createNotifyItem(info, tip);
            // This item switches the parent to tab 1 rather than opening an activity, so the cast
            // requires the parent fragment to be a MathFragment.
            item2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MathFragment) getParentFragment()).selectTab(1);
                }
            });
            viewFlipper.addView(item2);
        }

        if (homeworkCount.unread_comment_count > 0) {
            String info = "还有" + homeworkCount.unread_comment_count + "份未读老师评价作业";
            String tip = "数学老师作业";
            View item3 = createNotifyItem(info, tip);
            item3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HomeWorkEvaluationActivity.start(getContext(),SubjectEnum.MATH.getSubjectId());
                }
            });
            viewFlipper.addView(item3);
        }
        // Flipping starts only with two or three items; a single notice stays still.
        if (viewFlipper.getChildCount() > 1) {
            viewFlipper.startFlipping();
        }

    }

    @Override
    public void onResponse(RequestTask requestTask, RequestResponse requestResponse) {
        // An unsuccessful response shows its message and hides loading, whatever the request code.
        if (requestResponse.isSuccess()) {
            switch (requestTask.getRequestCode()) {
                case 463:
                    RspChineseStudyLog status = (RspChineseStudyLog) requestResponse.getData();
                    if (status != null) {
                        showLastLearn(status);
                        // resourceId is updated only when the response carries data, and
                        // showBookInfo below runs even when it does not.
                        resourceId=status.resource_id;
                    }
                    showBookInfo();
                    break;
                case 456:
                    HomeworkCount homeworkCount = (HomeworkCount) requestResponse.getData();
                    showHomeworkNotify(homeworkCount);
                    break;
            }
        } else {
            showToast(requestResponse.getMessage());
            hideLoading();
        }
    }

    @Override
    public void onError(RequestTask requestTask, String message) {
        // A failed 456 request is ignored so that no toast appears; failures of any other code
        // show the message and hide loading.
        switch (requestTask.getRequestCode()) {
            case 456:

                break;
            default:
                showToast(message);
                hideLoading();
                break;
        }
    }
}
