/*
 * Lists past schedules in a pull-to-refresh list backed by SchedulePresenter, with an edit mode
 * for selecting and deleting entries. The activity keeps its own schedules list next to the
 * adapter. The first load and a pull-to-refresh replace that list, while load-more appends to it
 * in place and then notifies the adapter. Edit mode is a single flag that toggles the right button
 * text, the bottom edit bar and the adapter's checkboxes together. A finished delete resets all of
 * these to the non-edit state.
 */
package com.teltedor.measure.view.schedule;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.teltedor.measure.R;
import com.teltedor.measure.app.BaseActivity;
import com.teltedor.measure.model.ScheduleModel;
import com.teltedor.measure.util.CommonUtils;
import com.teltedor.measure.widget.DividerItemDecoration;
import com.teltedor.measure.widget.pull.PullRefreshLayout;
import com.teltedor.measure.widget.pull.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class HistoryScheduleActivity extends BaseActivity
        implements View.OnClickListener, ScheduleAdapter.SelectionListener,
        PullRefreshLayout.OnLoadListener, PullRefreshLayout.OnRefreshListener {

    /**
     * Starts empty so that toggleEditMode and onLoad see a size of 0 before any data arrives.
     */
    private List<ScheduleModel> schedules = new ArrayList<ScheduleModel>();
    private SchedulePresenter schedulePresenter;
    private ScheduleAdapter adapter;
    private XRecyclerView recyclerView;
    private PullRefreshLayout refreshLayout;
    private View editLayout;
    private AppCompatCheckBox selectAllCheckBox;
    private TextView rightButton;
    /**
     * Mirrors the adapter's edit mode; toggleEditMode and onDeleteFinish set both together.
     */
    private boolean editMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_schedule);
        // initViews must run first, because initData uses recyclerView and the callbacks use
        // refreshLayout and the other views.
        initViews();
        initData();
    }

    private void initData() {
        schedulePresenter = new SchedulePresenter(this, new SchedulePresenter.ScheduleCallbackAdapter() {

            @Override
            public void onHistoryLoaded(List<ScheduleModel> data, String message) {
                super.onHistoryLoaded(data, message);
                // An empty or null result leaves the current list in place and only shows the
                // no-data label.
                if (data != null && data.size() > 0) {
                    schedules = data;
                    adapter.setSchedules(data);
                    findViewById(R.id.tv_no_data).setVisibility(View.INVISIBLE);
                } else {
                    findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onDeleteFinish() {
                super.onDeleteFinish();
                showToast("删除成功");
                selectAllCheckBox.setChecked(false);
                rightButton.setText("删除");
                editLayout.setVisibility(View.GONE);
                // The selected rows are dropped from the adapter only after the presenter reports
                // the delete finished, not when the button is pressed.
                adapter.deleteSelected();
                editMode = false;
                adapter.setEditMode(false);
            }

            @Override
            public void onNewHistoryLoaded(List<ScheduleModel> data, String message) {
                super.onNewHistoryLoaded(data, message);
                // On refresh, an empty result keeps the old rows and leaves the no-data label
                // untouched. The refresh spinner is stopped in either case.
                if (data != null && data.size() > 0) {
                    schedules = data;
                    adapter.setSchedules(data);
                    findViewById(R.id.tv_no_data).setVisibility(View.INVISIBLE);
                }
                refreshLayout.stopRefreshAndLoad();
            }

            @Override
            public void onMoreHistoryLoaded(List<ScheduleModel> data, String message) {
                super.onMoreHistoryLoaded(data, message);
                if (data != null && data.size() > 0) {
                    // Appends into the activity's list in place and only notifies the adapter,
                    // rather than calling setSchedules with a new list.
                    schedules.addAll(data);
                    adapter.notifyDataSetChanged();
                    refreshLayout.stopRefreshAndLoad();
                } else {
                    // An empty page marks the end so the layout stops offering load-more; the
                    // loading indicator is not stopped on this branch.
                    refreshLayout.setNoMore(true);
                }
            }
        });
        // The adapter is created before loadHistory is called below, so the presenter callbacks
        // always find adapter set.
        adapter = new ScheduleAdapter(this, schedules, true);
        adapter.setSelectionListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Divider arguments: a fixed 1, a 10dp value converted to pixels, and the theme divider
        // color.
        recyclerView.addItemDecoration(new DividerItemDecoration(this,
                1,
                CommonUtils.dpToPx(10.f, this),
                getResources().getColor(R.color.colorDivider)));
        recyclerView.setAdapter(adapter);
        schedulePresenter.loadHistory();
    }

    private void initViews() {
        setStatusBarColorLegacy(Color.parseColor("#40000000"));
        ((TextView) findViewById(R.id.tv_title)).setText("历史行程");
        rightButton = (TextView) findViewById(R.id.tv_right);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);
        rightButton.setText("删除");
        findViewById(R.id.iv_back).setOnClickListener(this);
        recyclerView = (XRecyclerView) findViewById(R.id.rv_content);
        editLayout = findViewById(R.id.ll_edit);
        selectAllCheckBox = (AppCompatCheckBox) findViewById(R.id.cb_select_all);
        selectAllCheckBox.setOnClickListener(this);
        findViewById(R.id.tv_delete).setOnClickListener(this);
        refreshLayout = (PullRefreshLayout) findViewById(R.id.house_refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.cb_select_all:
                adapter.toggleSelectAll();
                break;
            case R.id.tv_delete:
                deleteSchedules(adapter.getSelectedItems());
                break;
            case R.id.tv_right:
                toggleEditMode();
                break;
            default:
                break;
        }
    }

    /**
     * An empty selection shows a hint and never reaches the presenter.
     */
    private void deleteSchedules(List<ScheduleModel> schedules) {
        if (schedules == null || schedules.size() == 0) {
            showToast(getResources().getString(R.string.no_delete_schedule));
            return;
        }
        schedulePresenter.deleteSchedules(schedules);
    }

    private void toggleEditMode() {
        // Edit mode cannot be entered while the list is empty; it is also refused when leaving
        // edit mode if the list has become empty.
        if (schedules.size() < 1) {
            showToast("没有数据可以编辑");
            return;
        }
        editMode = !editMode;
        if (editMode) {
            rightButton.setText("取消");
            editLayout.setVisibility(View.VISIBLE);
        } else {
            // Leaving edit mode also stops any pending refresh or load-more indicator.
            refreshLayout.stopRefreshAndLoad();
            rightButton.setText("删除");
            editLayout.setVisibility(View.GONE);
        }
        adapter.setEditMode(editMode);
    }

    @Override
    public void onRefresh() {
        schedulePresenter.loadNewHistory();
    }

    @Override
    public void onLoad() {
        // The current row count is the paging offset; for example, with 20 rows loaded, the next
        // page is requested from 20.
        schedulePresenter.loadMoreHistory(schedules.size());
    }

    @Override
    public void onSelectionChanged(boolean isAllSelected) {
        // Keeps the select-all box in step when the user checks rows one by one in the adapter.
        selectAllCheckBox.setChecked(isAllSelected);
    }
}
