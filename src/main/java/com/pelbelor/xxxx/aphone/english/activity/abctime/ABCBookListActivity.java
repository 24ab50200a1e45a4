/*
 * Shows picture books grouped by level: a popup list of levels above a ViewPager whose pages are
 * the book groups of the selected level. Levels and each level's book groups are cached as JSON in
 * preferences. Cached data is shown at once, then refreshed from the network when ActionLogger
 * allows, or loaded behind a loading dialog when nothing is cached. Responses replace levelList or
 * bookList, are written back to the cache, and refresh both adapters. levelList, bookList,
 * selectedIndex and currentBookIndex are shared by every path. Analytics events are queued on
 * OssUploader between its start in initComponentValue and its stop in onDestroy.
 */
package com.pelbelor.xxxx.aphone.english.activity.abctime;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.dialog.AbcRulesDialog;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeBookEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeBookLevelEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.AbcBookListEntity;
import com.pelbelor.xxxx.aphone.english.entity.oss.OssEvent;
import com.pelbelor.xxxx.aphone.english.entity.oss.OssEventEntity;
import com.pelbelor.xxxx.aphone.english.fragment.abctime.ABCTimeBookListFragment;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.event.StateEvent;
import com.pelbelor.xxxx.aphone.ui.abctime.ABCTimeTextView;
import com.pelbelor.xxxx.aphone.util.ActionLogger;
import com.pelbelor.xxxx.aphone.util.CommonUtils;
import com.pelbelor.xxxx.aphone.util.GuideHelper;
import com.pelbelor.xxxx.aphone.util.PreferenceKeys;
import com.pelbelor.xxxx.aphone.util.UrlParamUtil;
import com.pelbelor.xxxx.aphone.util.picturebook.OssUploader;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import zhl.common.utils.JsonHp;

/**
 * Also the RequestCallback for both request ids. Clicks on back, info and the level header all go
 * through onClick.
 */
public class ABCBookListActivity extends StatisticsBaseActivity implements RequestCallback {
    /**
     * Intent extra holding the level id to open with. It is read with a default of -1, which
     * updateSelectedIndexFromIntent ignores.
     */
    private static final String BOOK_LEVEL_ID_KEY = "BOOK_LEVEL_ID";
    private static final String ABC_FIRST_GUIDE = "ABC_FIRST_GUIDE";
    /**
     * Prefix only: the current user id is appended, so each user on the device keeps their own
     * last level.
     */
    private static final String STR_LAST_LEVEL = "abc_last_cat";
    /**
     * Prefix only: a level id is appended, giving one cached book list per level, e.g.
     * "abc_book_list" + 7 for level 7.
     */
    private static final String ABC_BOOK_LIST = "abc_book_list";

    @ViewInject(R.id.iv_back)
    ImageView backIcon;
    @ViewInject(R.id.iv_info)
    ImageView infoIcon;
    @ViewInject(R.id.tv_book_level)
    ABCTimeTextView levelText;
    @ViewInject(R.id.iv_group_up)
    ImageView groupUpIcon;

    @ViewInject(R.id.vp_book_list)
    ViewPager bookPager;

    @ViewInject(R.id.ll_book_level)
    RelativeLayout levelLayout;

    @ViewInject(R.id.ll_book_level_list)
    LinearLayout levelListLayout;

    @ViewInject(R.id.rv_book_level_list)
    RecyclerView levelRecyclerView;

    private BookPagerAdapter pagerAdapter;
    private RotateAnimation rotateUp;
    private RotateAnimation rotateDown;

    /**
     * Replaced, not edited, by loadLevels and onRequestSuccess, so refreshLevelAdapter passes the
     * new reference to the adapter with setNewData.
     */
    private List<ABCTimeBookLevelEntity> levelList = new ArrayList<>();
    /**
     * BookPagerAdapter reads this field on every call, so assigning a new list and calling
     * notifyDataSetChanged is enough to show it.
     */
    private List<AbcBookListEntity> bookList = new ArrayList<>();
    private LevelAdapter levelAdapter;

    //选中的level index
    private int selectedIndex;
    private PopupWindow levelPopup;

    /**
     * Last level restored from preferences. Only its id is used, to find the matching index in a
     * freshly loaded levelList.
     */
    private ABCTimeBookLevelEntity savedLevel;

    /**
     * 进入这个页面时传递过来的 level id
     */
    private int intentLevelId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //防止锁屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The layout must be set before ViewUtils.inject binds the @ViewInject fields, and those
        // fields are used by everything after.
        setContentView(R.layout.activity_abcbook_list);
        ViewUtils.inject(this);
        EventBus.getDefault().register(this);
        // Must run before initComponentValue: loading levels and books calls refreshLevelAdapter
        // and refreshBookList, which need levelAdapter and pagerAdapter to exist.
        initComponentEvent();
        initComponentValue();
        startTime = System.currentTimeMillis();
    }

    @Override
    public void initComponentEvent() {
        backIcon.setOnClickListener(this);
        infoIcon.setOnClickListener(this);
        levelLayout.setOnClickListener(this);

        loadAnimations();
        initPopup();
        initLevelList();
        initPager();
    }

    private long startTime;//页面起始时间
    private long durationMillis;//页面总时长

    @Override
    public void initComponentValue() {
        // Paired with OssUploader.stop in onDestroy. Every appendEvent in this class falls between
        // the two.
        OssUploader.start();
        OssUploader.appendEvent(new OssEventEntity(OssEvent.CLICK_ABC, "1", null, null, null, null, null, null, null));
        intentLevelId = getIntent().getIntExtra(BOOK_LEVEL_ID_KEY, -1);
        // Must run before loadLevels, which reselects the saved level as soon as cached levels are
        // parsed.
        loadLastLevel();
        loadLevels();
        showGuide();
    }

    private void showGuide() {
        String firstGuide = PreferenceKeys.getString(this, ABC_FIRST_GUIDE);
        // The guide is shown whenever the stored string is not equal to
        // OwnApplicationLike.NEED_UPDATE, including when nothing is stored.
        if (!OwnApplicationLike.NEED_UPDATE.equals(firstGuide)) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            GuideHelper.showAbcGuideTips(this, (ViewGroup) getWindow().getDecorView(), params, new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Tapping the guide moves to the second book group, but only when at least two
                    // exist; otherwise index 1 would be out of range.
                    if (bookList != null && bookList.size() > 1) {
                        bookPager.setCurrentItem(1, true);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        // Time on screen, measured from startTime set in onCreate.
        durationMillis = System.currentTimeMillis() - startTime;

        // The index check covers an empty book list: with bookList empty and currentBookIndex 0, 0
        // < 0 is false and no duration event is sent.
        if (levelList != null && levelList.size() > 0 && bookList != null && currentBookIndex < bookList.size()) {
            OssUploader.appendEvent(new OssEventEntity(OssEvent.ABC_DURATION, "1",
                    levelList.get(selectedIndex).cat_name,
                    bookList.get(currentBookIndex).scene,
                    String.valueOf(durationMillis),
                    null,
                    "" + levelList.get(selectedIndex).id,
                    levelList.get(selectedIndex).cat_name,
                    bookList.get(currentBookIndex).scene));
        }

        OssUploader.stop();
    }

    /**
     * Linear search by id. If the saved id is not in the list, selectedIndex keeps whatever value
     * it already had.
     */
    private void updateSelectedIndexFromLast(){
        //选中index切换为上次使用的id
        if (savedLevel != null){
            for (int i = 0; i < levelList.size(); i ++){
                if (savedLevel.id == (levelList.get(i).id)) {
                    selectedIndex = i;
                    break;
                }
            }
        }
    }

    /**
     * Called after updateSelectedIndexFromLast, so an intent level wins. For example, saved id 3
     * at index 2 and intent id 5 at index 4 give selectedIndex 4.
     */
    private void updateSelectedIndexFromIntent(){
        if (intentLevelId > 0){
            for (int i = 0; i < levelList.size(); i ++){
                if (intentLevelId == (levelList.get(i).id)) {
                    selectedIndex = i;
                    break;
                }
            }
        }
    }


    /**
     * Reads the per-user JSON written by saveLastLevel. Parsing only restores savedLevel; the
     * index is resolved later.
     */
    private void loadLastLevel(){
        String lastUsedStr = PreferenceKeys.getString(this
                , STR_LAST_LEVEL + OwnApplicationLike.getUserId());
        if (!TextUtils.isEmpty(lastUsedStr)) {
            savedLevel = JsonHp.getInstance()
                    .fromJson(lastUsedStr, ABCTimeBookLevelEntity.class);
            if (savedLevel != null) {
            }
        }
    }

    private void saveLastLevel(ABCTimeBookLevelEntity level){
        String json = JsonHp.getInstance().toJson(level, ABCTimeBookLevelEntity.class);
        PreferenceKeys.putString(this, STR_LAST_LEVEL + OwnApplicationLike.getUserId(), json);
    }

    /**
     * 加载本地数据，请求网络
     * 获取Level列表
     */
    private void loadLevels(){
        // Two paths: with a cache, show it first and refresh in the background; without one, block
        // on a loading dialog and always request.
        String levels = PreferenceKeys.getString(this, ABC_CATS);

        if (!TextUtils.isEmpty(levels)) {
            Type type = new TypeToken<List<ABCTimeBookLevelEntity>>() {
            }.getType();
            levelList = JsonHp.getInstance().fromJson(levels, type);

            // Order matters here. Purchase marks and the adapter are refreshed first, then the
            // index is chosen (saved level, then intent level), then that level's books are
            // loaded.
            if (levelList != null && levelList.size() > 0) {
                refreshLevelAdapter();
                //选中index切换为上次使用的books
                updateSelectedIndexFromLast();
                updateSelectedIndexFromIntent();

                loadBookList(levelList.get(selectedIndex).id);
            }

            //隔一段时间在请求
            if (ActionLogger.shouldRequest(ACTION_GET_LEVELS)) {
                execute(RequestFactory.create(ACTION_GET_LEVELS), this);
            }
        } else {
            showLoadingDialog();
            // Placeholder header until the first response sets the real level name.
            levelText.setText("Level 0");
            execute(RequestFactory.create(ACTION_GET_LEVELS), this);
        }
    }

    private void saveLevels(List<ABCTimeBookLevelEntity> list){
        Type type = new TypeToken<List<ABCTimeBookLevelEntity>>() {
        }.getType();
        PreferenceKeys.putString(this, ABC_CATS, JsonHp.getInstance().toJson(list, type));
    }

    private void initPopup(){
        View contentView = LayoutInflater.from(this).inflate(R.layout.abc_book_level_popwindows, null);
        // Binds annotated fields against the popup's view tree. initComponentEvent calls this
        // before initLevelList, which uses levelRecyclerView.
        ViewUtils.inject(this, contentView);
        levelPopup = new PopupWindow(contentView);
        levelPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        levelPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background together with outside-touchable lets a tap outside the popup
        // dismiss it.
        levelPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        levelPopup.setOutsideTouchable(true);
        levelPopup.setFocusable(true);
        levelPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Every dismissal, whether by an item tap or an outside touch, turns the arrow
                // back, undoing rotateUp from onClick.
                groupUpIcon.startAnimation(rotateDown);
            }
        });
    }

    private void initLevelList() {
        levelAdapter = new LevelAdapter(levelList);
        levelRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        levelRecyclerView.setAdapter(levelAdapter);
        levelAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The click event is logged for every tap, including a tap on the level already
                // selected.
                OssUploader.appendEvent(new OssEventEntity(OssEvent.CLICK_LEVEL, "1",
                        levelList.get(position).cat_name, null, null, null, "" + (levelList.get(position).id), levelList.get(position).cat_name, null));
                //不是自己点击自己才更新
                if (selectedIndex != position) {
                    selectedIndex = position;
                    // selectedIndex is set before loadBookList because that method reads the
                    // level's name and id through selectedIndex, not through its argument.
                    loadBookList(levelList.get(position).id);
                }
                levelPopup.dismiss();
            }
        });
    }

    private void initPager(){
        pagerAdapter = new BookPagerAdapter(getSupportFragmentManager());
        bookPager.setAdapter(pagerAdapter);
        bookPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Remembered for the duration event sent in onDestroy.
                currentBookIndex = position;

                OssUploader.appendEvent(new OssEventEntity(OssEvent.CLICK_THEME, "1", bookList.get(position).scene,
                        null, null, null, "" + (levelList.get(selectedIndex).id), levelList.get(selectedIndex).cat_name, bookList.get(position).scene));

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void loadAnimations(){
        rotateUp = (RotateAnimation)AnimationUtils.loadAnimation(this, R.anim.rotate_up);
        rotateDown = (RotateAnimation)AnimationUtils.loadAnimation(this, R.anim.rotate_down);
    }

    /**
     * A count of 0 only re-applies purchase marks and redraws. Any other count refetches the
     * current level's books from the network, bypassing both the cache and the throttle.
     */
    public void onEventMainThread(StateEvent event) {
        if (event.count == 0){
            refreshLevelAdapter();
            refreshBookList();
        } else {
            execute(RequestFactory.create(ACTION_READ_BOOK, Integer.valueOf(levelList.get(selectedIndex).id)), this);
        }

    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_book_level:
                groupUpIcon.startAnimation(rotateUp);
                // Drops the popup 10 pixels below the level header, with the arrow rotated up
                // until it is dismissed.
                levelPopup.showAsDropDown(levelLayout, 0, 10);
                break;
            case R.id.iv_info:
                // Ignores a second tap on the info icon within 500 ms, so it does not open the
                // dialog twice.
                if(CommonUtils.isFastDoubleClick(R.id.iv_info, 500L)) {
                    break;
                }
                // The rules dialog is built once, on the first tap, and reused afterwards.
                if (rulesDialog != null) {
                    rulesDialog.show(this);
                } else {
                    String url = UrlParamUtil.appendSubjectId("https://app.example/activity/abctime-introduce/index.html", SubjectEnum.ENGLISH.getSubjectId());
                    rulesDialog = AbcRulesDialog.newInstance(url).setOnResultListener(new AbcRulesDialog.OnResultListener2() {
                        @Override
                        public void onResult(int result) {
                            // A result of 0 closes the dialog; other results leave it open.
                            if (result == 0) {
                                rulesDialog.dismiss();
                            }
                        }
                    });
                    rulesDialog.show(this);
                }
                break;
            default: break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onRequestSuccess(Request request, Response response) {
        // Hidden before the success check so that an unsuccessful response also clears the dialog.
        hideLoadingDialog();
        if(response.isSuccess()){
            switch (request.getId()){
                case ACTION_GET_LEVELS:{
                    // The network list replaces the cached one entirely and is cached again right
                    // away.
                    levelList = (List<ABCTimeBookLevelEntity>) response.getData();
                    if (levelList != null && levelList.size() > 0) {
                        saveLevels(levelList);

                        ActionLogger.recordRequest(ACTION_GET_LEVELS);

                        // With no saved level yet, the first level is persisted. savedLevel in
                        // memory stays null, so selection falls back to the current index and the
                        // intent.
                        if (savedLevel == null){
                            saveLastLevel(levelList.get(0));
                        }

                        refreshLevelAdapter();
                        updateSelectedIndexFromLast();
                        updateSelectedIndexFromIntent();
                        // Same sequence as the cached path in loadLevels: mark, redraw, reselect,
                        // then load that level's books.
                        loadBookList(levelList.get(selectedIndex).id);
                    }
                }break;
                case ACTION_READ_BOOK:{
                    List<AbcBookListEntity> books = (List<AbcBookListEntity>) response.getData();
                    // An empty or missing book list is ignored, so the previous bookList and its
                    // cache stay in place.
                    if (books != null && books.size() > 0) {
                        bookList = books;
                        // Throttle record is keyed by level id, matching the shouldRequest check
                        // in loadBookList.
                        ActionLogger.recordRequest(ACTION_READ_BOOK, levelList.get(selectedIndex).id);
                        levelText.setText("Level " + levelList.get(selectedIndex).cat_name + "   " + levelList.get(selectedIndex).grade);
                        saveLastLevel(levelList.get(selectedIndex));
                        saveBookList(bookList);
                        refreshBookList();
                    }
                }break;
                default: break;
            }
        }
    }

    @Override
    public void onRequestFailed(Request request, String error) {
        hideLoadingDialog();
        // Also reached after a cached display, so the user may see stale data along with the
        // error.
        toast(error);
    }

    /**
     * 从购买列表里将购买过的level标记出来
     * 用于显示购买标识
     */
    private void markBoughtLevels(){
        List<ABCTimeBookLevelEntity> buyList = OwnApplicationLike.getUserInfo().abcMemberInfo;
        if(buyList != null && buyList.size() > 0) {
            for (int i = 0; i < buyList.size(); i ++){
                // expire_time is in seconds and is scaled to milliseconds before comparing, e.g.
                // 100 becomes 100000 ms.
                boolean isBuy = new Date().getTime() < buyList.get(i).expire_time * 1000L;
                for (int j = 0; j < levelList.size(); j++){
                    // && binds tighter than ||, so an entry with cat_id 1000 marks every level as
                    // bought whatever its expiry. Other entries mark only their own level, and
                    // only while unexpired.
                    if(buyList.get(i).cat_id == levelList.get(j).id && isBuy || buyList.get(i).cat_id == 1000) {
                        // Marks are only ever set here, never cleared.
                        levelList.get(j).isBuy = 1;
                    }
                }
            }
        }
    }

    /**
     * Unlike markBoughtLevels, any matching entry unlocks every book in every group of the current
     * level, then the loop stops.
     */
    private void markBoughtBooks(){
        List<ABCTimeBookLevelEntity> buyList = OwnApplicationLike.getUserInfo().abcMemberInfo;
        if(buyList != null && buyList.size() > 0) {
            for (int i = 0; i < buyList.size(); i ++){
                boolean isBuy = new Date().getTime() < buyList.get(i).expire_time * 1000L;
                // Same rule as markBoughtLevels: cat_id 1000 matches regardless of expiry, while
                // other entries must match the selected level and be unexpired.
                if(buyList.get(i).cat_id == levelList.get(selectedIndex).id && isBuy || buyList.get(i).cat_id == 1000) {
                    for (int j = 0; j < bookList.size(); j++){
                        for (int k = 0; k < bookList.get(j).book.size(); k ++){
                            bookList.get(j).book.get(k).lock = 0;
                        }
                    }
                    break;
                }
            }
        }
    }


    private class LevelAdapter extends BaseQuickAdapter<ABCTimeBookLevelEntity, BaseViewHolder> {

        public LevelAdapter(@Nullable List<ABCTimeBookLevelEntity> data) {
            super(R.layout.item_abctime_book_level, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, ABCTimeBookLevelEntity item) {
            bindLevel(holder, item);
        }

        protected void bindLevel(BaseViewHolder holder, ABCTimeBookLevelEntity item){
            int position = holder.getLayoutPosition();

            TextView buyText = (TextView) holder.getView(R.id.tv_buy_icon);

            // The buy badge is shown for any nonzero isBuy, which markBoughtLevels sets to 1.
            if (item.isBuy == 0){
                buyText.setVisibility(View.GONE);
            } else {
                buyText.setVisibility(View.VISIBLE);
            }
            holder.setText(R.id.tv_book_level, "Level " + item.cat_name + "   " + item.grade);

        }

    }


    private AbcRulesDialog rulesDialog;

    /**
     * Index of the visible pager page. It starts at 0 and is only updated in onPageSelected.
     */
    private int currentBookIndex;
    private class BookPagerAdapter extends FragmentStatePagerAdapter{

        public BookPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return bookList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return ABCTimeBookListFragment.newInstance(bookList.get(position));
        }

        /**
         * POSITION_NONE makes notifyDataSetChanged rebuild every page, so a new bookList is never
         * shown through stale fragments.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    public static void start(Context context){
        Intent intent = new Intent(context, ABCBookListActivity.class);
        context.startActivity(intent);
    }

    public static void start(Context context, int levelId) {
        Intent intent = new Intent(context, ABCBookListActivity.class);
        intent.putExtra(BOOK_LEVEL_ID_KEY, levelId);
        // For a Context that is not a BaseActivity, such as an application context, the flag is
        // added; Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from outside an
        // Activity.
        if(!(context instanceof BaseActivity)){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    private static final int ACTION_GET_LEVELS = 0x198;

    /**
     * The two ids must differ because onRequestSuccess and ActionLogger tell the requests apart by
     * id.
     */
    private static final int ACTION_READ_BOOK = ACTION_GET_LEVELS + 1;

    private static final String ABC_CATS = "abc_cats";


    private void refreshLevelAdapter(){
        // Marks must be applied before setNewData, so the rows bind with the current isBuy values.
        markBoughtLevels();
        levelAdapter.setNewData(levelList);
        levelAdapter.notifyDataSetChanged();
    }

    // 刷新书列表
    public void refreshBookList() {
        // Unlocking runs before notifyDataSetChanged, so the rebuilt fragments receive books that
        // are already unlocked.
        markBoughtBooks();

        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Expects selectedIndex to already point at cat_id's level. The header, the saved level and
     * the request all use levelList.get(selectedIndex).
     */
    public void loadBookList(int cat_id){
        String bookLists = PreferenceKeys.getString(this, ABC_BOOK_LIST + cat_id);

        if (!TextUtils.isEmpty(bookLists)) {
            Type type = new TypeToken<List<AbcBookListEntity>>() {
            }.getType();
            bookList = JsonHp.getInstance().fromJson(bookLists, type);

            if (bookList != null && bookList.size() > 0) {
                // Cached books update the header and saved level right away, just as a network
                // response would.
                levelText.setText("Level " + levelList.get(selectedIndex).cat_name + "   " + levelList.get(selectedIndex).grade);
                saveLastLevel(levelList.get(selectedIndex));
                refreshBookList();
            }

            // Throttle keyed per level, so switching levels can trigger a request for a level not
            // fetched recently.
            if (ActionLogger.shouldRequest(ACTION_READ_BOOK, levelList.get(selectedIndex).id)) {
                execute(RequestFactory.create(ACTION_READ_BOOK, Integer.valueOf(levelList.get(selectedIndex).id)), this);
            }
        } else {
            showLoadingDialog();
            // No cache for this level, so the request always runs, behind a loading dialog.
            execute(RequestFactory.create(ACTION_READ_BOOK, Integer.valueOf(levelList.get(selectedIndex).id)), this);
        }
    }


    public void saveBookList(List<AbcBookListEntity> list){
        Type type = new TypeToken<List<ABCTimeBookEntity>>() {
        }.getType();
        String json = JsonHp.getInstance().toJson(list, type);
        // Keyed by the current level's id, so loadBookList finds it under the same key on the next
        // visit.
        PreferenceKeys.putString(this, ABC_BOOK_LIST + levelList.get(selectedIndex).id, json);
    }

}
