/*
 * Edits one field of the logged-in user's profile and saves it with request type 15. Edit type 1,
 * which is also the default, is the English name, and edit type 2 is the real name. The edit type
 * comes in as an Intent extra from start. initComponentValue uses it to prefill the field from
 * OwnApplicationLike.getUserInfo() and to set the title, hint and tip, and submit checks the
 * trimmed text before sending it. On success the returned user is stored, a StatusEvent is posted,
 * an award action runs and the screen finishes; on a refusal or a failure the message is shown.
 */
package com.pelbelor.xxxx.aphone.personal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.event.StatusEvent;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.util.AwardHelper;
import com.pelbelor.xxxx.aphone.util.CommonUtils;

import de.greenrobot.event.EventBus;

import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import zhl.common.utils.InputChecker;

/**
 * 个人信息修改-修改姓名、英文名
 */
public class MeEditeUserinfoActivity extends StatisticsBaseActivity implements RequestCallback {

    @ViewInject(R.id.tv_back)
    private TextView backView;//返回按钮
    @ViewInject(R.id.et_value)
    private EditText valueEdit;//修改内容
    @ViewInject(R.id.btn_submit)
    private View submitButton;//完成
    @ViewInject(R.id.tv_title)
    private TextView titleView;//标题
    @ViewInject(R.id.tv_tip)
    private TextView tipView;//提示
    /**
     * 1 edits the English name and 2 edits the real name; any other value leaves the title and tip
     * unset and makes submit send nothing, because neither switch has a default branch.
     */
    private int editType;
    /**
     * When true, the success toast is skipped; it is read from the "isAfterRegistered" extra and
     * is false when that extra is absent.
     */
    private boolean afterRegistered = false;
    /** The value sent with request 15, announced once the server has saved it. */
    private String submittedValue;

    /**
     * Without the flag, afterRegistered stays false, so a successful save shows its toast.
     */
    public static void start(Context context, int editType) {
        Intent intent = new Intent(context, MeEditeUserinfoActivity.class);
        intent.putExtra("EditType", editType);
        context.startActivity(intent);
    }

    public static void start(Context context, int editType,boolean isAfterRegistered) {
        Intent intent = new Intent(context, MeEditeUserinfoActivity.class);
        intent.putExtra("EditType", editType);
        intent.putExtra("isAfterRegistered", isAfterRegistered);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_update_userinfo_activity);
        ViewUtils.inject(this);
        initComponentValue();
        initComponentEvent();
    }

    @Override
    public void initComponentEvent() {
        backView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void initComponentValue() {
        // A missing extra gives 1, so the screen opens as the English-name editor.
        editType = getIntent().getIntExtra("EditType", 1);
        afterRegistered = getIntent().getBooleanExtra("isAfterRegistered", false);
        switch (editType) {
            case 1:
                titleView.setText("修改英文名");
                // The field is prefilled only when the stored name is not empty, so otherwise the
                // hint below shows.
                if (!CommonUtils.isEmpty(OwnApplicationLike.getUserInfo().nick_name)) {
                    valueEdit.append(OwnApplicationLike.getUserInfo().nick_name);
                }
                valueEdit.setHint("请输入英文名");
                // Only the English name sets an input type here; the real-name field keeps
                // whatever the layout declares.
                valueEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                tipView.setText("请填写你的英文名，展示自己的独特和个性吧");
                break;
            case 2:
                titleView.setText("修改姓名");
                if (!CommonUtils.isEmpty(OwnApplicationLike.getUserInfo().real_name)) {
                    valueEdit.append(OwnApplicationLike.getUserInfo().real_name);
                }
                valueEdit.setHint("请输入真实姓名");
                tipView.setText(R.string.me_update_realname_len);
                break;
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_submit:
                submit();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void submit() {
        String value = valueEdit.getText().toString();
        switch (editType) {
            case 2:
                // The trimmed text is validated and sent, so " 张三 " is saved as "张三".
                if (!InputChecker.isRealName(value.trim())) {
                    toast("真实姓名只能是2-7个汉字，请重新输入");
                    return;
                }
                value = value.trim();
                submittedValue = value;
                executeLoadingCanStop(RequestFactory.create(15, "real_name", value, ""), this);
                break;
            case 1:
                // Whitespace-only input counts as empty; apart from that, the English name gets no
                // format check.
                if (TextUtils.isEmpty(value.trim())) {
                    toast("英文名不能为空");
                    return;
                }
                value = value.trim();
                // TYPE_NULL stops keyboard input while the request runs; a refusal or a failure
                // restores the name input type.
                valueEdit.setInputType(InputType.TYPE_NULL);
                submittedValue = value;
                executeLoadingCanStop(RequestFactory.create(15, "nick_name", value, ""), this);
                break;
        }
    }

    @Override
    public void onRequestSuccess(Request r, Response response) {
        // Every response reaching this callback is cast to ApiRequest; isSuccess separates a
        // server refusal from a saved value.
        ApiRequest request = (ApiRequest) response;
        if (request.isSuccess()) {
            switch (r.getType()) {
                case 15:
                    // The returned UserEntity replaces the logged-in user, so other screens read
                    // the new name.
                    OwnApplicationLike.loginUser((UserEntity) request.getData());
                    // The first argument is 1 for the English name and 0 otherwise; for example,
                    // saving the real name "张三" posts StatusEvent(0, "张三").
                    EventBus.getDefault().post(new StatusEvent(editType == 1 ? 1 : 0, submittedValue));
                    AwardHelper.awardAction(AwardHelper.AwardType.USER_INFO_CHANGE,0,0);
                    if (!afterRegistered) {
                        if (editType == 1) {
                            CommonUtils.showToast(context, "修改英文名成功");
                        } else if (editType == 2) {
                            CommonUtils.showToast(context, "修改中文名成功");
                        }
                    }
                    // The activity finishes after every successful save, whether or not the toast
                    // was shown.
                    finish();
                    break;
            }
        } else {
            toast(response.getMessage());
            // Only the English-name branch of submit set TYPE_NULL, so only that type has its
            // input type restored.
            if (editType == 1) {
                valueEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
            }
        }
        // Both the success path and the refusal path close the dialog opened by
        // executeLoadingCanStop.
        hideLoadingDialog();
    }

    @Override
    public void onRequestFailed(Request r, String errorInfo) {
        hideLoadingDialog();
        toast(errorInfo);
        // As on a refusal, the English-name field is made editable again so the user can retry.
        if (editType == 1) {
            valueEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        }
    }

}
