/*
 * Shows the books of one scene as a vertical list of rows, each holding up to nine books, with a
 * header carrying the scene name and a background chosen from the scene. newInstance stores the
 * book list entity in the arguments, and onCreate reads it back into bookList. onCreateView
 * injects the views and then runs initViews, which sets the background, and initData, which splits
 * the books into groups of nine and binds them through BookGroupAdapter. bookList must be set by
 * then, because both steps dereference it.
 */
package com.pelbelor.xxxx.aphone.english.fragment.abctime;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeBookEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.AbcBookListEntity;
import com.pelbelor.xxxx.aphone.ui.abctime.ABCTimeTextView;
import com.pelbelor.xxxx.aphone.ui.abctime.AbcBookGroupItem;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseFragment;

/**
 * ABCTime Book List Fragment.
 */
public class ABCTimeBookListFragment extends BaseFragment {
    private final static String BOOK_LIST_KEY = "BookList";
    /**
     * Rows of the list, where each inner list is one group of at most nine books; setupBookList
     * replaces it.
     */
    List<List<ABCTimeBookEntity>> bookGroups = new ArrayList<>();
    @ViewInject(R.id.rv_book_list)
    RecyclerView recyclerView;
    @ViewInject(R.id.rl_bg)
    RelativeLayout backgroundLayout;
    /**
     * setupBookList runs injection again on the inflated header view just before it writes the
     * scene title through this field.
     */
    @ViewInject(R.id.tv_title)
    ABCTimeTextView titleView;
    /**
     * Stays null if the fragment was created without arguments.
     */
    private AbcBookListEntity bookList;

    /**
     * Returns a new instance of this fragment.
     */
    public static ABCTimeBookListFragment newInstance(AbcBookListEntity bookList) {
        ABCTimeBookListFragment fragment = new ABCTimeBookListFragment();

        Bundle args = new Bundle();
        // Arguments are kept by the framework, so the entity is still available when the fragment
        // is recreated.
        args.putSerializable(BOOK_LIST_KEY, bookList);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            bookList = (AbcBookListEntity) getArguments().getSerializable(BOOK_LIST_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_abctime_book_list, container, false);
        // Injection must come before initViews and initData, because both use the injected fields.
        ViewUtils.inject(this, view);

        initViews();
        initData();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void initViews() {
        applyBackground();
    }

    private void applyBackground() {
        // Lowercasing lets "Nature" and "NATURE" match the same case; scene must be non-null here.
        switch (bookList.scene.toLowerCase()) {
            case "people":
                backgroundLayout.setBackgroundResource(R.drawable.peoplebg);
                break;
            case "nature":
                backgroundLayout.setBackgroundResource(R.drawable.naturebg);
                break;
            case "exploration":
                backgroundLayout.setBackgroundResource(R.drawable.explorationbg);
                break;
            case "life":
                backgroundLayout.setBackgroundResource(R.drawable.lifebg);
                break;
            case "stories":
                backgroundLayout.setBackgroundResource(R.drawable.storiesbg);
                break;
            case "science":
                backgroundLayout.setBackgroundResource(R.drawable.sciencebg);
                break;
            // Any scene not listed above gets this default drawable.
            default:
                backgroundLayout.setBackgroundResource(R.drawable.p7_advanced);
                break;
        }
    }

    @Override
    public void initData() {
        setupBookList();
    }

    private void setupBookList() {
        // gen book groups
        bookGroups = new ArrayList<>();
        // Groups of nine line up with the nine book slots in a row, e.g. 20 books give rows of 9,
        // 9 and 2; an empty book list gives no rows.
        bookGroups.addAll(partition(bookList.book, 9));
        BookGroupAdapter adapter = new BookGroupAdapter(bookGroups);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // The header is inflated against the RecyclerView so it gets matching layout params, but
        // it is not attached; the adapter places it above the first group.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.abc_book_group_header, recyclerView, false);
        adapter.addHeaderView(headerView);
        ViewUtils.inject(this, headerView);

        // The title shows the scene string as given, not lowercased.
        titleView.setText(bookList.scene);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });

    }

    /**
     * Renders one row per book group from item_abctime_book_list; convert only forwards to
     * bindBookGroup.
     */
    private class BookGroupAdapter extends BaseQuickAdapter<List<ABCTimeBookEntity>, BaseViewHolder> {

        public BookGroupAdapter(@Nullable List<List<ABCTimeBookEntity>> data) {
            super(R.layout.item_abctime_book_list, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, List<ABCTimeBookEntity> binders) {
            bindBookGroup(helper, binders);
        }

        protected void bindBookGroup(BaseViewHolder helper, List<ABCTimeBookEntity> binders) {
            // set group position.
            helper.setText(R.id.tv_position, "" + helper.getLayoutPosition());
            List<AbcBookGroupItem> bookList = new ArrayList<>();
            bookList.add((AbcBookGroupItem) helper.getView(R.id.agi_book1));
            bookList.add((AbcBookGroupItem) helper.getView(R.id.agi_book2));
            bookList.add((AbcBookGroupItem) helper.getView(R.id.agi_book3));
            bookList.add((AbcBookGroupItem) helper.getView(R.id.agi_book4));
            bookList.add((AbcBookGroupItem) helper.getView(R.id.agi_book5));
            bookList.add((AbcBookGroupItem) helper.getView(R.id.agi_book6));
            bookList.add((AbcBookGroupItem) helper.getView(R.id.agi_book7));
            bookList.add((AbcBookGroupItem) helper.getView(R.id.agi_book8));
            bookList.add((AbcBookGroupItem) helper.getView(R.id.agi_book9));

            // Row holders are reused, so all nine slots are first hidden and disabled; INVISIBLE
            // keeps their space, so a short last row keeps its layout.
            for (int i = 0; i < 9; i++) {
                bookList.get(i).setVisibility(View.INVISIBLE);
                bookList.get(i).setEnabled(false);
            }

            // Only the first binders.size() slots are filled, e.g. a group of 2 shows slots 1 and
            // 2; a group larger than nine would overrun the nine slots, and partition with size 9
            // never builds one.
            for (int i = 0; i < binders.size(); i++) {
                bookList.get(i).setEnabled(true);
                bookList.get(i).setVisibility(View.VISIBLE);
                bookList.get(i).setData(binders.get(i));
            }
        }
    }

    /**
     * Splits a list into consecutive chunks of size items, copying each subList into its own
     * ArrayList so the chunks do not depend on the source. With 20 items and size 9: i=0 gives
     * [0,9), i=9 gives [9,18), and i=18 has remainder 27 > 20 so it gives [18,20). A null or empty
     * input is returned as the same reference.
     */
    public static List partition(List array, int size) {
        if (array == null || array.size() == 0) return array;
        if (size <= 0) new IllegalArgumentException("Wrong quantity.");
        int remainder = 0;
        List result = new ArrayList<>();
        for (int i = 0; i < array.size(); i += size) {
            remainder = i + size;
            result.add(new ArrayList(
                    array.subList(i, remainder > array.size() ? array.size() : remainder)
            ));
        }
        return result;
    }
}
