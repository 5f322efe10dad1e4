/*
 * Shows the transaction record list together with pull-to-refresh, an empty state and a failure
 * state. onViewCreated wires the RecyclerView, its layout manager and a HistoryAdapter, then loads
 * the first page; the adapter fetches later pages as the user scrolls. A swipe refresh and a tap
 * on the failure text both reload the first page, which replaces the adapter's records when data
 * comes back. The refresh layout and the two message views are toggled so that either the list or
 * one message is shown.
 */
package com.teltedor.measure.view.fuwomoney;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltedor.measure.R;
import com.teltedor.measure.model.fuwomoney.FcoinModel;
import com.teltedor.measure.service.design.DesignService;
import com.teltedor.measure.service.fcoin.FcoinService;
import com.teltedor.measure.view.quotation.BaseTitleFragment;
import com.teltedor.measure.widget.DividerItemDecoration;

import java.util.ArrayList;

/**
 *     交易明细各个页面
 */
public class HistoryFragment extends BaseTitleFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private View rootView;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recordList;
    private LinearLayoutManager layoutManager;
    private HistoryAdapter adapter;
    private FcoinService service;

    public static HistoryFragment newInstance() {
        Bundle args = new Bundle();
        HistoryFragment fragment = new HistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_money_history, container, false);
        return rootView;
    }

    @Override
    protected String getTitle() {
        return "MoneyHistoryFragment";
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recordList = (RecyclerView) rootView.findViewById(R.id.lv_money_history);
        // The layout manager must be set before the adapter is constructed, because HistoryAdapter
        // reads and casts it in its constructor.
        layoutManager = new LinearLayoutManager(getContext());
        recordList.setLayoutManager(layoutManager);
        DividerItemDecoration divider = new DividerItemDecoration(getContext(), 1, 2, Color.parseColor("#dddddd"));
        recordList.addItemDecoration(divider);
        adapter = new HistoryAdapter(recordList);
        recordList.setAdapter(adapter);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_history_money);
        refreshLayout.setColorSchemeResources(R.color.refresh_progress_1, R.color.refresh_progress_2, R.color.refresh_progress_3);
        // The spinner's end offset is 24 dp converted to pixels; on a display with density 3 that
        // is 72 px.
        refreshLayout.setProgressViewOffset(true, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                getResources().getDisplayMetrics()));
        refreshLayout.setOnRefreshListener(this);
        // The first load runs as a refresh, so queryTime is reset before the request.
        loadRecords(true);
    }

    private void loadRecords(boolean refresh) {
        // Each load first restores the list and hides the failure text, so a retry starts from the
        // list view.
        refreshLayout.setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.tv_fail_history).setVisibility(View.GONE);
        refreshLayout.setRefreshing(true);
        // The service is created once and reused, so the queryTime set on it carries over between
        // loads.
        if (service == null) {
            service = new FcoinService(getContext());
        }
        if (refresh) {
            // A refresh sets queryTime to -1 before asking for the first page.
            service.queryTime = -1;
        }
        // Always asks for offset 0 and one page; later pages come from HistoryAdapter.loadMore.
        service.loadRecords(0, HistoryAdapter.PAGE_SIZE, new DesignService.Callback() {
            @Override
            public void onFailure(Object obj) {
                handleError((String) obj);
            }

            @Override
            public void onSuccess(Object obj) {
                handleRecords((ArrayList<FcoinModel.FcoinRecord>) obj);
            }

            public void handleRecords(ArrayList<FcoinModel.FcoinRecord> records) {
                refreshLayout.setRefreshing(false);
                // A null or empty result hides the list and shows the empty message, leaving the
                // adapter's records as they were.
                if (records == null || records.size() == 0) {
                    showEmpty();
                } else {
                    // On refresh the old records are cleared first, so the new first page replaces
                    // them instead of being appended.
                    if (refresh) {
                        adapter.clearRecords();
                    }
                    adapter.addRecords(records);
                }
            }

            public void handleError(String errorId) {
                refreshLayout.setRefreshing(false);
                showError();
            }
        });
    }

    private void showEmpty() {
        rootView.findViewById(R.id.tv_empty_history).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.tv_fail_history).setVisibility(View.GONE);
        refreshLayout.setVisibility(View.GONE);
    }

    private void showError() {
        rootView.findViewById(R.id.tv_empty_history).setVisibility(View.GONE);
        rootView.findViewById(R.id.tv_fail_history).setVisibility(View.VISIBLE);
        // The failure text becomes the retry control; onClick reloads it as a refresh.
        rootView.findViewById(R.id.tv_fail_history).setOnClickListener(this);
        refreshLayout.setVisibility(View.GONE);
    }

    private void setupTitle() {
        ((TextView) rootView.findViewById(R.id.tv_title)).setText("\u4ea4\u6613\u8bb0\u5f55");
        ((TextView) rootView.findViewById(R.id.tv_right)).setVisibility(View.GONE);
    }

    @Override
    public void onRefresh() {
        // A swipe always reloads from the first page.
        loadRecords(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_fail_history:
                loadRecords(true);
                break;
        }
    }

}
