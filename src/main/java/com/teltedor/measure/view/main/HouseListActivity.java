/*
 * Shows the user's saved house layouts in a pull-to-refresh list fed by ModelSyncManager, keeping
 * a second adapter for name-search results and uploading layouts to a remote service. On each
 * onResume the activity schedules a refresh, registers for event 46 and restores the full list.
 * The manager then reports back through onStatusChanged and onDataLoaded, which hop to the UI
 * thread with runOnUiThread. The searching flag decides which adapter a clicked position indexes
 * into. localDataLoaded and needsReload together gate an import of legacy models into an empty
 * list, and progressDialog2 is the one waiting dialog shared by sync and search.
 */
package com.teltedor.measure.view.main;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltedor.measure.R;
import com.teltedor.measure.app.BaseActivity;
import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.util.EventBus;
import com.teltedor.measure.util.KeyboardUtil;
import com.teltedor.measure.util.NetworkUtils;
import com.teltedor.measure.config.Analytics;
import com.teltedor.measure.layout.GenericDao;
import com.teltedor.measure.layout.HouseLayout;
import com.teltedor.measure.service.design.DesignService;
import com.teltedor.measure.service.member.ApiRequests;
import com.teltedor.measure.service.member.ModelSyncManager;
import com.teltedor.measure.service.member.UserManager;
import com.teltedor.measure.view.draw.HouseManagerActivity;
import com.teltedor.measure.view.draw.SketchActivity;
import com.teltedor.measure.widget.DividerItemDecoration;
import com.teltedor.measure.widget.HouseListCoverRL;
import com.teltedor.measure.widget.OnItemActionListener;
import com.teltedor.measure.widget.WaitingDialog;
import com.teltedor.measure.widget.pull.PullRefreshLayout;
import com.teltedor.measure.widget.pull.XRecyclerView;
import com.teltedor.volley.ext.HttpCallback;

import java.util.ArrayList;
import java.util.List;

public class HouseListActivity extends BaseActivity implements View.OnClickListener,
        TextView.OnEditorActionListener, EventBus.EventListener, ModelSyncManager.SyncCallback,
        PullRefreshLayout.OnLoadListener, PullRefreshLayout.OnRefreshListener, OnItemActionListener {

    /**
     * Created with the activity on the main thread, so runnables posted here run on the UI thread.
     */
    private Handler handler = new Handler();

    private EditText searchEdit;
    private ImageButton deleteButton;
    private PullRefreshLayout refreshLayout;

    private HouseListAdapter houseAdapter;
    private HouseListAdapter searchAdapter;
    private ModelSyncManager syncManager;
    private HouseListCoverRL coverLayout;
    /**
     * True from doSearch until resetSearch. While it is set, item clicks read their position from
     * searchAdapter instead of houseAdapter.
     */
    private boolean searching = false;
    private XRecyclerView recyclerView;
    private WaitingDialog progressDialog2;
    private String keyword;
    private String currentUserId;
    /**
     * Set by status 3 in onStatusChanged and never cleared. It is one half of the gate checked in
     * showCachedHouses.
     */
    private boolean localDataLoaded = false;
    /**
     * Set by status 2 in onDataLoaded, and cleared once showCachedHouses runs with both flags set.
     */
    private boolean needsReload = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_houselist1);
        setStatusBarColorLegacy(Color.parseColor("#40000000"));
        initViews();
        // Stored for syncHouse, which refuses to upload a layout whose number ends with this id.
        currentUserId = new UserManager(this).getUserId();
    }


    private void initViews() {

        TextView cloud = (TextView) findViewById(R.id.cloud);
        deleteButton = (ImageButton) findViewById(R.id.delete_button);
        deleteButton.setOnClickListener(this);
        ImageView add = (ImageView) findViewById(R.id.home_add);
        add.setVisibility(View.GONE);

        initSearch();

        ImageView back = (ImageView) findViewById(R.id.menu);
        back.setOnClickListener(this);


        add.setOnClickListener(this);
        add.setOnClickListener(this);

        cloud.setOnClickListener(this);

        syncManager = new ModelSyncManager(this);
        syncManager.setCallback(this);
        coverLayout = (HouseListCoverRL) findViewById(R.id.houseListConverRl);
        recyclerView = (XRecyclerView) findViewById(R.id.recycleView_house);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1,
                NetworkUtils.applyDimension(getApplicationContext(), 1, 7), Color.parseColor("#f5f5f5")));

        refreshLayout = (PullRefreshLayout) findViewById(R.id.house_refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);

        // Both adapters start without data and both report item actions to this activity, so each
        // handler must know which adapter is on screen.
        houseAdapter = new HouseListAdapter(this, null);
        searchAdapter = new HouseListAdapter(this, null);
        houseAdapter.setOnItemActionListener(this);
        searchAdapter.setOnItemActionListener(this);
        recyclerView.setAdapter(houseAdapter);
    }

    /**
     * Waits 500 ms before asking the manager to refresh. onResume calls this every time, so each
     * return to the screen starts a new load.
     */
    private void loadHouses() {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                syncManager.refresh();
            }
        }, 500);
    }

    private void startSync() {
        // An empty list only shows a toast; otherwise every row held by houseAdapter goes up in a
        // single upload call.
        if (houseAdapter.getCount() == 0) {
            showToast("没有数据可以同步");
        } else {
            progressDialog2 = new WaitingDialog(this);
            progressDialog2.show("同步中");
            syncManager.uploadRecords(houseAdapter.getData(), new DesignService.Callback() {
                @Override
                public void onFailure(Object o) {
                    onSyncFailed((String) o);
                }

                @Override
                public void onSuccess(Object o) {
                    onSyncSucceeded((String) o);
                }

                public void onSyncSucceeded(String message) {
                    dismissProgress();
                    houseAdapter.markAllSynced();
                    showToast(message);
                    onNavigationItem(10);
                }

                public void onSyncFailed(String message) {
                    if (progressDialog2 != null) {
                        progressDialog2.dismiss();
                    }
                    // Here 11111 must match the whole message, while syncHouse looks for it
                    // anywhere in the response. A match runs the single-login check instead of
                    // showing the message.
                    if ("11111".equals(message)) {
                        FWApplication.getInstance().checkSingleLogin(HouseListActivity.this);
                    } else {
                        showToast(message);
                    }
                }
            });
        }
    }


    //-------------------Search-------------------
    private void initSearch() {
        searchEdit = (EditText) findViewById(R.id.search);
        searchEdit.setOnEditorActionListener(this);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty box hides the delete button, drops focus and closes the keyboard.
                // keyword is updated on every change, so clearing the box leaves it empty and
                // doSearch will refuse it.
                if (editable.length() == 0) {
                    deleteButton.setVisibility(View.GONE);
                    searchEdit.clearFocus();
                    KeyboardUtil.hideKeyboard(HouseListActivity.this);
                } else {
                    deleteButton.setVisibility(View.VISIBLE);
                }

                keyword = editable.toString();
            }
        });
    }

    private void doSearch() {
        // An empty keyword shows a toast and restores the full list instead of searching.
        if (TextUtils.isEmpty(keyword)) {
            showToast("请输入关键字");
            resetSearch();
        } else {
            searching = true;
            progressDialog2 = new WaitingDialog(this);
            progressDialog2.show("搜索中");
            // The search adapter is attached before the request returns, so the list shows
            // whatever searchAdapter holds until results arrive.
            recyclerView.setAdapter(searchAdapter);
            syncManager.searchByName(keyword, new ModelSyncManager.ResultCallback() {
                @Override
                public void onSuccess(Object o) {
                    onSearchSuccess((List) o);
                }

                @Override
                public void onFailure(Object o) {
                    onSearchFailure((String) o);
                }

                public void onSearchSuccess(final List houses) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null or empty result leaves searchAdapter unchanged and shows a
                            // toast. The waiting dialog is dismissed on both paths.
                            if (houses != null && houses.size() > 0) {
                                searchAdapter.setData((ArrayList) houses);
                            } else {
                                showToast("未搜索到户型");
                            }
                            dismissProgress();
                        }
                    });
                }

                public void onSearchFailure(final String message) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast(message);
                            dismissProgress();
                        }
                    });
                }
            });
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action is consumed. The flag 2 passed to
        // hideSoftInputFromWindow is InputMethodManager.HIDE_NOT_ALWAYS.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 2);
            Analytics.getInstance(FWApplication.getInstance()).onEvent("hxlb_ss");
            doSearch();
            return true;
        }

        return false;
    }

    @Override
    public void onEvent(int eventType, EventBus.EventData data) {
        // Event 46 carries a SaveRequest, whose houseNo and state go to houseAdapter.updateItem.
        // Any other event type, or null data, is ignored.
        if (eventType == 46 && data != null) {
            String no = ((EventBus.SaveRequest) data).houseNo;
            int position = ((EventBus.SaveRequest) data).state;
            houseAdapter.updateItem(no, position);
        }
    }
    //-----------------Search End------------------

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu:
                handleBack();
                break;
            case R.id.cloud:
                Analytics.getInstance(FWApplication.getInstance()).onEvent("hxlb_zttb");
                startSync();
                break;
            case R.id.delete_button:
                resetSearch();
                break;
        }
    }


    private void handleBack() {
        // Back, from the menu icon or the system key, first hides the cover overlay if it is
        // visible. Only a press while it is hidden finishes the activity.
        if (coverLayout.getVisibility() == View.VISIBLE) {
            coverLayout.hide();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    private void resetSearch() {
        // setText fires afterTextChanged, which sets the delete button to GONE; the next line then
        // leaves it INVISIBLE. houseAdapter is reattached and the flag cleared, so item clicks
        // point at the full list again.
        searchEdit.setText("");
        deleteButton.setVisibility(View.INVISIBLE);
        searchAdapter.clear();
        recyclerView.setAdapter(houseAdapter);
        searching = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading is scheduled first, the event listener registered second and the search reset
        // last. Every resume therefore shows the full list, even if a search was active when the
        // user left.
        loadHouses();
        EventBus.register(46, this);
        resetSearch();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 页面销毁前取消注册事件
        EventBus.unregister(46, this);
        // Clears the callback set in initViews, paired with the EventBus unregister above.
        if (syncManager != null) {
            syncManager.setCallback(null);
        }
    }

    public void syncHouse(HouseLayout layout, final int position) {
        GenericDao<HouseLayout> dao = new GenericDao<HouseLayout>();

        // When a stored row has the same number, it replaces the passed layout, so the upload uses
        // the saved copy rather than the adapter's.
        ArrayList<HouseLayout> _layouts = (ArrayList<HouseLayout>) dao.queryByEq(HouseLayout.class, "no", layout.getNo());

        if (_layouts != null && _layouts.size() > 0) {
            layout = _layouts.get(0);
        }

        // Layout data that lacks the funcName marker is not uploaded.
        if (layout != null && layout.getData() != null && !layout.getData().contains("funcName")) {
            showToast("未形成房间,暂不能同步");
            return;
        }

        // Example: with currentUserId 42, a layout numbered H7_42 ends with 42 and is skipped with
        // a toast, while H42_7 goes on to upload.
        if (layout != null && layout.getNo().endsWith(currentUserId)) {
            showToast("样板间数据不需要同步");
            return;
        }

        if (layout.getSoftData() == null) {
            layout.setSoftData("");
        }

        final String no = layout.getNo();
        progressDialog2 = new WaitingDialog(this);
        progressDialog2.show("同步中");
        // A one-item list is built because uploadHousesInfo takes a list. The same list is later
        // passed to upload3DModels.
        final ArrayList<HouseLayout> houses = new ArrayList();
        houses.add(layout);
        ApiRequests.uploadHousesInfo(houses, new HttpCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onResult(String result) {
                // Responses are matched by substring, and 10000 is tested first, so a body holding
                // both codes counts as success. Success writes yun_flag 1 to the database row,
                // marks the adapter row at position and starts the 3D model upload, so position
                // must still index the same row.
                if (!TextUtils.isEmpty(result) && result.contains("10000")) {
                    showToast("同步成功！");
                    GenericDao<HouseLayout> dao = new GenericDao<HouseLayout>();

                    ContentValues values = new ContentValues();
                    values.put("yun_flag", 1);
                    dao.updateByField(HouseLayout.class, values, "no", no);
                    dismissProgress();
                    houseAdapter.getData().get(position).setYunFlag(1);
                    houseAdapter.notifyDataSetChanged();
                    onNavigationItem(10);
                    if (syncManager != null) {
                        syncManager.upload3DModels(houses);
                    }
                } else if (!TextUtils.isEmpty(result) && result.contains("11111")) {
                    FWApplication.getInstance().checkSingleLogin(HouseListActivity.this);
                    dismissProgress();
                } else {
                    showToast("同步失败,稍后再试！");
                    dismissProgress();
                }

            }

            @Override
            public void onLoading(long total, long current) {
            }

            @Override
            public void onError(Exception error) {
                showToast("数据同步失败,稍后再试");
                dismissProgress();
            }

            @Override
            public void onCancelled() {
            }
        });
    }

    @Override
    public void onLoad() {
        // Passes the number of rows already in houseAdapter, for example 20, to loadLocalPage.
        syncManager.loadLocalPage(houseAdapter.getCount());
    }

    @Override
    public void onLoadStart() {
        refreshLayout.startRefresh(true);
    }

    @Override
    public void onLoadFinished() {

    }

    @Override
    public void onStatusChanged(final int status, final ArrayList<HouseLayout> layouts) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Every status first stops the refresh and load spinners. Status 4 shows a network
                // toast, 3 marks local data loaded and tries the legacy import, and 5 runs
                // isGpsEnabled; other values do nothing more.
                refreshLayout.stopRefreshAndLoad();
                if (status == 4) {
                    showToast("网络未连接,请连接网络");
                } else if (status == 3) {
                    localDataLoaded = true;
                    showCachedHouses();
                } else if (status == 5) {
                    isGpsEnabled();
                }
            }
        });
    }


    @Override
    public void onDataLoaded(final int status, final ArrayList<HouseLayout> layouts, final boolean fromCache) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Status 2 marks that a reload is needed and tries the legacy import; when the
                // data came from the network it also ends paging. Status 1 replaces the list with
                // cached rows or appends network rows. The spinners stop in every case.
                if (status == 2) {
                    needsReload = true;
                    showCachedHouses();
                    if (!fromCache) {
                        refreshLayout.setNoMore(true);
                    }
                } else if (status == 1) {
                    if (fromCache) {
                        houseAdapter.setData(layouts);
                    } else {
                        houseAdapter.addData(layouts);
                    }
                }
                refreshLayout.stopRefreshAndLoad();

            }
        });
    }

    public void showCachedHouses() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both flags must be set, in either order of arrival, and the import runs only on
                // an empty list. needsReload is cleared even when nothing is imported, so another
                // try waits for the next status 2.
                if (needsReload && localDataLoaded) {
                    if (houseAdapter.getData() == null || houseAdapter.getData().size() == 0) {
                        ArrayList<HouseLayout> layouts = syncManager.importLegacyModels();
                        if (layouts != null) {
                            houseAdapter.addData(layouts);
                            // The cover hint is shown only while HouseListCoverRL.hintDismissed is
                            // false.
                            if (!HouseListCoverRL.hintDismissed) {
                                coverLayout.show();
                            }
                        }
                    }
                    needsReload = false;
                }
            }
        });
    }

    private void showProgress2(String message) {
        // Reuses the dialog already held instead of creating a second one.
        if (progressDialog2 == null) {
            progressDialog2 = new WaitingDialog(this);
        }
        progressDialog2.show(message);
    }

    private void dismissProgress() {
        if (progressDialog2 != null) {
            progressDialog2.dismiss();
            // Nulling the field lets the next show build a fresh dialog, and makes a repeated
            // dismiss do nothing.
            progressDialog2 = null;
        }
    }

    public void showHouses(final ArrayList<HouseLayout> houses, final boolean fromCache) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The list update is delayed 500 ms on the handler. Cached rows replace the list
                // and network rows are appended. An empty network page ends paging, but a null one
                // does not.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        if (houses != null && houses.size() > 0) {
                            if (fromCache) {
                                houseAdapter.setData(houses);
                            } else {
                                houseAdapter.addData(houses);
                            }
                        }
                        refreshLayout.stopRefreshAndLoad();
                        if (!fromCache && houses != null && houses.size() == 0) {
                            refreshLayout.setNoMore(true);
                        }
                    }
                }, 500);
            }
        });
    }

    @Override
    public void onRefresh() {
        syncManager.fetchFirstPage();
    }

    @Override
    public void onItemClick(View view, int position) {
        createStatusBarView(position);
    }

    @Override
    public void onItemLongClick(View view, int position) {
        Intent intent = new Intent();
        // The position is read from whichever adapter the searching flag marks as shown. The
        // layout number goes to SketchActivity under the key no.
        if (searching) {
            intent.putExtra("no", searchAdapter.getData().get(position).getNo());
        } else {
            intent.putExtra("no", houseAdapter.getData().get(position).getNo());
        }
        intent.setClass(this, SketchActivity.class);
        startActivity(intent);
    }

    /**
     * Opens HouseManagerActivity for the pressed row, passing its number under houseNo, a
     * different extra key from the one a long press uses.
     */
    public void createStatusBarView(int position) {
        Intent intent = new Intent(this, HouseManagerActivity.class);
        if (searching) {
            intent.putExtra("houseNo", searchAdapter.getData().get(position).getNo());
        } else {
            intent.putExtra("houseNo", houseAdapter.getData().get(position).getNo());
        }

        startActivity(intent);
    }

    /**
     * Closes any waiting dialog before running the application's single-login check. It is reached
     * from status 5 in onStatusChanged.
     */
    public void isGpsEnabled() {
        dismissProgress();
        FWApplication.getInstance().checkSingleLogin(this);
    }

    @Override
    protected boolean isOverlayAllowed() {
        return false;
    }
}
