/*
 * Shows picture books in a horizontally scrolling two-row grid, grouped by level, with up to four
 * level tabs that follow the scroll position and jump to a level when tapped. onRequestSuccess
 * flattens the response into items, putting a full-width title row before each level's books, and
 * records in levels where each title row sits. The scroll listener maps the first visible title
 * row back to a level index in currentPosition, and updateLevelTabs shows the block of four tabs
 * holding that level. Tab clicks and the level dialog go the other way, through getBooksPosition
 * and scrollTo. A StateEvent on the bus reloads the list.
 */
package com.pelbelor.xxxx.aphone.english.activity.zhltime;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.CachePolicy;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.event.StateEvent;
import com.pelbelor.xxxx.aphone.dialog.AbcLevelDialog;
import com.pelbelor.xxxx.aphone.dialog.AbcLevelHelpDialog;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCBookLevelEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.BookCoursesEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.BookCoursesLevelEntity;
import com.pelbelor.xxxx.aphone.english.entity.oss.OssEvent;
import com.pelbelor.xxxx.aphone.english.entity.oss.OssEventEntity;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.ui.SpeedRecyclerView;
import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;
import com.pelbelor.xxxx.aphone.util.DensityUtil;
import com.pelbelor.xxxx.aphone.util.constant.AppConstants;
import com.pelbelor.xxxx.aphone.util.picturebook.OssUploader;
import com.pelbelor.xxxx.aphone.util.picturebook.PictureBookTypes;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

public class ZHLBookListActivity extends StatisticsBaseActivity implements RequestCallback {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_abc_explain)
    TextView tvAbcExplain;
    @BindView(R.id.tv_lv1)
    TextView tvLv1;
    @BindView(R.id.tv_lv2)
    TextView tvLv2;
    @BindView(R.id.tv_lv3)
    TextView tvLv3;
    @BindView(R.id.tv_lv4)
    TextView tvLv4;
    @BindView(R.id.iv_abc_more)
    ImageView ivAbcMore;
    @BindView(R.id.lv_layout)
    LinearLayout lvLayout;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R.id.book_list_recycleView)
    SpeedRecyclerView bookListRecycleView;
    @BindView(R.id.rl_loading)
    RequestLoadingView mRlLoading;
    /**
     * Latest list request; each reload builds a new one instead of re-running the old one.
     */
    private Request request;
    /**
     * Index into categories of the level whose tab is selected, not an adapter position.
     */
    private int currentPosition = 0;
    private BookListAdapter adapter;
    private static final String BOOK_TYPE_KEY = "BOOK_TYPE";
    /**
     * Used when the launching intent carries no BOOK_TYPE extra. Tracking calls are skipped
     * whenever it is 1, here and in updateLevelTabs and onDestroy.
     */
    private int bookType = 2;
    private BookCoursesEntity selectedBook = new BookCoursesEntity();
    /**
     * Flattened adapter data: each level's title row followed by that level's books.
     */
    private List<BookCoursesEntity> items = new ArrayList<>();
    /**
     * One entry per category, pairing its category index (level_title_pos) with the adapter
     * position of its title row (level_books_pos).
     */
    private List<ABCBookLevelEntity> levels = new ArrayList<>();
    private List<BookCoursesLevelEntity> categories = new ArrayList<>();
    private GridLayoutManager layoutManager;
    /**
     * Reused by scrollSmooth for each smooth scroll.
     */
    private StartSnapScroller scroller;

    /**
     * Puts no extra, so bookType falls back to 2.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, ZHLBookListActivity.class);
        context.startActivity(starter);
    }

    public static void start(Context context, int bookType) {
        Intent starter = new Intent(context, ZHLBookListActivity.class);
        starter.putExtra(BOOK_TYPE_KEY, bookType);
        // A context that is not a BaseActivity gets FLAG_ACTIVITY_NEW_TASK, which Android needs to
        // start an activity from outside an activity.
        if (!(context instanceof BaseActivity)) {
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_abcbook_list_new);
        // Binding must come first because initComponentEvent uses the bound views. Registering on
        // the bus lets onEventMainThread receive StateEvents. The adapter must exist before
        // initComponentValue starts the request whose result fills it.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        initComponentEvent();
        initComponentValue();
    }

    @Override
    public void initComponentEvent() {
        scroller = new StartSnapScroller(this);
        adapter = new BookListAdapter(null);
        // Two spans in horizontal orientation give two rows, with columns scrolling left and
        // right.
        layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
        bookListRecycleView.setflingScale(1.5);
        // The layout manager is set before the adapter so that onAttachedToRecyclerView finds a
        // GridLayoutManager and installs its span lookup.
        bookListRecycleView.setLayoutManager(layoutManager);
        bookListRecycleView.setAdapter(adapter);
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        // The alpha animation replays each time an item comes into view, not just the first time.
        adapter.isFirstOnly(false);
        listenToScroll();
    }

    @Override
    public void initComponentValue() {
        OssUploader.init();
        OssUploader.upload(new OssEventEntity(OssEvent.CLICK_ABC,"1",null, null, null, null,null, null, null));
        // The extra is read here rather than in onCreate, so start(Context) callers get type 2.
        bookType = getIntent().getIntExtra(BOOK_TYPE_KEY, 2);
        if (bookType != 1) {
            SensorsEventTracker.trackBookListEnter();
        }
        request = RequestFactory.create(615, bookType);
        // Reads the cache before the network; a StateEvent reload uses 0 in place of 60.
        request.setCachePolicy(new CachePolicy(CachePolicy.StorePolicy.DEFAULT, CachePolicy.ReadPolicy.CACHE_NET, 60));
        mRlLoading.setBackgroundColor(getResources().getColor(R.color.question_gray_bg));
        // Retry rebuilds the request with the same policy and shows the loading view again before
        // running it.
        mRlLoading.setOnRetryListener(new RequestLoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                mRlLoading.showLoading("正在加载信息，请稍候...");
                request = RequestFactory.create(615, bookType);
                request.setCachePolicy(new CachePolicy(CachePolicy.StorePolicy.DEFAULT, CachePolicy.ReadPolicy.CACHE_NET, 60));
                execute(request, ZHLBookListActivity.this);
            }
        });
        mRlLoading.showLoading("正在加载信息，请稍候...");
        execute(request, this);
    }

    /**
     * Wires the scroll listener that keeps the tabs in step with the grid, and the click listener
     * that opens books.
     */
    private void listenToScroll() {
        bookListRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                int firstVisiblePostion;
                int lastVisiblePostion;
                GridLayoutManager linearLayoutManager = (GridLayoutManager) bookListRecycleView.getLayoutManager();
                // When scrolling backwards, lastVisiblePostion is forced to 0, so the last-item
                // check below fires only on forward scrolls.
                if (dx >= 0) {
                    firstVisiblePostion = linearLayoutManager.findFirstVisibleItemPosition();
                    lastVisiblePostion = linearLayoutManager.findLastVisibleItemPosition();
                } else {
                    firstVisiblePostion = linearLayoutManager.findFirstVisibleItemPosition();
                    lastVisiblePostion = 0;
                }
                if (firstVisiblePostion == RecyclerView.NO_POSITION) {
                    return;
                }
                // The tab changes only when a title row (customType 1, the adapter's TITLE) is
                // first visible. Example: level A with three books puts its title at 0 and books
                // at 1 to 3, so B's title is at 4. First visible 4 maps to level 1.
                if (1 == items.get(firstVisiblePostion).customType) {
                    currentPosition = getLevelTitlePosition(firstVisiblePostion);
                    updateLevelTabs(currentPosition);
                }
                // 最后一个全部显示,移速按到最后一行了
                if (lastVisiblePostion == items.size() - 1) {
                    currentPosition = categories.size() - 1;
                    updateLevelTabs(currentPosition);
                }
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap on a title row updates selectedBook but opens nothing.
                selectedBook = items.get(position);
                if (selectedBook.getItemType() == BookListAdapter.BOOK) {
                    openBook();
                }
            }

            private void openBook() {
                // Type 2 logs the click and opens the menu screen; type 3 opens the info screen;
                // other types do nothing.
                switch (bookType) {
                    case 2:
                        SensorsEventTracker.trackBookClick(selectedBook.id + "", selectedBook.book_name, selectedBook.cat_name);
                        ZHLBookMenuEnglishActivity.start(ZHLBookListActivity.this, selectedBook.id);
                        break;
                    case 3:
                        ZHLBookInfoActivity.start(ZHLBookListActivity.this,selectedBook.id,3);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Maps a category index to the adapter position of its title row by a linear scan of levels.
     * An unmatched index returns 0, which scrolls to the start.
     */
    private int getBooksPosition(int position) {
        int booksPosition = 0;
        for (int i = 0; i < levels.size(); i++) {
            if (position == levels.get(i).level_title_pos) {
                booksPosition = levels.get(i).level_books_pos;
            }
        }
        return booksPosition;
    }

    /**
     * Inverse of getBooksPosition: maps a title row's adapter position to its category index. A
     * position that is not a title row returns 0.
     */
    private int getLevelTitlePosition(int position) {
        int level_titile_position = 0;
        for (int i = 0; i < levels.size(); i++) {
            if (position == levels.get(i).level_books_pos) {
                level_titile_position = levels.get(i).level_title_pos;
            }
        }
        return level_titile_position;
    }

    /**
     * Tabs show categories in groups of four, and the count left from the group start picks how
     * many are visible. Example: six levels, position 5 gives group start 4 and 6 - 4 = 2, so
     * tvLv1 and tvLv2 show levels 4 and 5.
     */
    private void updateLevelTabs(final int position) {
        clearTabSelection();
        switch (categories.size() - getTabGroupStart(position)) {
            case 1:
                tvLv1.setVisibility(View.VISIBLE);
                tvLv2.setVisibility(View.GONE);
                tvLv3.setVisibility(View.GONE);
                tvLv4.setVisibility(View.GONE);
                tvLv1.setText(categories.get(getTabGroupStart(position)).cat_name);
                break;
            case 2:
                tvLv1.setVisibility(View.VISIBLE);
                tvLv2.setVisibility(View.VISIBLE);
                tvLv3.setVisibility(View.GONE);
                tvLv4.setVisibility(View.GONE);
                tvLv1.setText(categories.get(getTabGroupStart(position)).cat_name);
                tvLv2.setText(categories.get(getTabGroupStart(position) + 1).cat_name);
                break;
            case 3:
                tvLv1.setVisibility(View.VISIBLE);
                tvLv2.setVisibility(View.VISIBLE);
                tvLv3.setVisibility(View.VISIBLE);
                tvLv4.setVisibility(View.GONE);
                tvLv1.setText(categories.get(getTabGroupStart(position)).cat_name);
                tvLv2.setText(categories.get(getTabGroupStart(position) + 1).cat_name);
                tvLv3.setText(categories.get(getTabGroupStart(position) + 2).cat_name);
                break;
            case 0:
                tvLv1.setVisibility(View.GONE);
                tvLv2.setVisibility(View.GONE);
                tvLv3.setVisibility(View.GONE);
                tvLv4.setVisibility(View.GONE);
                break;
            // Four or more levels remaining from the group start all show four tabs.
            default:
                tvLv1.setVisibility(View.VISIBLE);
                tvLv2.setVisibility(View.VISIBLE);
                tvLv3.setVisibility(View.VISIBLE);
                tvLv4.setVisibility(View.VISIBLE);
                tvLv1.setText(categories.get(getTabGroupStart(position)).cat_name);
                tvLv2.setText(categories.get(getTabGroupStart(position) + 1).cat_name);
                tvLv3.setText(categories.get(getTabGroupStart(position) + 2).cat_name);
                tvLv4.setText(categories.get(getTabGroupStart(position) + 3).cat_name);
                break;
        }
        // The tab selected is position's offset within its group; for position 5, 5 % 4 = 1
        // selects tvLv2.
        switch (position % 4) {
            case 0:
                tvLv1.setSelected(true);
                break;
            case 1:
                tvLv2.setSelected(true);
                break;
            case 2:
                tvLv3.setSelected(true);
                break;
            case 3:
                tvLv4.setSelected(true);
                break;
            default:
                break;
        }
        if (bookType != 1) {
            SensorsEventTracker.trackLevelSwitch(String.valueOf(categories.get(position).cat_id), categories.get(position).cat_name);
        }
    }

    // 每组显示4个级别标签,返回所在组的第一个级别
    private int getTabGroupStart(int tabGroup) {
        // Integer division rounds down to a multiple of four: 5 / 4 * 4 = 4, and 3 gives 0.
        return tabGroup / 4 * 4;
    }

    /**
     * Cleared before each update so only one tab ends up selected.
     */
    private void clearTabSelection() {
        tvLv1.setSelected(false);
        tvLv2.setSelected(false);
        tvLv3.setSelected(false);
        tvLv4.setSelected(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bookType != 1) {
            // Exit tracking runs before unregistering from the bus.
            SensorsEventTracker.trackBookListExit(AppConstants.getBookTypeName(bookType));
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called on the main thread for each StateEvent, including the one this screen posts from the
     * help button. It reloads with cache value 0 instead of 60 and shows no loading view.
     */
    public void onEventMainThread(StateEvent event) {
        request = RequestFactory.create(615, bookType);
        request.setCachePolicy(new CachePolicy(CachePolicy.StorePolicy.DEFAULT, CachePolicy.ReadPolicy.CACHE_NET, 0));
        execute(request, this);
    }

    @Override
    public void onRequestSuccess(Request request, Response response) {
        if (response.isSuccess()) {
            switch (request.getType()) {
                case 615:
                    // All three lists are cleared first, so a reload replaces the grid rather than
                    // appending to it.
                    items.clear();
                    categories.clear();
                    levels.clear();
                    categories.addAll((List<BookCoursesLevelEntity>) response.getData());
                    if (categories != null && categories.size() > 0) {
                        lvLayout.setVisibility(View.VISIBLE);
                        // The more button appears only when there are more levels than the four
                        // tabs can hold.
                        if (categories.size() > 4) {
                            ivAbcMore.setVisibility(View.VISIBLE);
                        } else {
                            ivAbcMore.setVisibility(View.GONE);
                        }
                        mRlLoading.hideLoading();
                        for (int i = 0; i < categories.size(); i++) {
                            ABCBookLevelEntity level = new ABCBookLevelEntity();
                            // level_books_pos is taken before the title is added, so it is the
                            // title row's own adapter position.
                            level.level_title_pos = i;
                            level.level_books_pos = items.size();
                            levels.add(level);

                            BookCoursesEntity title = new BookCoursesEntity();
                            title.customType = BookListAdapter.TITLE;
                            // Only the first title gets shelf style 2; later titles keep the
                            // entity's default value.
                            if (i == 0) {
                                title.book_shelf_pos = 2;
                            }
                            title.cat_id = categories.get(i).cat_id;
                            title.cat_name = categories.get(i).cat_name;
                            items.add(title);

                            // 根据本级书本数量设置书架线条样式
                            if (categories.get(i).books.size() > 0) {
                                List<BookCoursesEntity> singeLevels = categories.get(i).books;
                                if (singeLevels.size() == 1) singeLevels.get(0).book_shelf_pos = 4;
                                if (singeLevels.size() == 2) {
                                    singeLevels.get(0).book_shelf_pos = 4;
                                    singeLevels.get(1).book_shelf_pos = 4;
                                }
                                if (singeLevels.size() == 3) {
                                    singeLevels.get(0).book_shelf_pos = 2;
                                    singeLevels.get(1).book_shelf_pos = 4;
                                    singeLevels.get(2).book_shelf_pos = 5;
                                }
                                // With more than three books, the first two get 2, the last gets
                                // 5, and the second-to-last gets 5 if j is even or 3 if j is odd.
                                // Example: four books get 2, 2, 5, 5, and five books get 2, 2,
                                // (own value), 3, 5. Middle books keep the value from the
                                // response.
                                if (singeLevels.size() > 3) {
                                    for (int j = 0; j < singeLevels.size(); j++) {
                                        if (j == 0 || j == 1)
                                            singeLevels.get(j).book_shelf_pos = 2;
                                        if (j == singeLevels.size() - 1)
                                            singeLevels.get(j).book_shelf_pos = 5;
                                        if (j == singeLevels.size() - 2) {
                                            if (j % 2 == 0) {
                                                singeLevels.get(j).book_shelf_pos = 5;
                                            } else {
                                                singeLevels.get(j).book_shelf_pos = 3;
                                            }
                                        }
                                    }
                                }
                                // The response's own book entities are added to items after being
                                // changed above.
                                items.addAll(singeLevels);
                            }
                        }
                        adapter.setNewData(items);

                    } else {
                        adapter.setNewData(items);
                        lvLayout.setVisibility(View.INVISIBLE);
                        mRlLoading.showError("还没有绘本书籍上架,敬请期待");
                    }
                    break;
                default:
                    break;
            }
        } else {
            // A failed response shows the server's message and hides the tabs, the same as a
            // failed request.
            mRlLoading.showError(response.getMessage());
            lvLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onRequestFailed(Request request, String message) {
        mRlLoading.showError(message);
        lvLayout.setVisibility(View.INVISIBLE);
    }

    @OnClick({R.id.iv_back, R.id.tv_abc_explain, R.id.tv_lv1, R.id.tv_lv2, R.id.tv_lv3, R.id.tv_lv4, R.id.iv_abc_more})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_lv1:
                // Each tab jumps to the title row of its slot in the current group. Example:
                // currentPosition 5 and tvLv2 give level 5. currentPosition is left for the scroll
                // listener to update.
                scrollTo(getBooksPosition(getTabGroupStart(currentPosition)));
                break;
            case R.id.tv_lv2:
                scrollTo(getBooksPosition(getTabGroupStart(currentPosition) + 1));
                break;
            case R.id.tv_lv3:
                scrollTo(getBooksPosition(getTabGroupStart(currentPosition) + 2));
                break;
            case R.id.tv_lv4:
                scrollTo(getBooksPosition(getTabGroupStart(currentPosition) + 3));
                break;
            case R.id.iv_abc_more:
                // The cast holds because categories is declared as an ArrayList. The dialog
                // receives the current level's cat_id so it can mark it.
                AbcLevelDialog dialog = AbcLevelDialog.newInstance((ArrayList<BookCoursesLevelEntity>) categories, categories.get(currentPosition).cat_id);
                dialog.show(getSupportFragmentManager(), "tag");
                dialog.setOnLevelSelectListener(new AbcLevelDialog.OnLevelSelectListener() {
                    @Override
                    public void onSelect(int cat_id) {
                        // The level is found by cat_id, not by index, then the grid jumps to its
                        // title row.
                        for (int i = 0; i < categories.size(); i++) {
                            if (categories.get(i).cat_id == cat_id) {
                                scrollTo(getBooksPosition(i));
                            }
                        }
                    }
                });
                break;
            case R.id.tv_abc_explain:
                AbcLevelHelpDialog.newInstance(bookType).show(getSupportFragmentManager(), "help");
                // The StateEvent posted here reaches this activity's own subscriber, which reloads
                // the list.
                EventBus.getDefault().post(new StateEvent(1));
                break;
            default:
                break;
        }
    }

    /**
     * Two row types: TITLE for level headers, which span a full column, and BOOK for single grid
     * cells.
     */
    private class BookListAdapter extends BaseMultiItemQuickAdapter<BookCoursesEntity, BaseViewHolder> {
        final static int TITLE = 0x01;
        final static int BOOK = 0x02;

        public BookListAdapter(List<BookCoursesEntity> data) {
            super(data);
            // 绑定类型,布局id
            addItemType(TITLE, R.layout.item_abc_book_list_header);
            addItemType(BOOK, R.layout.item_abc_book_list_new);
        }

        @Override
        protected void convert(BaseViewHolder helper, BookCoursesEntity item) {
            switch (helper.getItemViewType()) {
                case TITLE:
                    helper.setText(R.id.tv_header, item.cat_name);
                    break;
                case BOOK:
                    ImageView ivBg = helper.getView(R.id.iv_book_pic);
                    // Covers are cropped to 4dp rounded corners at 240x300, with a placeholder
                    // shown while loading.
                    RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DensityUtil.dpToPx(ZHLBookListActivity.this,
                            4.0F))).override(240, 300).placeholder(R.drawable.ic_load_book);
                    Glide.with(ZHLBookListActivity.this).load(item.cover_image_url).apply(options).into(ivBg);
                    // 加载集锁信息
                    ImageView ivLock = helper.getView(R.id.iv_book_lock);
                    // The lock icon shows only for lock value 3 when PictureBookTypes does not
                    // report the current bookType as unlocked.
                    if (item.lock == 3) {
                        if (PictureBookTypes.isUnlocked(bookType)) {
                            ivLock.setVisibility(View.INVISIBLE);
                        } else {
                            ivLock.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ivLock.setVisibility(View.INVISIBLE);
                    }
                    // 动态更改书架线条样式
                    ImageView ivleft = helper.getView(R.id.iv_book_self_left);
                    ImageView iright = helper.getView(R.id.iv_book_self_right);
                    ImageView ivend = helper.getView(R.id.iv_book_self_end);
                    // Shows shelf line pieces from book_shelf_pos, set in onRequestSuccess. Value
                    // 1 hides all three, and any value outside 1 to 5 changes none of them.
                    switch (item.book_shelf_pos) {
                        case 1:
                            ivleft.setVisibility(View.GONE);
                            iright.setVisibility(View.GONE);
                            ivend.setVisibility(View.GONE);
                            break;
                        case 2: //开头
                            ivleft.setVisibility(View.VISIBLE);
                            iright.setVisibility(View.GONE);
                            ivend.setVisibility(View.GONE);
                            break;
                        case 3: //倒数第二
                            ivleft.setVisibility(View.GONE);
                            iright.setVisibility(View.VISIBLE);
                            ivend.setVisibility(View.GONE);
                            break;
                        case 4: //普通
                            ivleft.setVisibility(View.VISIBLE);
                            iright.setVisibility(View.VISIBLE);
                            ivend.setVisibility(View.GONE);
                            break;
                        case 5:  //结尾
                            ivleft.setVisibility(View.GONE);
                            iright.setVisibility(View.GONE);
                            ivend.setVisibility(View.VISIBLE);
                            break;
                    }
                    break;
                default:
                    break;
            }
        }


        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            if (manager instanceof GridLayoutManager) {
                final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
                // Title rows and the empty view take both spans, a full column; books take one
                // cell.
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        int type = getItemViewType(position);
                        return (type == TITLE || type == BaseQuickAdapter.EMPTY_VIEW) ? gridLayoutManager.getSpanCount() : 1;
                    }
                });
            }
        }
    }

    /**
     * Smooth scroller that aligns its target to the start edge on both axes.
     */
    public class StartSnapScroller extends LinearSmoothScroller {

        StartSnapScroller(Context context) {
            super(context);
        }

        @Override
        protected int getHorizontalSnapPreference() {
            return SNAP_TO_START;
        }

        @Override
        protected int getVerticalSnapPreference() {
            return SNAP_TO_START;
        }
    }

    /**
     * Animates to position with the shared StartSnapScroller.
     */
    private void scrollSmooth(int position) {
        scroller.setTargetPosition(position);
        layoutManager.startSmoothScroll(scroller);
    }

    private void scrollTo(int position) {
        // Jumps without animation; offset 0 puts the item at the left edge.
        layoutManager.scrollToPositionWithOffset(position, 0);
    }
}
