/*
 * Screen shown after student info is completed: back closes it, and the get-now button opens
 * MultipleChooseBookActivity with argument 1.
 */
package com.pelbelor.fep.aphone.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelbelor.xxxx.aphone.R;

import zhl.common.base.BaseActivity;
import com.pelbelor.xxxx.aphone.english.activity.home.MultipleChooseBookActivity;

/**
 * 补全学生信息后显示的界面
 */
public class StudentInfoCompletedActivity extends BaseActivity{

    public static void start(Context context){
        context.startActivity(new Intent(context,StudentInfoCompletedActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_info_completed);
        initListeners();
    }


    @Override
    public void initListeners() {
        // Views are found with findViewById, as this class never calls ViewUtils.inject.
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.btn_get_now).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_get_now:
                //选择书籍
                MultipleChooseBookActivity.start(this,1);
                break;
            default:
                break;

        }
    }
}
