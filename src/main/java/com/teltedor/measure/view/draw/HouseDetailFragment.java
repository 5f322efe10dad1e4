/*
 * Edits one house record. The fragment fills a form either from a stored HouseLayout found by the
 * "no" argument or from defaults plus a one-shot location fix, and on commit writes the form back
 * through GenericDao, creating or updating the record. Province, city and area choices come from a
 * GBK-encoded JSON asset. That asset is parsed into name-keyed maps that drive three linked wheels
 * in a dialog, and the saved area id is looked up by those names. Detail pick-list texts are
 * turned into integer codes by HomeProfileCodec and stored as JSON inside the record. After a
 * successful save it posts events and finishes the hosting activity, first opening the sketch
 * screen when the "new" flag is set.
 */
package com.teltedor.measure.view.draw;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.teltedor.measure.R;
import com.teltedor.measure.app.BaseFragment;
import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.config.Analytics;
import com.teltedor.measure.layout.GenericDao;
import com.teltedor.measure.layout.HouseLayout;
import com.teltedor.measure.location.LocationManager2;
import com.teltedor.measure.model.DrawModel;
import com.teltedor.measure.model.HouseDetailInfo;
import com.teltedor.measure.model.RoomModel;
import com.teltedor.measure.util.CommonUtils;
import com.teltedor.measure.util.EventBus;
import com.teltedor.measure.util.KeyboardUtil;
import com.teltedor.measure.util.Logger;
import com.teltedor.measure.util.NetworkUtils;
import com.teltedor.measure.crypto.HomeProfileCodec;
import com.teltedor.measure.crypto.IdGenerator;
import com.teltedor.measure.crypto.InputWatcher;
import com.teltedor.measure.widget.DatePickerHelper;
import com.teltedor.measure.widget.PopupSelector;
import com.teltedor.measure.widget.SimpleTextWatcher;
import com.teltedor.measure.widget.wheel.OnWheelChangedListener;
import com.teltedor.measure.widget.wheel.WheelView;
import com.teltedor.measure.widget.wheel.adapters.ArrayWheelAdapter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click and focus listener for most form views. The two AdapterView selection
 * callbacks at the end of the class are empty.
 */
public class HouseDetailFragment extends BaseFragment implements View.OnClickListener, View.OnFocusChangeListener,
        AdapterView.OnItemSelectedListener {
    private static final String TAG = "HouseDetailFragment";
    /**
     * Used once, in bindViews, to build cityDialog around the wheel layout.
     */
    AlertDialog.Builder dialogBuilder;
    private EditText nameEdit, louNameEdit, phoneEdit, cellNameEdit, cellTypeEdit, decorateFeeEdit;
    private TextView houseTypeView, areaView;
    private Button commitButton;
    private ListView typeListView;
    /**
     * Created at the start of bindViews; its constructor also assigns typeListView and
     * highlightDrawable on this fragment. The touch listener closes it when the user touches down
     * anywhere in the activity.
     */
    private TypePopupWindow typePopup;
    private boolean popupShown = false;
    private boolean touchDismissed = false;
    private Drawable upArrow, downArrow, moreCityIcon;
    /**
     * Reassigned from the application-wide draw model each time computeTotalArea runs.
     */
    private DrawModel drawModel;
    /**
     * Holds the parsed asset only between loadCityAsset and parseCityJson, which sets it back to
     * null. findAreaId therefore reloads the asset before reading it.
     */
    private JSONObject cityJson;
    /**
     * Index-aligned with the province wheel: wheel position p shows provinces[p], and
     * onProvinceChanged reads it by the wheel's current item.
     */
    private String[] provinces;
    /**
     * Parallel to houseTypeValues: the popup uses the clicked row index of the value list to pick
     * the key, so both resource arrays must have the same length and order.
     */
    private String[] houseTypeKeys;
    private String[] houseTypeValues;
    /**
     * Starts as the first key to pair with the default type text. It is overwritten by a loaded
     * record or a popup pick, but saveHouse derives the stored type from the shown text instead.
     */
    private String selectedTypeKey;
    private HouseLayout currentHouse;
    /**
     * Null or empty means a new record. saveHouse assigns the generated number after a successful
     * create and resets it to null when the create fails.
     */
    private String houseNo;
    /**
     * Only the value "new" is checked, in saveHouse, to decide whether to open SketchActivity
     * after saving.
     */
    private String flag;
    private TextView houseTypeLabelView, decorateTypeView, measureTimeView, decorateTimeView,
            decoratePurposeView, decorateStyleView;
    /**
     * A single PopupSelector shared by every pick-list. Each click handler calls setData with its
     * own item list, target TextView and title before calling show.
     */
    private PopupSelector selectionDialog;
    private String[] itemsArray;
    /**
     * Reused by every pick-list: it is cleared and refilled from the chosen string array before
     * each setData call.
     */
    private List<String> itemList = new ArrayList<>();
    /**
     * Created on the thread that builds the fragment and used only for the 200 ms delayed scroll
     * runnables.
     */
    private Handler handler = new Handler();
    private DatePickerHelper datePicker;
    private TextView hostCareerView;
    private TextView familyNumView;
    private TextView eatHabitView;
    private TextView lifeDemandView;
    private EditText hobbyEdit, habitEdit, extraEdit;
    /**
     * Codec kept for packDetailInto; loadHouseData and saveHouse build their own HomeProfileCodec
     * instances.
     */
    private HomeProfileCodec converter;
    /**
     * Either read from the stored record's detail JSON or created lazily by packDetailInto.
     * checkDetailComplete inspects it after each successful save.
     */
    private HouseDetailInfo detailInfo;
    private ScrollView scrollView;

    /**
     * Runs before onCreateView, so houseNo and flag are already set when bindViews decides whether
     * to load a record and whether to start location. The cast means the host activity must be a
     * SaveDrawActivity, or a ClassCastException is thrown here.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        drawActivity = (SaveDrawActivity) getActivity();
        Bundle bundle;
        if ((bundle = getArguments()) != null) {
            houseNo = bundle.getString("no");
            flag = bundle.getString("flag");
        }
        converter = new HomeProfileCodec();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // bindViews runs before selectionDialog exists. This is fine because selectionDialog is
        // only used from click handlers, which fire after the view is returned.
        RelativeLayout root = (RelativeLayout) inflater.inflate(R.layout.fragment_detail, container, false);
        bindViews(root);
        selectionDialog = new PopupSelector(getActivity(), root);
        return root;
    }

    @Override
    protected String getPageName() {
        return TAG;
    }

    /**
     * Detaches the activity-level touch listener, so touches after the view is gone no longer
     * reach this fragment's views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        drawActivity.removeListener(touchListener);
    }

    /**
     * Overwritten on each city and area parsed in parseCityJson, so after parsing they hold the
     * ids of the last entries read. Lookups use the maps instead.
     */
    String cityId;
    String areaId;
    String lastAddress;
    /**
     * Assigned in the TypePopupWindow constructor and applied by HouseTypeAdapter rows when they
     * are touched.
     */
    Drawable highlightDrawable;
    SaveDrawActivity drawActivity;
    /**
     * Anchor view passed to selectionDialog.show for every pick-list.
     */
    View contentView;

    /**
     * The order of steps matters. The popup must exist before typeListView is used, watchers are
     * attached before loadHouseData so restored text re-evaluates the commit button, and
     * loadCityAsset must run before parseCityJson. parseCityJson in turn must fill the maps before
     * the wheels get adapters and before onProvinceChanged reads them.
     */
    private void bindViews(View root) {
        contentView = root.findViewById(R.id.house_detail_rl_content);
        typePopup = new TypePopupWindow(getActivity());

        nameEdit = (EditText) root.findViewById(R.id.et_detail_name);
        phoneEdit = (EditText) root.findViewById(R.id.et_detail_phone_num);
        areaView = (TextView) root.findViewById(R.id.et_save_area);
        louNameEdit = (EditText) root.findViewById(R.id.et_save_lou_name);
        cellNameEdit = (EditText) root.findViewById(R.id.et_save_cell_name);
        cellTypeEdit = (EditText) root.findViewById(R.id.et_save_cell_type);
        houseTypeView = (TextView) root.findViewById(R.id.spinner_save);
        commitButton = (Button) root.findViewById(R.id.btn_save_commit);
        decorateFeeEdit = (EditText) root.findViewById(R.id.et_decorate_fee);
        measureTimeView = (TextView) root.findViewById(R.id.tv_measure_time);
        decorateTimeView = (TextView) root.findViewById(R.id.tv_decorate_time);
        houseTypeLabelView = (TextView) root.findViewById(R.id.textView8);
        decorateTypeView = (TextView) root.findViewById(R.id.textView7);
        decoratePurposeView = (TextView) root.findViewById(R.id.tv_decorate_purpose);
        decorateStyleView = (TextView) root.findViewById(R.id.tv_decorate_style);
        measureTimeView.setOnClickListener(this);
        decorateTimeView.setOnClickListener(this);
        houseTypeLabelView.setOnClickListener(this);
        decorateTypeView.setOnClickListener(this);
        decoratePurposeView.setOnClickListener(this);
        decorateStyleView.setOnClickListener(this);

        hostCareerView = (TextView) root.findViewById(R.id.tv_host_career);
        familyNumView = (TextView) root.findViewById(R.id.tv_constant_people);
        eatHabitView = (TextView) root.findViewById(R.id.tv_eat_habit);
        lifeDemandView = (TextView) root.findViewById(R.id.tv_life_demand);
        hobbyEdit = (EditText) root.findViewById(R.id.et_personal_hobby);
        habitEdit = (EditText) root.findViewById(R.id.et_life_habit);
        extraEdit = (EditText) root.findViewById(R.id.et_extra);
        hostCareerView.setOnClickListener(this);
        familyNumView.setOnClickListener(this);
        eatHabitView.setOnClickListener(this);
        lifeDemandView.setOnClickListener(this);

        scrollView = (ScrollView) root.findViewById(R.id.house_detail_scroll_content);

        addInputWatchers();
        // Starts disabled; updateCommitState below and the text watchers are what enable it.
        commitButton.setEnabled(false);
        // Building name is the fourth field wired to inputWatcher; the other three are attached in
        // addInputWatchers.
        louNameEdit.addTextChangedListener(inputWatcher);
        houseTypeView.setVisibility(View.VISIBLE);

        upArrow = getResources().getDrawable(R.drawable.up_arrow);
        downArrow = getResources().getDrawable(R.drawable.down_arrow);
        moreCityIcon = getResources().getDrawable(R.drawable.more_city);
        // setCompoundDrawables draws nothing for a drawable without bounds, so the arrows get
        // their intrinsic minimum size here before the popup code uses them.
        upArrow.setBounds(0, 0, upArrow.getMinimumWidth(), upArrow.getMinimumHeight());
        downArrow.setBounds(0, 0, downArrow.getMinimumWidth(), downArrow.getMinimumHeight());

        areaView.setOnClickListener(this);
        houseTypeView.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        houseTypeKeys = getResources().getStringArray(R.array.house_type_arry_key);
        houseTypeValues = getResources().getStringArray(R.array.house_type_arry_value);
        // Defaults for a new record, written in the same province-city-area form that saveHouse
        // later splits on "-". loadHouseData below replaces them when a record exists.
        areaView.setText("上海-上海-黄浦");
        houseTypeView.setText("一室一厅");
        selectedTypeKey = houseTypeKeys[0];
        // Only a non-empty house number triggers the database lookup; otherwise the form keeps the
        // defaults.
        if (houseNo != null && !"".equals(houseNo)) {
            loadHouseData();
        }
        // Called after loading so a restored record with all three required fields filled starts
        // with an enabled button.
        updateCommitState();
        loadCityAsset();
        dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflate = LayoutInflater.from(getActivity());
        // Inflated without a parent because the dialog supplies its own window.
        View view = inflate.inflate(R.layout.detail_citys, null);

        dialogBuilder.setView(view);

        TextView chooseCityTv = (TextView) view.findViewById(R.id.choose_city);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        TextView EnsureView = (TextView) view.findViewById(R.id.ensure);
        CommonUtils.scaleTextSize(chooseCityTv, getActivity());
        CommonUtils.scaleTextSize(cancel, getActivity());
        CommonUtils.scaleTextSize(EnsureView, getActivity());

        // The dialog is created once and reshown by the area field's click handler; cancelView and
        // ensureView refer to the same views as the two locals scaled above.
        cityDialog = dialogBuilder.create();
        cancelView = (TextView) view.findViewById(R.id.cancel);
        ensureView = (TextView) view.findViewById(R.id.ensure);

        cancelView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cityDialog.dismiss();
            }
        });
        ensureView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // "afw" is the marker onCityChanged sets when the chosen city has no area list. In
                // that case the area text becomes two-part, for example province A and city B give
                // "A-B", which saveHouse later maps to a city-level id.
                if (selectedArea.equals("afw")) {
                    areaView.setText(selectedProvince + "-" + selectedCity);
                } else {
                    areaView.setText(selectedProvince + "-" + selectedCity + "-" + selectedArea);
                }
                cityDialog.dismiss();
            }
        });
        provinceWheel = (WheelView) view.findViewById(R.id.id_province);
        cityWheel = (WheelView) view.findViewById(R.id.id_city);
        areaWheel = (WheelView) view.findViewById(R.id.id_area);
        parseCityJson();
        provinceWheel.setViewAdapter(new ArrayWheelAdapter<>(getActivity(), provinces));
        // One listener serves all three wheels and dispatches by identity. A province change
        // cascades into the city and area wheels. An area change indexes the current city's area
        // list by the new position, and leaves selectedArea unchanged when the city has no areas.
        OnWheelChangedListener wheelChangedListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (wheel == provinceWheel) {
                    onProvinceChanged();
                } else if (wheel == cityWheel) {
                    onCityChanged();
                } else if (wheel == areaWheel) {
                    String[] selectedCityAreas = cityAreas.get(selectedCity);
                    if (selectedCityAreas != null) {
                        selectedArea = selectedCityAreas[newValue];
                    }
                }
            }
        };

        provinceWheel.addChangingListener(wheelChangedListener);
        cityWheel.addChangingListener(wheelChangedListener);
        areaWheel.addChangingListener(wheelChangedListener);

        // Five rows are visible on each wheel.
        provinceWheel.setVisibleItems(5);
        cityWheel.setVisibleItems(5);
        areaWheel.setVisibleItems(5);
        // Initial sync: fills the city wheel for the first province and the area wheel for its
        // first city, and sets the selection fields to match.
        onProvinceChanged();
        onCityChanged();

        // Location only runs when no house number was passed; locateCity checks again for an empty
        // number.
        if (houseNo == null) {
            locateCity();
        }

        // These two edits scroll the form on click once one of them has received a focus change
        // (see onFocusChange).
        root.findViewById(R.id.et_extra).setOnClickListener(this);

        root.findViewById(R.id.et_life_habit).setOnClickListener(this);

        // no house number yet: hide the house and user info sections
        if (TextUtils.isEmpty(houseNo)) {
            root.findViewById(R.id.house_info).setVisibility(View.GONE);
            root.findViewById(R.id.user_info).setVisibility(View.GONE);
        }

    }

    /**
     * Attaches sanitizing and commit-state watchers to the text fields, plus focus listeners. The
     * name watcher removes every ASCII and full-width punctuation character in its class and trims
     * the result. Writing the cleaned text back triggers afterTextChanged again, but that second
     * pass finds nothing to remove, so the recursion stops. For example "Li;Ming!" becomes
     * "LiMing" with the cursor at the end. Because of the trim, a space typed at either end is
     * removed at once.
     */
    private void addInputWatchers() {
        nameEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String str = nameEdit.getText().toString();
                String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
                Pattern p = Pattern.compile(regEx);
                Matcher m = p.matcher(str);
                String result = m.replaceAll("").trim();
                if (!result.equals(str)) {
                    nameEdit.setText(result);
                    nameEdit.setSelection(result.length());
                }
            }
        });
        louNameEdit.addTextChangedListener(new InputWatcher(louNameEdit));
        hobbyEdit.addTextChangedListener(new InputWatcher(hobbyEdit));
        habitEdit.addTextChangedListener(new InputWatcher(habitEdit));
        // Name, phone and cell name changes all re-run updateCommitState. Phone is not part of the
        // enable condition, but its edits still refresh the button.
        nameEdit.addTextChangedListener(inputWatcher);
        phoneEdit.addTextChangedListener(inputWatcher);
        cellNameEdit.addTextChangedListener(inputWatcher);
        // Six edits report focus changes, but onFocusChange reacts only to the extra-notes and
        // life-habit fields.
        extraEdit.setOnFocusChangeListener(this);
        louNameEdit.setOnFocusChangeListener(this);
        cellNameEdit.setOnFocusChangeListener(this);
        decorateFeeEdit.setOnFocusChangeListener(this);
        hobbyEdit.setOnFocusChangeListener(this);
        habitEdit.setOnFocusChangeListener(this);
    }

    private InputMethodManager inputMethodManager;

    /**
     * setOnScrollChangeListener exists on View only from API 23. The listener waits 200 ms after
     * each scroll change and, if the input method is active, calls scrollToView with the
     * ScrollView itself, which takes the 50 dp branch.
     */
    @TargetApi(23)
    private void setupScrollListener() {
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(final View view, int i, int i1, int i2, int i3) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (inputMethodManager.isActive()) {
                            Logger.e(TAG, "可以在此时滑动");
                            scrollToView(view);
                        }
                    }
                }, 200);
            }
        });
    }

    /**
     * Fills the form from the first record whose "no" column equals houseNo; nothing happens if
     * the query returns null or an empty list. The top-level fields are copied directly, the house
     * type code is turned back into its display name, and the detail JSON, when it parses, fills
     * the remaining fields through the codec's code-to-name methods.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void loadHouseData() {
        GenericDao<HouseLayout> dao = new GenericDao<>();
        ArrayList<HouseLayout> houses;
        if ((houses = (ArrayList<HouseLayout>) dao.queryByEq(HouseLayout.class, "no", houseNo)) != null
                && houses.size() > 0) {
            currentHouse = houses.get(0);
            nameEdit.setText(currentHouse.getName());
            phoneEdit.setText(currentHouse.getPhone());
            areaView.setText(currentHouse.getArea());
            louNameEdit.setText(currentHouse.getLouName());
            // A loaded record starts with the enabled color; updateCommitState in bindViews then
            // sets the final state.
            commitButton.setBackgroundColor(getResources().getColor(R.color.area_light_green));
            String houseDescription = currentHouse.getCellName();
            if (!TextUtils.isEmpty(houseDescription)) {
                cellNameEdit.setText(houseDescription);
            }
            HomeProfileCodec codec = new HomeProfileCodec();
            String houseTypeText = codec.layoutName(currentHouse.getHouseType());
            houseTypeView.setText(houseTypeText);
            // Keeps the key in step with the stored type code as a decimal string.
            selectedTypeKey = "" + currentHouse.getHouseType();

            detailInfo = HouseDetailInfo.fromJson(currentHouse.getDetailJson());
            if (detailInfo != null) {
                // A fee below 1, including the 0 written for an empty entry, is shown as an empty
                // field.
                if (detailInfo.decorate_fee < 1) {
                    decorateFeeEdit.setText("");
                } else {
                    decorateFeeEdit.setText(String.valueOf(detailInfo.decorate_fee));
                }

                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                // Times are stored in whole seconds, so they are multiplied by 1000 for Date.
                // Values below 1 (0 for unset, -1 after a parse error) leave the view's text
                // unchanged.
                if (detailInfo.measure_time >= 1) {
                    measureTimeView.setText(format.format(new Date(detailInfo.measure_time * 1000)));
                }

                if (detailInfo.decorate_time >= 1) {
                    decorateTimeView.setText(format.format(new Date(detailInfo.decorate_time * 1000)));
                }

                // Each stored integer code is mapped back to the text that packDetailInto parses
                // on save, so these code-name pairs must round-trip through the same codec.
                houseTypeLabelView.setText(codec.houseTypeName(detailInfo.room_type));
                decorateTypeView.setText(codec.decorationStageName(detailInfo.decorate_type));
                decoratePurposeView.setText(codec.housingPurposeName(detailInfo.decorate_purpose));
                decorateStyleView.setText(codec.decorationStyleName(detailInfo.decorate_style));
                hostCareerView.setText(codec.occupationName(detailInfo.owner_job));
                familyNumView.setText(codec.ratingName(detailInfo.family_num));
                eatHabitView.setText(codec.homeTimeName(detailInfo.eating_habit));
                lifeDemandView.setText(codec.storageRoomName(detailInfo.living_commands));
                hobbyEdit.setText(detailInfo.owner_hobby);
                habitEdit.setText(detailInfo.owner_habit);
                extraEdit.setText(detailInfo.other_description);
            }
        }
    }

    /**
     * Saves only when the phone field is empty or passes CommonUtils.isMobileNumber; otherwise it
     * focuses the phone field and shows a toast. On save it copies the form into currentHouse,
     * resolves the area id, packs the detail JSON, then creates or updates through GenericDao. A
     * failed write shows a toast and returns before any event is posted. After success it posts
     * event 46, hides the keyboard and finishes the activity, first starting SketchActivity when
     * the flag is "new".
     */
    private void saveHouse() {
        String phoneNum = phoneEdit.getText().toString();
        if (phoneNum.isEmpty() || CommonUtils.isMobileNumber(phoneNum)) {
            String name = nameEdit.getText().toString();
            String area = areaView.getText().toString();
            String louName = null;
            try {
                louName = louNameEdit.getText().toString();
                // Middle dots are replaced with periods. The UTF-8 encode and decode round trip
                // that follows leaves well-formed text unchanged.
                louName = louName.replaceAll("·", ".");
                louName = new String(louName.getBytes("utf-8"), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Rebuilds the city and area selection from the shown text so the id lookup matches
            // what the user sees. "P-C" gives city C with the "afw" city-level marker, and "P-C-D"
            // gives city C and area D. Any other part count leaves both fields as they were.
            String[] houseAddress = area.split("\\-");
            if (houseAddress.length == 2) {
                selectedCity = houseAddress[1];
                selectedArea = "afw";
            } else if (houseAddress.length == 3) {
                selectedCity = houseAddress[1];
                selectedArea = houseAddress[2];
            }
            if (currentHouse == null) {
                currentHouse = new HouseLayout();
            }
            currentHouse.setLouName(louName);
            currentHouse.setName(name);
            currentHouse.setPhone(phoneNum);
            currentHouse.setArea(area);
            // ASCII hyphens in the cell name are stored as the long dash "—".
            String cellName = cellNameEdit.getText().toString().replace("-", "—");
            try {
                cellName = cellName.replaceAll("·", ".");
                cellName = new String(cellName.getBytes("utf-8"), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            currentHouse.setCellName(cellName);
            HomeProfileCodec codec = new HomeProfileCodec();
            // The stored type code comes from parsing the displayed type text, so any text shown
            // in houseTypeView must be one the codec can parse.
            currentHouse.setHouseType(codec.parseLayout(houseTypeView.getText().toString().trim()));
            currentHouse.setStatus("1");
            currentHouse.setAppVersion(getAppVersion());
            currentHouse.setLouName(louName);
            currentHouse.setYunFlag(0);
            // The application-wide draw model, when present, is serialized into the record
            // alongside the form data.
            DrawModel drawModel = FWApplication.getInstance().getDrawModel();
            if (drawModel != null) {
                String drawJsonString = drawModel.modelToJson(true).toString();
                currentHouse.setDrawJson(drawJsonString);
            }
            // City-level selections take their id from the cityIds map and keep any earlier area
            // id when the city is not found. Area-level selections search the asset through
            // findAreaId.
            if (selectedArea.equals("afw")) {
                String cityIdFromMap = cityIds.get(selectedCity);
                if (!TextUtils.isEmpty(cityIdFromMap)) {
                    currentHouse.setAreaId(cityIdFromMap);
                }
            } else {
                currentHouse.setAreaId(findAreaId());
            }

            packDetailInto(currentHouse);
            currentHouse.setYunFlag(0);
            // New record. The creation and update times share one yyyyMMddHHmmss stamp, a fresh
            // number comes from IdGenerator, and the user id is set only when the stored config
            // value is non-empty; that value must be numeric for parseInt. setUuid runs twice, and
            // the value from the "uuid" config entry is the one that ends up stored.
            if (houseNo == null || "".equals(houseNo)) {
                String now = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()));
                currentHouse.setCreateTime(now);
                currentHouse.setUpdateTime(now);
                currentHouse.setUuid(NetworkUtils.getDeviceId(getContext().getApplicationContext()));
                String houseNo = IdGenerator.generate();
                currentHouse.setNo(houseNo);
                this.houseNo = houseNo;
                String userId = CommonUtils.getConfigString(FWApplication.getInstance(), "userId", "");
                if (!"".equals(userId)) {
                    currentHouse.setUserId(Integer.parseInt(userId));
                }
                String uuid = CommonUtils.getConfigString(FWApplication.getInstance(), "uuid", "");
                currentHouse.setUuid(uuid);
                // A result of -1 means the insert failed. houseNo is reset so the next commit
                // tries a create again instead of an update.
                if (new GenericDao<HouseLayout>().create(currentHouse) == -1) {
                    Toast.makeText(getContext(), "新建失败", Toast.LENGTH_SHORT).show();
                    this.houseNo = null;
                    return;
                } else {
                    Toast.makeText(getContext(), "新建成功", Toast.LENGTH_SHORT).show();
                    checkDetailComplete();
                }
            } else {
                String now = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()));
                currentHouse.setUpdateTime(now);
                // An update result of zero or less is treated as failure; success also runs the
                // completeness check.
                if (new GenericDao<HouseLayout>().update(currentHouse) <= 0) {
                    Toast.makeText(getContext(), "保存失败", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Toast.makeText(getContext(), "保存成功", Toast.LENGTH_SHORT).show();
                    checkDetailComplete();
                }
            }
            // Reached only after a successful create or update; announces the saved house number
            // with state 0 on event code 46.
            EventBus.SaveRequest saveRequest = new EventBus.SaveRequest();
            saveRequest.houseNo = currentHouse.getNo();
            saveRequest.state = 0;
            EventBus.post(46, saveRequest);
            KeyboardUtil.hideKeyboard(getActivity());

            // For "new" the sketch screen is opened with the house number and a newFlag extra
            // before this activity finishes. Otherwise event 19 carries the number to listeners
            // and the activity just finishes.
            if ("new".equals(flag)) {
                Intent intent = new Intent(getActivity(), SketchActivity.class);
                intent.putExtra("no", currentHouse.getNo());
                intent.putExtra("newFlag", true);
                ((FragmentActivity) getContext()).startActivity(intent);
                ((FragmentActivity) getContext()).finish();
            } else {
                EventBus.HouseNoEvent houseNoEvent = new EventBus.HouseNoEvent();
                houseNoEvent.houseNo = this.houseNo;
                EventBus.post(19, houseNoEvent);
                ((FragmentActivity) getContext()).finish();
            }
        } else {
            // Invalid phone: nothing is written, and focus moves to the phone field so it can be
            // corrected.
            phoneEdit.setFocusable(true);
            phoneEdit.requestFocus();
            Toast.makeText(getActivity(), "请核准您的手机号码", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies the detail widgets into detailInfo, creating and numbering it on first use, and
     * stores its JSON on the given record. An empty fee or "0.0" becomes 0, a fee that will not
     * parse becomes 0, and "1200.5" becomes 1200.5f. Each yyyy-MM-dd text becomes epoch seconds,
     * and an empty text becomes 0. Pick-list texts become codes through the shared converter, and
     * the three free-text edits are stored trimmed.
     */
    private void packDetailInto(HouseLayout house) {
        String measureTime = measureTimeView.getText().toString().trim();
        String decorateTime = decorateTimeView.getText().toString().trim();
        String decorateFee = decorateFeeEdit.getText().toString().trim();
        String roomType = houseTypeLabelView.getText().toString().trim();
        String decorateType = decorateTypeView.getText().toString().trim();
        String decoratePurpose = decoratePurposeView.getText().toString().trim();
        String decorateStyle = decorateStyleView.getText().toString().trim();
        String hostCareer = hostCareerView.getText().toString().trim();
        String familyCount = familyNumView.getText().toString().trim();
        String eatHabit = eatHabitView.getText().toString().trim();
        String lifeDemand = lifeDemandView.getText().toString().trim();

        if (detailInfo == null) {
            detailInfo = new HouseDetailInfo();
            detailInfo.initNo();
        }
        try {
            detailInfo.decorate_fee = decorateFee.equals("")
                    || decorateFee.equals("0.0") ? 0 : Float.parseFloat(decorateFee);
        } catch (NumberFormatException e) {
            detailInfo.decorate_fee = 0;
        }
        // Both dates share one try block. A ParseException on either text sets both times to -1
        // and skips parsing the decorate date if the measure date failed first.
        try {
            if (measureTime == null || measureTime.equals("")) {
                detailInfo.measure_time = 0;
            } else {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                Date date = format.parse(measureTime);
                detailInfo.measure_time = date.getTime() / 1000;
            }

            if (decorateTime == null || decorateTime.equals("")) {
                detailInfo.decorate_time = 0;
            } else {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                Date date = format.parse(decorateTime);
                detailInfo.decorate_time = date.getTime() / 1000;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            detailInfo.measure_time = -1;
            detailInfo.decorate_time = -1;
        }
        detailInfo.room_type = converter.parseHouseType(roomType);
        detailInfo.decorate_type = converter.parseDecorationStage(decorateType);
        detailInfo.decorate_purpose = converter.parseHousingPurpose(decoratePurpose);
        detailInfo.decorate_style = converter.parseDecorationStyle(decorateStyle);
        detailInfo.owner_job = converter.parseOccupation(hostCareer);
        detailInfo.family_num = converter.parseRating(familyCount);
        detailInfo.eating_habit = converter.parseHomeTime(eatHabit);
        detailInfo.living_commands = converter.parseStorageRoom(lifeDemand);
        detailInfo.owner_habit = habitEdit.getText().toString().trim();
        detailInfo.owner_hobby = hobbyEdit.getText().toString().trim();
        detailInfo.other_description = extraEdit.getText().toString().trim();
        house.setDetailJson(detailInfo.toJson());
    }

    /**
     * Requests refresh 9 only when both times are positive, all eight coded fields differ from -1,
     * and the habit and hobby texts are non-empty. The extra description is not required.
     */
    private void checkDetailComplete() {
        if (detailInfo != null
                && 0L < detailInfo.measure_time
                && 0L < detailInfo.decorate_time
                && -1 != detailInfo.room_type
                && -1 != detailInfo.decorate_type
                && -1 != detailInfo.decorate_purpose
                && -1 != detailInfo.decorate_style
                && -1 != detailInfo.owner_job
                && -1 != detailInfo.family_num
                && -1 != detailInfo.eating_habit
                && -1 != detailInfo.living_commands
                && !TextUtils.isEmpty(detailInfo.owner_habit)
                && !TextUtils.isEmpty(detailInfo.owner_hobby)) {
            onRefreshRequested(9);
        }
    }

    /**
     * Routes clicks by view id. Date fields share one lazily created DatePickerHelper. Each
     * pick-list case loads its string array into itemList and binds the selector to the TextView
     * that receives the choice. The area field opens the wheel dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save_commit:
                Analytics.getInstance(FWApplication.getInstance()).onEvent("hzhx_shrk_tj");
                saveHouse();
                break;
            case R.id.tv_measure_time:
                // Created on first use and then reused for both date fields; show receives the
                // TextView that should receive the chosen date.
                if (datePicker == null) {
                    datePicker = new DatePickerHelper(getActivity());
                }
                datePicker.show(measureTimeView);
                break;
            case R.id.tv_decorate_time:
                if (datePicker == null) {
                    datePicker = new DatePickerHelper(getActivity());
                }
                datePicker.show(decorateTimeView);
                break;
            case R.id.textView8:
                itemList.clear();
                itemsArray = getResources().getStringArray(R.array.house_type);
                for (int i = 0; i < itemsArray.length; i++)
                    itemList.add(itemsArray[i]);
                selectionDialog.setData(itemList, houseTypeLabelView, "房间种类");
                selectionDialog.show(contentView);
                break;
            case R.id.textView7:
                itemList.clear();
                itemsArray = getResources().getStringArray(R.array.decorate_type);
                for (int i = 0; i < itemsArray.length; i++)
                    itemList.add(itemsArray[i]);
                selectionDialog.setData(itemList, decorateTypeView, "装修种类");
                selectionDialog.show(contentView);
                break;
            case R.id.tv_decorate_purpose:
                itemList.clear();
                itemsArray = getResources().getStringArray(R.array.decorate_purpose);
                for (int i = 0; i < itemsArray.length; i++)
                    itemList.add(itemsArray[i]);
                selectionDialog.setData(itemList, decoratePurposeView, "装修用途");
                selectionDialog.show(contentView);
                break;
            case R.id.tv_decorate_style:
                itemList.clear();
                itemsArray = getResources().getStringArray(R.array.decorate_style);
                for (int i = 0; i < itemsArray.length; i++)
                    itemList.add(itemsArray[i]);
                selectionDialog.setData(itemList, decorateStyleView, "装修风格");
                selectionDialog.show(contentView);
                break;
            case R.id.tv_host_career:
                itemList.clear();
                itemsArray = getResources().getStringArray(R.array.host_career);
                for (int i = 0; i < itemsArray.length; i++)
                    itemList.add(itemsArray[i]);
                selectionDialog.setData(itemList, hostCareerView, "业主职业");
                selectionDialog.show(contentView);
                break;
            case R.id.tv_constant_people:
                itemList.clear();
                itemsArray = getResources().getStringArray(R.array.constant_people);
                for (int i = 0; i < itemsArray.length; i++)
                    itemList.add(itemsArray[i]);
                selectionDialog.setData(itemList, familyNumView, "常驻人数");
                selectionDialog.show(contentView);
                break;
            case R.id.tv_eat_habit:
                itemList.clear();
                itemsArray = getResources().getStringArray(R.array.eat_habit);
                for (int i = 0; i < itemsArray.length; i++)
                    itemList.add(itemsArray[i]);
                selectionDialog.setData(itemList, eatHabitView, "用餐习惯");
                selectionDialog.show(contentView);
                break;
            case R.id.tv_life_demand:
                itemList.clear();
                itemsArray = getResources().getStringArray(R.array.life_demand);
                for (int i = 0; i < itemsArray.length; i++)
                    itemList.add(itemsArray[i]);
                selectionDialog.setData(itemList, lifeDemandView, "生活需求");
                selectionDialog.show(contentView);
                break;
            // Clicks on these two edits scroll the form only after onFocusChange has set
            // editFocused. Nothing in this class sets it back to false.
            case R.id.et_extra:
            case R.id.et_life_habit:
                if (editFocused) {
                    scrollToView(v);
                }
                break;
            case R.id.et_save_area:
                cityDialog.show();
                break;
            // Uses the same value list as TypePopupWindow but through the shared selector. Only
            // the shown text changes here; selectedTypeKey and selectedTypeIndex are left alone.
            case R.id.spinner_save:
                itemList.clear();
                itemsArray = getResources().getStringArray(R.array.house_type_arry_value);
                for (int i = 0; i < itemsArray.length; i++)
                    itemList.add(itemsArray[i]);
                selectionDialog.setData(itemList, houseTypeView, "选择户型");
                selectionDialog.show(contentView);
                break;
            default:
                break;
        }
    }

    /**
     * Drop-down list of house type names backed by the value array. Its constructor writes the
     * outer typeListView and highlightDrawable fields, and clicking a row updates the outer
     * selection fields, the shown type text and the arrow before closing the popup.
     */
    public class TypePopupWindow extends PopupWindow {

        private View popupView;
        private HouseTypeAdapter typeAdapter;
        private ArrayList<String> typeNames;

        public TypePopupWindow(Activity activity) {

            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            popupView = inflater.inflate(R.layout.other, null);
            typeListView = (ListView) popupView.findViewById(R.id.lv);

            String[] houseTypeArray = getResources().getStringArray(R.array.house_type_arry_value);
            typeNames = new ArrayList<String>();
            for (int i = 0; i < houseTypeArray.length; i++) {
                typeNames.add(houseTypeArray[i]);
            }
            typeAdapter = new HouseTypeAdapter(typeNames, getActivity());
            typeListView.setAdapter(typeAdapter);

            highlightDrawable = getResources().getDrawable(R.drawable.listview_item_background);

            typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
                    // The index is stored before notifyDataSetChanged so the redraw colors the
                    // newly chosen row.
                    selectedTypeIndex = index;
                    Log.e("a", index + "");
                    typeAdapter.notifyDataSetChanged();
                    // The key is read at the same index as the clicked value, which depends on the
                    // key and value arrays being parallel.
                    selectedTypeKey = houseTypeKeys[index];
                    selectedHouseType = arg0.getItemAtPosition(index).toString();
                    houseTypeView.setText(selectedHouseType);
                    houseTypeView.setCompoundDrawables(null, null, downArrow, null);
                    popupShown = false;
                    typePopup.dismiss();
                }
            });

            int height = activity.getWindowManager().getDefaultDisplay().getHeight();
            int width = activity.getWindowManager().getDefaultDisplay().getWidth();

            setContentView(popupView);
            // Full width, height sized to the list content.
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

            update();

            // The popup is given a non-null background drawable and the preview animation style.
            ColorDrawable drawable = new ColorDrawable(999999);
            this.setBackgroundDrawable(drawable);
            this.setAnimationStyle(R.style.AnimationPreview);
        }

        /**
         * Shows the popup under the anchor only when it is not already open. The x offset is half
         * the anchor's layout width in integer division: an anchor with MATCH_PARENT (-1) gives 0,
         * WRAP_CONTENT (-2) gives -1, and a fixed width of 300 px gives 150.
         */
        public void showAt(View v) {
            Log.e("a", "click了");
            if (!typePopup.isShowing()) {
                typePopup.showAsDropDown(v, v.getLayoutParams().width / 2, 0);
            }
        }

    }

    /**
     * Adapter over the popup's type names that reuses row views through a tagged ViewHolder. Rows
     * are colored by comparing their position with the outer selectedTypeIndex.
     */
    public class HouseTypeAdapter extends BaseAdapter {

        class ViewHolder {
            TextView nameView;
        }

        private ArrayList<String> items;
        private Context context;

        public HouseTypeAdapter(ArrayList<String> items, Context context) {
            this.items = items;
            this.context = context;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.house_type_item, null);
                holder = new ViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.house_type_name);

                convertView.setTag(holder);
            }
            // The holder is always read back from the tag, so a recycled row and a new row take
            // the same path.
            holder = (ViewHolder) convertView.getTag();
            holder.nameView.setText(items.get(position));

            // Only the row at selectedTypeIndex is green; every other row is reset to white so
            // recycled views do not keep an old highlight.
            if (position == selectedTypeIndex) {
                convertView.setBackgroundColor(Color.parseColor("#73e682"));
            } else {
                convertView.setBackgroundColor(Color.parseColor("#ffffff"));
            }

            // Returning false lets the touch continue to the list, so the item click still fires
            // after the row switches to the highlight drawable.
            convertView.setOnTouchListener(new View.OnTouchListener() {
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    v.setBackground(highlightDrawable);

                    return false;
                }
            });

            return convertView;
        }
    }

    /**
     * Enables the commit button and makes it green only when building name, name and cell name are
     * all non-empty after trimming; text of only spaces counts as empty. Otherwise the button is
     * disabled and grey.
     */
    private void updateCommitState() {
        if (!louNameEdit.getText().toString().trim().isEmpty() && !nameEdit.getText().toString().trim().isEmpty()
                && !cellNameEdit.getText().toString().trim().isEmpty()) {
            commitButton.setEnabled(true);
            commitButton.setBackgroundColor(getResources().getColor(R.color.area_light_green));
        } else {
            commitButton.setEnabled(false);
            commitButton.setBackgroundColor(getResources().getColor(R.color.tool_line_color));
        }
    }

    /**
     * Row highlighted in the popup list; starts at 0 so the first type is marked before any pick.
     */
    int selectedTypeIndex = 0;

    /**
     * Shared by the building name, name, phone and cell name edits. beforeTextChanged still sees
     * the old text, so the onTextChanged call is the one that reflects the edit. afterTextChanged
     * checks again only when the new text is non-empty.
     */
    private TextWatcher inputWatcher = new TextWatcher() {
        private CharSequence temp;
        private int selectionStart;
        private int selectionEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            updateCommitState();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateCommitState();

        }

        @Override
        public void afterTextChanged(Editable s) {
            selectionStart = louNameEdit.getSelectionStart();
            selectionEnd = louNameEdit.getSelectionEnd();
            if (!TextUtils.isEmpty(s)) {
                updateCommitState();
            }
        }
    };

    /**
     * Returns the installed versionName, or null if the package lookup throws for any reason.
     */
    public String getAppVersion() {
        String version = null;
        try {
            version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * location section
     */
    private Map<String, String[]> provinceCities = new HashMap<String, String[]>();
    /**
     * Keyed by city name alone, so two cities with the same name in different provinces share one
     * entry and the one parsed last wins. The same holds for cityAreas and areaIds.
     */
    private Map<String, String> cityIds = new HashMap<String, String>();
    private Map<String, String[]> cityAreas = new HashMap<String, String[]>();
    private Map<String, String> areaIds = new HashMap<String, String>();
    /**
     * selectedArea holds either a real area name or the "afw" marker for a city without areas;
     * saveHouse and the dialog's ensure button both branch on that marker.
     */
    private String selectedProvince;
    private String selectedCity;
    private String selectedArea;
    private String selectedHouseType;

    private ArrayAdapter adapter;
    private TextView cancelView, ensureView;
    AlertDialog cityDialog;
    private WheelView provinceWheel;
    private WheelView cityWheel;
    private WheelView areaWheel;

    /**
     * Reads the province wheel position, gives the city wheel that province's cities or a single
     * empty entry, and moves it to the first row. It then cascades to onCityChanged so the area
     * wheel and the selection fields match.
     */
    private void onProvinceChanged() {
        int newValue = provinceWheel.getCurrentItem();
        selectedProvince = provinces[newValue];
        String[] cities = provinceCities.get(selectedProvince);
        if (cities == null) {
            cities = new String[]{""};
        }
        cityWheel.setViewAdapter(new ArrayWheelAdapter<>(getActivity(), cities));
        cityWheel.setCurrentItem(0);
        onCityChanged();
    }

    /**
     * Uses the city wheel position to pick from the current province's list, or the empty name
     * when the province has no cities. It loads that city's areas into the area wheel at row 0.
     * selectedArea becomes the first area, so areas [X, Y] give X; a city with no area list gives
     * "afw".
     */
    private void onCityChanged() {
        int newValue = cityWheel.getCurrentItem();
        String[] provinceCityList = provinceCities.get(selectedProvince);
        selectedCity = provinceCityList == null ? "" : provinceCityList[newValue];
        String[] areas = cityAreas.get(selectedCity);
        if (areas == null) {
            areas = new String[]{""};
        }
        areaWheel.setViewAdapter(new ArrayWheelAdapter<>(getActivity(), areas));
        areaWheel.setCurrentItem(0);

        if (cityAreas.get(selectedCity) != null && cityAreas.get(selectedCity).length > 0) {
            selectedArea = cityAreas.get(selectedCity)[0];
        } else {
            selectedArea = "afw";
        }
    }

    /**
     * Expects {"provinces":[{"name","cities":[{"name","id","areas":[{"name","id"}]}]}]}. A
     * province without "cities" still gets a wheel row but no map entry. A city without "areas"
     * still gets its id but no area list. A JSONException stops parsing and keeps what was filled
     * so far, and cityJson is cleared either way.
     */
    private void parseCityJson() {
        try {
            JSONArray provincesArray = cityJson.getJSONArray("provinces");
            provinces = new String[provincesArray.length()];
            for (int i = 0; i < provincesArray.length(); i++) {
                JSONObject provinceObject = provincesArray.getJSONObject(i);
                String provinceName = provinceObject.getString("name");
                provinces[i] = provinceName;

                JSONArray citiesArray;
                try {
                    citiesArray = provinceObject.getJSONArray("cities");
                } catch (Exception e) {
                    // This skips the provinceCities entry for this province, so onProvinceChanged
                    // shows a single empty city for it.
                    continue;
                }
                String[] cities = new String[citiesArray.length()];
                for (int j = 0; j < citiesArray.length(); j++) {

                    JSONObject cityObject = citiesArray.getJSONObject(j);
                    String cityName = cityObject.getString("name");
                    cityId = cityObject.getString("id");
                    cityIds.put(cityName, cityId);
                    cities[j] = cityName;
                    JSONArray areasArray;
                    try {
                        areasArray = cityObject.getJSONArray("areas");
                    } catch (Exception e) {
                        // Skips only this city's area list; the city name and id are already
                        // recorded above.
                        continue;
                    }
                    String[] areas = new String[areasArray.length()];
                    for (int k = 0; k < areasArray.length(); k++) {
                        String areaName = areasArray.getJSONObject(k).getString("name");
                        areaId = areasArray.getJSONObject(k).getString("id");
                        areas[k] = areaName;
                        areaIds.put(areaName, areaId);
                    }
                    cityAreas.put(cityName, areas);
                }
                provinceCities.put(provinceName, cities);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        cityJson = null;
    }

    /**
     * Reads the whole "city_test.json" asset in 1 KB chunks into memory and parses it as one JSON
     * object. On an IO or JSON error the exception is printed and cityJson keeps its previous
     * value.
     */
    private void loadCityAsset() {
        try {
            ByteArrayOutputStream fileContent = new ByteArrayOutputStream();
            InputStream inputStream = getActivity().getAssets().open("city_test.json");
            byte[] b = new byte[1024];
            int len = -1;
            while ((len = inputStream.read(b)) != -1) {
                fileContent.write(b, 0, len);
            }
            inputStream.close();
            // decode once so multi-byte GBK characters are not split at buffer boundaries
            cityJson = new JSONObject(new String(fileContent.toByteArray(), "gbk"));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Required by the AdapterView.OnItemSelectedListener interface; selections need no handling
     * here.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Any focus change on the extra-notes or life-habit edit, whether gained or lost, sets
     * editFocused; other fields are ignored.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        int id = view.getId();
        if (id == R.id.et_extra || id == R.id.et_life_habit) {
            editFocused = true;
        }
    }

    private boolean editFocused = false;

    /**
     * Waits 200 ms, giving the keyboard time to appear, then scrolls the form down by 120 dp for
     * the extra-notes field and by 50 dp for any other view. The pixel values are truncated to int
     * when scrolling.
     */
    private void scrollToView(final View v) {
        Logger.e(TAG, "scrollScrollContent");
        final float distance = CommonUtils.dpToPx(50, getActivity());
        final float distance2 = CommonUtils.dpToPx(120, getActivity());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (v.getId() == R.id.et_extra) {
                    scrollView.scrollBy(0, (int) distance2);
                    Logger.e(TAG, "scrollScrollContent + v2");
                } else {
                    scrollView.scrollBy(0, (int) distance);
                    Logger.e(TAG, "scrollScrollContent + v1");
                }
            }
        }, 200);
    }

    /**
     * Sums every room's area from the application-wide draw model, takes the absolute value and
     * keeps at most two decimals. With the default HALF_EVEN rounding, 12.3456 becomes "12.35". US
     * symbols force a period as the decimal separator so Float.parseFloat can read the formatted
     * text. Returns 0 when there is no model.
     */
    private float computeTotalArea() {
        float result = 0;
        drawModel = FWApplication.getInstance().getDrawModel();
        if (null != drawModel) {
            List<RoomModel> rooms = drawModel.getRooms();
            float areaCount = 0f;
            for (RoomModel room : rooms) {
                areaCount += drawModel.getRoomArea(room);
            }
            DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
            result = Float.parseFloat(df.format(Math.abs(areaCount)));
            Log.e("a", result + "");
        }
        return result;
    }

    /**
     * Registered with the hosting activity. On a touch down it hides the keyboard and, if the type
     * popup is open, closes it and restores the down arrow.
     */
    private SaveDrawActivity.TouchListener touchListener = new SaveDrawActivity.TouchListener() {
        @Override
        public void onTouch(MotionEvent evt) {
            switch (evt.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    KeyboardUtil.hideKeyboard(getActivity());
                    Log.e("a", "down了");
                    touchDismissed = false;
                    KeyboardUtil.hideKeyboard(getActivity());

                    if (typePopup != null && typePopup.isShowing()) {
                        Log.e("a", "点击外部了");
                        typePopup.dismiss();
                        houseTypeView.setCompoundDrawables(null, null, downArrow, null);
                        popupShown = false;
                        touchDismissed = true;

                    }

                    break;
            }
        }
    };

    /**
     * Starts a single location request for a new record. Province, city and area are matched
     * against the parsed lists by substring in either direction, and the first hit wins; for
     * example, an entry "Zhejiang" matches a fix "Zhejiang Province". A missing area name, or a
     * city without areas, applies a city-level selection. A named area that matches nothing
     * applies nothing. The locator is destroyed after either callback.
     */
    public void locateCity() {
        if (TextUtils.isEmpty(houseNo)) {
            final LocationManager2 locator = LocationManager2.getInstance(getContext().getApplicationContext());
            locator.setCallback(new LocationManager2.LocationCallback() {
                @Override
            public void onLocationSuccess(AMapLocation aMapLocation) {
                Logger.e("location", aMapLocation.getProvince() + "-"
                        + aMapLocation.getCity() + "-" + aMapLocation.getDistrict() + "-"
                        + aMapLocation.getStreet() + "-" + aMapLocation.getStreetNum() + "-" + aMapLocation.getAoiName());

                String provinceName = aMapLocation.getProvince();
                String cityName = aMapLocation.getCity();
                String areaName = aMapLocation.getDistrict();
                String louName = aMapLocation.getAoiName();
                String village = aMapLocation.getStreet();
                String roomNo = aMapLocation.getStreetNum();
                String fullAddress = aMapLocation.getAddress();
                if (!TextUtils.isEmpty(provinceName)) {
                    // provinces is null when the asset failed to parse before the wheels were set
                    // up, so no match is attempted.
                    if (provinces != null) {
                        int provinceIndex = -1;
                        for (int p = 0; p < provinces.length; p++) {
                            String p1 = provinces[p];
                            if (p1 != null && (p1.contains(provinceName) || provinceName.contains(p1))) {
                                provinceIndex = p;
                                break;
                            }
                        }
                        if (provinceIndex != -1) {
                            String focusProvince = provinces[provinceIndex];
                            if (provinceCities != null && !TextUtils.isEmpty(cityName)) {
                                String[] cities = provinceCities.get(focusProvince);
                                int cityIndex = -1;
                                for (int p = 0; cities != null && p < cities.length; p++) {
                                    String c = cities[p];
                                    if (c != null && (c.contains(cityName) || cityName.contains(c))) {
                                        cityIndex = p;
                                        break;
                                    }
                                }
                                if (cityIndex != -1) {
                                    String focusCity = cities[cityIndex];
                                    if (cityAreas != null) {
                                        String[] areas = cityAreas.get(focusCity);
                                        if (areas != null && areas.length > 0) {
                                            if (!TextUtils.isEmpty(areaName)) {
                                                int areaIndex = -1;
                                                for (int p = 0; p < areas.length; p++) {
                                                    String a = areas[p];
                                                    if (a != null && (a.contains(areaName) || areaName.contains(a))) {
                                                        areaIndex = p;
                                                        break;
                                                    }
                                                }
                                                if (areaIndex != -1) {
                                                    String focusArea = areas[areaIndex];
                                                    applyLocation(focusProvince, focusCity, focusArea, provinceIndex, cityIndex, areaIndex, louName);
                                                }
                                            } else {
                                                // City-level match: "awf" makes applyLocation show a
                                                // two-part text, and -1 moves the area wheel to row
                                                // 0.
                                                applyLocation(focusProvince, focusCity, "awf", provinceIndex, cityIndex, -1, louName);
                                            }
                                        } else {
                                            applyLocation(focusProvince, focusCity, "awf", provinceIndex, cityIndex, -1, louName);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                locator.destroy();
            }

            @Override
            public void onLocationFailed() {
                Log.d("location", "onFail");
                locator.destroy();
            }
            });
            // The callback is registered before init and start, so the first result is not missed.
            locator.init();
            locator.start();
        }
    }

    /**
     * Applies a location match to the selection fields, the area text and the three wheel
     * positions, where an index of -1 becomes row 0. The text is two-part when the area is empty
     * or "awf". The building name is overwritten only when the location carries a non-empty
     * point-of-interest name.
     */
    public void applyLocation(String provinceName, String cityName, String areaName, int
            provinceIndex, int cityIndex, int areaIndex, String louName) {
        this.selectedProvince = provinceName;
        this.selectedCity = cityName;
        this.selectedArea = areaName;
        if (!TextUtils.isEmpty(areaName) && !"awf".equals(areaName)) {
            areaView.setText(provinceName + "-" + cityName + "-" + areaName);
        } else {
            areaView.setText(provinceName + "-" + cityName);
        }
        provinceWheel.setCurrentItem(provinceIndex == -1 ? 0 : provinceIndex);
        cityWheel.setCurrentItem(cityIndex == -1 ? 0 : cityIndex);
        areaWheel.setCurrentItem(areaIndex == -1 ? 0 : areaIndex);
        if (!TextUtils.isEmpty(louName)) {
            louNameEdit.setText(louName);
        }
    }

    /**
     * Returns the id of the area whose name equals selectedArea, under the city equal to
     * selectedCity and the province taken from the first part of the shown area text. For "P-C-D"
     * it walks provinces to P, cities to C and areas to D, and returns D's id. The asset is
     * reloaded because parseCityJson cleared cityJson. If no exact name matches, or the JSON
     * throws, the preset default is returned.
     */
    private String findAreaId() {
        String district = "3511";
        try {
            loadCityAsset();
            String area = areaView.getText().toString();
            String[] houseAddress = area.split("\\-");
            String province = houseAddress[0];
            // The province is taken from the text rather than the wheels, so a location match or a
            // dialog choice shown in the field wins over any later wheel movement.
            if (!selectedProvince.equals(province)) {
                selectedProvince = province;
            }
            JSONArray provinceArray = cityJson.getJSONArray("provinces");
            for (int i = 0; i < provinceArray.length(); i++) {
                JSONObject provinceObject = provinceArray.getJSONObject(i);
                String provinceName = provinceObject.getString("name");
                if (provinceName.equals(selectedProvince)) {
                    JSONArray cityArray = provinceObject.getJSONArray("cities");
                    for (int j = 0; j < cityArray.length(); j++) {
                        JSONObject cityObject = (JSONObject) cityArray.get(j);
                        String cityName = cityObject.getString("name");
                        if (cityName.equals(selectedCity)) {
                            JSONArray areaArray = cityObject.getJSONArray("areas");
                            for (int o = 0; o < areaArray.length(); o++) {
                                JSONObject areaObject = (JSONObject) areaArray.get(o);
                                String areaName = areaObject.getString("name");
                                if (areaName.equals(selectedArea)) {
                                    district = areaObject.getString("id");
                                    return district;
                                }
                            }
                        }

                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return district;
    }
}
