/*
 * Shows one class leaderboard, chosen by the RankType argument. The first three students fill
 * gold, silver and bronze slots in a list header, and the rest fill a ListView through
 * RankAdapter. initData sends the board request and request 144, and onRequestResult passes the
 * board response through splitRankList and then showRankList. Every tagged avatar, praise count
 * and gift icon routes to the single onClick, which reads the StudentRankEntity stored as the
 * view's tag. A praise toggle changes the entity locally, sends request 156 and posts a
 * TimestampEvent, which onEventMainThread of every registered subscriber, this one included, uses
 * to keep the counts in step.
 */
package com.pelbelor.xxxx.aphone.english.fragment.mclass;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.b.a.q;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.socialize.UMShareAPI;
import com.pelbelor.image.util.ImageUrlHelper;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.config.PurviewUtil;
import com.pelbelor.xxxx.aphone.common.entity.SocializeShareEntity;
import com.pelbelor.xxxx.aphone.common.share.ShareHelper;
import com.pelbelor.xxxx.aphone.event.TimestampEvent;
import com.pelbelor.xxxx.aphone.dialog.DialogHelper;
import com.pelbelor.xxxx.aphone.english.activity.mclass.ClassMainActivity;
import com.pelbelor.xxxx.aphone.english.activity.mclass.StudentInfoFragmentActivity;
import com.pelbelor.xxxx.aphone.english.entity.mclass.PkCourseIdEntity;
import com.pelbelor.xxxx.aphone.english.entity.mclass.StudentRankEntity;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonEntity;
import com.pelbelor.xxxx.aphone.english.entity.spoken.SpokenConfigEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.ui.MessageDialog;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;
import com.pelbelor.xxxx.aphone.util.ShareUrlUtil;
import com.pelbelor.xxxx.aphone.util.CommonUtils;
import com.pelbelor.xxxx.aphone.util.UrlParamUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import zhl.common.base.BaseFragment;
import zhl.common.request.RequestCallback;
import zhl.common.request.Request;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import com.pelbelor.xxxx.aphone.util.Logger;
import zhl.common.utils.analytics.AnalyticsTracker;

/**
 * Receives the results of every request it executes, and it is passed as the click listener to
 * header, row, footer and popup views, so onClick dispatches on the view id.
 */
public class MclassBillboardFragment extends BaseFragment implements RequestCallback {
    /**
     * Bundle key under which newInstance stores the RankType that onCreate reads back.
     */
    private static final String TYPE_KEY = "TYPE";
    public RankType rankType;
    /**
     * Rows from the fourth entry onward, with an admin possibly moved to index 0. RankAdapter
     * reads this field directly, so any change to it needs notifyDataSetChanged to reach the
     * screen.
     */
    private List<StudentRankEntity> otherEntities = new ArrayList<>();
    /**
     * Up to the first three entries. Indexes 0, 1 and 2 map to the gold, silver and bronze
     * layouts, both in createHeaderLayout and in onEventMainThread.
     */
    private ArrayList<StudentRankEntity> topThree = new ArrayList<>();
    /**
     * createHeaderLayout injects these three slot layouts again from each header it inflates, so
     * after showRankList they point at that header's slots.
     */
    @ViewInject(R.id.rl_sliver)
    RelativeLayout silverLayout;
    @ViewInject(R.id.rl_gold)
    RelativeLayout goldLayout;
    @ViewInject(R.id.rl_bronze)
    RelativeLayout bronzeLayout;
    @ViewInject(R.id.lv_coin_list)
    private ListView listView;
    @ViewInject(R.id.tv_update)
    private TextView updateText;
    @ViewInject(R.id.rl_loading)
    private RequestLoadingView loadingView;
    /**
     * Cached root view, so a second onCreateView returns the same views and loaded data instead of
     * reloading.
     */
    private View contentView;
    private RankAdapter adapter;
    private MclassGiftDialogFt giftDialog, askGiftDialog;
    /**
     * Admin entry (type 2) found by splitRankList. bindItem also uses it to shift the displayed
     * rank numbers.
     */
    private StudentRankEntity adminEntity;
    private PopupWindow popupWindow;
    /**
     * Entity whose avatar opened the popup. The tv_user_info and tv_pk branches and the request
     * 159 result all read it.
     */
    private StudentRankEntity clickedEntity;
    private MessageDialog messageDialog;
    /**
     * Popup size, measured once in createPopupWindow and used by showPopupWindow to place the
     * popup above the tapped avatar.
     */
    private int popupWidth = 0, popupHeight = 0;

    /**
     * onCreate casts the RankType out of the arguments this method sets, so instances are expected
     * to come from here.
     */
    public static MclassBillboardFragment newInstance(RankType type) {
        Bundle args = new Bundle();
        args.putSerializable(TYPE_KEY, type);
        MclassBillboardFragment fragment = new MclassBillboardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        rankType = (RankType) getArguments().getSerializable(TYPE_KEY);
        // Registration lets onEventMainThread receive TimestampEvent posts, including the ones
        // this fragment posts from onClick. onDestroy removes it.
        de.greenrobot.event.EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View contentView;
        // The first call inflates, injects, and starts loading. Later calls detach the cached view
        // from its old parent first, because a view can only be added to one parent.
        if (this.contentView == null) {
            this.contentView = inflater.inflate(R.layout.mclass_coin_ft, null);
            ViewUtils.inject(this, this.contentView);
            initViews();
            initData();
            contentView = this.contentView;
        } else {
            if (this.contentView.getParent() != null) {
                ((ViewGroup) this.contentView.getParent())
                        .removeView(this.contentView);
            }
            contentView = this.contentView;
        }
        return contentView;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

        // A retry repeats only the board request. The update-time request 144 is not re-sent.
        loadingView.setOnRetryListener(new RequestLoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadingView.showLoading("正在加载排行榜，请稍候...");
                execute(RequestFactory.create(rankType.requestCode, rankType.type), MclassBillboardFragment.this);
            }
        });
        loadingView.showLoading("正在加载排行榜，请稍候...");

        // The request is built from the enum's requestCode and type. onRequestResult tells the
        // responses apart by getRequestType, so requestCode must differ from 144, 27, 156 and 159.
        execute(RequestFactory.create(rankType.requestCode, rankType.type), this);
        // The response is used only if its key_name matches the same key string sent here.
        execute(RequestFactory.create(144, "ranking_list_update_time"), this);

        // Built once here, and shown from onClick when the clicked entity has uid 0.
        initMessageDialog();
    }

    private void initMessageDialog() {
        messageDialog = new MessageDialog(getContext());
        messageDialog.setTitle("提示");
        messageDialog.setMessage("该同学还未加入班级，快去邀请他加入班级吧");
        messageDialog.setCancelable(false);
        messageDialog.setPositiveButton("邀请", new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                messageDialog.dismiss();
                // The invite button sends request 27, and onRequestResult shares its response.
                execute(RequestFactory.create(27, 3), MclassBillboardFragment.this);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        messageDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                messageDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Runs once per successful, non-empty board response. For example, a board of five entries
     * leaves two rows in otherEntities, so the empty-state footer is added and its tap sends
     * request 27. With three or fewer entries, otherEntities keeps its previous contents, which
     * start empty.
     */
    public void showRankList() {
        RelativeLayout header = createHeaderLayout();
        listView.addHeaderView(header);
        adapter = new RankAdapter();
        listView.setAdapter(adapter);

        if (otherEntities.size() < 3) {
            View footer = LayoutInflater.from(getActivity()).inflate(R.layout.mclass_billboard_empty_item, listView, false);
            footer.findViewById(R.id.tv_billboard_empty).setOnClickListener(this);
            listView.addFooterView(footer);
        }

        if (otherEntities.size() == 0) {
            // With no rows below the podium, the header's child at index 2 is hidden.
            header.getChildAt(2).setVisibility(View.GONE);
        }
    }

    /**
     * Fills the class number only when it is nonzero, and shows the name of the first teacher when
     * any exist. Each podium slot is bound when its entry exists and otherwise has all children
     * hidden. For example, two entries bind gold and silver and blank the bronze slot.
     */
    private RelativeLayout createHeaderLayout() {
        final RelativeLayout header;
        header = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.mclass_billborad_header, listView, false);
        // Injecting against this header repoints goldLayout, silverLayout and bronzeLayout at its
        // slots, so the bind calls below and later praise updates touch this header.
        ViewUtils.inject(this, header);
        TextView classNoText = (TextView) header.findViewById(R.id.tv_class_code);
        TextView teacherText = (TextView) header.findViewById(R.id.tv_teacher);
        if (OwnApplicationLike.getUserInfo().class_info.class_no != 0) {
            classNoText.setText("班号：" + String.valueOf(OwnApplicationLike.getUserInfo().class_info.class_no));
            classNoText.setVisibility(View.VISIBLE);
        } else {
            classNoText.setVisibility(View.GONE);
        }

        if (!OwnApplicationLike.getUserInfo().class_info.teachers.isEmpty()) {
            teacherText.setText("老师：" + OwnApplicationLike.getUserInfo().class_info.teachers.get(0).teacher_name);
            teacherText.setVisibility(View.VISIBLE);
        } else {
            teacherText.setVisibility(View.GONE);
        }
        if (topThree.size() >= 1 && topThree.get(0) != null) {
            bindRankLayout(topThree.get(0), goldLayout);
        } else {
            hideLayoutChildren(goldLayout);
        }
        if (topThree.size() >= 2 && topThree.get(1) != null) {
            bindRankLayout(topThree.get(1), silverLayout);
        } else {
            hideLayoutChildren(silverLayout);
        }
        if (topThree.size() >= 3 && topThree.get(2) != null) {
            bindRankLayout(topThree.get(2), bronzeLayout);
        } else {
            hideLayoutChildren(bronzeLayout);
        }
        return header;
    }

    private void hideLayoutChildren(RelativeLayout layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            layout.getChildAt(i).setVisibility(View.GONE);
        }
    }

    /**
     * Binds one podium slot. The tip shows wins and losses for RANK_PK_WEEK, a red star with
     * star_count for RANK_STAR_ALL, and otherwise gold_value divided by 100.
     */
    private void bindRankLayout(StudentRankEntity entity, RelativeLayout rankLayout) {
        SimpleDraweeView iconView = (SimpleDraweeView) rankLayout.findViewById(R.id.sdv_billboard_icon);

        if (!TextUtils.isEmpty(entity.image_url)) {
            iconView.setImageURI(ImageUrlHelper.parseUri(entity.image_url));
        } else {
            iconView.setImageURI(ImageUrlHelper.resourceUri(R.drawable.default_head));
        }

        TextView tipView = (TextView) rankLayout.findViewById(R.id.tv_billboard_tip);
        TextView userNameView = (TextView) rankLayout.findViewById(R.id.tv_billboard_user_name);
        TextView priseView = (TextView) rankLayout.findViewById(R.id.tv_billboard_prise_count);

        ImageView askCoinView = (ImageView) rankLayout.findViewById(R.id.iv_billboard_ask_gift);
        ImageView addCoinView = (ImageView) rankLayout.findViewById(R.id.iv_billboard_gift);

        if (rankType == RankType.RANK_PK_WEEK) {
            tipView.setText(Html.fromHtml("<font color='#FF6C00'>" + entity.pk_win_count + "</font>"
                    + "<font color='#6F6F6F'>胜</font>"
                    + "<font color='#FF6C00'>" + entity.pk_lost_count + "</font>"
                    + "<font color='#6F6F6F'>负</font>"));
            // Clears any star drawable left from an earlier bind, since the same TextView may
            // serve other rank types.
            tipView.setCompoundDrawables(null, null, null, null);
            tipView.setTextSize(14);
        } else if (rankType == RankType.RANK_STAR_ALL) {
            tipView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mclass_billboard_red_star, 0, 0, 0);
            tipView.setText(Html.fromHtml("<font color='#ff2f2e'>×" + entity.star_count + "</font>"));
            tipView.setCompoundDrawablePadding(0);
            tipView.setTextSize(16);
        } else {
            tipView.setText(Html.fromHtml("<font color='#FF6C00'>" + entity.gold_value / 100 + "</font>"));
        }
        // When the class has no teachers and the name has at least two characters, the second
        // character is masked. For example, "Alice" becomes "A*ice". The list rows mask only names
        // longer than two characters, so a two-character name is masked here but shown in full in
        // the list.
        if (OwnApplicationLike.getUserInfo().class_info.teachers.isEmpty() && !TextUtils.isEmpty(entity.user_name) && entity.user_name.length() > 1) {
            StringBuffer name = new StringBuffer();
            name.append(entity.user_name);
            name.replace(1, 2, "*");

            userNameView.setText(name.toString());
        } else {
            userNameView.setText(entity.user_name);
        }


        // Admin entries (type 2) get the admin badge to the right of the name.
        if (entity.type == 2) {
            userNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.mclass_student_admin, 0);
            userNameView.setCompoundDrawablePadding(CommonUtils.dp2px(getActivity(), 4));
        }

        String praiseCount = String.valueOf(entity.praise_count);
        // Counts above 9999 are shown in thousands with a K suffix. With integer counts, 12345
        // shows as 12K. onClick and onEventMainThread repeat this format.
        String strPraiseCount = (entity.praise_count > 9999) ? String.valueOf(entity.praise_count / 1000) + "K" : praiseCount;

        priseView.setText(strPraiseCount);
        priseView.setSelected(entity.if_has_praise == 1);

        // Each clickable view carries the entity as its tag, so onClick can recover which student
        // was tapped.
        iconView.setTag(entity);
        iconView.setOnClickListener(this);
        priseView.setTag(entity);
        priseView.setOnClickListener(this);
        addCoinView.setTag(entity);
        addCoinView.setOnClickListener(this);
        askCoinView.setTag(entity);
        askCoinView.setOnClickListener(this);
    }

    /**
     * Picks the popup background by which third of the screen the avatar's left edge falls in. For
     * example, on a 1080 px screen, x = 300 is within 360, so the left background is used and
     * offsetX is 300 minus dp2px(35). The popup's top is placed popupHeight plus 5 px above the
     * avatar's top.
     */
    public void showPopupWindow(final View parent) {
        createPopupWindow();

        int[] location = new int[2];
        parent.getLocationOnScreen(location);

        // popupWindow must already exist here, which the createPopupWindow call above ensures.
        dismissPopupWindow();
        int type = 0;
        if (location[0] <= CommonUtils.getScreenWidth(getActivity()) / 3) {
            type = 0;
        } else if (location[0] <= CommonUtils.getScreenWidth(getActivity()) * 2 / 3) {
            type = 1;
        } else {
            type = 2;
        }

        int offsetX = 0;
        if (type == 0) {
            popupWindow.getContentView().setBackgroundResource(R.drawable.mclass_billboard_pop_left);
            offsetX = location[0] - CommonUtils.dp2px(getActivity(), 35);
        } else if (type == 1) {
            popupWindow.getContentView().setBackgroundResource(R.drawable.mclass_billboard_pop_center);
            offsetX = location[0] - CommonUtils.dp2px(getActivity(), 72);
        } else if (type == 2) {
            popupWindow.getContentView().setBackgroundResource(R.drawable.mclass_billboard_pop_right);
            offsetX = location[0] - popupWidth + CommonUtils.dp2px(getActivity(), 68);
        }

        // Dims the activity window to 0.6. The dismiss listener set in createPopupWindow restores
        // 1.0.
        setBackgroundAlpha(0.6f);
        popupWindow.showAtLocation(parent.getRootView(), Gravity.NO_GRAVITY, offsetX, location[1] - popupHeight - 5);
    }

    /**
     * Built lazily on first use and then reused. Both popup buttons route to onClick.
     */
    private void createPopupWindow() {
        if (popupWindow == null) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.mclass_billboard_pop, null);
            view.findViewById(R.id.tv_user_info).setOnClickListener(this);
            view.findViewById(R.id.tv_pk).setOnClickListener(this);
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
            popupWindow.setOutsideTouchable(false);

            // Measuring with unspecified specs gives the content size before the first show, which
            // showPopupWindow needs to compute its offsets.
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            popupWidth = view.getMeasuredWidth();
            popupHeight = view.getMeasuredHeight();
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setBackgroundAlpha(1.0f);
                }
            });

        }
    }

    /**
     * Builds q from the window's current alpha and the target. The callback copies each value from
     * u() into the same LayoutParams object and reapplies it to the window.
     */
    public void setBackgroundAlpha(float alpha) {
        final WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        q alphaAnimator = q.b(new float[]{lp.alpha, alpha}).d(200);
        alphaAnimator.a(new q.b_2() {
            @Override
            public void a(q animation) {
                lp.alpha = (Float) animation.u();
                getActivity().getWindow().setAttributes(lp);
            }
        });
        alphaAnimator.a();
    }

    /**
     * Dismisses only a showing popup. popupWindow must have been created, so this runs only after
     * createPopupWindow.
     */
    private void dismissPopupWindow() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * The trackViewOnClick at the end runs for every case that breaks. The two early returns call
     * it themselves before leaving.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_billboard_ask_gift:
                StudentRankEntity askGiftEntity = (StudentRankEntity) v.getTag();
                // Gifts and praise need a positive uid. Other entries only get a toast that names
                // the student.
                if (askGiftEntity.uid > 0) {
                    askGiftDialog = MclassGiftDialogFt.newInstance(askGiftEntity, false);
                    askGiftDialog.show(getActivity());

                    com.umeng.f.a_2.a(getActivity(), "class_operate", "type", "点击求赏");
                } else {
                    showToast(askGiftEntity.user_name + "同学还没认领名字\n还不能向" + askGiftEntity.user_name + "求赠礼物");
                }
                break;
            case R.id.iv_billboard_gift:
                StudentRankEntity giveGiftEntity = (StudentRankEntity) v.getTag();
                if (giveGiftEntity.uid > 0) {
                    giftDialog = MclassGiftDialogFt.newInstance(giveGiftEntity, true);
                    giftDialog.show(getActivity());

                    com.umeng.f.a_2.a(getActivity(), "class_operate", "type", "点击赠送");
                } else {
                    showToast(giveGiftEntity.user_name + "同学还没认领名字\n不能送给" + giveGiftEntity.user_name + "礼物");
                }
                break;
            case R.id.sdv_billboard_icon:
                // Records the tapped entity before showing the popup, since the popup buttons act
                // on it.
                clickedEntity = (StudentRankEntity) v.getTag();
                showPopupWindow(v);
                break;

            // Toggles praise locally before the server answers. The flag flips, the count moves by
            // one, and the text is reformatted. Failures of request 156 are ignored, so the local
            // change is kept.
            case R.id.tv_billboard_prise_count:
                StudentRankEntity priseEntity = (StudentRankEntity) v.getTag();
                if (priseEntity.uid > 0) {
                    if (priseEntity.if_has_praise == 0) {
                        priseEntity.if_has_praise = 1;
                        v.setSelected(true);
                        priseEntity.praise_count++;
                    } else {
                        priseEntity.if_has_praise = 0;
                        priseEntity.praise_count--;
                        v.setSelected(false);
                    }

                    String praiseCount = String.valueOf(priseEntity.praise_count);
                    String strPraiseCount = (priseEntity.praise_count > 9999) ? String.valueOf(priseEntity.praise_count / 1000) + "K" : praiseCount;
                    ((TextView) v).setText(strPraiseCount);

                    int type;
                    // The rank type is sent as 1 for gold, 2 for PK and 3 for any other.
                    if (rankType.equals(RankType.RANK_GOLD_ALL)) {
                        type = 1;
                    } else if (rankType.equals(RankType.RANK_PK_WEEK)) {
                        type = 2;
                    } else {
                        type = 3;
                    }

                    // The second value is 1 when the view is now praised and 2 when the praise was
                    // removed.
                    execute(RequestFactory.create(156, priseEntity.uid, v.isSelected() ? 1 : 2, 1, type), this);

                    com.umeng.f.a_2.a(getActivity(), "class_operate", "type", v.isSelected() ? "赞" : "取消赞");
                    // The event carries the uid in its timestamp field and the praised state in
                    // enabled, which is how onEventMainThread reads them back. This entity already
                    // has the new state, so the event makes no further change to it.
                    de.greenrobot.event.EventBus.getDefault().post(new TimestampEvent(priseEntity.uid, v.isSelected()));
                } else {
                    showToast(priseEntity.user_name + "同学还没认领名字\n还不能给" + priseEntity.user_name + "点赞");
                }
                break;
            case R.id.tv_billboard_empty:
                // The empty-state footer sends the same request 27 as the invite dialog.
                execute(RequestFactory.create(27, 3), this);
                break;
            case R.id.tv_user_info:
                dismissPopupWindow();
                // uid 0 here opens the invite dialog instead of the student page.
                if (clickedEntity.uid == 0) {
                    messageDialog.show();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                StudentInfoFragmentActivity.start(getActivity(), clickedEntity.uid, true);

                com.umeng.f.a_2.a(getActivity(), "class_operate", "type", "进入个人主页");
                break;
            case R.id.tv_pk:
                dismissPopupWindow();
                // PK needs the "ZHL_ORALTEST" purview or the basic level. Otherwise the membership
                // dialog opens, and break still reaches the final tracking call.
                if (!PurviewUtil.hasPurviewOrBasic("ZHL_ORALTEST")) {
                    DialogHelper.showJoinMemberDialog(getActivity(), false, null, "练口语");
                    break;
                }
                if (clickedEntity.uid == 0) {
                    messageDialog.show();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // The loading dialog is hidden when request 159 comes back, whether it succeeds or
                // fails.
                showLoadingDialog();
                execute(RequestFactory.create(159, clickedEntity.uid), this);
                com.umeng.f.a_2.a(getActivity(), "class_operate", "type", "PK一下");
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void trackPage() {
        super.trackPage();
        String trackName = "";
        // Maps the board's request code to a page name. A code outside the three enum values
        // tracks an empty name.
        switch (rankType.requestCode) {
            case 147:
                trackName = "学习圈-班级榜";
                break;
            case 157:
                trackName = "学习圈-口语PK榜";
                break;
            case 175:
                trackName = "学习圈-小红星榜";
                break;
        }
        AnalyticsTracker.getInstance().track(new String[]{"pageName", trackName});

    }

    @Override
    public void onRequestResult(Request request, Response response) {
        // Successful responses are dispatched by request type. Unsuccessful ones fall to the else
        // branch at the end.
        if (response.isSuccess()) {
            if (request.getRequestType() == rankType.requestCode) {
                ArrayList<StudentRankEntity> entities = (ArrayList<StudentRankEntity>) response.getData();
                // Shows the data, or the empty message when the list is null or empty. Only a
                // non-empty list goes on to be split and drawn.
                loadingView.showDataOrEmpty(entities, "暂无排行数据");
                if (entities != null && entities.size() != 0) {
                    splitRankList(entities);
                    // Skips building views once the fragment has no activity, because showRankList
                    // inflates through getActivity.
                    if (getActivity() != null)
                        showRankList();
                }
            } else if (request.getRequestType() == 159) {
                hideLoadingDialog();
                PkCourseIdEntity courseIdEntity = (PkCourseIdEntity) response.getData();
                // course_id 0 means no lesson was returned, so a toast replaces the PK. Otherwise
                // a LessonEntity with star 1 is started through the host activity's helper.
                if (courseIdEntity.course_id == 0) {
                    showToast("没有找到合适的关卡，暂时不能PK。叫上他一起练口语完成闯关吧！");
                } else {
                    LessonEntity lessonEntity = new LessonEntity();
                    lessonEntity.lesson_id = courseIdEntity.course_id;
                    lessonEntity.star = 1;
                    // Tapping your own avatar uses start with mode 4. Anyone else's uses
                    // startLesson with mode 3 and their uid. The cast requires the host to be
                    // ClassMainActivity.
                    if(clickedEntity.uid == OwnApplicationLike.getUserId()){
                        ((ClassMainActivity)getActivity()).helper.start(lessonEntity,4);
                    }
                    else {
                        ((ClassMainActivity)getActivity()).helper.startLesson(lessonEntity, 3, clickedEntity.uid);
                    }
                }
            }else if (request.getRequestType() == 27) {
                List<SocializeShareEntity> shareEntityList = (List<SocializeShareEntity>) response.getData();
                if (shareEntityList != null && shareEntityList.size() > 0) {
                    for (SocializeShareEntity shareEntity : shareEntityList) {
                        // Appends the English subject id to each share URL before the common share
                        // parameters are added.
                        shareEntity.share_url = UrlParamUtil.appendSubjectId(shareEntity.share_url, SubjectEnum.ENGLISH.getSubjectId());
                    }
                    ShareUrlUtil.appendShareParams(shareEntityList);
                    // A single entry is shared directly. Several entries go to the list share.
                    if (shareEntityList.size() == 1) {
                        ShareHelper.share(shareEntityList.get(0), getActivity(), null);
                    } else {
                        ShareHelper.shareList(shareEntityList, getActivity(), null);
                    }
                }


            } else if (request.getRequestType() == 144) {
                SpokenConfigEntity configEntity = (SpokenConfigEntity) response.getData();
                // Shows the update time only when the returned key matches the key requested in
                // initData.
                if (configEntity != null && configEntity.key_name.equals("ranking_list_update_time")) {
                    updateText.setText(configEntity.value);
                    updateText.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // A failed board response shows its message in the loading view, request 156 stays
            // silent, and any other request shows a toast.
            if (request.getRequestType() == rankType.requestCode) {
                loadingView.showError(response.getMessage());
            } else if(request.getRequestType() != 156){
                showToast(response.getMessage());
            }
        }

        // Runs after every response, successful or not.
        hideLoadingDialog();
    }

    // The first three go to the header; the first admin among the rest is moved to the top of the list.
    private void splitRankList(ArrayList<StudentRankEntity> entities) {
        // Copies the head of the list so later edits to topThree do not write through to the
        // response list.
        topThree = new ArrayList<>(entities.subList(0, Math.min(entities.size(), 3)));
        if (topThree.size() == 3 && entities.size() > 3) {
            // The tail is copied into its own list so the iterator can remove the admin without
            // changing the response.
            otherEntities = new ArrayList<>(new ArrayList<StudentRankEntity>(entities.subList(3, entities.size())));
            Iterator<StudentRankEntity> iterator = otherEntities.iterator();
            while (iterator.hasNext()) {
                StudentRankEntity item = iterator.next();
                if (item.type == 2) {
                    adminEntity = item;
                    iterator.remove();
                    break;
                }
            }
        }

        // Inserts whatever adminEntity holds, which is set only inside the loop above. For
        // example, with e0 to e5 and e4 as the admin, topThree is [e0, e1, e2] and otherEntities
        // becomes [e4, e3, e5].
        if (adminEntity != null) {
            otherEntities.add(0, adminEntity);
        }
    }

    @Override
    public void onRequestFailed(Request request, String message) {
        // Failures that reach this callback always clear the loading dialog before the per-type
        // handling below.
        hideLoadingDialog();
        int requestCode = request.getRequestType();
        // 156 failures stay silent, and 159 failures show a toast. Only the board request puts its
        // error in the loading view; any other request, including 144 and 27, shows a toast.
        switch (requestCode) {
            case 156:
                break;
            case 159:
                showToast(message);
                break;
            default:
                if (requestCode == rankType.requestCode) {
                    loadingView.showError(message);
                } else {
                    showToast(message);
                }
                break;
        }
    }

    /**
     * Applies a praise change for the uid in the event to both lists. An entity changes only when
     * its flag differs from the event state, so the fragment that already toggled the entity in
     * onClick does not count it twice.
     */
    public void onEventMainThread(TimestampEvent event) {
        long selectedUserId = event.timestamp;
        boolean isPraise = event.enabled;
        boolean isExist = false;
        // Walks the whole list without breaking, so every row with that uid is updated. isExist
        // marks that a row matched, so the adapter is refreshed.
        for (StudentRankEntity entity : otherEntities) {
            if (entity.uid == selectedUserId) {
                if (entity.if_has_praise == 0 && isPraise) {
                    entity.if_has_praise = 1;
                    entity.praise_count++;
                    isExist = true;
                } else if (entity.if_has_praise == 1 && !isPraise) {
                    entity.if_has_praise = 0;
                    entity.praise_count--;
                }
                isExist = true;
            }
        }

        // The header slots are not part of the adapter, so a matching podium entry has its
        // TextView updated directly. Index 0 is gold, 1 is silver, and 2 is bronze.
        for (int i = 0; i < topThree.size(); i++) {
            StudentRankEntity entity = topThree.get(i);
            if (selectedUserId == entity.uid) {
                if (entity.if_has_praise == 0 && isPraise) {
                    entity.if_has_praise = 1;
                    entity.praise_count++;
                } else if (entity.if_has_praise == 1 && !isPraise) {
                    entity.if_has_praise = 0;
                    entity.praise_count--;
                }

                TextView view;
                if (i == 0) {
                    view = (TextView) goldLayout.findViewById(R.id.tv_billboard_prise_count);
                } else if (i == 1) {
                    view = (TextView) silverLayout.findViewById(R.id.tv_billboard_prise_count);
                } else {
                    view = (TextView) bronzeLayout.findViewById(R.id.tv_billboard_prise_count);
                }

                if (view != null) {
                    String praiseCount = String.valueOf(entity.praise_count);
                    String strPraiseCount = (entity.praise_count > 9999) ? String.valueOf(entity.praise_count / 1000) + "K" : praiseCount;

                    view.setText(strPraiseCount);
                    view.setSelected(entity.if_has_praise == 1);
                }
                // Stops after the first podium match.
                break;
            }
        }

        // Refreshes the list only when a row matched and an adapter exists, which is after
        // showRankList has run.
        if (adapter != null && isExist) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards activity results to UMShareAPI so the share SDK gets the results of the
        // activities it started.
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each constant pairs the request type sent in the board request with the request code that
     * identifies its response. RANK_GOLD_ALL and RANK_STAR_ALL share type 1 and differ only in the
     * code.
     */
    public enum RankType {
        RANK_GOLD_ALL(1, 147),
        RANK_PK_WEEK(2, 157),
        RANK_STAR_ALL(1, 175);

        public int requestCode;
        public int type;

        /**
         * The arguments come in the order type, then requestCode, which is why the constants list
         * the small type value first.
         */
        RankType(int type, int requestCode) {
            this.requestCode = requestCode;
            this.type = type;
        }
    }

    /**
     * Adapter over otherEntities for the rows below the podium. Header and footer views are added
     * separately in showRankList.
     */
    private class RankAdapter extends BaseAdapter {

        @Override
        public Object getItem(final int position) {
            return getEntity(position);
        }


        @Override
        public int getCount() {
            return otherEntities == null ? 0 : otherEntities.size();
        }

        public StudentRankEntity getEntity(int position) {
            return otherEntities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycles row views, keeping an ItemHolder in each row's tag so its child views are
         * looked up only once.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.mclass_billboard_item, parent, false);
                holder = new ItemHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }
            bindItem(position, holder);
            return convertView;
        }

        /**
         * Every field is set on each bind, because a recycled row may still show another entity's
         * admin badge, rank visibility or tip drawable.
         */
        private void bindItem(int position, ItemHolder holder) {
            Logger.log("position", "position" + position);
            StudentRankEntity entity = getEntity(position);

            boolean isAdmin = (getEntity(position).type == 2) ? true : false;
            if (isAdmin) {
                // An admin row hides its rank number but keeps the space, so the row layout does
                // not shift.
                holder.rankView.setVisibility(View.INVISIBLE);
                holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.mclass_student_admin, 0);
            } else {
                holder.rankView.setVisibility(View.VISIBLE);
                holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            // With an admin at index 0, position 1 is the fourth place overall, hence position +
            // 3. Without one, position 0 is fourth, hence position + 4.
            if (adminEntity != null) {
                holder.rankView.setText(String.valueOf(position + 3));
            } else {
                holder.rankView.setText(String.valueOf(position + 4));
            }

            if (!TextUtils.isEmpty(entity.image_url)) {
                holder.iconView.setImageURI(ImageUrlHelper.parseUri(entity.image_url));
            } else {
                holder.iconView.setImageURI(ImageUrlHelper.resourceUri(R.drawable.default_head));
            }

            // Masks the second character only for names longer than two characters. An empty name
            // falls back to showing the uid.
            if (OwnApplicationLike.getUserInfo().class_info.teachers.isEmpty() && !TextUtils.isEmpty(entity.user_name) && entity.user_name.length() > 2) {
                StringBuffer name = new StringBuffer();
                name.append(entity.user_name);
                name.replace(1, 2, "*");

                holder.nameView.setText(name.toString());
            } else {
                holder.nameView.setText(TextUtils.isEmpty(entity.user_name) ? String.valueOf(entity.uid) : entity.user_name);
            }

            String praiseCount = String.valueOf(entity.praise_count);
            String strPraiseCount = (entity.praise_count > 9999) ? String.valueOf(entity.praise_count / 1000) + "K" : praiseCount;

            holder.praiseView.setText(strPraiseCount);

            // Uses the same tip formats as bindRankLayout, except that the gold value is plain
            // text instead of an HTML span.
            if (rankType == RankType.RANK_PK_WEEK) {
                holder.tipView.setText(Html.fromHtml("<font color='#FF6C00'>" + entity.pk_win_count + "</font>"
                        + "<font color='#6F6F6F'>胜</font>"
                        + "<font color='#FF6C00'>" + entity.pk_lost_count + "</font>"
                        + "<font color='#6F6F6F'>负</font>"));
                holder.tipView.setCompoundDrawables(null, null, null, null);
                holder.tipView.setTextSize(14);
            } else if (rankType == RankType.RANK_STAR_ALL) {
                holder.tipView.setTextSize(16);
                holder.tipView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mclass_billboard_red_star, 0, 0, 0);
                holder.tipView.setText(Html.fromHtml("<font color='#ff2f2e'>×" + entity.star_count + "</font>"));
                holder.tipView.setCompoundDrawablePadding(0);
            } else {
                holder.tipView.setText(String.valueOf(entity.gold_value / 100));
            }

            holder.praiseView.setSelected(entity.if_has_praise == 1);

            holder.praiseView.setTag(entity);
            holder.praiseView.setOnClickListener(MclassBillboardFragment.this);

            holder.giftView.setTag(entity);
            holder.giftView.setOnClickListener(MclassBillboardFragment.this);
            holder.askGiftView.setTag(entity);
            holder.askGiftView.setOnClickListener(MclassBillboardFragment.this);
            holder.iconView.setTag(entity);
            holder.iconView.setOnClickListener(MclassBillboardFragment.this);
        }

        /**
         * View holder whose fields ViewUtils injects from the row layout by id.
         */
        public class ItemHolder {
            @ViewInject(R.id.tv_billboard_ranking)
            TextView rankView;
            @ViewInject(R.id.sdv_billboard_icon)
            SimpleDraweeView iconView;
            @ViewInject(R.id.tv_billboard_user_name)
            TextView nameView;
            @ViewInject(R.id.tv_billboard_tip)
            TextView tipView;
            @ViewInject(R.id.tv_billboard_prise_count)
            TextView praiseView;
            @ViewInject(R.id.iv_billboard_gift)
            ImageView giftView;
            @ViewInject(R.id.iv_billboard_ask_gift)
            ImageView askGiftView;

            ItemHolder(View view) {
                ViewUtils.inject(this, view);
            }
        }
    }
}
