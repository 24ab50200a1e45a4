/*
 * Lets the user choose male or female, shows name, age and a matching avatar, and saves the choice
 * with a type-15 request. The user entity comes from a serializable extra, and choosing a side
 * writes its code (1 or 2) straight into the entity, which the request then sends.
 * initComponentEvent runs before initComponentValue because the starting selection is made by
 * programmatically clicking a layout. A successful response stores the entity as the logged-in
 * user, posts an update event and closes the screen; failures only show a toast.
 */
package com.pelbelor.xxxx.aphone.personal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.event.UserInfoUpdateEvent;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.ui.normal.Button;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;
import com.pelbelor.xxxx.aphone.util.BirthdayUtils;

import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

public class SetSexActivity extends StatisticsBaseActivity implements RequestCallback {

    public final static String EXTRA_ENTITY = "KEY_ENTITY";
    public final static String EXTRA_TYPE = "KEY_TYPE";
    @ViewInject(R.id.iv_sex_avatar)
    ImageView avatarView;
    @ViewInject(R.id.tv_name)
    TextView nameView;
    @ViewInject(R.id.tv_age)
    TextView ageView;
    @ViewInject(R.id.ll_male)
    LinearLayout maleLayout;
    @ViewInject(R.id.ll_female)
    LinearLayout femaleLayout;
    @ViewInject(R.id.iv_male)
    ImageView maleIcon;
    @ViewInject(R.id.iv_female)
    ImageView femaleIcon;
    @ViewInject(R.id.tv_male)
    TextView maleText;
    @ViewInject(R.id.tv_female)
    TextView femaleText;
    @ViewInject(R.id.btn_next)
    Button nextButton;
    @ViewInject(R.id.tv_back)
    TextView backView;

    private UserEntity userEntity;

    public static void start(Context context, UserEntity entity) {
        Intent starter = new Intent(context, SetSexActivity.class);
        starter.putExtra(EXTRA_ENTITY, entity);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_sex);
        ViewUtils.inject(this);
        // Listeners must be set first: initComponentValue calls performClick, which reaches
        // selectSex only through them.
        initComponentEvent();
        initComponentValue();
    }

    @Override
    public void initComponentEvent() {
        maleLayout.setOnClickListener(this);
        femaleLayout.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        backView.setOnClickListener(this);
    }

    @Override
    public void initComponentValue() {
        userEntity =  (UserEntity) getIntent().getSerializableExtra(EXTRA_ENTITY);
        // With no entity, the selection and save controls are disabled and no performClick runs,
        // so selectSex never writes to a null entity.
        if (userEntity == null) {
            toast("数据错误，请重试");
            maleLayout.setEnabled(false);
            femaleLayout.setEnabled(false);
            nextButton.setEnabled(false);
        }else {
            // Falls back to real_name when nick_name is null or empty.
            nameView.setText(TextUtils.isEmpty(userEntity.nick_name) ? userEntity.real_name : userEntity.nick_name);
            // An age of 0 is treated as unknown and recomputed from birthday; any other stored age
            // is shown as is.
            ageView.setText(userEntity.age == 0 ? formatAge(BirthdayUtils.getAge(userEntity.birthday)) : formatAge(userEntity.age));
            // Any code other than 2, including 0, starts on male, and selectSex then rewrites it
            // to 1, so the entity holds 1 or 2 before any save.
            if (userEntity.sex != 2) {
                // Goes through onClick, so this starting selection is also reported to
                // trackViewOnClick.
                maleLayout.performClick();
            }else{
                femaleLayout.performClick();
            }
            nextButton.setText("完成");
        }
    }

    private String formatAge(int age) {
        return "年龄：" + String.valueOf(age) + " 岁";
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_next:
                // Sends the sex code as a string; the type matches case 15 in onRequestResult.
                executeLoadingCanStop(RequestFactory.create(15,
                        "sex", String.valueOf(userEntity.sex), ""), this);
                break;
            case R.id.ll_male:
                selectSex(1);
                break;
            case R.id.ll_female:
                selectSex(2);
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    // 2 is female; any other value is stored as male (1)
    private void selectSex(int sex) {
        // The chosen side's icon and label are selected and the other side's cleared, so exactly
        // one side shows as selected.
        if (sex == 2) {
            femaleIcon.setSelected(true);
            femaleText.setSelected(true);
            maleIcon.setSelected(false);
            maleText.setSelected(false);
            avatarView.setImageResource(R.drawable.img_girl);
        }else {
            maleIcon.setSelected(true);
            maleText.setSelected(true);
            femaleIcon.setSelected(false);
            femaleText.setSelected(false);
            avatarView.setImageResource(R.drawable.img_boy);
            sex = 1;
        }
        // Written immediately, but the change reaches the server only when btn_next is clicked.
        userEntity.sex = sex;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestResult(Request request, Response response) {
        // Closes the loading dialog from executeLoadingCanStop whatever the outcome.
        hideLoadingDialog();
        if (response.isSuccess()) {
            switch (request.getType()) {
                case 15:
                    // UPDATE_SEX names the changed field for subscribers.
                    OwnApplicationLike.loginUser(userEntity);
                    de.greenrobot.event.EventBus.getDefault().post(new UserInfoUpdateEvent(UserInfoUpdateEvent.UserUpdateType.UPDATE_SEX));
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
        // Leaves the screen open so the user can retry.
        hideLoadingDialog();
        toast(errorMessage);
    }
}
