/*
 * Shows a centered notice dialog that also lists books for the English subject in a three-column
 * grid. bindView configures the window, fills in the tip text and the current grade, and sends
 * request type 472, with this dialog as the callback. That request is built from the current
 * English book's type, grade and volume. onRequestSuccess copies the returned CoachingBooksEntity
 * list into books and hands it to the adapter; a grid tap tracks that book and opens its detail
 * screen. The close buttons dismiss, the access button notifies an AccessListener first, and every
 * dismissal posts ModeFlags(1) on the default EventBus.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.TeachingAssistantDetailActivity;
import com.pelbelor.xxxx.aphone.common.dialog.ViewHolder;
import com.pelbelor.xxxx.aphone.common.entity.CoachingBooksEntity;
import com.pelbelor.xxxx.aphone.common.model.ModeFlags;
import com.pelbelor.xxxx.aphone.english.adapter.BookDialogAdapter;
import com.pelbelor.xxxx.aphone.entity.NewUserBookInfoEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;
import com.pelbelor.xxxx.aphone.util.PreferenceKeys;
import com.pelbelor.xxxx.aphone.util.constant.AppConstants;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestSender;
import zhl.common.request.Response;

public class DisclaimerDialog extends BaseFragmentDialog implements View.OnClickListener, RequestCallback {
    /**
     * Set through setListener; null means the access button only dismisses.
     */
    AccessListener listener;
    private RecyclerView recyclerView;
    private BookDialogAdapter adapter;
    private TextView gradeText;
    /**
     * Holds the last non-empty successful result; item clicks index into it, so it has to stay in
     * step with the rows the adapter shows.
     */
    private List<CoachingBooksEntity> books = new ArrayList<>();

    public static DisclaimerDialog newInstance() {
        DisclaimerDialog disclaimerDialog = new DisclaimerDialog();
        Bundle bundle = new Bundle();
        disclaimerDialog.setArguments(bundle);
        return disclaimerDialog;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_exit:
            case R.id.i_got_it:
                dismiss();
                break;
            case R.id.access_channel:
                if (listener != null) {
                    listener.onAccessChannelClick();
                }
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public int getLayoutId() {
        return R.layout.disclaimerdialog_layout;
    }

    @Override
    public void bindView(ViewHolder v, BaseFragmentDialog dialog) {
        // Touches outside the dialog cancel it, which also ends in onDismiss and its EventBus
        // post.
        dialog.getDialog().setCanceledOnTouchOutside(true);
        Window window = dialog.getDialog().getWindow();
        // All view binding and the book request sit inside this check, so without a window the
        // dialog has no click handlers, no text and no books.
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setLayout(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            v.setOnClick(R.id.iv_exit, this);
            v.setOnClick(R.id.i_got_it, this);
            v.setOnClick(R.id.access_channel, this);
            TextView tips=(TextView)v.findView(R.id.tips_content);
            tips.setText(PreferenceKeys.getTips(getContext(),"disclaimer_window_tips"));
            gradeText=(TextView)v.findView(R.id.tips_grade);
            recyclerView=(RecyclerView)v.findView(R.id.disclaimer_recycleView);
            GridLayoutManager layoutManager=new GridLayoutManager(getContext(),3);
            recyclerView.setLayoutManager(layoutManager);
            // The grid starts with no data and fills only when onRequestSuccess calls setNewData.
            adapter=new BookDialogAdapter(R.layout.book_dialog_item,null);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Guards against a position beyond books, so a tap on a row the list no longer
                    // holds does nothing.
                    if (books.size()>position) {
                        CoachingBooksEntity book=books.get(position);
                        // Id, grade and volume are turned into strings for the tracker before the
                        // detail screen opens.
                        SensorsEventTracker.trackBookClick(""+book.id,book.name,""+book.grade_id,""+book.volume);
                        TeachingAssistantDetailActivity.start(getContext(),books.get(position).id,books.get(position).subject_id);
                    }
                }
            });
            int subject = SubjectEnum.ENGLISH.getSubjectId();
            // The grade text and the request both use grade_id and volume from the English book
            // the application currently holds.
            NewUserBookInfoEntity book = OwnApplicationLike.getBook(subject);
            gradeText.setText("你当前选择的年级为："+ AppConstants.getGradeTermName(book.grade_id,book.volume));
            // The reply arrives in onRequestSuccess or onRequestFailed on this dialog.
            RequestSender.send(RequestFactory.create(472,subject,book.book_type,0,book.grade_id,book.volume,1),this);
        }
    }

    @Override
    public void onRequestSuccess(Request request, Response response) {
        // Unsuccessful responses and other request types leave books and the grid unchanged.
        if (response.isSuccess()) {
            switch (request.getRequestType()) {
                case 472:
                    // books is cleared before the null/empty check, so an empty reply empties
                    // books while the adapter keeps its earlier rows.
                    books.clear();
                    List<CoachingBooksEntity> booksEntities=(List<CoachingBooksEntity>) response.getData();
                    if (booksEntities!=null&&booksEntities.size()>0) {
                        books.addAll(booksEntities);
                        // With three columns, more than six books needs a third row, so the list
                        // gets a fixed 288dp height and scrolls; six or fewer keep the layout's
                        // own height.
                        if(books.size()>6){
                            adjustListHeight();
                        }
                        adapter.setNewData(books);
                    }
                    break;
            }
        }
    }
    private void adjustListHeight(){
        ViewGroup.LayoutParams  layoutParams=recyclerView.getLayoutParams();
        // dp2px converts 288 dp to pixels for the current screen density.
        layoutParams.height= com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(288);
        recyclerView.setLayoutParams(layoutParams);
    }

    @Override
    public void onRequestFailed(Request request, String error) {

    }

    public interface AccessListener {
        void onAccessChannelClick();
    }

    public void setListener(AccessListener accessListener) {
        listener = accessListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on every dismissal path, including outside touches, the close buttons and the
        // access button.
        super.onDismiss(dialog);
        EventBus.getDefault().post(new ModeFlags(1));
    }
}
