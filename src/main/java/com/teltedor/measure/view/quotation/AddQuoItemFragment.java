/*
 * Edits an existing quotation item, or creates a new material item, and hands the result back to
 * the previous screen. onCreateView builds the header and content views and reads the arguments.
 * onActivityCreated then fills those views from the MaterialModel or ServiceModel argument and the
 * city id stored for the current user, so the views must exist before it runs. submit parses and
 * range-checks the typed prices and writes them into the argument object, or into a new
 * MaterialModel. It then returns that object, with the two indices, through setFragmentResult
 * before going back.
 */
package com.teltedor.measure.view.quotation;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.teltedor.measure.R;
import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.model.quotation.MaterialModel;
import com.teltedor.measure.model.quotation.ServiceModel;
import com.teltedor.measure.util.CommonUtils;
import com.teltedor.measure.util.KeyboardUtil;
import com.teltedor.measure.util.PreferenceHelper;
import com.teltedor.measure.crypto.IdGenerator;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class AddQuoItemFragment extends BaseTitleFragment implements View.OnClickListener{
    private static final String TAG = "AddQuoItemFragment";
    /**
     * Compared with the stored city id; only when they match does the screen load, show and submit
     * the material price fields.
     */
    private static final String CITY_ID_SPECIAL = "3511";
    /**
     * Fallback city id, replaced in onActivityCreated by the per-user preference, which uses the
     * same value as its default.
     */
    private String cityId = "1211";

    private ImageView backButton;
    private TextView titleView3;
    private TextView rightButton;
    private TextView categoryView;
    private TextView nameView;
    private EditText nameEdit;
    private EditText priceInput;
    private TextView priceRangeView;
    private TextView unitView;

    private FrameLayout unitLayout;
    private ImageView unitArrow;
    private EditText remarksInput;
    private Button submitButton;
    private TextView materialPriceLabel;
    private LinearLayout materialPriceLayout;
    private EditText materialPriceInput;
    private TextView materialPriceRangeView;
    private Spinner materialSpinner;

    private View rootView;

    /**
     * Holds the MaterialModel or ServiceModel passed in, or null for new-item mode; submit changes
     * this same object and returns it.
     */
    private Serializable data;
    /**
     * Display uses entries 0 and 1, while submit checks against entry 0 and the last entry, so for
     * {50, 60, 80} it shows 50-60 but accepts up to 80.
     */
    private float[] priceRange;
    private float materialPrice;
    private float[] materialPriceRange;
    private String userId;
    /**
     * Not read here; they are only copied into the result bundle so the receiver can find the
     * edited entry.
     */
    private int index1,index2;
    private String[] materialNames;
    private String material;

    public static AddQuoItemFragment newInstance(){
        return new AddQuoItemFragment();
    }

    /**
     * Any data that is neither model type stores nothing under "data", so the fragment then opens
     * in new-item mode, while the indices are still stored.
     */
    public static AddQuoItemFragment newInstanceWithData(Object data,int index1,int index2){
        AddQuoItemFragment fragment = new AddQuoItemFragment();
        Bundle bundle = new Bundle();
        if(data instanceof MaterialModel){
            bundle.putSerializable("data", (MaterialModel)data);
        }else if(data instanceof ServiceModel){
            bundle.putSerializable("data",(ServiceModel)data);
        }
        bundle.putInt("index1",index1);
        bundle.putInt("index2",index2);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The views are bound before the arguments are read, so onActivityCreated can fill them;
        // if there are no arguments, data stays null and both indices stay 0.
        rootView = inflater.inflate(R.layout.fragment_quotation,container,false);
        initViews10();
        Bundle bundle = getArguments();
        if(bundle!=null){
            data = bundle.getSerializable("data");
            index1 = bundle.getInt("index1");
            index2 = bundle.getInt("index2");
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The city id key is the user id with a fixed suffix; with a null userId, string
        // concatenation makes the prefix "null".
        userId = CommonUtils.getConfigString(FWApplication.getInstance(),"userId",null);
        cityId = PreferenceHelper.getInstance().getString(userId + "quo_city_id",
                "1211");
        if(data!=null){
            // A material price is shown through string concatenation, so 12.0f appears as "12.0"
            // rather than through formatPrice.
            if(data instanceof MaterialModel){
                categoryView.setText("材料");
                nameView.setText(((MaterialModel) data).name);
                /* 单价 */
                priceInput.setText(""+((MaterialModel) data).price);
                remarksInput.setText(((MaterialModel) data).remarks);//就是对材料的介绍
                unitView.setText(((MaterialModel) data).unit);
                priceRange = ((MaterialModel) data).price_list;
            }else if(data instanceof ServiceModel){
                categoryView.setText(((ServiceModel) data).subtype);
                nameView.setText(((ServiceModel) data).name);
                float price = ((ServiceModel) data).price;
                // A service price of 1 or less leaves the price box empty, so the user has to type
                // a price before submit can parse it.
                if (price>1.f){
                    priceInput.setText(IdGenerator.formatPrice(price));
                }
                unitView.setText(((ServiceModel) data).unit);
                remarksInput.setText(((ServiceModel) data).remarks);
                priceRange = ((ServiceModel) data).price_list;
                materialNames = ((ServiceModel) data).material_list;
                material = ((ServiceModel) data).material;
                // Outside the special city, materialPriceRange stays null and materialPrice stays
                // 0.
                if (cityId.equals(CITY_ID_SPECIAL)) {
                    materialPriceRange = ((ServiceModel) data).material_price_list;
                    materialPrice = ((ServiceModel) data).material_price;
                }
            }
        }else{
            // New-item mode: the category is fixed to the material label and the editable name box
            // replaces the read-only name.
            categoryView.setText("材料");
            nameEdit.setVisibility(View.VISIBLE);
            nameView.setVisibility(View.GONE);
        }
        // Arrays with fewer than two entries, or none at all, leave the range label unchanged.
        if(priceRange!=null&&priceRange.length>=2){
            String value1 = IdGenerator.formatPrice(priceRange[0]);
            String value2 = IdGenerator.formatPrice(priceRange[1]);
            priceRangeView.setText("价格区间：[" + value1 + "-" + value2 + "]");
        }

        // The spinner gets an adapter only when a current material and a list of names both exist;
        // otherwise it stays empty.
        if (!TextUtils.isEmpty(material) && materialNames != null) {
            ArrayAdapter adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, materialNames);
            adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            materialSpinner.setAdapter(adapter);
            if (materialNames != null && materialNames.length > 0) {
                List<String> stringList = Arrays.asList(materialNames);
                // indexOf finds the first name equal to the current material, for example index 2
                // for "B" in {"X","Y","B"}.
                int index = stringList.indexOf(material);
                materialSpinner.setSelection(index);
            }

        }

        // Showing this row also turns on the material price checks in submit, which test its
        // visibility.
        if (cityId.equals(CITY_ID_SPECIAL)) {
            materialPriceLayout.setVisibility(View.VISIBLE);
            materialPriceLabel.setVisibility(View.VISIBLE);
            if (materialPriceRange != null && materialPriceRange.length >= 2) {
                String value1 = IdGenerator.formatPrice(materialPriceRange[0]);
                String value2 = IdGenerator.formatPrice(materialPriceRange[1]);
                materialPriceRangeView.setText("价格区间：[" + value1 + "-" + value2 + "]");
            }
            // A zero price is shown as the literal "0.0" and any other price goes through
            // formatPrice.
            materialPriceInput.setText(
                    materialPrice == 0 ? "0.0" : IdGenerator.formatPrice(materialPrice));
        }
    }

    /**
     * Converts each value with String.valueOf, so {1.5f, 20f} becomes ["1.5", "20.0"]; a null
     * array throws NullPointerException.
     */
    private ArrayList<String> toStringList(float[] f){
        ArrayList<String> list = new ArrayList<>();
        for(int i = 0;i<f.length;i++){
            list.add(String.valueOf(f[i]));
        }
        return list;
    }

    private void initViews10(){
        bindHeaderViews();
        bindContentViews();
    }

    private void bindContentViews(){
        // Inflated without a parent and then appended to the root, which has to be a ViewGroup for
        // the cast to succeed.
        View contentView = LayoutInflater.from(_mActivity)
                .inflate(R.layout.layout_quo_add_item_content, null);
        ((ViewGroup)rootView).addView(contentView);

        categoryView = (TextView)contentView.findViewById(R.id.add_quo_category_content);
        nameView = (TextView)contentView.findViewById(R.id.add_quo_name_content);
        priceInput = (EditText)contentView.findViewById(R.id.add_quo_price_content);
        priceRangeView = (TextView)contentView.findViewById(R.id.add_quo_price_duration);
        unitLayout = (FrameLayout)contentView.findViewById(R.id.add_quo_unit_layout);
        unitArrow = (ImageView)contentView.findViewById(R.id.add_quo_unit_img_select);
        remarksInput = (EditText)contentView.findViewById(R.id.add_quo_content_desc);
        submitButton = (Button)contentView.findViewById(R.id.add_quo_commit_btn);
        nameEdit = (EditText)contentView.findViewById(R.id.add_quo_name_edit_content);
        unitView = (TextView)contentView.findViewById(R.id.add_quo_unit_content);
        unitLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        materialPriceLabel = (TextView) contentView.findViewById(R.id.add_quo_material_price);
        materialPriceLayout = (LinearLayout) contentView.findViewById(R.id.ll_material_price);
        materialPriceInput = (EditText) contentView.findViewById(R.id.add_material_price_content);
        materialPriceRangeView = (TextView) contentView.findViewById(R.id.add_material_price_duration);
        materialSpinner = (Spinner) contentView.findViewById(R.id.add_quo_fuliao_content);
        // Hidden by default, so only onActivityCreated can reveal the material price row, and only
        // for the special city.
        materialPriceLabel.setVisibility(View.GONE);
        materialPriceLayout.setVisibility(View.GONE);
    }

    private void bindHeaderViews(){
        backButton = (ImageView)rootView.findViewById(R.id.tv_quotation_back);
        titleView3 = (TextView)rootView.findViewById(R.id.quotation_head_title);
        rightButton = (TextView)rootView.findViewById(R.id.tv_quotation_right);
        backButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        // The title is fixed text and the right-hand header button is hidden.
        titleView3.setText("编辑");
        rightButton.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.add_quo_commit_btn:
                submit();
                break;
            case R.id.tv_quotation_back:
                // The keyboard is hidden before leaving, so it does not stay open over the
                // previous screen.
                KeyboardUtil.hideKeyboard(_mActivity);
                _mActivity.onBackPressed();
                break;
        }
    }

    private void submit() {
        /* 人工单价 */
        String userInput = priceInput.getText().toString();
        float price;
        // Input starting with "." is rejected before parsing, although Float.valueOf would accept
        // ".5".
        if (userInput.startsWith(".")) {
            Toast.makeText(FWApplication.getInstance(), "人工单价输入有误！", Toast.LENGTH_SHORT).show();
            return;
        }
        // Empty or non-numeric text makes Float.valueOf throw NumberFormatException, which shows
        // the error toast and stops the submit.
        try {
            price = Float.valueOf(userInput);
        } catch (Exception e) {
            Toast.makeText(FWApplication.getInstance(), "人工单价输入有误！", Toast.LENGTH_SHORT).show();
            return;
        }

        /*验证人工单价是否在正确范围*/
        if (priceRange != null && priceRange.length >= 2
                && (price < priceRange[0] || price > priceRange[priceRange.length-1])) {
            // Bounds are inclusive: with a range of [50, 80], both 50 and 80 pass but 85 stops
            // here, and nothing is saved.
            Toast.makeText(getContext(), "您输入的人工单价不在价格区间！", Toast.LENGTH_SHORT).show();
            return;

        }

        /* 如果显示了辅料单价输入框 */
        float materialPriceToSubmit = 0;
        // Visibility stands for the special city here; when the row is hidden,
        // materialPriceToSubmit stays 0.
        if (materialPriceLayout.getVisibility() == View.VISIBLE) {
            userInput = materialPriceInput.getText().toString();
            if (userInput.startsWith(".")) {
                Toast.makeText(FWApplication.getInstance(), "辅料单价输入有误！",
                        Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                materialPriceToSubmit = Float.valueOf(userInput);
            } catch (Exception e) {
                Toast.makeText(FWApplication.getInstance(), "辅料单价输入有误！",
                        Toast.LENGTH_SHORT).show();
                return;
            }
            /* 验证辅料时价是否在正确范围 */
            if (materialPriceRange != null && materialPriceRange.length >= 2
                    && (materialPriceToSubmit < materialPriceRange[0]
                    || materialPriceToSubmit > materialPriceRange[materialPriceRange.length-1])) {
                // The same inclusive first-to-last bounds check as for the labour price, applied
                // to the material price.
                Toast.makeText(getContext(), "您输入的辅料单价不在价格区间！", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // Filled differently in edit mode and in new-item mode, then handed back through
        // setFragmentResult.
        Bundle bundle = new Bundle();
        if(data!=null){
            // Only edit mode returns the indices, so the receiver can tell an edited entry from a
            // new one.
            bundle.putInt("index1",index1);
            bundle.putInt("index2",index2);
            if(data instanceof MaterialModel){
                ((MaterialModel) data).setUnit(unitView.getText().toString());
                ((MaterialModel) data).setPrice(price);
                ((MaterialModel) data).setRemarks(remarksInput.getText().toString());
            }else if(data instanceof ServiceModel){
                ((ServiceModel) data).setUnit(unitView.getText().toString());
                // Rounds to one decimal place, so 12.34 becomes "12.3" and 7.0 becomes "7".
                // Locale.US keeps "." as the separator, so Float.parseFloat can read the text
                // back.
                DecimalFormat df = new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US));
                float priceFixed = Float.parseFloat(df.format(price));
                ((ServiceModel) data).setPrice(priceFixed);
                ((ServiceModel) data).setRemarks(remarksInput.getText().toString());
                // Any value that passed parsing and is not negative is rounded and stored,
                // including the 0 left over when the material row is hidden.
                if (materialPriceToSubmit >= 0) {
                    float fixed = Float.parseFloat(df.format(materialPriceToSubmit));
                    ((ServiceModel) data).setMaterial_price(fixed);
                }
                // The chosen material is copied only when a names list exists and the spinner has
                // a selection.
                if (materialNames != null && materialSpinner.getSelectedItem() != null) {
                    ((ServiceModel) data).setMaterial(materialSpinner.getSelectedItem().toString());
                }

            }
            // The same, now changed object from the arguments goes back under "data".
            bundle.putSerializable("data",data);
        }else{
            // New items are always MaterialModel, built from the editable name box plus the shared
            // unit, price and remarks fields.
            MaterialModel item = new MaterialModel();
            item.setName(nameEdit.getText().toString());
            item.setUnit(unitView.getText().toString());
            item.setPrice(price);
            item.setRemarks(remarksInput.getText().toString());
            bundle.putSerializable("data",item);
        }
        // The result is set before going back, so the previous fragment has it when it resumes.
        KeyboardUtil.hideKeyboard(_mActivity);
        setFragmentResult(-1,bundle);
        _mActivity.onBackPressed();
    }

    @Override
    protected String getTitle() {
        // Returns the TAG constant, not the header text set in bindHeaderViews.
        return TAG;
    }
}
