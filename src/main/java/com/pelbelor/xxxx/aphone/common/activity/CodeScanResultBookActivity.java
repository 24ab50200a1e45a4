/*
 * Lists the books found for a scanned source in a three-column grid. start passes a source id and
 * a subject id as extras. setupViews reads them, sends request 487 with them, and wires the
 * loading view's retry to send the same request again. A successful non-empty reply refills books,
 * refreshes the grid and shows the count in the title. Tapping a book opens
 * TeachingAssistantDetailActivity with that book's id and the same subject id.
 */
package com.pelbelor.xxxx.aphone.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.adapter.CodeScanAdapter;
import com.pelbelor.xxxx.aphone.common.entity.QRCodeScanBookEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Request;
import zhl.common.request.Response;

public class CodeScanResultBookActivity extends StatisticsBaseActivity implements RequestCallback {
    /**
     * Extra keys are private; only start writes them and setupViews reads them.
     */
    private static final String EXTRA_SOURCE_ID = "SOURCE_ID";
    private static final String EXTRA_SUBJECT_ID = "SUBJECT_ID";
    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rl_head)
    RelativeLayout rlHead;
    @BindView(R.id.book_recyclerView)
    RecyclerView bookRecyclerView;
    @BindView(R.id.rl_loading)
    RequestLoadingView mRlLoading;
    private List<QRCodeScanBookEntity> books = new ArrayList<>();
    /**
     * Defaults to the English subject id when the extra is absent.
     */
    private int subjectId = SubjectEnum.ENGLISH.getSubjectId();
    private CodeScanAdapter adapter;
    /**
     * Stays 0 when no source id is passed.
     */
    private int sourceId = 0;

    public static void start(Context context, int sourceId, int subjectId) {
        Intent intent = new Intent(context, CodeScanResultBookActivity.class);
        intent.putExtra(EXTRA_SOURCE_ID, sourceId);
        intent.putExtra(EXTRA_SUBJECT_ID, subjectId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_books_result);
        ButterKnife.bind(this);
        setupViews();
    }

    private void setupViews() {
        // The request is sent before the adapter is created below, and onRequestComplete uses
        // adapter, so the reply must arrive after setupViews returns.
        if (getIntent() != null) {
            sourceId = getIntent().getIntExtra(EXTRA_SOURCE_ID, 0);
            subjectId = getIntent().getIntExtra(EXTRA_SUBJECT_ID, SubjectEnum.ENGLISH.getSubjectId());
            mRlLoading.setOnRetryListener(new RequestLoadingView.OnRetryListener() {
                @Override
                public void onRetry() {
                    loadScannedBooks();
                }
            });
            loadScannedBooks();
        }
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        bookRecyclerView.setLayoutManager(gridLayoutManager);
        // onRequestComplete refills this same books list object and calls notifyDataSetChanged; it
        // never hands the adapter a new list.
        adapter = new CodeScanAdapter(R.layout.scan_book_result_item, books);
        bookRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The size check ignores a position past the end of books.
                if (books.size() > position) {
                    QRCodeScanBookEntity scanBookEntity = books.get(position);
                    TeachingAssistantDetailActivity.start(CodeScanResultBookActivity.this, scanBookEntity.book_id, subjectId);
                }
            }
        });
    }

    private void loadScannedBooks() {
        // The loading overlay stays until the reply replaces it with the list, the empty view or
        // the error view.
        mRlLoading.showLoading("正在加载信息，请稍候...");
        // requireNonNull throws NullPointerException if the factory returns no request for id 487.
        execute(Objects.requireNonNull(RequestFactory.createRequest(487, sourceId, subjectId)), this);
    }

    @OnClick(R.id.tv_back)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestComplete(Request request, Response response) {
        if (response.isSuccess()) {
            switch (request.getRequestId()) {
                case 487:
                    // Unchecked cast: a reply to 487 is expected to carry a List of
                    // QRCodeScanBookEntity.
                    List<QRCodeScanBookEntity> bookEntities = (List<QRCodeScanBookEntity>) response.getData();
                    // A null or empty list shows the empty view and leaves books as it was. A
                    // non-empty list replaces books entirely.
                    if (bookEntities != null && bookEntities.size() > 0) {
                        mRlLoading.hideLoading();
                        books.clear();
                        books.addAll(bookEntities);
                        adapter.notifyDataSetChanged();
                        // The title comes from the new size; for example, 5 books gives "共找到5本书".
                        tvTitle.setText("共找到" + books.size() + "本书");
                    } else {
                        mRlLoading.showEmpty(bookEntities, "暂无教辅书本");
                    }
                    break;
            }
        } else {
            // Failed responses and request errors both show the error view, whose retry calls
            // loadScannedBooks again.
            mRlLoading.showError(response.getMessage());
        }
    }

    @Override
    public void onRequestError(Request request, String message) {
        mRlLoading.showError(message);
    }
}
