/*
 * Shows the dictionary result for one Chinese character, with one pager page per entry in its
 * details list. The page opens either with a loaded entity (start) or with an idiom string
 * (startByIdiom); in the idiom case onCreate sends request 623 and builds the pages only on
 * success, otherwise it shows the message and closes. showResult puts the character in the search
 * field and creates one ChineseWordDetailFragment per details entry, titled by that entry's first
 * pinyin. It then links the tab layout to the pager and bolds the selected tab's title. The search
 * frame reopens the search screen and closes this page; the exit button just closes it.
 */
package com.pelbelor.xxxx.aphone.english.activity.study;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flyco.tablayout.SlidingTabLayout;
import com.lidroid.xutils.ViewUtils;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.fragment.ChineseWordDetailFragment;
import com.pelbelor.xxxx.aphone.common.activity.DictionarySearchActivity;
import com.pelbelor.xxxx.aphone.common.entity.WordInfoChineseEntity;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.base.BaseFragment;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

/**
 * 说明：查词典--汉字查询结果页
 */
public class DictionarySearchChineseResultActivity extends WordStudyBaseActivity {

    /**
     * An intent normally carries one of these extras; if it carries both, a non-empty idiom wins
     * and the entity is fetched again.
     */
    private static final String ENTITY_KEY = "CHINESE_ENTITY_KEY";
    private static final String IDIOM_KEY = "CHINESE_IDIOM_KEY";

    @BindView(R.id.tv_search)
    TextView tvSearch;
    @BindView(R.id.frame_search)
    FrameLayout frameSearch;
    @BindView(R.id.tv_exit)
    TextView tvExit;
    @BindView(R.id.tabLayout)
    SlidingTabLayout tabLayout;
    @BindView(R.id.tabLayout_line)
    View line;
    @BindView(R.id.view_pager)
    ViewPager viewPager;

    private WordInfoChineseEntity entity;

    /**
     * showResult fills pinyinTitles and fragments in step, so index i in each belongs to details
     * entry i, and the adapter depends on that pairing.
     */
    private ArrayList<String> pinyinTitles = new ArrayList<>();
    private List<BaseFragment> fragments = new ArrayList<>();
    private List<WordInfoChineseEntity.WordInfoBean.DetailsBean> details = new ArrayList<>();

    private String idiom;

    /**
     * Opens the page only if the entity has at least one details entry; otherwise it shows a
     * toast. A context that is not a BaseActivity gets FLAG_ACTIVITY_NEW_TASK, which Android
     * requires when an activity is started from outside an activity.
     */
    public static void start(Context context, WordInfoChineseEntity entity) {
        if (entity != null && entity.word_info != null && entity.word_info.details.size() != 0) {
            Intent intent = new Intent(context, DictionarySearchChineseResultActivity.class);
            if (!(context instanceof BaseActivity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // The entity travels as a Serializable and is read back with getSerializableExtra.
            intent.putExtra(ENTITY_KEY, entity);
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A null or empty idiom only shows a toast; otherwise just the string is passed, and the
     * entity is loaded after the page opens.
     */
    public static void startByIdiom(Context context, String idiom) {
        if (TextUtils.isEmpty(idiom)) {
            Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(context, DictionarySearchChineseResultActivity.class);
            if (!(context instanceof BaseActivity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra(IDIOM_KEY, idiom);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dictionary_sacrch_result_chinese);
        // Views must be bound before initComponentEvent, because showResult can run synchronously
        // there and writes to tvSearch, tabLayout and the pager.
        ButterKnife.bind(this);
        ViewUtils.inject(this);
        initComponentEvent();
        initComponentValue();
    }

    @Override
    public void initComponentEvent() {
        if (getIntent() != null) {
            entity = (WordInfoChineseEntity) getIntent().getSerializableExtra(ENTITY_KEY);
            idiom = getIntent().getStringExtra(IDIOM_KEY);
        }

        if (!TextUtils.isEmpty(idiom)) {
            // Every callback branch hides the loading dialog first; a failed response, a response
            // with null data, or a request failure shows the message and finishes, so this path
            // never leaves an empty page open.
            executeLoadingCanStop(RequestFactory.create(623, idiom), new RequestCallback() {
                @Override
                public void onSuccess(Request request, Response response) {
                    hideLoadingDialog();
                    if (response.isSuccess()) {
                        final WordInfoChineseEntity entity = (WordInfoChineseEntity) response.getData();
                        if (entity != null) {
                            DictionarySearchChineseResultActivity.this.entity = entity;
                            showResult();
                        } else {
                            toast(response.getMessage());
                            finish();
                        }
                    } else {
                        toast(response.getMessage());
                        finish();
                    }
                }

                @Override
                public void onFailure(Request request, String errorMsg) {
                    hideLoadingDialog();
                    toast(errorMsg);
                    finish();
                }
            });
        } else {
            // Without an idiom the entity from the intent is shown directly; if it is missing too,
            // showResult only shows a toast and the page stays open with no pager content.
            showResult();
        }
    }

    public void showResult() {
        // This repeats the check in start because the entity may come from the network or from an
        // intent that did not go through start.
        if (entity == null || entity.word_info == null || entity.word_info.details.size() == 0) {
            toast("数据加载失败，请重新进入该页面");
        } else {
            tvSearch.setText(entity.word_info.character);
            details = entity.word_info.details;
            // Example: with three details entries, the tabs are shown and three fragments are
            // created with indices 0, 1 and 2, each titled by the first pinyin of its entry. With
            // one entry, the tabs and line are hidden, but the pager still shows a single page.
            if (details.size() == 1) {
                //只有一个读音 隐藏切段控件
                tabLayout.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
                pinyinTitles.add(details.get(0).pinyin.get(0));
                fragments.add(ChineseWordDetailFragment.newInstance(entity.word_info, 0));
            } else {
                //多个读音显示切段控件
                tabLayout.setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE);
                for (int i = 0; i < details.size(); i++) {
                    pinyinTitles.add(details.get(i).pinyin.get(0));
                    fragments.add(ChineseWordDetailFragment.newInstance(entity.word_info, i));
                }
            }

            // The tab layout takes its titles from the adapter's getPageTitle, so the adapter must
            // be set before setViewPager.
            viewPager.setAdapter(new ChineseResultPagerAdapter(getSupportFragmentManager(), pinyinTitles, fragments));
            tabLayout.setViewPager(viewPager);
            viewPager.setCurrentItem(0);

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    for (int i = 0; i < tabLayout.getTabCount(); i++) {
                        // The tab layout's first child is a LinearLayout with one view per tab;
                        // the title in position gets the bold typeface, the rest normal, and tabs
                        // without tv_tab_title are skipped.
                        View tabView = ((LinearLayout) tabLayout.getChildAt(0)).getChildAt(i);
                        boolean isSelect = (i == position);
                        TextView tab_title = (TextView) tabView.findViewById(R.id.tv_tab_title);
                        if (tab_title != null) {
                            tab_title.setTypeface(isSelect ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    @OnClick({R.id.frame_search, R.id.tv_exit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.frame_search:
                // Without a loaded entry the search opens with the idiom that was looked up, if any.
                DictionarySearchActivity.start(this, 2, entity == null || entity.word_info == null ? idiom : entity.word_info.character);
                // Closing here means this result page is not left under the new search screen.
                finish();
                break;
            case R.id.tv_exit:
                finish();
                break;
        }
    }

    /**
     * Uses the same list objects that showResult filled, not copies; the count comes from
     * fragments while titles are read by the same index, so both lists must be the same length.
     */
    class ChineseResultPagerAdapter extends FragmentPagerAdapter {
        private List<String> titles;
        private List<BaseFragment> fragments;

        ChineseResultPagerAdapter(FragmentManager fm, List<String> titles, List<BaseFragment> fragments) {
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
}
