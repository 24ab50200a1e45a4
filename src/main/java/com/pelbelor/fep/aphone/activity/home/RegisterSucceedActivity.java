/*
 * Shows the registration-success screen for the UserEntity that start passes as a serializable
 * extra under userInfoKey. From here the user can complete student info with that entity, skip
 * straight to book selection, or go back. initData reads the extra before initListeners wires the
 * clicks.
 */
package com.pelbelor.fep.aphone.activity.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.ui.normal.Button;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;
import com.pelbelor.xxxx.aphone.R;

import zhl.common.base.BaseActivity;
import com.pelbelor.xxxx.aphone.english.activity.home.MultipleChooseBookActivity;

/**
 * 注册完成页面
 */
public class RegisterSucceedActivity extends BaseActivity {
    /**
     * 传递用户信息的键
     */
    public static final String userInfoKey = "KEY_USER_INFO";
    @ViewInject(R.id.tv_back)
    private TextView backView;
    @ViewInject(R.id.tv_skip)
    private TextView skipView;
    @ViewInject(R.id.btn_next)
    private Button nextButton;

    /**
     * 注册流程中记录的用户信息，供补全信息使用
     */
    private UserEntity userEntity;

    /**
     * 显示注册完成页面
     *
     * @param userEntity 注册流程中记录的用户信息，用于补全学生信息
     */
    public static void start(Context context, UserEntity userEntity) {
        Intent intent = new Intent(context, RegisterSucceedActivity.class);
        // Stored as a Serializable extra, which initData reads back with getSerializableExtra
        // under the same key.
        intent.putExtra(userInfoKey, userEntity);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_succeed);
        ViewUtils.inject(this);

        initData();
        initListeners();
    }

    @Override
    public void initData() {
        userEntity = (UserEntity)getIntent().getSerializableExtra(userInfoKey);
        // A missing or null extra shows a toast and finishes the activity.
        if (userEntity == null) {
            showToast("用户信息有误，请重试");
            finish();
        }

        // The link-styled skip text is underlined through its TextPaint flags.
        TextPaint textPaint = skipView.getPaint();
        // Add the underline flag while keeping the existing flags on this paint.
        textPaint.setFlags(textPaint.getFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    public void initListeners() {
        backView.setOnClickListener(this);
        skipView.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_next:
                //补充学生信息
                CompleteStudentInfoActivity.start(this, userEntity);
                break;
            case R.id.tv_skip:
                //跳过补充学生信息，直接显示选择图书
                MultipleChooseBookActivity.start(this, 1);
                break;
            default:
                break;
        }
    }
}
