/*
 * Shows the main list of upcoming schedules, with pull-to-refresh, paging, an edit mode for
 * deleting, and entries to the new-schedule form and the history list. Each onResume forces a
 * presenter refresh, so the list reloads after returning from NewScheduleActivity. Android
 * delivers onActivityResult before that onResume, so the returned model is already stored in
 * pendingScrollSchedule when the refresh data arrives. onDataRefreshed then scrolls to it and
 * clears it. On back, a background thread reads the local upcoming schedules and hands the ones
 * with yun_flag 0 to the presenter's upload.
 */
package com.teltedor.measure.view.schedule;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.teltedor.measure.R;
import com.teltedor.measure.app.BaseActivity;
import com.teltedor.measure.model.ScheduleModel;
import com.teltedor.measure.service.member.UserManager;
import com.teltedor.measure.util.CommonUtils;
import com.teltedor.measure.widget.DividerItemDecoration;
import com.teltedor.measure.widget.pull.PullRefreshLayout;
import com.teltedor.measure.widget.pull.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ScheduleActivity extends BaseActivity
        implements View.OnClickListener, ScheduleAdapter.SelectionListener,
        PullRefreshLayout.OnLoadListener, PullRefreshLayout.OnRefreshListener {

    /**
     * Request code checked in onActivityResult to recognize results from NewScheduleActivity.
     */
    private static final int REQUEST_NEW_SCHEDULE = 0;

    private List<ScheduleModel> schedules = new ArrayList<ScheduleModel>();
    private SchedulePresenter schedulePresenter;
    private ScheduleAdapter adapter;
    private XRecyclerView recyclerView;
    private PullRefreshLayout refreshLayout;
    private View editLayout;
    private AppCompatCheckBox selectAllCheckBox;
    private TextView editButton;
    private View addLayout;
    private boolean editMode = false;
    private Handler handler = new Handler();
    /**
     * Set in onActivityResult and consumed by the next onDataRefreshed, whether or not the model
     * is found.
     */
    private ScheduleModel pendingScrollSchedule;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule);
        initViews();
        initData();
    }

    /**
     * The presenter is created here in onCreate, before onResume first calls forceRefresh on it.
     */
    private void initData() {
        adapter = new ScheduleAdapter(this, schedules, false);
        adapter.setSelectionListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this,
                1,
                CommonUtils.dpToPx(10.f, this),
                getResources().getColor(R.color.colorDivider)));
        recyclerView.setAdapter(adapter);
        schedulePresenter = new SchedulePresenter(this, new SchedulePresenter.ScheduleCallbackAdapter() {
            @Override
            public void onRefreshStart() {
                // The progress dialog shown here is hidden again in onRefreshComplete, which also
                // stops the pull indicator.
                showProgress("正在加载中...");
            }

            @Override
            public void onRefreshComplete() {
                hideProgress();
                refreshLayout.stopRefreshAndLoad();
            }

            @Override
            public void onDataRefreshed(List<ScheduleModel> data, String message) {
                // An empty or null refresh result keeps the current rows and only shows the
                // no-data label.
                if (data != null && data.size() > 0) {
                    schedules = data;
                    adapter.setSchedules(data);
                    if (pendingScrollSchedule != null) {
                        // Looks up the model with the list's indexOf. A result of -1 (not found)
                        // or 0 leaves the scroll position unchanged, and the pending model is
                        // cleared either way.
                        int pos = schedules.indexOf(pendingScrollSchedule);
                        if (pos < schedules.size() && pos > 0) {
                            recyclerView.scrollToPosition(pos);
                        }
                        pendingScrollSchedule = null;
                    }
                    findViewById(R.id.tv_no_data).setVisibility(View.INVISIBLE);
                } else {
                    findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onLoadFailed(List<ScheduleModel> data, String message) {
                super.onLoadFailed(data, message);
                // On failure, any data the presenter still passes is shown; otherwise the current
                // rows stay.
                if (data != null && data.size() > 0) {
                    schedules = data;
                    adapter.setSchedules(data);
                    findViewById(R.id.tv_no_data).setVisibility(View.INVISIBLE);
                }
                refreshLayout.stopRefreshAndLoad();
            }

            @Override
            public void onDeleteFinish() {
                super.onDeleteFinish();
                showToast("删除成功");
                selectAllCheckBox.setChecked(false);
                editButton.setText("编辑");
                // Here the edit bar is made INVISIBLE, while toggleEditMode uses GONE. The add
                // entry is shown again in both cases.
                editLayout.setVisibility(View.INVISIBLE);
                addLayout.setVisibility(View.VISIBLE);
                adapter.deleteSelected();
                editMode = false;
                adapter.setEditMode(false);
            }

            @Override
            public void onMoreDataLoaded(List<ScheduleModel> data, String message) {
                super.onMoreDataLoaded(data, message);
                if (data != null && data.size() > 0) {
                    // Appends to the activity's list in place and notifies the adapter, rather
                    // than replacing the list.
                    schedules.addAll(data);
                    adapter.notifyDataSetChanged();
                } else {
                    // An empty page marks the end of the data; the loading indicator is stopped
                    // below in both branches.
                    refreshLayout.setNoMore(true);
                }
                refreshLayout.stopRefreshAndLoad();
            }
        });
    }

    private void initViews() {
        setStatusBarColorLegacy(Color.parseColor("#40000000"));
        ((TextView) findViewById(R.id.tv_title)).setText("量房行程");
        editButton = (TextView) findViewById(R.id.tv_right);
        editButton.setText("删除");
        editButton.setTextColor(Color.parseColor("#999999"));
        editButton.setOnClickListener(this);
        editButton.setVisibility(View.VISIBLE);
        TextView historyButton = (TextView) findViewById(R.id.tv_right_2);
        historyButton.setText("历史行程");
        historyButton.setTextColor(Color.parseColor("#03c77b"));
        historyButton.setOnClickListener(this);
        historyButton.setVisibility(View.VISIBLE);
        findViewById(R.id.iv_back).setOnClickListener(this);
        addLayout = findViewById(R.id.ll_add_schedule);
        addLayout.setOnClickListener(this);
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
            case R.id.ll_add_schedule:
                startActivityForResult(new Intent(this, NewScheduleActivity.class), REQUEST_NEW_SCHEDULE);
                break;
            case R.id.tv_right:
                toggleEditMode();
                break;
            case R.id.tv_right_2:
                startActivity(new Intent(this, HistoryScheduleActivity.class));
                break;
            default:
                break;
        }
    }

    private void deleteSchedules(List<ScheduleModel> schedules) {
        if (schedules == null || schedules.size() == 0) {
            showToast(getResources().getString(R.string.no_delete_schedule));
            return;
        }
        schedulePresenter.deleteSchedules(schedules);
    }

    private void toggleEditMode() {
        // With no rows, edit mode is refused; it is also refused when leaving edit mode if the
        // list has become empty.
        if (schedules.size() < 1) {
            showToast("没有数据可以编辑");
            return;
        }
        editMode = !editMode;
        if (editMode) {
            editButton.setText("取消");
            editLayout.setVisibility(View.VISIBLE);
            // The add entry is hidden while editing, so the bottom area shows only the select-all
            // and delete controls.
            addLayout.setVisibility(View.GONE);
            refreshLayout.stopRefreshAndLoad();
        } else {
            refreshLayout.stopRefreshAndLoad();
            editButton.setText("编辑");
            editLayout.setVisibility(View.GONE);
            addLayout.setVisibility(View.VISIBLE);
        }
        adapter.setEditMode(editMode);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, including after NewScheduleActivity finishes, so
        // edits and additions appear without a manual pull.
        schedulePresenter.forceRefresh();
    }

    @Override
    public void onRefresh() {
        schedulePresenter.refresh();
    }

    @Override
    public void onLoad() {
        // The current row count is the paging offset; for example, 15 loaded rows request the next
        // page from 15.
        schedulePresenter.loadMore(schedules.size());
    }

    @Override
    public void onSelectionChanged(boolean isAllSelected) {
        selectAllCheckBox.setChecked(isAllSelected);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_NEW_SCHEDULE && resultCode == RESULT_OK) {
            // Read only on RESULT_OK, which NewScheduleActivity sets together with the "data"
            // extra.
            pendingScrollSchedule = (ScheduleModel) data.getSerializableExtra("data");
        }
    }

    @Override
    public boolean isOverlayAllowed() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // super runs first and finishes the activity; the upload thread is then started and keeps
        // references to this activity and its presenter.
        super.onBackPressed();
        loadLocalSchedules();
    }

    private void loadLocalSchedules() {
        // The database query runs on a new thread rather than the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<ScheduleModel> models = ScheduleDbStore.getInstance(ScheduleActivity.this)
                        .findUpcoming(new UserManager(ScheduleActivity.this)
                                .getUserId(), false, -1, -1, true);
                List<ScheduleModel> syncModels = new ArrayList<ScheduleModel>();
                // A null query result yields an empty list, and upload is still called with it.
                if (null != models) {
                    for (ScheduleModel schedule : models) {
                        // yun_flag 0 is what NewScheduleActivity sets on every save, so these are
                        // the schedules changed locally.
                        if (schedule.yun_flag == 0) {
                            syncModels.add(schedule);
                        }
                    }
                }
                schedulePresenter.upload(syncModels);
            }
        }).start();
    }
}
