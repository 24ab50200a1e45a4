/*
 * Shows a prompt asking the user to accept a PK challenge described by the RobotPkEntity passed in
 * the launch intent. onCreate applies the requested orientation, inflates and injects the views,
 * attaches the click handlers, then reads the entity and fills in the tip text. Confirming hands
 * the lesson and the challenger's uid to a LessonAudioLoader. Declining clears AppLifecycleHelper
 * and closes the screen. The loader is created in initComponentValue and released in onDestroy.
 */
package com.pelbelor.xxxx.aphone.english.activity.study;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonEntity;
import com.pelbelor.xxxx.aphone.entity.RobotPkEntity;
import com.pelbelor.xxxx.aphone.ui.normal.Button;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;
import com.pelbelor.xxxx.aphone.util.AppLifecycleHelper;
import com.pelbelor.xxxx.aphone.util.LessonAudioLoader;

public class PKRobotActivity extends StatisticsBaseActivity {
    private static final String EXTRA_PK_ENTITY = "PK_ENTITY";
    private static final String EXTRA_IS_LANDSCAPE = "KEY_IS_LANDSCAPE";

    @ViewInject(R.id.bt_cancle)
    Button cancelButton;
    @ViewInject(R.id.bt_confirm)
    Button confirmButton;
    @ViewInject(R.id.tv_tip)
    TextView tipText;

    private LessonAudioLoader pkManager;
    private RobotPkEntity pkEntity;

    /**
     * FLAG_ACTIVITY_NEW_TASK is always added, so any Context can launch this screen, not only an
     * Activity.
     */
    public static void start(Context context, RobotPkEntity pkEntity, boolean isLandscape) {
        Intent intent = new Intent(context, PKRobotActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_PK_ENTITY, pkEntity);
        intent.putExtra(EXTRA_IS_LANDSCAPE, isLandscape);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The orientation is requested before setContentView so the layout is inflated for
        // landscape. When the extra is absent or false, the default orientation stays.
        if (getIntent().getBooleanExtra(EXTRA_IS_LANDSCAPE, false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        setContentView(R.layout.pk_robot_activity);
        ViewUtils.inject(this);
        // Listeners are attached before values are set, and both rely on the fields injected on
        // the line above.
        initComponentEvent();
        initComponentValue();
    }


    @Override
    public void initComponentEvent() {
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void initComponentValue() {
        pkManager = new LessonAudioLoader(this);
        // This screen must be started through start(...) with a non-null entity, because the next
        // line reads its fields directly.
        pkEntity = (RobotPkEntity) getIntent().getSerializableExtra(EXTRA_PK_ENTITY);
        // The tip reads "<be_pk_user_name> has challenged you to a PK, accept?".
        tipText.setText(pkEntity.be_pk_user_name + "向你发起PK挑战，是否接受？");

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_cancle:
                clearAppLifecycle();
                finish();
                break;
            case R.id.bt_confirm:
                // A fresh lesson that carries only the challenged lesson id and star 1. The other
                // two loader arguments are passed as literal values.
                LessonEntity lessonEntity = new LessonEntity();
                lessonEntity.lesson_id = pkEntity.lesson_id;
                lessonEntity.star = 1;
                pkManager.startWithPkType(lessonEntity, 3, pkEntity.be_pk_uid, 2);
                // Unlike cancel, confirm does not call finish here, so this screen stays open
                // after the loader is started.
                clearAppLifecycle();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void clearAppLifecycle() {
        AppLifecycleHelper.getInstance().clear();
    }


    @Override
    protected void onDestroy() {
        // Releases the loader built in initComponentValue before the base class tears down.
        pkManager.release();
        super.onDestroy();
    }
}
