/*
 * Shows a two-pane picker of work items: a left list of trade categories chosen from the room or
 * category argument, and a right list of cached service items for the highlighted category.
 * onCreateView reads the arguments and binds the views, initCategories builds the category names
 * and sorts the cached services into seven buckets, and initDetailList wires both lists and shows
 * the first category. The bucket order in groupedServices must match getSubtypeIndex (0 to 6),
 * because both the first display and showDetailsFor look buckets up by that index. Rows the user
 * checks collect in selectedItems, which onAddItem returns as the fragment result before going
 * back.
 */
package com.teltedor.measure.view.quotation;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.teltedor.measure.R;
import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.model.quotation.ServiceModel;
import com.teltedor.measure.service.quotation.QuotationCache;
import com.teltedor.measure.util.CommonUtils;
import com.teltedor.measure.util.Logger;
import com.teltedor.measure.view.quotation.adapter.SelectableAdapter;
import com.teltedor.measure.view.quotation.adapter.ServiceAdapter;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddItemFragment extends BaseTitleFragment implements View.OnClickListener{

    private ListView categoryList;
    private ListView detailList;
    private ImageView emptyView;
    private ServiceAdapter detailAdapter;
    private String category;
    private String roomId;
    /**
     * Every service from the cache for this user, before excluding names already in use.
     */
    ArrayList<ServiceModel> services;
    ArrayList<String> categories;
    /**
     * Seven buckets in the order 水电, 木工, 瓦工, 油工, 拆建, 安装, 其它; it stays empty when the cache returns
     * null or no services.
     */
    private ArrayList<ArrayList> groupedServices;
    private View rootView;
    /**
     * Models the user has checked; onAddItem returns this list.
     */
    ArrayList<ServiceModel> selectedItems;
    private String userId;

    public static AddItemFragment newInstance() {
        return new AddItemFragment();
    }
    /**
     * Puts no "list_data" entry, so initCategories reads null for the involved names and
     * containsItem excludes nothing.
     */
    public static AddItemFragment newInstanceWithId(String roomId, String category,boolean fromC) {
        AddItemFragment fragment = new AddItemFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id",roomId);
        bundle.putString("category",category);
        fragment.setArguments(bundle);
        return fragment;
    }
    /**
     * involved holds item names already on the quotation; services with those exact names are left
     * out of every bucket.
     */
    public static AddItemFragment newInstanceWithData(String roomId, String category,ArrayList<String> involved,boolean fromC) {
        AddItemFragment fragment = new AddItemFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id",roomId);
        bundle.putString("category",category);
        bundle.putSerializable("list_data",involved);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.layout_additem, container,false );
        // userId is the key for the cache lookup in initCategories, so it has to be read before
        // that call.
        userId = CommonUtils.getConfigString(FWApplication.getInstance(),"userId",null);
        roomId = getArguments().getString("id");
        category = getArguments().getString("category");
        // Order matters: views first, then initCategories (needs the category argument and
        // userId), then initDetailList, which needs categories, groupedServices and the bound
        // lists.
        initViews9();
        initCategories();
        initDetailList();
        return rootView;
    }

    private void initCategories(){
        selectedItems = new ArrayList<>();
        categories = new ArrayList<>();
        // Every digit is stripped before matching, so a category such as "主卧2" becomes "主卧".
        Pattern p = Pattern.compile("[0123456789]");
        Matcher m = p.matcher(category);
        String subtype = m.replaceAll("").trim();
        if("水电".equals(subtype)){
            categories.add("水电");
        }else if("拆建/瓦工".contains(subtype)){
            categories.add("拆建");
            categories.add("瓦工");
        }else if("安装".equals(subtype)){
            categories.add("安装");
        }else if("其它".equals(subtype)){
            categories.add("其它");
        }else if("门厅 客厅 餐厅 客餐厅 走廊 主卧 次卧 客卧书房 儿童房 老人房 阳台 露台 主卫 次卫 客卫 厨房 中厨 西厨 玄关储物间 保姆间 衣帽间 影音室 多功能室 入室花园 步入室衣柜 其它".contains(subtype)&&!"".equals(subtype)){
            categories.add("木工");
            categories.add("瓦工");
            categories.add("油工");
            categories.add("拆建");
        }else{
            categories.add("水电");
            categories.add("木工");
            categories.add("瓦工");
            categories.add("油工");
            categories.add("拆建");
            categories.add("安装");
            categories.add("其它");
        }
        groupedServices = new ArrayList<>();
        QuotationCache cache = new QuotationCache();
        // May return null; the size check below then leaves groupedServices empty.
        services = cache.getServices(userId);
        ArrayList<ServiceModel> dsList = new ArrayList<>();
        ArrayList<ServiceModel> mgList = new ArrayList<>();
        ArrayList<ServiceModel> wgList = new ArrayList<>();
        ArrayList<ServiceModel> ygList = new ArrayList<>();
        ArrayList<ServiceModel> cjList = new ArrayList<>();
        ArrayList<ServiceModel> azList = new ArrayList<>();
        ArrayList<ServiceModel> qtList = new ArrayList<>();
        // Null when the fragment was built by newInstanceWithId.
        ArrayList<String> involved = (ArrayList<String>) getArguments().getSerializable("list_data");
        if(services!=null&&services.size()>0){
            for(int i = 0;i<services.size();i++){
                ServiceModel model = services.get(i);
                // Exclusion is by exact name: a service named the same as an involved item is
                // skipped.
                if (!containsItem(involved,model.name)){
                    if("水电".equals(model.subtype)){
                        dsList.add(model);
                    }else if("木工".equals(model.subtype)){
                        mgList.add(model);
                    }else if("拆建".equals(model.subtype)){
                        cjList.add(model);
                    }else if("瓦工".equals(model.subtype)){
                        wgList.add(model);
                    }else if("油工".equals(model.subtype)){
                        ygList.add(model);
                    }else if("安装".equals(model.subtype)){
                        azList.add(model);
                    }else{
                        qtList.add(model);
                    }
                }

            }
            // Added in the same order as the indexes of getSubtypeIndex; changing one without the
            // other shows the wrong bucket.
            groupedServices.add(dsList);
            groupedServices.add(mgList);
            groupedServices.add(wgList);
            groupedServices.add(ygList);
            groupedServices.add(cjList);
            groupedServices.add(azList);
            groupedServices.add(qtList);
        }
    }

    /**
     * Returns false for a null or empty list and when theName is null; null entries are skipped
     * and matching uses String.equals.
     */
    public boolean containsItem(ArrayList<String> list,String theName){
        if(list!=null&&list.size()>0){
            for(String name:list){
                if(name!=null){
                    if(name.equals(theName)){
                        return true;
                    }
                }
            }
            return false;
        }
        return false;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initViews9(){
        categoryList = (ListView)rootView.findViewById(R.id.lv_class);
        detailList = (ListView)rootView.findViewById(R.id.lv_detail);
        ImageView quotationBack = (ImageView)rootView.findViewById(R.id.tv_quotation_back);
        TextView quotationHead = (TextView)rootView.findViewById(R.id.quotation_head_title);
        TextView quotationRight = (TextView)rootView.findViewById(R.id.tv_quotation_right);
        emptyView = (ImageView)rootView.findViewById(R.id.iv_nodata);
        quotationHead.setText("添加工项");
        quotationRight.setVisibility(View.VISIBLE);
        quotationRight.setText("添加");
        quotationRight.setTextColor(Color.parseColor("#3294fc"));
        quotationBack.setOnClickListener(this);
        quotationRight.setOnClickListener(this);
    }

    private void initDetailList(){
        final SelectableAdapter classAdapter = new SelectableAdapter(categories);
        categoryList.setAdapter(classAdapter);
        detailAdapter = new ServiceAdapter();
        // initCategories always adds at least one name, so the first row exists; it is marked
        // checked so the highlight agrees with the bucket shown.
        String clickCategory = categories.get(0);
        classAdapter.getCheckedStates().put(0, true);
        // Example: a first category "木工" gives index 1, so mgList fills the right-hand list.
        int index = getSubtypeIndex(clickCategory);
        // An empty groupedServices means the cache had nothing; the empty image is shown instead
        // of the list.
        if(groupedServices!=null && groupedServices.size()!=0) {
            if (groupedServices.get(index)!=null&&groupedServices.get(index).size() != 0) {
                detailList.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                detailAdapter.setItems(groupedServices.get(index));
                detailList.setAdapter(detailAdapter);
                detailAdapter.notifyDataSetChanged();
            } else {
                detailList.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }else{
            detailList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
        detailList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The checkbox lives in the row view; toggling it, then copying its state into the
                // model, keeps the model and the screen in step.
                CheckBox ckBox = (CheckBox)view.findViewById(R.id.iv_check);
                ckBox.toggle();
                ServiceModel model = (ServiceModel) detailAdapter.getItem(position);
                model.isChecked = ckBox.isChecked();
                if(model.isChecked()){
                    selectedItems.add(model);
                }else{
                    // Unchecking removes the model again, so each model appears in selectedItems
                    // at most once per check.
                    selectedItems.remove(model);
                }
            }
        });
        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single selection: all states are cleared before the clicked row is set, then the
                // list is redrawn.
                classAdapter.initCheckStates();
                classAdapter.getCheckedStates().put(position,true);
                classAdapter.notifyDataSetChanged();
                showDetailsFor((String) classAdapter.getItem(position));
            }
        });
    }

    private int getCategoryIndex(String categoryName){
        int index = 0;
        if("木工".equals(categoryName)){
            index = 1;
        }else if("水电".equals(categoryName)){
            index = 0;
        }else if("安装".equals(categoryName)){
            index = 5;
        }else if("其它".equals(categoryName)){
            index = 6;
        }
        return index;
    }

    /**
     * Same display logic as the first category in initDetailList, for a category clicked later.
     */
    private void showDetailsFor(String category) {
        if(groupedServices!=null && groupedServices.size()!=0) {
            int index = getSubtypeIndex(category);
            ArrayList<ServiceModel> data = groupedServices.get(index);
            if (data!=null&&data.size() != 0) {
                detailList.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                detailAdapter.setItems(data);
                detailList.setAdapter(detailAdapter);
                detailAdapter.notifyDataSetChanged();
            } else {
                detailList.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }else{
            detailList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Names not listed fall back to 0, the 水电 bucket.
     */
    private int getSubtypeIndex(String category){
        int index = 0;
        if("木工".equals(category)){
            index = 1;
        }else if("水电".equals(category)){
            index = 0;
        }else if("瓦工".equals(category)){
            index = 2;
        }else if("油工".equals(category)){
            index = 3;
        }else if("拆建".equals(category)){
            index = 4;
        }else if("安装".equals(category)){
            index = 5;
        }else if("其它".equals(category)){
            index = 6;
        }
        return index;
    }

    @Override
    public void onClick(View v) {
        // Only the back icon and the right-hand "添加" text get this listener, so the default branch
        // is the add action.
        switch (v.getId()){
            case R.id.tv_quotation_back:
                _mActivity.onBackPressed();
                break;
            default:
                onAddItem();
        }
    }

    private void onAddItem(){
        // At least one checked item is required; otherwise only a toast appears and the screen
        // stays open.
        if(selectedItems!=null&&selectedItems.size()!=0){
            Bundle bundle = new Bundle();
            bundle.putSerializable("add_data",selectedItems);
            bundle.putString("roomId",roomId);
            bundle.putString("category",category);
            // The checked models go back with the room id and category under "add_data", "roomId"
            // and "category", with result code -1.
            setFragmentResult(-1,bundle);
            Logger.e("AAA",selectedItems.toString());
            _mActivity.onBackPressed();
        }else{
            showToast("请先选择工项");
        }
    }

    @Override
    protected String getTitle() {
        return "AddItemFragment";
    }
}
