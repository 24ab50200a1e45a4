/*
 * Lists classes found by an exact search and lets the student join one. The list arrives as a
 * serializable extra, and each row's join button opens one of two dialogs depending on whether the
 * class has a teacher. Join requests start from EventBus events: an ArgsEvent with mode 1 sends
 * request 186, and a UserInfoUpdateEvent of type UPDATE_CLASS sends request 14. A successful join
 * leads to request 2, whose UserEntity replaces the logged-in user; then an ArgsEvent with mode 2
 * is posted and the screen closes. The activity registers on EventBus in onCreate and unregisters
 * in onDestroy.
 */
package com.pelbelor.xxxx.aphone.personal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.event.ArgsEvent;
import com.pelbelor.xxxx.aphone.event.UserInfoUpdateEvent;
import com.pelbelor.xxxx.aphone.dialog.ChooseClassConfirmDialog;
import com.pelbelor.xxxx.aphone.dialog.EnterInfoDialog;
import com.pelbelor.xxxx.aphone.entity.ClassInfoEntity;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.ui.normal.Button;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

/**
 * 班级精确搜索Activity
 */

public class ExactSearchClassActivity extends BaseActivity implements RequestCallback {

    /**
     * Extra key under which start stores the class list and from which initComponentValue reads it
     * back.
     */
    public static final String EXTRA_CLASS = "CLASS";
    @ViewInject(R.id.tv_title)
    private TextView titleView;
    @ViewInject(R.id.tv_back)
    private TextView backView;
    @ViewInject(R.id.lv_class)
    private ListView classListView;
    private List<ClassInfoEntity> classList;

    /**
     * The ArrayList goes through the Serializable overload of putExtra, so its elements must
     * serialize too.
     */
    public static void start(Context context, ArrayList<ClassInfoEntity> classList) {
        Intent intent = new Intent(context, ExactSearchClassActivity.class);
        intent.putExtra(EXTRA_CLASS, classList);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exact_search_class);
        ViewUtils.inject(this);
        // Registration comes before any event handling, and onDestroy undoes it.
        EventBus.getDefault().register(this);
        initComponentValue();
        initComponentEvent();
    }

    @Override
    public void initComponentValue() {
        if (getIntent() != null) {
            // If the extra is missing, classList stays null and the adapter treats it as an empty
            // list.
            classList = (List<ClassInfoEntity>) getIntent().getSerializableExtra(EXTRA_CLASS);
            // The current user's class_id picks the title: 0 selects the first text and any other
            // value selects the second.
            titleView.setText(OwnApplicationLike.getUserInfo().class_info.class_id == 0 ? "加入班级" : "更换班级");
        } else {
            toast("数据有误，请重试");
            finish();
        }
    }

    @Override
    public void initComponentEvent() {
        backView.setOnClickListener(this);
        classListView.setAdapter(new ClassSearchAdapter());
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the back view is registered with this listener. Every click is still reported to
        // the analytics helper afterwards.
        if (v.getId() == R.id.tv_back) {
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Mode 1 must carry exactly one Integer argument, which goes to request 186; any other
     * argument count shows an error toast, and other modes are ignored.
     */
    public void onEventMainThread(ArgsEvent event) {
        if (null != event) {
            switch (event.getMode()) {
                case 1:
                    if (null != event.getArgs() && event.getArgs().length == 1) {
                        executeLoadingCanStop(RequestFactory.create(186, (Integer) event.getArgs()[0]), this);
                    } else {
                        toast("数据错误");
                    }
                    break;
            }
        }
    }

    /**
     * For UPDATE_CLASS, the event data is cast to ClassInfoEntity and its class_id and applay_msg
     * go into request 14; other types are ignored.
     */
    public void onEventMainThread(UserInfoUpdateEvent event) {
        if (event != null) {
            switch (event.type) {
                case UPDATE_CLASS:
                    if (null != event.data) {
                        ClassInfoEntity classInfo = (ClassInfoEntity) event.data;
                        executeLoadingCanStop(RequestFactory.create(14, classInfo.class_id, classInfo.applay_msg), this);
                    } else {
                        toast("数据错误");
                    }
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRequestComplete(Request request, Response response) {
        // Requests 14 and 186 both lead to request 2 without calling hideLoadingDialog here; case
        // 2 hides the dialog once the refresh finishes.
        if (response.isSuccess()) {
            switch (request.getRequestCode()) {
                case 14:
                case 186:
                    toast("加入班级成功，正在更新信息");
                    execute(RequestFactory.create(2), this);
                    break;
                case 2:
                    hideLoadingDialog();
                    UserEntity user = (UserEntity) response.getData();
                    if (null != user) {
                        // The new user is stored before ArgsEvent mode 2 is posted, so it is
                        // already in place when that event goes out.
                        OwnApplicationLike.loginUser(user);
                        EventBus.getDefault().post(new ArgsEvent(2));
                        finish();
                    } else {
                        toast("数据有误，请重试");
                    }
                    break;
            }
        } else {
            // Any failed response, whatever the request, hides the loading dialog and shows the
            // server message.
            hideLoadingDialog();
            toast(response.getMessage());
        }
    }

    @Override
    public void onRequestError(Request request, String errorMsg) {
        hideLoadingDialog();
        toast(errorMsg);
    }

    /**
     * Reads classList from the enclosing activity, and rows are recycled through a ViewHolder kept
     * in each view's tag.
     */
    private class ClassSearchAdapter extends BaseAdapter implements View.OnClickListener {

        @Override
        public int getCount() {
            return classList == null ? 0 : classList.size();
        }

        @Override
        public Object getItem(int position) {
            return getEntity(position);
        }

        public ClassInfoEntity getEntity(int position) {
            return classList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the class id.
            return getEntity(position).class_id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            ClassInfoEntity classInfoEntity = getEntity(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(ExactSearchClassActivity.this).inflate(R.layout.item_class_exact_search_result_list, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // A class_id of 0 shows an empty class number; otherwise class_no is shown. A null
            // name shows an empty string rather than the text null.
            viewHolder.classCodeView.setText("班号：" + (classInfoEntity.class_id == 0 ? "" : String.valueOf(classInfoEntity.class_no)));
            viewHolder.classNameView.setText("班级：" + (classInfoEntity.class_name == null ? "" : classInfoEntity.class_name));
            viewHolder.schoolNameView.setText("学校：" + (classInfoEntity.school_name == null ? "" : classInfoEntity.school_name));
            // The student count goes through Html.fromHtml so that only the number is coloured.
            viewHolder.studentCountView.setText(Html.fromHtml("已加入：<font color=\"#0098ff\">" + classInfoEntity.student_count + "</font>人"));
            // The position tag lets the shared onClick find this row's entity. The button is
            // disabled for the class the user is already in.
            viewHolder.joinButton.setTag(position);
            viewHolder.joinButton.setEnabled(classInfoEntity.class_id != OwnApplicationLike.getUserInfo().class_info.class_id);
            viewHolder.joinButton.setOnClickListener(this);
            return convertView;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // has_teacher above 0 opens EnterInfoDialog with 0 as its second argument; 0 or below
            // opens ChooseClassConfirmDialog.
            ClassInfoEntity classInfoEntity = getEntity((Integer) v.getTag());
            if (classInfoEntity.has_teacher > 0) {
                EnterInfoDialog.newInstance(classInfoEntity, 0).show(mActivity);
            } else {
                ChooseClassConfirmDialog.newInstance(classInfoEntity).show(mActivity);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        /**
         * The fields are filled from the row view by ViewUtils.inject in the constructor.
         */
        class ViewHolder {
            @ViewInject(R.id.tv_class_code)
            TextView classCodeView;
            @ViewInject(R.id.tv_class_name)
            TextView classNameView;
            @ViewInject(R.id.tv_school_name)
            TextView schoolNameView;
            @ViewInject(R.id.tv_student_count)
            TextView studentCountView;
            @ViewInject(R.id.btn_join)
            Button joinButton;

            public ViewHolder(View view) {
                ViewUtils.inject(this, view);
            }
        }
    }
}
