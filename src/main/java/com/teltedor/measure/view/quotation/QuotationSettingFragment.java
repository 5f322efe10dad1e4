/*
 * Settings screen for the charge-item price library and the per-space templates, both read from
 * QuotationCache per user. loadLocalData rebuilds the grouped lists from the cache, each group
 * ending in a placeholder row, and initData binds them to two adapters before syncing from the
 * server and rebuilding on the UI thread. Edits from child pages arrive in onFragmentResult and
 * deletions through the public remove methods. Each change updates the grouped list and the flat
 * services or suits list, then saves the whole list to the cache. The upload button pushes both
 * lists to the server.
 */
package com.teltedor.measure.view.quotation;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltedor.measure.R;
import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.model.quotation.ChargeListData;
import com.teltedor.measure.model.quotation.ServiceModel;
import com.teltedor.measure.model.quotation.ServicesuitResp;
import com.teltedor.measure.service.quotation.QuotationCache;
import com.teltedor.measure.util.CommonUtils;
import com.teltedor.measure.util.PreferenceHelper;
import com.teltedor.measure.view.quotation.adapter.GroupedServiceAdapter;
import com.teltedor.measure.view.quotation.adapter.SpaceGroupedAdapter;
import com.teltedor.measure.widget.WaitingDialog;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 报价设置：收费项价格库(按工种分组)与空间报价模板(按空间分组)，
 * 进入时从服务器同步，修改后保存在本地，可同步到云端
 */
public class QuotationSettingFragment extends BaseTitleFragment implements View.OnClickListener {
    /**
     * onFragmentResult tells the returning pages apart by these request codes.
     */
    public static final int REQUEST_EDIT_SERVICE = 1000;
    public static final int REQUEST_ADD_SERVICE = 1001;
    public static final int REQUEST_ADD_SPACE_SERVICE = 1002;
    /**
     * Group order of the library tab. The last entry is the catch-all group for items whose
     * subtype is not listed.
     */
    private static final String[] SUBTYPES = {"水电", "木工", "瓦工", "油工", "拆建", "安装", "其它"};

    private ViewGroup rootView;
    private TextView serviceTab, spaceTab;
    private ExpandableListView serviceListView, spaceListView;
    private GroupedServiceAdapter serviceAdapter;
    private SpaceGroupedAdapter spaceAdapter;

    private QuotationCache cache = new QuotationCache();
    private String userId;
    /**
     * services is the flat library list, and groupedServices holds the same objects per SUBTYPES
     * index, each group followed by a placeholder. spaceNames and spaceServices run parallel to
     * suits by index.
     */
    private ArrayList<ServiceModel> services;
    private ArrayList<ArrayList<ServiceModel>> groupedServices;
    private ArrayList<ServicesuitResp.ServiceSuit> suits;
    private ArrayList<String> spaceNames;
    private ArrayList<ArrayList<ServiceModel>> spaceServices;

    public static QuotationSettingFragment newInstance() {
        return new QuotationSettingFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_quotation, container, false);
        View contentView = inflater.inflate(R.layout.layout_quotation_setting_content, rootView, false);
        rootView.addView(contentView);
        ImageView backButton = (ImageView) rootView.findViewById(R.id.tv_quotation_back);
        TextView titleView = (TextView) rootView.findViewById(R.id.quotation_head_title);
        TextView explainButton = (TextView) rootView.findViewById(R.id.tv_quotation_right);
        titleView.setText("报价设置");
        explainButton.setText("说明");
        backButton.setOnClickListener(this);
        explainButton.setOnClickListener(this);
        serviceTab = (TextView) contentView.findViewById(R.id.tv_tab_service);
        spaceTab = (TextView) contentView.findViewById(R.id.tv_tab_space);
        serviceListView = (ExpandableListView) contentView.findViewById(R.id.elv_service);
        spaceListView = (ExpandableListView) contentView.findViewById(R.id.elv_space);
        serviceTab.setOnClickListener(this);
        spaceTab.setOnClickListener(this);
        contentView.findViewById(R.id.tv_upload).setOnClickListener(this);
        selectTab(true);
        return rootView;
    }

    @Override
    protected void initData() {
        // userId must be read before loadLocalData, because every cache read and write is keyed by
        // it. The adapters are created only after the lists they show have been built.
        userId = CommonUtils.getConfigString(FWApplication.getInstance(), "userId", null);
        loadLocalData();
        // The adapter gets a fresh copy of the group names, and refreshLists passes another fresh
        // copy each time.
        serviceAdapter = new GroupedServiceAdapter(_mActivity, new ArrayList<>(Arrays.asList(SUBTYPES)), groupedServices, this);
        serviceListView.setAdapter(serviceAdapter);
        spaceAdapter = new SpaceGroupedAdapter(_mActivity, spaceNames, spaceServices, this);
        spaceListView.setAdapter(spaceAdapter);
        // Cached data is shown first; the server sync refreshes it afterwards.
        syncFromServer();
    }

    /**
     * 从本地缓存读出价格库与空间模板，按分组整理，每组末尾是"添加"行
     */
    private void loadLocalData() {
        services = cache.getServices(userId);
        if (services == null) {
            services = new ArrayList<>();
        }
        groupedServices = new ArrayList<>();
        for (int i = 0; i < SUBTYPES.length; i++) {
            groupedServices.add(new ArrayList<ServiceModel>());
        }
        for (ServiceModel service : services) {
            int index = Arrays.asList(SUBTYPES).indexOf(service.subtype);
            // An unknown or null subtype gives indexOf -1 and goes to the last group, index 6.
            groupedServices.get(index < 0 ? SUBTYPES.length - 1 : index).add(service);
        }
        for (ArrayList<ServiceModel> group : groupedServices) {
            // The placeholder is always the last row, so real items sit at 0 to size-2, and every
            // insertion uses size()-1 to keep it last.
            group.add(ServiceModel.getEmptyModel());
        }

        suits = cache.getSuits(userId);
        if (suits == null) {
            suits = new ArrayList<>();
        }
        spaceNames = new ArrayList<>();
        spaceServices = new ArrayList<>();
        for (ServicesuitResp.ServiceSuit suit : suits) {
            ArrayList<ServiceModel> group = new ArrayList<>();
            if (suit.services != null) {
                // A suit refers to services by number. Numbers with no matching library item are
                // left out of the displayed group but remain in suit.services.
                for (String no : suit.services) {
                    ServiceModel service = findService(no);
                    if (service != null) {
                        group.add(service);
                    }
                }
            }
            group.add(ServiceModel.getEmptyModel());
            spaceNames.add(suit.room_type);
            spaceServices.add(group);
        }
    }

    private ServiceModel findService(String no) {
        for (ServiceModel service : services) {
            if (service.no != null && service.no.equals(no)) {
                return service;
            }
        }
        return null;
    }

    private void refreshLists() {
        // loadLocalData builds new list objects, so the adapters must receive them through
        // updateData; notifyDataSetChanged alone would keep showing the old lists.
        loadLocalData();
        serviceAdapter.updateData(new ArrayList<>(Arrays.asList(SUBTYPES)), groupedServices);
        spaceAdapter.updateData(spaceNames, spaceServices);
    }

    /**
     * 下载价格库(有更新时)与空间模板，完成后刷新列表
     */
    private void syncFromServer() {
        // The suits fetch is started without a callback. Only the quotation sync callback triggers
        // the refresh, so suits that arrive later show on the next refresh.
        cache.fetchSuits(userId, false);
        cache.syncQuotation(userId, new QuotationCache.ChargeListCallback() {
            @Override
            public void onLoaded(final ChargeListData listData) {
                if (listData != null && !TextUtils.isEmpty(listData.city_id)) {
                    // Saved under the same per-user key that AddCustomQuotationFragment reads to
                    // decide whether the material-price row is shown.
                    PreferenceHelper.getInstance().putString(userId + "quo_city_id", listData.city_id);
                }
                refreshOnUiThread();
            }

            @Override
            public void onFailed(String msg) {
                // A failed sync still refreshes, so the cached data is shown.
                refreshOnUiThread();
            }
        });
    }

    private void refreshOnUiThread() {
        // The callback may arrive off the UI thread or after the fragment is detached. A null
        // activity or a fragment that is no longer added skips the refresh.
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        refreshLists();
                        // An empty library after the refresh is the only error signal the user
                        // gets, and it also appears when a sync succeeded but returned no items.
                        if (services.isEmpty()) {
                            showToast("报价数据下载失败,请稍后再试");
                        }
                    }
                }
            });
        }
    }

    private void selectTab(boolean serviceSelected) {
        serviceTab.setTextColor(serviceSelected ? Color.parseColor("#3294fc") : Color.parseColor("#333333"));
        spaceTab.setTextColor(serviceSelected ? Color.parseColor("#333333") : Color.parseColor("#3294fc"));
        serviceListView.setVisibility(serviceSelected ? View.VISIBLE : View.GONE);
        spaceListView.setVisibility(serviceSelected ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_quotation_back:
                _mActivity.onBackPressed();
                break;
            case R.id.tv_quotation_right:
                start(QuotationExplainFragment.newInstance());
                break;
            case R.id.tv_tab_service:
                selectTab(true);
                break;
            case R.id.tv_tab_space:
                selectTab(false);
                break;
            case R.id.tv_upload:
                // Only the services upload receives the waiting dialog; the suits upload gets
                // null.
                WaitingDialog dialog = new WaitingDialog(_mActivity);
                dialog.show("正在同步...");
                cache.uploadServices(userId, services, dialog, _mActivity);
                cache.uploadSuits(userId, suits, null, _mActivity);
                break;
        }
    }

    /**
     * 删除价格库中的收费项
     */
    public void removeFundamentalItem(int groupPosition, int childPosition) {
        // The item is removed from its group by position and from the flat list by object; then
        // the whole list is saved.
        ServiceModel service = groupedServices.get(groupPosition).remove(childPosition);
        services.remove(service);
        cache.saveServices(userId, services);
    }

    /**
     * 从空间模板中删除收费项
     */
    public void removeSpaceItem(int groupPosition, int childPosition) {
        // The item's number is removed from the suit's array (only the first occurrence) and the
        // array is rebuilt before all suits are saved.
        ServiceModel service = spaceServices.get(groupPosition).remove(childPosition);
        ServicesuitResp.ServiceSuit suit = suits.get(groupPosition);
        ArrayList<String> nos = new ArrayList<>(Arrays.asList(suit.services));
        nos.remove(service.no);
        suit.services = nos.toArray(new String[nos.size()]);
        cache.saveSuits(userId, suits);
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_EDIT_SERVICE) {
            ServiceModel service = (ServiceModel) data.getSerializable("data");
            // The group slot comes from the indices the edit page returned. The flat-list slot is
            // found with indexOf, which relies on ServiceModel's equality.
            groupedServices.get(data.getInt("index1")).set(data.getInt("index2"), service);
            services.set(services.indexOf(service), service);
            cache.saveServices(userId, services);
            serviceAdapter.notifyDataSetChanged();
        } else if (requestCode == REQUEST_ADD_SERVICE) {
            ServiceModel service = (ServiceModel) data.getSerializable("data");
            ArrayList<ServiceModel> group = groupedServices.get(data.getInt("index1"));
            // The new item is inserted just before the group's placeholder row.
            group.add(group.size() - 1, service);
            services.add(service);
            cache.saveServices(userId, services);
            serviceAdapter.notifyDataSetChanged();
        } else if (requestCode == REQUEST_ADD_SPACE_SERVICE) {
            ArrayList<ServiceModel> added = (ArrayList<ServiceModel>) data.getSerializable("add_data");
            // The target space is found by its name in "category". An unknown name or a missing
            // list leaves everything unchanged.
            int index = spaceNames.indexOf(data.getString("category"));
            if (added == null || index < 0) {
                return;
            }
            ArrayList<ServiceModel> group = spaceServices.get(index);
            ServicesuitResp.ServiceSuit suit = suits.get(index);
            ArrayList<String> nos = new ArrayList<>();
            if (suit.services != null) {
                nos.addAll(Arrays.asList(suit.services));
            }
            for (ServiceModel service : added) {
                // Items already in the group are skipped by equality, so adding twice creates no
                // duplicates. isChecked is cleared on each item before it is added.
                if (!group.contains(service)) {
                    service.isChecked = false;
                    group.add(group.size() - 1, service);
                    nos.add(service.no);
                }
            }
            // The suit gets a rebuilt array that holds the existing numbers followed by the newly
            // added ones.
            suit.services = nos.toArray(new String[nos.size()]);
            cache.saveSuits(userId, suits);
            spaceAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected String getTitle() {
        return "QuotationSettingFragment";
    }
}
