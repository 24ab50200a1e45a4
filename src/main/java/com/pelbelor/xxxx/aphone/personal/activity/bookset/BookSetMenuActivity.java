/*
 * Shows a subject menu for English, Chinese and Math, where each subject opens BookSetActivity,
 * and lets the user confirm and go home once English is marked as set. onCreate binds views and
 * registers on the default EventBus. It then reads the isLogin extra, dims the OK button, and
 * scans the signed-in user's books, posting a SettingItem for each subject that has a book with
 * default_book 0. onEventMainThread handles those events, and any SettingItem posted while the
 * activity is registered, by marking the subject as set; only the English event enables OK.
 * onDestroy unregisters from the bus.
 */
package com.pelbelor.xxxx.aphone.personal.activity.bookset;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.entity.NewUserBookInfoEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.personal.settings.SettingItem;

import de.greenrobot.event.EventBus;

public class BookSetMenuActivity extends StatisticsBaseActivity {
    @BindView(R.id.rl_head)
    RelativeLayout rlHead;
    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.iv_english_must)
    ImageView ivEnglishMust;
    @BindView(R.id.iv_english_check)
    ImageView ivEnglishCheck;
    @BindView(R.id.tv_english_title)
    TextView tvEnglishTitle;
    @BindView(R.id.tv_english_content)
    TextView tvEnglishContent;
    @BindView(R.id.english_layout)
    FrameLayout englishLayout;
    @BindView(R.id.iv_chinese_check)
    ImageView ivChineseCheck;
    @BindView(R.id.tv_chinese_title)
    TextView tvChineseTitle;
    @BindView(R.id.tv_chinese_content)
    TextView tvChineseContent;
    @BindView(R.id.chinese_layout)
    FrameLayout chineseLayout;
    @BindView(R.id.iv_math_check)
    ImageView ivMathCheck;
    @BindView(R.id.tv_math_title)
    TextView tvMathTitle;
    @BindView(R.id.tv_math_content)
    TextView tvMathContent;
    @BindView(R.id.math_layout)
    FrameLayout mathLayout;
    @BindView(R.id.tv_ok)
    TextView tvOk;
    @BindView(R.id.tv_unset_english)
    TextView tvUnsetEnglish;
    @BindView(R.id.tv_unset_chinese)
    TextView tvUnsetChinese;
    @BindView(R.id.tv_unset_math)
    TextView tvUnsetMath;
    /**
     * Snapshot of the signed-in user, taken and read only in initComponentValue.
     */
    private UserEntity user;
    /**
     * Becomes true only on a SET_ENGLISH event and is never reset in this class; it alone decides
     * whether OK is enabled.
     */
    private boolean englishChosen = false;
    /**
     * Forwarded unchanged to every BookSetActivity.start call.
     */
    private boolean isLogin = false;

    /**
     * Passes isLogin as an extra, which initComponentEvent reads back with false as the default.
     */
    public static void start(Context context, boolean isLogin) {
        Intent intent = new Intent(context, BookSetMenuActivity.class);
        intent.putExtra("isLogin", isLogin);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind looks up views, and bind must come before
        // initComponentEvent because updateOkButton uses tvOk.
        setContentView(R.layout.activity_book_set_menu);
        ButterKnife.bind(this);
        // Registered before initComponentValue so that the SettingItem events it posts reach
        // onEventMainThread; posting before registering would lose them.
        EventBus.getDefault().register(this);
        initComponentEvent();
        initComponentValue();
    }

    @Override
    public void initComponentEvent() {
        isLogin = getIntent().getBooleanExtra("isLogin", false);
        // Applies the disabled look at start, because englishChosen stays false until a
        // SET_ENGLISH event arrives.
        updateOkButton();
    }

    @Override
    public void initComponentValue() {
        user = OwnApplicationLike.getUserInfo();
        // A null or empty book list posts nothing, so every subject keeps its unset look.
        if (user.books != null && user.books.size() > 0) {
            for (NewUserBookInfoEntity entity : user.books) {
                // Only books with default_book 0 count. For example, an English book with 0 and a
                // Math book with 1 post only SET_ENGLISH. Several matching books for one subject
                // post repeated events, and the handler simply sets the same state again.
                if (entity.subject_id == SubjectEnum.ENGLISH.getSubjectId() && entity.default_book == 0) {
                    EventBus.getDefault().post(new SettingItem(SettingItem.SettingType.SET_ENGLISH));
                } else if (entity.subject_id == SubjectEnum.CHINESE.getSubjectId() && entity.default_book == 0) {
                    EventBus.getDefault().post(new SettingItem(SettingItem.SettingType.SET_CHINESE));
                } else if (entity.subject_id == SubjectEnum.MATH.getSubjectId() && entity.default_book == 0) {
                    EventBus.getDefault().post(new SettingItem(SettingItem.SettingType.SET_MATH));
                }
            }
        }
    }

    /**
     * EventBus finds this handler by its name and runs it on the main thread; when the post itself
     * is made on the main thread, as in initComponentValue, the handler runs during the post call.
     */
    public void onEventMainThread(SettingItem setting) {
        switch (setting.setting) {
            case SET_ENGLISH:
                ivEnglishCheck.setVisibility(View.VISIBLE);
                tvUnsetEnglish.setVisibility(View.INVISIBLE);
                // Only this branch sets the flag, so the Chinese and Math marks never enable OK.
                englishChosen = true;
                updateOkButton();
                break;
            case SET_CHINESE:
                ivChineseCheck.setVisibility(View.VISIBLE);
                tvUnsetChinese.setVisibility(View.INVISIBLE);
                break;
            case SET_MATH:
                ivMathCheck.setVisibility(View.VISIBLE);
                tvUnsetMath.setVisibility(View.INVISIBLE);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops the bus from holding and calling this activity after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Enabled state uses an opaque background (255) and solid white text; disabled state uses half
     * background alpha (128 of 255), white text at alpha 0x80 and setEnabled(false), so tv_ok
     * clicks never reach onViewClicked.
     */
    private void updateOkButton() {
        if (englishChosen) {
            tvOk.getBackground().setAlpha(255);
            tvOk.setTextColor(0xffffffff);
            tvOk.setEnabled(true);
        } else {
            tvOk.getBackground().setAlpha(128);
            tvOk.setTextColor(0x80ffffff);
            tvOk.setEnabled(false);
        }
    }

    @OnClick({R.id.tv_back, R.id.tv_ok, R.id.english_layout, R.id.chinese_layout, R.id.math_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_ok:
                // Opens the home screen and closes this menu so that Back does not return to it.
                FrameHomeActivity.start(this);
                finish();
                break;
            case R.id.english_layout:
                // Each subject layout opens BookSetActivity with its subject id and leaves this
                // menu open underneath; the check marks here change only through SettingItem
                // events.
                BookSetActivity.start(this, SubjectEnum.ENGLISH.getSubjectId(), isLogin);
                break;
            case R.id.chinese_layout:
                BookSetActivity.start(this, SubjectEnum.CHINESE.getSubjectId(), isLogin);
                break;
            case R.id.math_layout:
                BookSetActivity.start(this, SubjectEnum.MATH.getSubjectId(), isLogin);
                break;
        }
    }
}
