/*
 * Shows a sample of how to photograph homework before the real capture flow. It chooses the sample
 * picture from the subject in the AiParaEntity carried in the "bundle" extra, and highlights two
 * phrases of the framing hint. Pressing the shutter, or the guide overlay reporting an added item,
 * moves on to AiUploadExampleActivity. Back returns to AiTakePictureActivity. Either way this
 * screen finishes, so it does not stay on the back stack. Each time the window regains focus,
 * immersive full-screen flags are applied again.
 */
package com.pelbelor.xxxx.aphone.english.activity.ai;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.entity.AiParaEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.util.CommonUtils;
import com.pelbelor.xxxx.aphone.util.ItemListener;
import com.pelbelor.xxxx.aphone.util.GuideHelper;

import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.Response;

public class AiTakePictureExampleActivity extends BaseActivity implements RequestCallback {

    /**
     * Key under which start stores the entity inside the "bundle" extra; initComponentEvent reads
     * it back with the same key.
     */
    public static final String PARA_KEY = "AI_PARA_KEY_TAKE_PICTURE_EXAMPLE";

    @ViewInject(R.id.iv_album)
    ImageView albumImage;

    @ViewInject(R.id.iv_take_picture)
    ImageView takePictureImage;

    @ViewInject(R.id.iv_light)
    ImageView lightImage;

    @ViewInject(R.id.tv_back)
    ImageView backImage;

    @ViewInject(R.id.ll_bottom)
    LinearLayout bottomLayout;

    @ViewInject(R.id.tv_photo_hint)
    TextView photoHintText;

    @ViewInject(R.id.iv_example)
    ImageView exampleImage;

    private AiParaEntity paraEntity;
    private boolean enabled = true;
    private static final int LIMIT = 20;

    /**
     * A non-activity context, such as the application context, needs FLAG_ACTIVITY_NEW_TASK to
     * start an activity; a BaseActivity caller keeps the new screen in its own task.
     */
    public static void start(Context context, AiParaEntity paraEntity) {
        Intent intent = new Intent(context, AiTakePictureExampleActivity.class);
        if(!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable(PARA_KEY, paraEntity);
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ai_take_picture_example);
        ViewUtils.inject(this);
        initComponentEvent();
        initComponentValue();
    }

    @Override
    public void initComponentEvent() {
        // Without the extra, paraEntity stays null and the layout's default example image is kept;
        // the later start calls then pass null onward.
        if (getIntent() != null && getIntent().hasExtra("bundle")) {
            paraEntity = (AiParaEntity) getIntent().getBundleExtra("bundle").getSerializable(PARA_KEY);
            if (paraEntity != null) {
                // Subjects other than English and math keep whatever image the layout declares.
                if (paraEntity.subjectId == SubjectEnum.ENGLISH.getSubjectId()) {
                    exampleImage.setImageResource(R.drawable.ai_example_bg);
                } else if (paraEntity.subjectId == SubjectEnum.MATH.getSubjectId()) {
                    exampleImage.setImageResource(R.drawable.ai_math_example);
                }
            }
        }
        // Both listeners route to this activity's onClick, which switches on the view id.
        takePictureImage.setOnClickListener(this);
        backImage.setOnClickListener(this);
        // INVISIBLE rather than GONE keeps the light icon's space on tablets, so the bottom row's
        // layout does not shift.
        if (CommonUtils.isTablet(getApplicationContext())) {
            lightImage.setVisibility(View.INVISIBLE);
        } else {
            lightImage.setVisibility(View.VISIBLE);
        }
        photoHintText.setText(buildHintText(this));
        // When the guide reports an item added, the user goes straight to the upload example, just
        // as with the shutter button, and this screen closes.
        GuideHelper.showAiTakePictureGuide(this, (ViewGroup) getWindow().getDecorView(), "ai_take_picture_example", 6, new ItemListener() {
            @Override
            public void onItemAdded(Object newItem, int index) {
                //跳转示例
                AiUploadExampleActivity.start(AiTakePictureExampleActivity.this, paraEntity);
                finish();
            }

            @Override
            public void onItemRemoved(Object removedItem, int index) {

            }
        });
    }

    @Override
    public void initComponentValue() {

    }

    /**
     * Any id other than the two handled falls through to tracking only; the click is reported
     * after the switch for every view.
     */
    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                AiTakePictureActivity.start(this, paraEntity);
                finish();
                break;
            case R.id.iv_take_picture:
                AiUploadExampleActivity.start(this, paraEntity);
                finish();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The flags are reapplied on each focus gain because the system clears them when the bars are
     * revealed; IMMERSIVE_STICKY exists only from API 19, so older devices get the set without it.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            getWindow().getDecorView()
                    .setSystemUiVisibility(Build.VERSION.SDK_INT >= 19 ?
                            View.SYSTEM_UI_FLAG_LOW_PROFILE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            :
                            View.SYSTEM_UI_FLAG_LOW_PROFILE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            );
        }
    }

    @Override
    public void onSuccess(Request request, Response response) {

    }

    @Override
    public void onFailure(Request request, String msg) {

    }

    /**
     * The spans cover characters [1,3) and [8,10) of the fixed text, i.e. 竖屏 and 整页, coloring the
     * "portrait" and "whole page" instructions; changing the text means recounting these indices.
     */
    private SpannableStringBuilder buildHintText(Context context) {
        String text ="请竖屏正对作业，整页拍全拍清晰";
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        ForegroundColorSpan span1 = new ForegroundColorSpan(context.getResources().getColor(R.color.color_86c62c));
        ssb.setSpan(span1, 1, 3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        ForegroundColorSpan span2 = new ForegroundColorSpan(context.getResources().getColor(R.color.color_86c62c));
        ssb.setSpan(span2, 8, 10, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        return ssb;
    }

}
