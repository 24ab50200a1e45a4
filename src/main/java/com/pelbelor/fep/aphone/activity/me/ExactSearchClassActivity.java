/*
 * Lists the classes found by an exact search and lets the user join one, then refreshes the stored
 * user and closes. Each row's join button opens one of two dialogs. A ClassOperationEvent of type
 * 1 with one argument starts request 186, and its success chains into request 2 for fresh user
 * info. That user is stored with OwnApplicationLike.loginUser and announced with a
 * ClassOperationEvent of type 2 before the screen finishes. The activity listens on EventBus from
 * onCreate to onDestroy, and any ClassEvent closes it.
 */
package com.pelbelor.fep.aphone.activity.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import de.greenrobot.event.EventBus;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.fep.aphone.OwnApplicationLike;
import com.pelbelor.fep.aphone.dialog.ChooseClassConfirmDialog;
import com.pelbelor.fep.aphone.dialog.EnterInfoDialog;
import com.pelbelor.fep.aphone.event.ClassOperationEvent;
import com.pelbelor.fep.aphone.event.ClassEvent;
import com.pelbelor.fep.aphone.entity.ClassInfoEntity;
import com.pelbelor.fep.aphone.entity.UserEntity;
import com.pelbelor.fep.aphone.ui.normal.Button;
import com.pelbelor.fep.aphone.ui.normal.TextView;
import com.pelbelor.jjyy.aphone.R;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.CommonBaseActivity;
import zhl.common.request.Response;
import zhl.common.request.RequestCallback;
import zhl.common.request.Request;
import zhl.common.request.RequestFactory;

/**
 * Covers the unchecked cast of the serializable extra to List<ClassInfoEntity> in loadIntentData.
 */
@SuppressWarnings("unchecked")
public class ExactSearchClassActivity extends CommonBaseActivity implements RequestCallback {
    /**
     * Key under which start stores the ArrayList and loadIntentData reads it back.
     */
    public static final String EXTRA_CLASS = "CLASS";
    @ViewInject(R.id.tv_back)
    private TextView backText;
    @ViewInject(R.id.tv_title)
    private TextView titleText;
    @ViewInject(R.id.lv_class)
    private ListView classList;
    /**
     * Null when the extra is absent, in which case the adapter reports zero rows. It is assigned
     * only in loadIntentData.
     */
    private List<ClassInfoEntity> classes;

    public static void start(Context context, ArrayList<ClassInfoEntity> classes) {
        Intent intent = new Intent(context, ExactSearchClassActivity.class);
        intent.putExtra(ExactSearchClassActivity.EXTRA_CLASS, classes);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_exact_search_class);
        ViewUtils.inject(this);
        EventBus.getDefault().register(this);
        this.loadIntentData();
        this.bindListeners();
    }

    @Override
    public void loadIntentData() {
        if (this.getIntent() != null) {
            this.classes = (List<ClassInfoEntity>) this.getIntent().getSerializableExtra(ExactSearchClassActivity.EXTRA_CLASS);
            // A class_id of 0 means the user has no class, so the title reads join rather than
            // change class.
            titleText.setText(OwnApplicationLike.getUserInfo().class_id == 0 ? "加入班级" : "更换班级");
        } else {
            this.showToast("数据有误，请重试");
            this.finish();
        }
    }

    @Override
    public void bindListeners() {
        backText.setOnClickListener(this);
        classList.setAdapter(new ClassListAdapter());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            this.finish();
        }
    }

    public void onEventMainThread(ClassOperationEvent event) {
        if (event != null) {
            switch (event.getType()) {
                case 1 :
                    // Exactly one argument is required. It is cast to int and sent as the class to
                    // join.
                    if (event.getArgs() == null || event.getArgs().length != 1) {
                        this.showToast("数据错误");
                    } else {
                        // 加入班级
                        this.sendRequest(RequestFactory.create(186, (int) event.getArgs()[0]), this);
                    }
                    break;
            }
        }
    }

    public void onEventMainThread(ClassEvent event) {
        if (event != null) {
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResponse(Request req, Response rsp) {
        if (rsp.isSuccess()) {
            switch (req.getType()) {
                case 186 :// 加入班级
                    this.showToast("加入班级成功，正在更新信息");
                    // 获取用户信息
                    this.executeRequest(RequestFactory.create(2), this);
                    break;
                case 2 :// 获取用户信息
                    this.hideLoading();
                    UserEntity entity = (UserEntity) rsp.getData();
                    if (entity != null) {
                        OwnApplicationLike.loginUser(entity);
                        // This screen also receives the type-2 event it posts, but its handler
                        // acts only on type 1, so the event is ignored here.
                        EventBus.getDefault().post(new ClassOperationEvent(2));
                        this.finish();
                    } else {
                        // A success with no user data leaves the screen open so the user can try
                        // again.
                        this.showToast("数据有误，请重试");
                    }
                    break;
            }
        } else {
            this.hideLoading();
            this.showToast(rsp.getMessage());
        }
    }

    @Override
    public void onFailure(Request req, String errorMsg) {
        this.hideLoading();
        this.showToast(errorMsg);
    }

    private class ClassListAdapter extends BaseAdapter implements View.OnClickListener {

        @Override
        public int getCount() {
            return classes == null ? 0 : classes.size();
        }

        @Override
        public Object getItem(int position) {
            return getEntity(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are the class ids, so they stay tied to classes rather than to positions.
            return getEntity(position).class_id;
        }

        public ClassInfoEntity getEntity(int position) {
            return classes.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ClassItemViewHolder classItemViewHolder;
            ClassInfoEntity data = getEntity(position);

            if (convertView == null) {
                convertView = LayoutInflater.from(ExactSearchClassActivity.this).inflate(R.layout.item_class_exact_search_result_list, parent, false);
                classItemViewHolder = new ClassItemViewHolder(convertView);
                convertView.setTag(classItemViewHolder);
            } else {
                classItemViewHolder = (ClassItemViewHolder) convertView.getTag();
            }
            // The class number is blanked when class_id is 0. Name and school fall back to empty
            // strings when null.
            classItemViewHolder.codeText.setText("班号：" + (data.class_id == 0 ? "" : data.class_no));
            classItemViewHolder.nameText.setText("班级：" + (data.class_name == null ? "" : data.class_name));
            classItemViewHolder.schoolText.setText("学校：" + (data.school_name == null ? "" : data.school_name));
            // The count is wrapped in an HTML font tag so only the number is coloured.
            classItemViewHolder.countText.setText(Html.fromHtml("已加入：<font color=\"#ff7800\">" + data.student_count + "</font>人"));
            // The shared onClick finds the entity through this position tag. Both tag and listener
            // are set again on every bind because rows are recycled.
            classItemViewHolder.joinButton.setTag(position);
            // The button is disabled on the row whose class_id equals the user's current class, so
            // that class cannot be joined again.
            classItemViewHolder.joinButton.setEnabled(data.class_id != OwnApplicationLike.getUserInfo().class_id);

            classItemViewHolder.joinButton.setOnClickListener(this);
            return convertView;
        }

        class ClassItemViewHolder {
            public ClassItemViewHolder(View view) {
                ViewUtils.inject(this, view);
            }

            @ViewInject(R.id.tv_class_code)
            TextView codeText;// 班号

            @ViewInject(R.id.tv_class_name)
            TextView nameText;// 班级

            @ViewInject(R.id.tv_school_name)
            TextView schoolText;// 学校

            @ViewInject(R.id.tv_student_count)
            TextView countText;// 已加入人数

            @ViewInject(R.id.btn_join)
            Button joinButton;// 加入按钮
        }

        @Override
        public void onClick(View v) {
            // The tag is the Integer position set in getView, unboxed here.
            ClassInfoEntity entity = this.getEntity((int) v.getTag());
            // A class whose teacher name is empty, null or the placeholder 无 gets the confirm
            // dialog. Any other class opens EnterInfoDialog with 0 as its second argument.
            if (TextUtils.isEmpty(entity.teacher_name) || entity.teacher_name.equals("无")) {
                ChooseClassConfirmDialog.newInstance(entity).show(ExactSearchClassActivity.this.activity);
            } else {
                EnterInfoDialog.newInstance(entity, 0).show(ExactSearchClassActivity.this.activity);
            }
        }
    }
}
