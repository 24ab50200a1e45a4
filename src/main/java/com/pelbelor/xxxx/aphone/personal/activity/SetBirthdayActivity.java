/*
 * Lets the user pick a birthday, shows the age and constellation derived from it, and saves it
 * with a type-15 request. The user entity arrives as a serializable extra, and initComponentValue
 * reads it before initComponentEvent wires the clicks. The date picker updates that one entity and
 * the save request reads from it. On a successful response the entity becomes the logged-in user,
 * an update event is posted on EventBus and the screen closes; any failure shows a toast and
 * leaves the screen open.
 */
package com.pelbelor.xxxx.aphone.personal.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.event.UserInfoUpdateEvent;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.ui.normal.Button;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;
import com.pelbelor.xxxx.aphone.util.BirthdayUtils;

import java.util.Calendar;

import zhl.common.base.BaseActivity;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Request;
import zhl.common.request.Response;
import zhl.common.utils.CommonUtils;

public class SetBirthdayActivity extends BaseActivity implements RequestCallback {

    /**
     * Key for the serialized UserEntity extra that start writes and initComponentValue reads.
     */
    public final static String EXTRA_ENTITY = "KEY_ENTITY";
    public final static String EXTRA_TYPE = "KEY_TYPE";
    @ViewInject(R.id.tv_age)
    TextView ageView;
    @ViewInject(R.id.tv_constellation)
    TextView constellationView;
    @ViewInject(R.id.tv_back)
    TextView backView;
    @ViewInject(R.id.btn_next)
    Button nextButton;

    private UserEntity userEntity;
    public static void start(Context context, UserEntity entity) {
        Intent starter = new Intent(context, SetBirthdayActivity.class);
        starter.putExtra(EXTRA_ENTITY, entity);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_birthday);
        ViewUtils.inject(this);
        initComponentValue();
        initComponentEvent();
    }

    @Override
    public void initComponentEvent() {
        ageView.setOnClickListener(this);
        constellationView.setOnClickListener(this);
        backView.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void initComponentValue() {
        userEntity = (UserEntity) getIntent().getSerializableExtra(EXTRA_ENTITY);
        // With no entity, the age, constellation and save controls are disabled and the method
        // returns early, so the branches of onClick that read userEntity cannot be reached.
        if (userEntity == null) {
            toast("数据有误请重试");
            ageView.setEnabled(false);
            constellationView.setEnabled(false);
            nextButton.setEnabled(false);
            return;
        }else if (userEntity.birthday < 0){
            // birthday is in seconds (showDatePicker multiplies by 1000), and a negative value is
            // clamped to 0, the epoch start.
            userEntity.birthday = 0;
        }
        // Age and constellation are recomputed from birthday and written back to the entity, so
        // the saved user carries them.
        userEntity.age = BirthdayUtils.getAge(userEntity.birthday);
        ageView.setText(String.valueOf(userEntity.age) + " 岁");
        userEntity.constellation = BirthdayUtils.getConstellation(userEntity.birthday);
        constellationView.setText(userEntity.constellation);
        nextButton.setText(getString(R.string.finish));
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_age:
                showDatePicker();
                break;
            case R.id.btn_next:
                // Sends birthday as a seconds string under type 15; the result returns to
                // onRequestResult, whose case 15 must match this type.
                executeLoadingCanStop(RequestFactory.create(15,
                        "birthday", String.valueOf(userEntity.birthday), ""), this);
                break;
            case R.id.tv_constellation:
                toast("选择完日期，星座就会自动生成哦");
                break;
            default:
                break;
        }
        // Runs after every branch, including the one that calls finish.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void showDatePicker() {
        Calendar calendar = Calendar.getInstance();
        // Seeds the picker at the stored birthday, widening seconds with 1000L so the product is
        // computed in long.
        calendar.setTimeInMillis(userEntity.birthday * 1000L);
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar pickedDate = Calendar.getInstance();
                // Calendar months are zero-based, matching what DatePicker passes, and the time of
                // day is set to local midnight.
                pickedDate.set(year, month, dayOfMonth, 0, 0, 0);
                long time = pickedDate.getTimeInMillis();
                time /= 1000;
                // Compares in whole seconds; today's midnight is at or before now, so today is
                // accepted and only a later date is rejected.
                if (time > System.currentTimeMillis() / 1000) {
                    toast("请选择有效时间");
                }else {
                    // Stored as int seconds, and birthday_str is the same instant formatted as
                    // yyyy-MM-dd.
                    userEntity.birthday = (int) time;
                    userEntity.birthday_str = CommonUtils.formatDate(userEntity.birthday * 1000L, "yyyy-MM-dd");
                    userEntity.age = BirthdayUtils.getAge(userEntity.birthday);
                    ageView.setText(String.valueOf(userEntity.age) + " 岁");
                    userEntity.constellation = BirthdayUtils.getConstellation(userEntity.birthday);
                    constellationView.setText(userEntity.constellation);
                }
            }
        }, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));

        Calendar today = Calendar.getInstance();
        // The max date is today at 23:59:59, so today itself stays selectable.
        today.set(Calendar.HOUR_OF_DAY, 23);
        today.set(Calendar.MINUTE, 59);
        today.set(Calendar.SECOND, 59);
        dialog.getDatePicker().setMaxDate(today.getTimeInMillis());
        // 0 ms is the epoch start, the same floor as the clamp of negative birthdays in
        // initComponentValue.
        dialog.getDatePicker().setMinDate(0);
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestResult(Request request, Response response) {
        // Hides the loading dialog shown by executeLoadingCanStop, on both successful and
        // unsuccessful responses.
        hideLoadingDialog();
        if (response.isSuccess()) {
            switch (request.getType()) {
                case 15:
                    // The edited entity becomes the logged-in user only after the server accepts
                    // it; UPDATE_BIRTHDAY tells subscribers which field changed.
                    OwnApplicationLike.loginUser(userEntity);
                    de.greenrobot.event.EventBus.getDefault().post(new UserInfoUpdateEvent(UserInfoUpdateEvent.UserUpdateType.UPDATE_BIRTHDAY));
                    finish();
                    break;
                default:
                    break;
            }
        }else {
            toast(response.getMessage());
        }
    }

    @Override
    public void onRequestFailed(Request request, String errorMessage) {
        // A failed request gets the same toast handling as an unsuccessful response, and the
        // screen stays open for a retry.
        hideLoadingDialog();
        toast(errorMessage);
    }
}
