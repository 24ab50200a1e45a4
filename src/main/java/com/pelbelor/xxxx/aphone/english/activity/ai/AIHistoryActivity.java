/*
 * Shows the photo-correction history as pages in a ViewPager under a sliding tab strip, built from
 * the AiParaEntity that start() places in the launch intent. onCreate injects the views, reads the
 * parameter in initComponentEvent, then builds the pages in initComponentValue. That order matters
 * because page selection depends on the parameter. The English word-hand function gets one page
 * with the tabs hidden; any other parameter gets an English book page at position 0 and a math
 * page at position 1. EventBus events from elsewhere change the right-hand label, or start a
 * camera check that opens AiTakePictureActivity for the current page. A DurationTracker record is
 * opened in onCreate and closed in onDestroy.
 */
package com.pelbelor.xxxx.aphone.english.activity.ai;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.english.fragment.ai.AiHistoryFragment;
import com.pelbelor.xxxx.aphone.english.params.PageTag;
import com.pelbelor.xxxx.aphone.english.params.ParaHolder;
import com.pelbelor.xxxx.aphone.entity.AiFuncEnum;
import com.pelbelor.xxxx.aphone.entity.AiParaEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.util.DurationTracker;
import com.pelbelor.xxxx.aphone.util.ocr.CameraUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseActivity;

public class AIHistoryActivity extends StatisticsBaseActivity {

    /**
     * start() stores the parameter under this key and initComponentEvent reads it back, so both
     * sides must use the same key.
     */
    public static final String HISTORY_PARA_KEY = "AI_PARA_KEY_HISTORY";
    /**
     * Set only from the launch intent, and stays null if the intent has no "bundle" extra.
     */
    private AiParaEntity paraEntity;
    @ViewInject(R.id.tv_back)
    private View backView;
    @ViewInject(R.id.tv_right)
    private TextView rightText;
    @ViewInject(R.id.view_pager)
    private ViewPager viewPager;
    @ViewInject(R.id.tabLayout)
    private SlidingTabLayout tabLayout;
    /**
     * The position of each fragment in this list equals its ViewPager position, so onClick and
     * startTakePicture index it with getCurrentItem().
     */
    private List<AiHistoryFragment> historyFragments;


    /**
     * The parameter is wrapped in a nested Bundle under the "bundle" extra. A context that is not
     * a BaseActivity gets FLAG_ACTIVITY_NEW_TASK, which Android needs when an activity is started
     * from outside an activity.
     */
    public static void start(Context context, AiParaEntity para) {
        Intent intent = new Intent(context, AIHistoryActivity.class);
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable(HISTORY_PARA_KEY, para);
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ai_history_activity);
        // Injection must run first, because initComponentEvent attaches click listeners to the
        // injected views.
        ViewUtils.inject(this);
        // Registration lets both onEventMainThread methods receive PageTag and ParaHolder events;
        // onDestroy removes it.
        EventBus.getDefault().register(this);
        initComponentEvent();
        initComponentValue();

        // The handle is kept in a field so that onDestroy can finish this same record.
        resourceHandle = DurationTracker.createRecord(SubjectEnum.ENGLISH.getSubjectId(), 9, SubjectEnum.ENGLISH, "拍照批改，此处资源id为科目id");
    }

    @Override
    public void initComponentEvent() {
        if (getIntent() != null && getIntent().hasExtra("bundle")) {
            Bundle bundle = getIntent().getBundleExtra("bundle");
            paraEntity = (AiParaEntity) bundle.getSerializable(HISTORY_PARA_KEY);
        }
        // The activity is the listener for both views, and onClick dispatches on the view id.
        rightText.setOnClickListener(this);
        backView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_right:
                try {
                    // The current page index is used directly as a list index. Any exception, such
                    // as an index with no fragment, is only logged.
                    int i = viewPager.getCurrentItem();
                    historyFragments.get(i).toggleDeleteMode();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_back:
                finish();
                break;
        }
    }

    @Override
    public void initComponentValue() {
        historyFragments = new ArrayList<>();
        List<String> titleList = new ArrayList<>();
        if (paraEntity != null) {
            // This is the English word-hand case: one page and no tab strip, so position 0 is the
            // only valid index.
            if (paraEntity.subjectId == SubjectEnum.ENGLISH.getSubjectId() && paraEntity.funcId == AiFuncEnum.ENGLISH_WORD_HAND.getAiFunId()) {
                tabLayout.setVisibility(View.GONE);
                titleList.add("");
                AiParaEntity englishPara = new AiParaEntity(SubjectEnum.ENGLISH.getSubjectId(), AiFuncEnum.ENGLISH_WORD_HAND.getAiFunId());
                historyFragments.add(AiHistoryFragment.newInstance(englishPara, 0));
            } else {
                tabLayout.setVisibility(View.VISIBLE);
                titleList.add("");
                AiParaEntity paraEntity1 = new AiParaEntity(SubjectEnum.ENGLISH.getSubjectId(), AiFuncEnum.ENGLISH_BOOK.getAiFunId());
                historyFragments.add(AiHistoryFragment.newInstance(paraEntity1, 0));

                titleList.add("");
                AiParaEntity paraEntity2 = new AiParaEntity(SubjectEnum.MATH.getSubjectId(), AiFuncEnum.MATH_MOUTH_WRITE_AND_BOOK.getAiFunId());
                historyFragments.add(AiHistoryFragment.newInstance(paraEntity2, 1));
            }
        }

        // getCount comes from the fragment list while getPageTitle indexes the title list, so both
        // lists need one entry per page.
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), titleList, historyFragments));
        tabLayout.setViewPager(viewPager);

        // The starting page follows the subject: English selects 0 and math selects 1. Any other
        // subject leaves the pager on its default page.
        if (paraEntity.subjectId == SubjectEnum.ENGLISH.getSubjectId()) {
            viewPager.setCurrentItem(0);
        } else if (paraEntity.subjectId == SubjectEnum.MATH.getSubjectId()) {
            viewPager.setCurrentItem(1);
        }
        // The listener is added after setCurrentItem, so the initial selection does not pass
        // through onPageSelected.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Bold the selected tab title, normal for the others
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    // This assumes the tab layout's first child is a LinearLayout that holds one
                    // view per tab, in tab order.
                    View tabView = ((LinearLayout) tabLayout.getChildAt(0)).getChildAt(i);
                    boolean isSelect = (i == position);

                    // A tab view that lacks tv_tab_title is skipped instead of failing.
                    TextView textView = (TextView) tabView.findViewById(R.id.tv_tab_title);
                    if (textView != null) {
                        textView.setTypeface(isSelect ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Created in onCreate and passed to DurationTracker.finishRecord in onDestroy.
     */
    private DurationTracker.DurationRecord resourceHandle;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the register call in onCreate, so no events reach a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        DurationTracker.finishRecord(resourceHandle);
    }

    /**
     * Each position maps straight to the same index in the lists it was given. It holds references
     * to those lists, not copies.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {

        private List<String> titles;
        private List<AiHistoryFragment> fragments;

        TabPagerAdapter(FragmentManager fm, List<String> titles, List<AiHistoryFragment> fragments) {
            super(fm);
            this.titles = titles;
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * PageTag.index is passed directly to setVisibility, so senders must use View.VISIBLE,
     * INVISIBLE or GONE. The label text is replaced only when non-empty; an empty text keeps the
     * previous label.
     */
    public void onEventMainThread(PageTag pageTag) {
        if (pageTag != null) {
            rightText.setVisibility(pageTag.index);
            if (!TextUtils.isEmpty(pageTag.text))
                rightText.setText(pageTag.text);
        }
    }


    /**
     * If there is no back camera, the method shows a toast and stops. On API 23 and above it
     * gathers whichever of CAMERA and WRITE_EXTERNAL_STORAGE are missing. With none missing it
     * starts capture at once; otherwise it asks for them with request code 10. Below API 23 it
     * starts capture directly.
     */
    public void onEventMainThread(ParaHolder para) {
        if (!CameraUtils.hasBackCamera()) {
            toast("没有检查到后置摄像头");
        } else {
            if (Build.VERSION.SDK_INT >= 23) {
                int hasCameraPermission = ContextCompat.checkSelfPermission(activity,
                        Manifest.permission.CAMERA);
                int hasWriteExternalStoragePermission = ContextCompat.checkSelfPermission(activity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                List<String> permissions = new ArrayList<>();
                if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.CAMERA);
                }
                if (hasWriteExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                if (permissions.isEmpty()) {
                    startTakePicture();
                } else {
                    CameraUtils.showPermissionDialog(this, 10, permissions
                            .toArray(new String[permissions.size()]));
                }
            } else {
                startTakePicture();
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Capture starts only when CameraUtils reports that every requested permission was granted
        // for request code 10.
        if (CameraUtils.allPermissionsGranted(this, requestCode, grantResults)) {
            switch (requestCode) {
                case 10: {
                    startTakePicture();
                    break;
                }
            }
        }
    }

    public void startTakePicture() {
        try {
            // The photo is taken with the parameter of the fragment on the visible page, so it
            // belongs to the tab the user is viewing.
            AiTakePictureActivity.start(this, historyFragments.get(viewPager.getCurrentItem()).para);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns -1 when the pager has not been injected yet.
     */
    public int getCurrentPosition() {
        return viewPager != null ? viewPager.getCurrentItem() : -1;
    }
}
