/*
 * Form for adding or editing a single charge item (ServiceModel). The three factories choose the
 * mode through the arguments: adding to a price-library group (no data), editing a library item
 * (data plus index1 and index2), or editing an item in a quotation room (position plus an adapter
 * reference). onCreateView reads the arguments into fields and showModel fills the form. submit
 * validates the input, then builds or updates the model and either writes it into the room
 * adapter's list or returns it with the indices as a fragment result, and finally closes the page.
 */
package com.teltedor.measure.view.quotation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltedor.measure.R;
import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.config.AppConfig;
import com.teltedor.measure.crypto.IdGenerator;
import com.teltedor.measure.model.quotation.ServiceModel;
import com.teltedor.measure.util.CommonUtils;
import com.teltedor.measure.util.KeyboardUtil;
import com.teltedor.measure.util.PreferenceHelper;
import com.teltedor.measure.view.quotation.adapter.ServiceListAdapter;
import com.teltedor.measure.view.quotation.widget.BrandEditLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加或编辑一个收费项：价格库中的自定义收费项(结果 data、index1、index2)，
 * 或报价房间中的收费项(连同工程量写回房间列表)
 */
public class AddCustomQuotationFragment extends BaseTitleFragment implements View.OnClickListener {
    /**
     * When the user's stored quotation city equals this id, the material-price row is shown in
     * library mode and its price range is displayed.
     */
    private static final String CITY_ID_SPECIAL = "3511";
    /** 自定义收费项不参与按户型自动计算工程量 */
    private static final String TYPE_CUSTOM = "其它";

    private ViewGroup rootView;
    private TextView categoryView;
    private EditText nameEdit;
    private TextView unitView;
    private EditText priceEdit;
    private TextView priceRangeView;
    private View countLayout;
    private EditText countEdit;
    private View materialPriceLayout;
    private EditText materialPriceEdit;
    private TextView materialPriceRangeView;
    private BrandEditLayout brandLayout;
    private EditText remarksEdit;

    private String groupName;
    private int index1, index2;
    private ServiceModel model;
    /**
     * True only when the arguments contain "position", which only newEditInstance puts there. This
     * flag turns on the count input and sends the result into roomAdapter instead of a fragment
     * result.
     */
    private boolean roomItem;
    private int roomPosition;
    /**
     * Held as a plain field rather than in the arguments, and set only by newEditInstance. It is
     * null in the other modes, and submit skips the adapter write when it is null.
     */
    private ServiceListAdapter roomAdapter;

    /**
     * 在价格库分组中添加自定义收费项
     */
    public static AddCustomQuotationFragment newInstance(String groupName, int groupPosition, int type) {
        // "index2" is never put here, so the later getInt returns 0 for new items.
        AddCustomQuotationFragment fragment = new AddCustomQuotationFragment();
        Bundle bundle = new Bundle();
        bundle.putString("group", groupName);
        bundle.putInt("index1", groupPosition);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 编辑价格库中的收费项
     */
    public static AddCustomQuotationFragment newInstanceWithModel(String groupName, int groupPosition, int childPosition, ServiceModel model) {
        AddCustomQuotationFragment fragment = new AddCustomQuotationFragment();
        Bundle bundle = new Bundle();
        bundle.putString("group", groupName);
        bundle.putInt("index1", groupPosition);
        bundle.putInt("index2", childPosition);
        bundle.putSerializable("data", model);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 编辑报价房间中的收费项，确定后写回该房间的列表
     */
    public static AddCustomQuotationFragment newEditInstance(int position, ServiceModel item, ServiceListAdapter adapter) {
        AddCustomQuotationFragment fragment = new AddCustomQuotationFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putSerializable("data", item);
        fragment.setArguments(bundle);
        // The adapter cannot go into a Bundle, so it is attached directly to the new instance.
        fragment.roomAdapter = adapter;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_quotation, container, false);
        View contentView = inflater.inflate(R.layout.layout_custom_quotation_content, rootView, false);
        rootView.addView(contentView);
        bindViews(contentView);
        Bundle bundle = getArguments();
        groupName = bundle.getString("group");
        index1 = bundle.getInt("index1");
        // getInt returns 0 for an absent key, so add mode reads index2 as 0 and the library modes
        // read position as 0.
        index2 = bundle.getInt("index2");
        model = (ServiceModel) bundle.getSerializable("data");
        // Room mode is detected by the presence of the key rather than its value, because position
        // 0 is a valid row.
        roomItem = bundle.containsKey("position");
        roomPosition = bundle.getInt("position");
        showModel();
        return rootView;
    }

    private void bindViews(View contentView) {
        ImageView backButton = (ImageView) rootView.findViewById(R.id.tv_quotation_back);
        TextView rightButton = (TextView) rootView.findViewById(R.id.tv_quotation_right);
        backButton.setOnClickListener(this);
        rightButton.setVisibility(View.GONE);

        categoryView = (TextView) contentView.findViewById(R.id.custom_quo_category);
        nameEdit = (EditText) contentView.findViewById(R.id.custom_quo_name);
        unitView = (TextView) contentView.findViewById(R.id.custom_quo_unit);
        priceEdit = (EditText) contentView.findViewById(R.id.custom_quo_price);
        priceRangeView = (TextView) contentView.findViewById(R.id.custom_quo_price_range);
        countLayout = contentView.findViewById(R.id.custom_quo_count_layout);
        countEdit = (EditText) contentView.findViewById(R.id.custom_quo_count);
        materialPriceLayout = contentView.findViewById(R.id.custom_quo_material_price_layout);
        materialPriceEdit = (EditText) contentView.findViewById(R.id.custom_quo_material_price);
        materialPriceRangeView = (TextView) contentView.findViewById(R.id.custom_quo_material_price_range);
        brandLayout = (BrandEditLayout) contentView.findViewById(R.id.custom_quo_brands);
        remarksEdit = (EditText) contentView.findViewById(R.id.custom_quo_remarks);
        Button commitButton = (Button) contentView.findViewById(R.id.custom_quo_commit_btn);
        commitButton.setOnClickListener(this);
    }

    private void showModel() {
        TextView titleView = (TextView) rootView.findViewById(R.id.quotation_head_title);
        String userId = CommonUtils.getConfigString(FWApplication.getInstance(), "userId", null);
        // The city id is stored per user under userId + "quo_city_id"; QuotationSettingFragment
        // writes it after a sync. If it was never saved, the default "1211" is used, which does
        // not match the special city.
        String cityId = PreferenceHelper.getInstance().getString(userId + "quo_city_id", "1211");
        boolean materialPriced = CITY_ID_SPECIAL.equals(cityId);
        // submit reads the material price only when this row is visible, so this visibility
        // decides whether a material price is taken from the form at all.
        materialPriceLayout.setVisibility(roomItem || materialPriced ? View.VISIBLE : View.GONE);
        countLayout.setVisibility(roomItem ? View.VISIBLE : View.GONE);
        if (model == null) {
            titleView.setText("添加收费项");
            categoryView.setText(groupName);
            // New items default to the second entry of INTEGER_UNITS. Only add mode makes the unit
            // clickable, so an edited item keeps its unit.
            unitView.setText(AppConfig.INTEGER_UNITS.get(1));
            unitView.setOnClickListener(this);
            // Pre-filled with "0" so that submitting with the material row visible but untouched
            // parses to 0 rather than failing.
            materialPriceEdit.setText("0");
            brandLayout.setBrands(null, null);
            return;
        }
        titleView.setText("编辑收费项");
        categoryView.setText(model.subtype);
        nameEdit.setText(model.name);
        // The name is locked when editing, and submit copies the name only into newly created
        // items.
        nameEdit.setEnabled(false);
        unitView.setText(model.unit);
        priceEdit.setText(IdGenerator.formatPrice(model.price));
        // The first array element is shown as the lower bound and the last as the upper bound, the
        // same ends that outOfRange checks: for example, {20, 35, 50} is shown as [20-50].
        if (model.price_list != null && model.price_list.length >= 2) {
            priceRangeView.setText("价格区间：[" + IdGenerator.formatPrice(model.price_list[0]) + "-"
                    + IdGenerator.formatPrice(model.price_list[model.price_list.length - 1]) + "]");
        }
        materialPriceEdit.setText(IdGenerator.formatPrice(model.material_price));
        if (materialPriced && model.material_price_list != null && model.material_price_list.length >= 2) {
            materialPriceRangeView.setText("价格区间：[" + IdGenerator.formatPrice(model.material_price_list[0]) + "-"
                    + IdGenerator.formatPrice(model.material_price_list[model.material_price_list.length - 1]) + "]");
        }
        // For integer units the keyboard is numeric and the count is truncated for display (3.0
        // shows as "3"). Other units go through formatPrice.
        if (AppConfig.INTEGER_UNITS.contains(model.unit)) {
            countEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            countEdit.setText("" + (int) model.count);
        } else {
            countEdit.setText(IdGenerator.formatPrice(model.count));
        }
        brandLayout.setBrands(model.material_list, model.material);
        remarksEdit.setText(model.remarks);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_quotation_back:
                KeyboardUtil.hideKeyboard(_mActivity);
                _mActivity.onBackPressed();
                break;
            case R.id.custom_quo_unit:
                chooseUnit();
                break;
            case R.id.custom_quo_commit_btn:
                submit();
                break;
        }
    }

    private void chooseUnit() {
        // Integer units come first and decimal units after them; the dialog's which index points
        // into this combined list.
        final List<String> units = new ArrayList<>(AppConfig.INTEGER_UNITS);
        units.addAll(AppConfig.DECIMAL_UNITS);
        new AlertDialog.Builder(_mActivity)
                .setItems(units.toArray(new String[units.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        unitView.setText(units.get(which));
                    }
                })
                .show();
    }

    /**
     * 解析输入的金额或数量，输入有误返回 -1
     */
    private float parseInput(EditText edit) {
        // "12.5" gives 12.5, while ".5", "" and "abc" give -1; the empty string fails in
        // Float.valueOf. A typed negative number also comes back negative, so every caller rejects
        // input with a single < 0 check.
        String input = edit.getText().toString().trim();
        if (input.startsWith(".")) {
            return -1;
        }
        try {
            return Float.valueOf(input);
        } catch (Exception e) {
            return -1;
        }
    }

    private boolean outOfRange(float value, float[] range) {
        // The bounds are inclusive, and no check is made when the range is null or has fewer than
        // 2 entries: for example, 55 against {20, 50} is out of range, while 50 is in range.
        return range != null && range.length >= 2 && (value < range[0] || value > range[range.length - 1]);
    }

    private void submit() {
        String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast("请输入收费项名称");
            return;
        }
        float price = parseInput(priceEdit);
        if (price < 0) {
            showToast("人工单价输入有误！");
            return;
        }
        // Ranges come only from an existing model, so a newly added item is never range-checked.
        if (model != null && outOfRange(price, model.price_list)) {
            showToast("您输入的人工单价不在价格区间！");
            return;
        }
        float materialPrice = 0;
        if (materialPriceLayout.getVisibility() == View.VISIBLE) {
            materialPrice = parseInput(materialPriceEdit);
            if (materialPrice < 0) {
                showToast("辅料单价输入有误！");
                return;
            }
            if (model != null && outOfRange(materialPrice, model.material_price_list)) {
                showToast("您输入的辅料单价不在价格区间！");
                return;
            }
        }
        float count = 0;
        // The count is read only in room mode. Otherwise it stays 0 and is never written, so a
        // library item keeps its existing count.
        if (roomItem) {
            count = parseInput(countEdit);
            if (count < 0) {
                showToast("工程量输入有误！");
                return;
            }
        }

        // In the edit modes the model from the arguments is updated field by field. In add mode a
        // new item gets a generated number, the custom type and the group name as its subtype.
        ServiceModel item = model;
        if (item == null) {
            item = new ServiceModel();
            item.no = IdGenerator.generate();
            item.name = name;
            item.type = TYPE_CUSTOM;
            item.subtype = groupName;
        }
        item.unit = unitView.getText().toString();
        // Prices are rounded to one decimal place: 12.36 becomes round(123.6) = 124, which gives
        // 12.4.
        item.price = Math.round(price * 10) / 10f;
        item.material_price = Math.round(materialPrice * 10) / 10f;
        List<String> brands = brandLayout.getMaterialBrand();
        item.material_list = brands.toArray(new String[brands.size()]);
        item.material = brandLayout.getCheckedBrand();
        item.remarks = remarksEdit.getText().toString();
        KeyboardUtil.hideKeyboard(_mActivity);

        if (roomItem) {
            // For integer units a decimal count is truncated, so 2.7 is stored as 2.
            item.count = AppConfig.INTEGER_UNITS.contains(item.unit) ? (int) count : count;
            if (roomAdapter != null) {
                // The room row is replaced in place and the list refreshed directly; no fragment
                // result is sent in this mode.
                roomAdapter.items.set(roomPosition, item);
                roomAdapter.notifyDataSetChanged();
            }
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", item);
            bundle.putInt("index1", index1);
            bundle.putInt("index2", index2);
            // The indices passed in come back unchanged so the caller can place the item. Add and
            // edit are not marked in the bundle, so the caller tells them apart by its request
            // code.
            setFragmentResult(Activity.RESULT_OK, bundle);
        }
        // Both paths close the page after the data has been written.
        _mActivity.onBackPressed();
    }

    @Override
    protected String getTitle() {
        return "AddCustomQuotationFragment";
    }
}
