/*
 * Edits one profile field, chosen by the EditType extra: the English nickname (type 1, also the
 * default) or the real name (type 2). loadIntentData sets the title, hint and tip, and prefills
 * the current value from OwnApplicationLike.getUserInfo(). submit validates and trims the text,
 * records it in submittedValue and sends request 15 naming the field. onResponse then stores the
 * returned user, posts EditUserInfoEvent, fires a USER_INFO_CHANGE notification and finishes. Any
 * other editType matches no case, so nothing is filled in or submitted.
 */
package com.pelbelor.fep.aphone.activity.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.fep.aphone.OwnApplicationLike;
import com.pelbelor.fep.aphone.activity.BaseActivity;
import com.pelbelor.fep.aphone.event.EditUserInfoEvent;
import com.pelbelor.fep.aphone.entity.UserEntity;
import com.pelbelor.fep.aphone.request.ApiResponse;
import com.pelbelor.fep.aphone.util.ObjectUtils;
import com.pelbelor.fep.aphone.util.AppEventNotifier;
import com.pelbelor.jjyy.aphone.R;

import zhl.common.request.RequestCallback;
import zhl.common.request.Request;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import zhl.common.utils.CommonUtils;

/**
 * 修改用户信息
 */
public class MeEditeUserinfoActivity extends BaseActivity implements RequestCallback {

    @ViewInject(R.id.tv_back)
    private TextView backText;

    @ViewInject(R.id.tv_title)
    private TextView titleText;

    @ViewInject(R.id.et_value)
    private EditText valueEdit;

    @ViewInject(R.id.btn_submit)
    private View submitButton;

    @ViewInject(R.id.tv_tip)
    private TextView tipText;

    /**
     * Holds 1 or 2 from the intent and stays fixed for the screen's life. onResponse and onFailure
     * use it again to choose messages and restore input.
     */
    private int editType;

    /**
     * Kept so onResponse can put the exact value that was sent into the event, whatever the edit
     * field holds by then.
     */
    private String submittedValue;

    /**
     * When true, only the success toast is skipped. The rest of the success path still runs.
     */
    private boolean afterRegistered = false;

    /**
     * Intent key for the flag. The one-argument start omits it, so it reads as false.
     */
    private static final String ISAFTERREGISTERED = "isAfterRegistered";

    public static void start(Context context, int editType) {
        Intent intent = new Intent(context, MeEditeUserinfoActivity.class);
        intent.putExtra("EditType", editType);
        context.startActivity(intent);
    }

    public static void start(Context context, int editType, boolean isAfterRegistered) {
        Intent intent = new Intent(context, MeEditeUserinfoActivity.class);
        intent.putExtra("EditType", editType);
        intent.putExtra(ISAFTERREGISTERED, isAfterRegistered);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_update_userinfo_activity);
        ViewUtils.inject(this);
        loadIntentData();
        bindListeners();
    }

    @Override
    public void bindListeners() {
        backText.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void loadIntentData() {
        editType = getIntent().getIntExtra("EditType", 1);
        afterRegistered = getIntent().getBooleanExtra(ISAFTERREGISTERED, false);
        switch (editType) {
            case 1 :// 英文名
                titleText.setText("修改英文名");
                // An empty nickname leaves the field blank so the hint shows. The real-name case
                // below follows the same rule.
                if (!ObjectUtils.isEmpty(OwnApplicationLike.getUserInfo().nick_name)) {
                    valueEdit.append(OwnApplicationLike.getUserInfo().nick_name);
                }
                valueEdit.setHint("请输入英文名");
                valueEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                tipText.setText("请填写你的英文名，展示自己的独特和个性吧");
                break;
            case 2 :// 真实姓名
                titleText.setText("修改姓名");
                if (!ObjectUtils.isEmpty(OwnApplicationLike.getUserInfo().real_name)) {
                    valueEdit.append(OwnApplicationLike.getUserInfo().real_name);
                }
                valueEdit.setHint("请输入真实姓名");
                tipText.setText(R.string.me_update_realname_len);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back :
                this.finish();
                break;
            case R.id.btn_submit :
                submit();
                break;
        }
    }

    private void submit() {
        String value = valueEdit.getText().toString();
        switch (editType) {
            case 1 :
                // Whitespace-only input is rejected, and the trimmed value is sent.
                if (TextUtils.isEmpty(value.trim())) {
                    showToast("英文名不能为空");
                    return;
                }
                value = value.trim();
                // Input is disabled while the request is in flight. The failure branch of
                // onResponse and onFailure both restore the person-name type.
                valueEdit.setInputType(InputType.TYPE_NULL);
                // The event is posted only once the server accepts the value. Its code is 1 for
                // the English name and 0 for the real name, unlike editType.
                submittedValue = value;
                // callback is declared in the switch's shared block, so case 2 assigns it without
                // declaring it again.
                RequestCallback callback = this;
                // 更新用户信息
                sendRequest(RequestFactory.create(15, "nick_name", value, ""), callback);
                break;
            case 2 :
                // The toast describes the rule as 2–7 Chinese characters. The check runs on the
                // trimmed value, and the trimmed value is sent.
                if (!CommonUtils.checkRealName(value.trim())) {
                    showToast("真实姓名只能是2-7个汉字，请重新输入");
                    return;
                }
                value = value.trim();
                submittedValue = value;
                callback = this;
                // 更新用户信息
                sendRequest(RequestFactory.create(15, "real_name", value, ""), callback);
                break;
        }
    }

    @Override
    public void onResponse(Request req, Response rsp) {
        ApiResponse response = (ApiResponse) rsp;
        if (response.isSuccess()) {
            switch (req.getType()) {
                case 15 :// 更新用户信息
                    // The cached user is replaced with the one returned in the response.
                    OwnApplicationLike.loginUser((UserEntity) response.getData());
                    EventBus.getDefault().post(new EditUserInfoEvent(editType == 1 ? 1 : 0, submittedValue));
                    AppEventNotifier.notify(AppEventNotifier.EventType.USER_INFO_CHANGE, 0, 0);

                    if (!afterRegistered) {
                        if (editType == 1) {// 修改英文名
                            ObjectUtils.showToast(context, "修改英文名成功");
                        } else if (editType == 2) {// 修改中文名
                            ObjectUtils.showToast(context, "修改中文名成功");
                        }
                    }
                    // The screen finishes after every successful update, including the
                    // after-registration case where no toast is shown.
                    finish();
                    break;
            }
        } else {
            showToast(rsp.getMessage());
            if (editType == 1) {
                valueEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
            }
        }
        // Runs after both branches. onFailure hides loading on its own path.
        hideLoading();
    }

    @Override
    public void onFailure(Request req, String errorMsg) {
        hideLoading();
        showToast(errorMsg);
        // Only type 1 disabled the input on submit, so only type 1 needs it restored.
        if (editType == 1) {
            valueEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        }
    }
}
