/*
 * Lets the user pick a grade and volume from twelve buttons (six grades with two volumes each) and
 * saves that choice. On start, request 125 loads which grade/volume books exist. Each button is
 * shown and enabled to match a book entry by a "grade_volume" tag, and the user's current English
 * book is preselected. Saving sends request 15. Its success logs in the returned user and chains
 * request 61 to refresh the cached book list and start downloads. Only then does the screen finish
 * or move on to FrameActivity. The gradeId and volume fields hold the current choice, and showType
 * decides whether this is the entry screen (1) or one opened with a back button.
 */
package com.pelbelor.fep.aphone.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import zhl.common.base.BaseActivity;
import com.pelbelor.xxxx.aphone.common.activity.FrameActivity;
import com.pelbelor.xxxx.aphone.store.BookListStore;
import com.pelbelor.xxxx.aphone.config.GradeLevel;
import com.pelbelor.xxxx.aphone.config.BookVolume;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.entity.BookEnabledEntity;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;
import com.pelbelor.xxxx.aphone.util.BookDownloader;
import com.pelbelor.xxxx.aphone.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import zhl.common.utils.JsonHp;

public class ChooseBookActivity extends BaseActivity implements RequestCallback {

    @ViewInject(R.id.btn_save)
    private Button saveButton;

    @ViewInject(R.id.btn_grade1)
    Button grade1Button;

    @ViewInject(R.id.btn_grade2)
    Button grade2Button;

    @ViewInject(R.id.btn_grade3)
    Button grade3Button;

    @ViewInject(R.id.btn_grade4)
    Button grade4Button;

    @ViewInject(R.id.btn_grade5)
    Button grade5Button;

    @ViewInject(R.id.btn_grade6)
    Button grade6Button;

    @ViewInject(R.id.btn_grade7)
    Button grade7Button;

    @ViewInject(R.id.btn_grade8)
    Button grade8Button;

    @ViewInject(R.id.btn_grade9)
    Button grade9Button;

    @ViewInject(R.id.btn_grade10)
    Button grade10Button;

    @ViewInject(R.id.btn_grade11)
    Button grade11Button;

    @ViewInject(R.id.btn_grade12)
    Button grade12Button;

    @ViewInject(R.id.tv_back)
    private TextView backView;

    @ViewInject(R.id.rl_title)
    RelativeLayout titleLayout;

    @ViewInject(R.id.rl_loading)
    private RequestLoadingView loadingView;

    /**
     * Filled from the response to request 125. It stays null until that response arrives, and also
     * when the response carries no data.
     */
    private ArrayList<BookEnabledEntity> bookList;

    /**
     * Zero means no grade has been chosen yet. onClick checks this before it allows a save.
     */
    private int gradeId;
    private int volume;
    private List<Button> gradeButtons;

    /**
     * 1 means the screen is used as an entry point: no back view, a double back press is needed to
     * exit, and FrameActivity is started after saving. Any other value shows the title bar with a
     * working back view.
     */
    private int showType;

    /**
     * Set by the first back press in entry mode and cleared 2 seconds later. A second press while
     * it is set exits.
     */
    private Boolean exitPending = false;

    public static void start(Context context, int showType) {
        Intent intent = new Intent(context, ChooseBookActivity.class);
        intent.putExtra("show_type", showType);
        if (!(context instanceof zhl.common.base.BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_choose_book_activity);
        ViewUtils.inject(this);
        bindListeners();
        initData();
    }

    @Override
    public void bindListeners() {
        saveButton.setOnClickListener(this);

        //按钮选择
        grade1Button.setOnClickListener(this);
        grade2Button.setOnClickListener(this);
        grade3Button.setOnClickListener(this);
        grade4Button.setOnClickListener(this);
        grade5Button.setOnClickListener(this);
        grade6Button.setOnClickListener(this);
        grade7Button.setOnClickListener(this);
        grade8Button.setOnClickListener(this);
        grade9Button.setOnClickListener(this);
        grade10Button.setOnClickListener(this);
        grade11Button.setOnClickListener(this);
        grade12Button.setOnClickListener(this);

        //设置标记
        grade1Button.setTag(GradeLevel.GradeOne.getValue() + "_" + BookVolume.VolumeFirst.getValue());
        grade2Button.setTag(GradeLevel.GradeOne.getValue() + "_" + BookVolume.VolumeSecond.getValue());
        grade3Button.setTag(GradeLevel.GradeTwo.getValue() + "_" + BookVolume.VolumeFirst.getValue());
        grade4Button.setTag(GradeLevel.GradeTwo.getValue() + "_" + BookVolume.VolumeSecond.getValue());
        grade5Button.setTag(GradeLevel.GradeThree.getValue() + "_" + BookVolume.VolumeFirst.getValue());
        grade6Button.setTag(GradeLevel.GradeThree.getValue() + "_" + BookVolume.VolumeSecond.getValue());
        grade7Button.setTag(GradeLevel.GradeFour.getValue() + "_" + BookVolume.VolumeFirst.getValue());
        grade8Button.setTag(GradeLevel.GradeFour.getValue() + "_" + BookVolume.VolumeSecond.getValue());
        grade9Button.setTag(GradeLevel.GradeFive.getValue() + "_" + BookVolume.VolumeFirst.getValue());
        grade10Button.setTag(GradeLevel.GradeFive.getValue() + "_" + BookVolume.VolumeSecond.getValue());
        grade11Button.setTag(GradeLevel.GradeSix.getValue() + "_" + BookVolume.VolumeFirst.getValue());
        grade12Button.setTag(GradeLevel.GradeSix.getValue() + "_" + BookVolume.VolumeSecond.getValue());
    }

    @Override
    public void initData() {

        // A missing extra falls back to 1, the entry-screen mode.
        showType = getIntent().getIntExtra("show_type", 1);
        if (showType == 1) {
            backView.setVisibility(View.GONE);
        } else {
            titleLayout.setVisibility(View.VISIBLE);
            backView.setOnClickListener(this);
        }

        // The buttons are added in layout order. This list is what selectTag and
        // showAvailableBooks scan.
        gradeButtons = new ArrayList<>();
        gradeButtons.add(grade1Button);
        gradeButtons.add(grade2Button);
        gradeButtons.add(grade3Button);
        gradeButtons.add(grade4Button);
        gradeButtons.add(grade5Button);
        gradeButtons.add(grade6Button);
        gradeButtons.add(grade7Button);
        gradeButtons.add(grade8Button);
        gradeButtons.add(grade9Button);
        gradeButtons.add(grade10Button);
        gradeButtons.add(grade11Button);
        gradeButtons.add(grade12Button);

        // A retry re-sends the same grade-list request, and its answer goes through the same case
        // 125 in onResponse.
        loadingView.setRetryListener(new RequestLoadingView.RetryListener() {
            @Override
            public void onRetry() {
                // 重试
                loadingView.showLoading("正在加载年级信息，请稍候...");
                execute(RequestFactory.create(125), ChooseBookActivity.this);
            }
        });

        execute(RequestFactory.create(125), ChooseBookActivity.this);
        loadingView.showLoading("正在加载年级信息，请稍候...");
    }

    /**
     * Selects the button whose tag equals tag exactly and clears all the others. It then parses
     * the tag back into gradeId and volume; for example, "3_1" gives gradeId 3 and volume 1. A tag
     * without an underscore, or with parts that are not numbers, throws while parsing.
     */
    public void selectTag(String tag) {
        for (Button button : gradeButtons) {
            if (tag.equals((String) button.getTag())) {
                button.setSelected(true);
            } else {
                button.setSelected(false);
            }
        }
        String[] tagParam = tag.split("_");
        gradeId = Integer.parseInt(tagParam[0]);
        volume = Integer.parseInt(tagParam[1]);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_save:
                // gradeId is still 0 only if selectTag has never run, either from a tap or from
                // selectCurrentBook.
                if (gradeId == 0) {
                    showToast("亲，你还没有选择年级哦！");
                } else {
                    showLoading();
                    // The grade and volume are sent as strings. The response comes back in case 15
                    // of onResponse, and the loading shown here stays up until request 61
                    // finishes.
                    execute(RequestFactory.create(15, "grade_id", gradeId + "", volume + ""), ChooseBookActivity.this);
                }
                break;
            case R.id.btn_grade1:
            case R.id.btn_grade2:
            case R.id.btn_grade3:
            case R.id.btn_grade4:
            case R.id.btn_grade5:
            case R.id.btn_grade6:
            case R.id.btn_grade7:
            case R.id.btn_grade8:
            case R.id.btn_grade9:
            case R.id.btn_grade10:
            case R.id.btn_grade11:
            case R.id.btn_grade12:
                selectTag((String) v.getTag());
                break;
            default:
                break;
        }
    }

    @Override
    public void onResponse(Request request, Response response) {
        // The three request ids form a chain. Request 125 fills the buttons. Request 15, the save,
        // leads into request 61. Only request 61 closes the screen.
        if (response.isSuccess()) {
            switch (request.getRequestId()) {
                case 15:// 保存年级信息
                    UserEntity user = (UserEntity) response.getData();
                    // Request 61 is issued after loginUser, so the grade and volume it reads
                    // through getBook come after the returned user is stored.
                    OwnApplicationLike.loginUser(user);
                    //更新本地缓存年级、册次数据
                    execute(RequestFactory.create(61, OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId()).grade_id, OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId()).volume), this);
                    break;
                case 61:
                    // The loading dialog is hidden only here, at the end of the save chain, not
                    // after request 15.
                    hideLoading();

                    List results = (List) response.getData();
                    BookListStore.save(results);

                    // The two downloads differ only in their third and fourth arguments. One
                    // passes the user's book_type with 0, and the other passes 0 with the user's
                    // exercise_type.
                    BookDownloader.getInstance(OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId()).grade_id, OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId()).volume, OwnApplicationLike.getUserInfo().book_type, 0, 7, SubjectEnum.ENGLISH.getSubjectId()).load();
                    BookDownloader.getInstance(OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId()).grade_id, OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId()).volume, 0, OwnApplicationLike.getUserInfo().exercise_type, 7, SubjectEnum.ENGLISH.getSubjectId()).load();

                    // Only in entry mode does the flow move on to the main frame; in both modes
                    // this screen finishes.
                    if (showType == 1) {
                        FrameActivity.start(this);
                    }
                    finish();
                    break;
                case 125://请求年级信息
                    bookList = (ArrayList<BookEnabledEntity>) response.getData();
                    Log.e("data", JsonHp.getGson().toJson(bookList));
                    // When the data is null, the buttons keep their layout defaults and nothing is
                    // preselected. The null list is still passed on to loadingView.showData below.
                    if (bookList != null) {
                        // showAvailableBooks runs first so that visibility and enabled state are
                        // set before selectCurrentBook picks a button.
                        showAvailableBooks();
                        selectCurrentBook();
                    }
                    // The list and the empty-state text are handed to loadingView half a second
                    // later, after the buttons have been set up.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingView.showData(bookList, "暂无年级信息\n 敬请期待");
                        }
                    }, 500);
                    break;
            }
        } else {
            // Any failed response, whatever its request id, shows the server message and clears
            // both the dialog and the in-page loading view.
            showToast(response.getMessage());
            hideLoading();
            loadingView.hideLoading();
        }
    }


    /**
     * 初始化选中默认册数
     */
    private void selectCurrentBook() {
        // Sorts by grade_id and then by volume. For example, (grade 1, volume 2) against (grade 2,
        // volume 1) gives a grade difference of -1, so grade 1 comes first. With equal grades, the
        // volume difference decides.
        Collections.sort(bookList, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareEntities((BookEnabledEntity) o1, (BookEnabledEntity) o2);
            }

            public int compareEntities(BookEnabledEntity o1, BookEnabledEntity o2) {

                return (o1.grade_id - o2.grade_id == 0) ? (o1.volume - o2.volume) : (o1.grade_id - o2.grade_id);
            }
        });
        int gradeId = OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId()).grade_id;
        int volume = OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId()).volume;
        // Only an entry that matches the user's current English book and has status 1 is
        // preselected, and the loop stops at the first match. If none matches, gradeId is left
        // unchanged, and with no earlier tap it stays 0.
        for (int i = 0; i < bookList.size(); i++) {
            if (bookList.get(i).grade_id == gradeId && bookList.get(i).volume == volume && bookList.get(i).status == 1) {
                ChooseBookActivity.this.selectTag(bookList.get(i).grade_id + "_" + bookList.get(i).volume);
                break;
            }
        }
    }


    @Override
    public void onError(Request request, String error) {
        hideLoading();
        // Only the grade-list request puts its error into loadingView, which offers the retry set
        // up in initData. Other requests just get the toast.
        switch (request.getRequestId()) {
            case 125:
                loadingView.showError(error);
                break;
        }
        showToast(error);
    }

    @Override
    public void onBackPressed() {

        // In entry mode, the first press only arms exitPending and shows a toast. A second press
        // within 2000 ms reaches super.onBackPressed. In other modes, back exits at once.
        if (!exitPending && showType == 1) {
            exitPending = true;
            Toast.makeText(ChooseBookActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2 * 1000);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 初始化年级册次背景
     */
    public void showAvailableBooks() {

        // For each book entry, this finds the button with the same "grade_volume" tag and shows
        // both that button and its parent row. The parent must be a LinearLayout or the cast
        // fails. Buttons with no matching entry keep the visibility set in the layout.
        for (int i = 0; i < bookList.size(); i++) {
            BookEnabledEntity data = bookList.get(i);
            String tag = data.grade_id + "_" + data.volume;
            for (int j = 0; j < gradeButtons.size(); j++) {
                if (((String) gradeButtons.get(j).getTag()).equals(tag)) {
                    gradeButtons.get(j).setVisibility(View.VISIBLE);
                    ((LinearLayout) (gradeButtons.get(j).getParent())).setVisibility(View.VISIBLE);
                    // Entries with status 2 stay visible but cannot be tapped, and get the
                    // disabled background. selectCurrentBook also skips them because it requires
                    // status 1.
                    if (data.status == 2) {//不可选择的教材
                        gradeButtons.get(j).setEnabled(false);
                        gradeButtons.get(j).setClickable(false);
                        gradeButtons.get(j).setBackgroundResource(R.drawable.book_unenable_bg);
                    }
                }
            }
        }
    }
}
