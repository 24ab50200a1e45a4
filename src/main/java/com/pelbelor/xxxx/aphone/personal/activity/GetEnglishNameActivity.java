/*
 * Edits a user's Chinese and English names. The user arrives as a serializable extra and pre-fills
 * both inputs, and the next button is enabled only while both inputs have text. The
 * get-English-name button sends the validated Chinese name as request 251 and puts the returned
 * english_name into the English input. Saving runs two request-15 calls one after the other,
 * real_name first and then nick_name, with savingField recording which one is in flight. When both
 * succeed, a UserInfoUpdateEvent of type UPDATE_NAME is posted and the screen closes.
 */
package com.pelbelor.xxxx.aphone.personal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.event.UserInfoUpdateEvent;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.ui.ClearEditText;

import java.util.HashMap;

import de.greenrobot.event.EventBus;
import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import zhl.common.utils.CommonUtils;

public class GetEnglishNameActivity extends BaseActivity implements RequestCallback {

    /**
     * Extra key written by start and read by initComponentValue.
     */
    public static final String EXTRA_ENTITY = "KEY_ENTITY";
    @ViewInject(R.id.iv_close)
    ImageView closeButton;
    @ViewInject(R.id.et_english_name)
    ClearEditText englishNameInput;
    @ViewInject(R.id.btn_get_english_name)
    TextView getEnglishNameButton;
    @ViewInject(R.id.et_chinese_name)
    ClearEditText chineseNameInput;
    @ViewInject(R.id.btn_next)
    Button nextButton;
    private UserEntity user;
    /**
     * Holds either "real_name" or "nick_name" and tells onRequestComplete which of the two saves
     * just finished. It is set only in the btn_next branch and in onRequestComplete.
     */
    private String savingField;
    /**
     * The English name waiting to be saved as nick_name once real_name succeeds.
     */
    private String pendingNickName;

    public static void start(Context context, UserEntity user) {
        Intent intent = new Intent(context, GetEnglishNameActivity.class);
        intent.putExtra(EXTRA_ENTITY, user);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_english_name);
        ViewUtils.inject(this);
        initComponentValue();
        initComponentEvent();
    }

    @Override
    public void initComponentEvent() {
        getEnglishNameButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // Both watchers re-check after every edit, so the next button follows the lengths of the
        // two fields.
        chineseNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateNextButtonState();
            }
        });

        englishNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateNextButtonState();
            }
        });
    }

    private void updateNextButtonState() {
        // The lengths are not trimmed, so spaces alone enable the button; onClick trims the text
        // and rejects blank names with a toast.
        if (englishNameInput.length() > 0 && chineseNameInput.length() > 0) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
    }

    @Override
    public void initComponentValue() {
        user = (UserEntity) getIntent().getSerializableExtra(EXTRA_ENTITY);
        // With no user extra, every input and button is disabled, so no request can start from
        // this screen.
        if (user == null) {
            toast("数据有误，请重试");
            nextButton.setEnabled(false);
            getEnglishNameButton.setEnabled(false);
            chineseNameInput.setEnabled(false);
            englishNameInput.setEnabled(false);
        } else {
            if (!TextUtils.isEmpty(user.real_name)) {
                chineseNameInput.setText(user.real_name);
                // Moves the cursor to the end of the pre-filled text.
                chineseNameInput.setSelection(chineseNameInput.getText().toString().length());
            }
            if (!TextUtils.isEmpty(user.nick_name)) {
                englishNameInput.setText(user.nick_name);
                englishNameInput.setSelection(englishNameInput.getText().toString().length());
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.btn_get_english_name:
                // The trimmed Chinese name is checked for emptiness and then with
                // CommonUtils.isChineseName before request 251 is sent. A failed check only shows
                // a toast.
                if (chineseNameInput.getText().toString().trim().length() == 0) {
                    toast("你还没有中文名哦");
                } else if (!CommonUtils.isChineseName(chineseNameInput.getText().toString().trim())) {
                    toast("中文名只限于2-7个汉字哦");
                } else {
                    executeLoadingCanStop(RequestFactory.create(251, chineseNameInput.getText().toString().trim()), this);
                }
                break;
            case R.id.btn_next:
                // Checks run in this order: Chinese empty, Chinese format, English empty. Only the
                // first failure is shown.
                if (chineseNameInput.getText().toString().trim().length() == 0) {
                    toast("你还没有输入中文名哦");
                } else if (!CommonUtils.isChineseName(chineseNameInput.getText().toString().trim())) {
                    toast("中文名只限于2-7个汉字哦");
                } else if (englishNameInput.getText().toString().trim().length() == 0) {
                    toast("你还没有输入英文名哦");
                } else {
                    // The user's real_name is changed locally before the server confirms its
                    // save; nick_name is applied only after its own save succeeds.
                    user.real_name = chineseNameInput.getText().toString().trim();
                    // Kept until the real_name save succeeds, then sent as the value of the
                    // nick_name save.
                    pendingNickName = englishNameInput.getText().toString().trim();
                    savingField = "real_name";
                    executeLoadingCanStop(RequestFactory.create(15, savingField, user.real_name, ""), this);
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestComplete(Request request, Response response) {
        // The loading dialog is hidden on every completion, and the second save opens it again
        // through executeLoadingCanStop.
        hideLoadingDialog();
        if (response.isSuccess()) {
            switch (request.getRequestCode()) {
                case 15:
                    // For example, the first completion has savingField "real_name", so loginUser
                    // stores the user with the new real_name and the nick_name save starts. The
                    // second completion has "nick_name", so pendingNickName is copied into the
                    // user, the user is stored, the event is posted and the screen closes.
                    if (savingField.equals("nick_name")) {
                        user.nick_name = pendingNickName;
                    }
                    OwnApplicationLike.loginUser(user);
                    if (savingField.equals("real_name")) {
                        savingField = "nick_name";
                        executeLoadingCanStop(RequestFactory.create(15, savingField, pendingNickName, ""), this);
                    } else {
                        EventBus.getDefault().post(new UserInfoUpdateEvent(UserInfoUpdateEvent.Type.UPDATE_NAME));
                        finish();
                    }
                    break;
                case 251:
                    // The response data is read as a map and english_name is looked up in it; an
                    // empty or missing name shows a retry toast.
                    HashMap map = (HashMap) response.getData();
                    String englishName = (String) map.get("english_name");
                    if (!TextUtils.isEmpty(englishName)) {
                        englishNameInput.setText(englishName);
                        englishNameInput.setSelection(englishNameInput.getText().toString().length());
                    } else {
                        toast("获取英文名失败，请重试");
                    }
                    break;
            }
        } else {
            // A failed save leaves savingField unchanged, and pressing next again restarts the
            // chain from real_name.
            toast(response.getMessage());
        }
    }

    @Override
    public void onRequestError(Request request, String errorMsg) {
        hideLoadingDialog();
        toast(errorMsg);
    }
}
