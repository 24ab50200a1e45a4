/*
 * Shows the signed-in user's class: its number, name and school, plus the Chinese, math and
 * English teachers. Subjects without a teacher get an invite button, and stored preference flags
 * can hide whole subject rows. All of this is re-read from OwnApplicationLike.getUserInfo on each
 * resume and on SkipEvent. Invite taps set inviteTeacher and subjectId and then request share
 * content with code 27. onRequestSuccess rewrites each returned entry's title and URL from those
 * fields before handing the list to ShareHelper. EventBus events also start a class-name search
 * (code 228) that opens ExactSearchClassActivity, schedule a join-success dialog, and trigger a
 * share flagged by pendingShare.
 */
package com.pelbelor.xxxx.aphone.personal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.entity.SocializeShareEntity;
import com.pelbelor.xxxx.aphone.common.share.ShareHelper;
import com.pelbelor.xxxx.aphone.common.share.ShareResultListener;
import com.pelbelor.xxxx.aphone.dialog.ClassSearchDialog;
import com.pelbelor.xxxx.aphone.dialog.ClassSelectorDialog;
import com.pelbelor.xxxx.aphone.dialog.SucceedJoinClassDialog;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.event.ArgsEvent;
import com.pelbelor.xxxx.aphone.event.ResumeEvent;
import com.pelbelor.xxxx.aphone.event.SkipEvent;
import com.pelbelor.xxxx.aphone.personal.entity.ChooseClassEntity;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.ui.normal.Button;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;
import com.pelbelor.xxxx.aphone.util.PreferenceKeys;
import com.pelbelor.xxxx.aphone.util.ShareUrlUtil;
import com.pelbelor.xxxx.aphone.util.UrlParamUtil;
import com.pelbelor.xxxx.aphone.util.subject.SubjectNameUtil;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.request.RequestCallback;
import zhl.common.request.Request;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

public class MyClassActivity extends BaseActivity implements RequestCallback {

    @BindView(R.id.ib_back)
    TextView ib_back;
    @BindView(R.id.tv_class_name)
    TextView tv_class_name;
    @BindView(R.id.tv_class_number)
    TextView tv_class_number;
    @BindView(R.id.tv_school_name)
    TextView tv_school_name;
    @BindView(R.id.btn_change_class)
    Button btn_change_class;
    @BindView(R.id.btn_search_class)
    Button btn_search_class;

    @BindView(R.id.tv_chinese_teacher_name)
    TextView tv_chinese_teacher_name;
    @BindView(R.id.tv_math_teacher_name)
    TextView tv_math_teacher_name;
    @BindView(R.id.tv_english_teacher_name)
    TextView tv_english_teacher_name;
    @BindView(R.id.iv_invite_student)
    ImageView iv_invite_student;
    @BindView(R.id.tv_chinese_invite)
    TextView tv_chinese_invite;
    @BindView(R.id.tv_math_invite)
    TextView tv_math_invite;
    @BindView(R.id.tv_english_invite)
    TextView tv_english_invite;

    @BindView(R.id.math_layout)
    LinearLayout mathLayout;
    @BindView(R.id.english_layout)
    LinearLayout englishLayout;
    @BindView(R.id.chinese_layout)
    LinearLayout chineseLayout;

    private Unbinder unbinder;

    //学生的名字
    private String studentName = "";
    /**
     * classId and classNo are copied from class_info by refreshClassInfo and later appended to
     * share URLs. When the user has no class, refreshClassInfo returns before assigning them, so
     * they keep their previous values (0 at first).
     */
    private int classId;
    private int classNo;
    private UserEntity userInfo;
    /**
     * Chooses between teacher and student share text and the analytics label. It is set only by
     * inviteTeacher() and shareToStudent(), so a share from ResumeEvent uses the label of the last
     * tap.
     */
    private boolean inviteTeacher = false;
    /**
     * Read only when inviteTeacher is true, to prefix the subject name and append the subject id
     * to the URL.
     */
    private int subjectId;
    //由事件触发的分享
    private boolean pendingShare = false;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MyClassActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_class);
        unbinder = ButterKnife.bind(this);
        // The handlers are registered here and unregistered in onDestroy, so events reach this
        // screen for its whole life, including while paused.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every resume shows class or subject changes made on other screens when the
        // user returns.
        initComponentValue();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }

    @Override
    public void initComponentValue() {
        super.initComponentValue();
        refreshClassInfo();
        updateSubjectLayouts();
    }

    private void updateSubjectLayouts(){
        // Each flag defaults to true, so a subject row is shown unless its key was stored as
        // false.
        boolean hasEnglish = PreferenceKeys.readBoolean(this,"KEY_HAS_ENGLISH",true);
        if (hasEnglish){
            englishLayout.setVisibility(View.VISIBLE);
        }else {
            englishLayout.setVisibility(View.GONE);
        }
        boolean hasChinese = PreferenceKeys.readBoolean(this,"KEY_HAS_CHINESE",true);
        if (hasChinese){
            chineseLayout.setVisibility(View.VISIBLE);
        }else {
            chineseLayout.setVisibility(View.GONE);
        }
        boolean hasMath = PreferenceKeys.readBoolean(this,"KEY_HAS_MATH",true);
        if (hasMath){
            mathLayout.setVisibility(View.VISIBLE);
        }else {
            mathLayout.setVisibility(View.GONE);
        }

    }

    private void refreshClassInfo() {
        userInfo = OwnApplicationLike.getUserInfo();
        // A class_id of 0 means no class. The invite controls become INVISIBLE, which keeps their
        // layout space, and the text fields keep whatever they showed before. A non-null userInfo
        // is assumed to have a non-null class_info.
        if (userInfo != null && userInfo.class_info.class_id != 0) {
            iv_invite_student.setVisibility(View.VISIBLE);
            tv_chinese_invite.setVisibility(View.VISIBLE);
            tv_math_invite.setVisibility(View.VISIBLE);
            tv_english_invite.setVisibility(View.VISIBLE);
        } else {
            iv_invite_student.setVisibility(View.INVISIBLE);
            tv_chinese_invite.setVisibility(View.INVISIBLE);
            tv_math_invite.setVisibility(View.INVISIBLE);
            tv_english_invite.setVisibility(View.INVISIBLE);
            return;
        }
        UserEntity.ClassInfo classInfo = userInfo.class_info;
        classId = classInfo.class_id;
        classNo = classInfo.class_no;
        studentName = userInfo.real_name;
        tv_class_number.setText(classInfo.class_no + "");
        tv_class_name.setText(classInfo.class_name);
        tv_school_name.setText(classInfo.school_name);
        // Each teacher is reset to the gray not-joined placeholder before the teacher list
        // overwrites it, so a teacher who has since left does not stay on screen.
        tv_chinese_teacher_name.setText("暂未加入");
        tv_chinese_teacher_name.setTextColor(getResources().getColor(R.color.chinese_class_learn_gray_color));
        tv_math_teacher_name.setText("暂未加入");
        tv_math_teacher_name.setTextColor(getResources().getColor(R.color.chinese_class_learn_gray_color));
        tv_english_teacher_name.setText("暂未加入");
        tv_english_teacher_name.setTextColor(getResources().getColor(R.color.chinese_class_learn_gray_color));
        // A teacher whose subject matches gets a dark name and hides that subject's invite button.
        // Other subject ids are ignored, and if two teachers share a subject the later one wins.
        if (classInfo.teachers != null) {
            for (UserEntity.TeacherInfo teacherInfo : classInfo.teachers) {
                if (SubjectEnum.CHINESE.getSubjectId() == teacherInfo.subject_id) {
                    tv_chinese_teacher_name.setText(teacherInfo.teacher_name);
                    tv_chinese_teacher_name.setTextColor(getResources().getColor(R.color.black_text_color3));
                    tv_chinese_invite.setVisibility(View.INVISIBLE);
                }
                if (SubjectEnum.MATH.getSubjectId() == teacherInfo.subject_id) {
                    tv_math_teacher_name.setText(teacherInfo.teacher_name);
                    tv_math_teacher_name.setTextColor(getResources().getColor(R.color.black_text_color3));
                    tv_math_invite.setVisibility(View.INVISIBLE);
                }
                if (SubjectEnum.ENGLISH.getSubjectId() == teacherInfo.subject_id) {
                    tv_english_teacher_name.setText(teacherInfo.teacher_name);
                    tv_english_teacher_name.setTextColor(getResources().getColor(R.color.black_text_color3));
                    tv_english_invite.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Mode 0 must carry exactly one argument, a class name, and starts search request 228. Mode 2
     * shows the join dialog. Any other mode is ignored.
     */
    public void onEventMainThread(ArgsEvent event) {
        switch (event.getMode()) {
            case 0:
                if (event.getArgs() != null && event.getArgs().length == 1) {
                    String className = (String) event.getArgs()[0];
                    executeLoadingCanStop(RequestFactory.create(228, className), this);
                } else {
                    toast("数据错误");
                }
                break;
            case 2:
                showJoinSucceedDialog();
                break;
        }

    }

    /**
     * 展示加入班级成功对话框
     */
    private void showJoinSucceedDialog() {
        // The dialog appears 2000 ms after the event, on the activity's handler.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SucceedJoinClassDialog succeedJoinClassDialog = SucceedJoinClassDialog.newInstance();
                succeedJoinClassDialog.show(MyClassActivity.this);
            }
        }, 2000);
    }

    /**
     * Marks the coming share as event-triggered, so that reply only gets the English subject id
     * appended. The request passes 3, where the taps pass 24 or 25.
     */
    public void onEventMainThread(ResumeEvent event) {
        if (event != null) {
            pendingShare = true;
            executeLoadingCanStop(RequestFactory.create(27, 3), this);
        }
    }

    /**
     * Only the class info is reloaded; the subject row visibility is left as it was.
     */
    public void onEventMainThread(SkipEvent ev) {
        refreshUserInfo();
    }

    private void refreshUserInfo() {
        refreshClassInfo();
    }


    @OnClick({R.id.ib_back, R.id.iv_invite_student, R.id.tv_chinese_invite, R.id.tv_english_invite, R.id.tv_math_invite, R.id.btn_change_class,R.id.btn_search_class})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.iv_invite_student:
                shareToStudent();
                break;
            case R.id.tv_chinese_invite:
                // The subject is stored before the request, because the reply handler reads it to
                // build the teacher invite.
                subjectId = SubjectEnum.CHINESE.getSubjectId();
                inviteTeacher();
                break;
            case R.id.tv_english_invite:
                subjectId = SubjectEnum.ENGLISH.getSubjectId();
                inviteTeacher();
                break;
            case R.id.tv_math_invite:
                subjectId = SubjectEnum.MATH.getSubjectId();
                inviteTeacher();
                break;
            case R.id.btn_change_class:
                ArrayList<ChooseClassEntity> modifyList = new ArrayList<>();
                ClassSelectorDialog classSelectorDialog = ClassSelectorDialog.newInstance("选择所在班级",false);
                classSelectorDialog.show(getSupportFragmentManager(), modifyList, new ClassSelectorDialog.OnClassesSelectedListener() {
                    @Override
                    public void onClassesSelected(List<ChooseClassEntity> entities) {
                    }
                });
                break;
            case R.id.btn_search_class:
                ClassSearchDialog.newInstance().show(getSupportFragmentManager());
                break;
        }
    }

    @Override
    public void onRequestSuccess(Request request, Response response) {
        // The loading dialog is hidden for every reply, whatever the request code.
        hideLoadingDialog();
        switch (request.getRequestCode()) {
            case 27:
                List<SocializeShareEntity> socializeShareEntities = (List<SocializeShareEntity>) response.getData();
                if (socializeShareEntities != null && !socializeShareEntities.isEmpty()) {

                    for (SocializeShareEntity it : socializeShareEntities
                    ) {
                        //非事件触发的分享时，区分邀请老师和邀请同学
                        if (!pendingShare) {
                            // Teacher invite example: with classId 57, share_url "base" becomes
                            // "base?class_id=57" before the subject id is appended, and the title
                            // gains the subject name as a prefix.
                            if (inviteTeacher) {
                                it.title = SubjectNameUtil.getSubjectName(subjectId) + it.title;
                                it.share_url = it.share_url + "?class_id=" + classId;
                                it.share_url = UrlParamUtil.appendSubjectId(it.share_url, subjectId);
                            } else {
                                // Student share: the title is prefixed with the user's real name.
                                // The name is URL-encoded as UTF-8, so a space becomes "+". Every
                                // JVM supports UTF-8, so the catch does not run in practice.
                                it.title = userInfo.real_name + it.title;
                                try {
                                    it.share_url = it.share_url + "?class_no=" + classNo + "&student_name=" + URLEncoder.encode(studentName, "UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                // Student shares always carry the English subject id, whatever
                                // subject rows are shown.
                                it.share_url = UrlParamUtil.appendSubjectId(it.share_url, SubjectEnum.ENGLISH.getSubjectId());
                            }
                        } else {
                            // An event-triggered share keeps the server's title and URL and only
                            // adds the English subject id.
                            it.share_url = UrlParamUtil.appendSubjectId(it.share_url, SubjectEnum.ENGLISH.getSubjectId());
                        }
                    }
                    // The flag is reset after a non-empty list has been handled, and when an invite button is tapped.
                    pendingShare = false;
                    // Shared parameters are added to all entries after the per-entry edits above.
                    ShareUrlUtil.appendShareParams(socializeShareEntities);
                    String eventLabel;
                    if (inviteTeacher) {
                        eventLabel = "我的班级-邀请老师";
                    } else {
                        eventLabel = "我的班级-分享给同学";
                    }
                    // A single entry is shared directly; several entries go to the list overload
                    // of ShareHelper.share.
                    if (socializeShareEntities.size() == 1) {
                        ShareHelper.share(socializeShareEntities.get(0), MyClassActivity.this, new ShareResultListener("", eventLabel));
                    } else {
                        ShareHelper.share(socializeShareEntities, MyClassActivity.this, new ShareResultListener("", eventLabel));
                    }
                } else {
                    toast("分享内容获取失败，请重试");
                }
                break;
            case 228:
                // The untyped list from the search reply is passed to ExactSearchClassActivity
                // unchanged.
                ArrayList searchClassEntities = (ArrayList) response.getData();
                if (searchClassEntities != null && searchClassEntities.size() > 0) {
                    ExactSearchClassActivity.start(this, searchClassEntities);
                } else {
                    toast("没有结果");
                }
                break;
        }
    }

    @Override
    public void onRequestError(Request request, String errorMsg) {
        // Failures only hide the loading dialog; no message is shown.
        hideLoadingDialog();
    }

    private void inviteTeacher() {
        // Teacher invites request share content with argument 25 and student shares with 24. Both
        // clear pendingShare so their reply is customised.
        inviteTeacher = true;
        pendingShare = false;
        executeLoadingCanStop(RequestFactory.create(27, 25), this);
    }

    private void shareToStudent() {
        inviteTeacher = false;
        pendingShare = false;
        executeLoadingCanStop(RequestFactory.create(27, 24), this);
    }
}
