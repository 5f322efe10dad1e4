/*
 * Shows an editable price quotation with one RoomItemView per room, plus an add-room button that
 * always stays as the last child of the room container. On start, the stored quotation JSON for
 * the quotation number is loaded and merged with the rooms of the current drawing. Service lists
 * for drawn rooms come from cached service suits, and their counts come from
 * QuoCalculatePresenter. Room and service additions and settlement discounts come back through
 * onFragmentResult. Leaving the screen rebuilds the quotation from the room views and writes it
 * back on a background thread, but only if the JSON changed.
 */
package com.teltedor.measure.view.quotation;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltedor.measure.R;
import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.layout.GenericDao;
import com.teltedor.measure.layout.HouseLayout;
import com.teltedor.measure.model.DrawModel;
import com.teltedor.measure.model.RoomModel;
import com.teltedor.measure.model.quotation.ChargeListData;
import com.teltedor.measure.model.quotation.QuoDataModel;
import com.teltedor.measure.model.quotation.ServiceModel;
import com.teltedor.measure.model.quotation.ServicesuitResp;
import com.teltedor.measure.service.quotation.QuoCalculatePresenter;
import com.teltedor.measure.service.quotation.QuotationCache;
import com.teltedor.measure.util.CommonUtils;
import com.teltedor.measure.crypto.IdGenerator;
import com.teltedor.measure.view.quotation.widget.RoomItemView;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class QuotationFragment extends BaseTitleFragment implements View.OnClickListener {
    private ViewGroup rootView;
    private TextView settleButton;
    private TextView headTitleView;
    private ImageView backView;
    /**
     * Delays building the room views until after onActivityCreated; see the postDelayed call
     * there.
     */
    private Handler handler = new Handler();
    private QuoCalculatePresenter calculatePresenter;
    /**
     * Request code that onFragmentResult checks before merging a returned service list into the
     * matching room view.
     */
    public static final int REQUEST_ROOM_SERVICES = 1111;
    public static final int REQUEST_ADD_ROOM = 2222;
    private static final int REQUEST_SETTLE = 3333;
    // Room types in display order; rooms are sorted by their position in this string
    private static final String ROOM_TYPE_ORDER = "\u95e8\u5385 \u5ba2\u5385 \u9910\u5385 \u5ba2\u9910\u5385 \u8d70\u5eca \u4e3b\u5367 \u6b21\u5367 \u5ba2\u5367\u4e66\u623f \u513f\u7ae5\u623f \u8001\u4eba\u623f \u9633\u53f0 \u9732\u53f0 \u4e3b\u536b \u6b21\u536b \u5ba2\u536b \u53a8\u623f \u4e2d\u53a8 \u897f\u53a8 \u7384\u5173\u50a8\u7269\u95f4 \u4fdd\u59c6\u95f4 \u8863\u5e3d\u95f4 \u5f71\u97f3\u5ba4 \u591a\u529f\u80fd\u5ba4 \u5165\u5ba4\u82b1\u56ed \u6b65\u5165\u5ba4\u8863\u67dc \u5176\u5b83";
    /**
     * Suits loaded from QuotationCache in initRoomViews; buildRoomServices returns null until this
     * and services are set.
     */
    private List<ServicesuitResp.ServiceSuit> serviceSuits;
    /**
     * Every service known to the current user. Room service lists are copied from these entries,
     * matched by their no code.
     */
    private ArrayList<ServiceModel> services;
    private FrameLayout addRoomView;
    private TextView addRoomTextView;
    /**
     * Holds the room item views followed by addRoomView. Every loop that reads rooms stops at
     * getChildCount() - 1 so that it skips the button.
     */
    private LinearLayout roomContainer;
    /**
     * Shared by loading, settling, saving and result handling; settle and saveQuotation rebuild
     * its details from the room views before use. It stays null if no stored layout row matches
     * quotationNo.
     */
    private QuoDataModel quotationData;
    private String quotationNo;
    private Gson gson = new Gson();
    private ImageView folderSelectView;
    /**
     * Tag values that tell toggleFolder which state the folder icon is in; the header starts with
     * the closed tag.
     */
    private static final  String FOLDER_OPEN_TAG="1";
    private static final String FOLDER_CLOSED_TAG="0";
    /**
     * Ids of quotation entries that the merge in loadQuotation leaves out, whether they match a
     * drawn room or are stored-only.
     */
    private ArrayList<String> deleteIds;


    public static QuotationFragment newInstance() {
        QuotationFragment fragment = new QuotationFragment();
        return fragment;
    }

    /**
     * Arguments are attached only for a non-empty number; otherwise the fragment has no arguments,
     * and quotationNo and deleteIds stay unset.
     */
    public static QuotationFragment newInstanceWithNo(String quotationNo) {
        QuotationFragment fragment = new QuotationFragment();
        if (!TextUtils.isEmpty(quotationNo)) {
            Bundle bundle = new Bundle();
            bundle.putString("no", quotationNo);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    /**
     * Stores the number under "no" and the ids under "deleteId", the keys read back in
     * onViewCreated. Nothing is attached when the number is empty.
     */
    public static QuotationFragment newInstanceWithDeleteIds(String quotationNo,ArrayList<String> deleteIds) {
        QuotationFragment fragment = new QuotationFragment();
        if (!TextUtils.isEmpty(quotationNo)) {
            Bundle bundle = new Bundle();
            bundle.putString("no", quotationNo);
            bundle.putStringArrayList("deleteId",deleteIds);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    public QuotationFragment() {
        // Required empty public constructor
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_quotation, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Reads the quotation number and deleted ids before initView. A missing id list is
        // replaced by an empty one, so the contains checks in loadQuotation work on a list.
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            quotationNo = bundle.getString("no");
            deleteIds=bundle.getStringArrayList("deleteId");
            if(deleteIds==null){
                deleteIds=new ArrayList<>();
            }
        }
        initView();
    }

    private void initView() {
        initHeaderViews();
    }

    private void initHeaderViews() {
        backView = (ImageView) rootView.findViewById(R.id.tv_quotation_back);
        headTitleView = (TextView) rootView.findViewById(R.id.quotation_head_title);
        settleButton = (TextView) rootView.findViewById(R.id.tv_quotation_right);
        backView.setOnClickListener(this);
        settleButton.setOnClickListener(this);
        headTitleView.setText("一键报价");
        settleButton.setText("结算");
        settleButton.setTextColor(Color.parseColor("#03c77b"));
        settleButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        folderSelectView=(ImageView)rootView.findViewById(R.id.folder_select_iv);
        folderSelectView.setVisibility(View.VISIBLE);
        folderSelectView.setOnClickListener(this);
        folderSelectView.setTag(FOLDER_CLOSED_TAG);

    }

    /**
     * Must run before initAddRoomButton, because loadQuotation needs serviceSuits and services to
     * build room service lists. The services are looked up by the user id kept in config, with an
     * empty default.
     */
    private void initRoomViews() {
        View view = LayoutInflater.from(_mActivity).inflate(R.layout.quo_room_content_layout, null);
        rootView.addView(view);
        roomContainer = (LinearLayout) view.findViewById(R.id.quo_room_content_layout);
        QuotationCache cache = new QuotationCache();
        this.serviceSuits = cache.getStoreSuits();
        String userId = CommonUtils.getConfigString(getContext(), "userId", "");
        this.services = cache.getServices(userId);
        initAddRoomButton();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments take priority; the number saved in onSaveInstanceState under the same "no" key
        // is used only when no argument set it.
        if (TextUtils.isEmpty(quotationNo) && savedInstanceState != null) {
            quotationNo = (String) savedInstanceState.get("no");
        }
        // Builds the room area 60 ms later on the main-thread handler, so loading and rendering
        // happen after this callback returns.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initRoomViews();
            }
        }, 60);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected String getTitle() {
        return QuotationFragment.class.getSimpleName();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("no", quotationNo);
    }

    @Override
    protected void hideSoftInput() {
        super.hideSoftInput();
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * loadQuotation renders the room views first and the button is appended afterwards. This order
     * puts the button after every room, which the loops that skip the last child depend on.
     */
    private void initAddRoomButton() {
        loadQuotation();
        addRoomView = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.quo_add_room, null);
        addRoomTextView = (TextView) addRoomView.findViewById(R.id.quo_add_room_tv);
        roomContainer.addView(addRoomView);
        addRoomTextView.setOnClickListener(this);

    }

    /**
     * When no layout row has this number, nothing is rendered and quotationData stays null. Parse
     * failures are swallowed and treated like an empty stored quotation, so the fresh path runs
     * instead of the merge.
     */
    private void loadQuotation() {
        calculatePresenter = new QuoCalculatePresenter();
        GenericDao<HouseLayout> dao = new GenericDao<>();
        ArrayList<HouseLayout> houseLayouts = (ArrayList<HouseLayout>) dao.queryByEq(HouseLayout.class, "no", quotationNo);
        if (houseLayouts.size() > 0) {
            String quoJson = houseLayouts.get(0).getQuotationData();
            quotationData = new QuoDataModel();
            quotationData.details = new ArrayList<>();
            QuoDataModel existQuotationData = null;
            try {
                existQuotationData = gson.fromJson(quoJson, QuoDataModel.class);
            } catch (Exception e) {
            }
            // Merge path: drawn rooms come first in sorted order, followed by stored entries that
            // match no drawn room. Entries listed in deleteIds are left out either way.
            if (existQuotationData != null && existQuotationData.details != null && existQuotationData.details.size() > 0) {
                //获取房间布局信息
                DrawModel drawModel = FWApplication.getInstance().getDrawModel();
                ArrayList<RoomModel> roomModels = drawModel.getRooms();
                // Sorting happens before the loop, so room views appear in ROOM_TYPE_ORDER order.
                sortRooms(roomModels);
                ArrayList<String> roomNames = new ArrayList<>();
                if (roomModels != null && roomModels.size() > 0) {
                    for (int i = 0; i < roomModels.size(); i++) {
                        RoomModel roomModel = roomModels.get(i);
                        // Drawn rooms are matched to stored entries by room name against entry id,
                        // because entries created from the drawing use the room name as their id.
                        int index = indexOfRoom(roomModel.name, existQuotationData);
                        if (index == -1) {
                            //新添加的房间
                            QuoDataModel.QuotationModel model = quotationData.new QuotationModel();
                            model.category = roomModel.funcName;
                            model.id = roomModel.name;
                            // New room: services come from the suit for its type, and
                            // calculateServiceCount then fills their counts from the room and the
                            // drawing.
                            model.services = buildRoomServices(roomModel.funcName);
                            calculatePresenter.calculateServiceCount(roomModel.funcName, model.services, roomModel, drawModel);
                            quotationData.details.add(model);
                            float[] areas = calculateRoomAreas(drawModel, roomModel);
                            // Both floor slots get the floor area and the third slot gets the wall
                            // area; renderRooms passes the four slots to setRoomData in this
                            // order.
                            model.area_list = new float[]{areas[0], areas[0], areas[1], 0};
                        } else {
                            //加载已存在的房间对象
                            QuoDataModel.QuotationModel model = existQuotationData.details.get(index);
                            //过滤掉已经删除的房间
                            if(deleteIds.contains(model.id)){
                                continue;
                            }
                            // Digits are stripped from the room function name, and the result is
                            // compared with the stored category by substring. For example, a
                            // stored "Bed1" and a drawn "Bed2" both give "Bed", so the services
                            // are kept and only the category is renamed. A changed type rebuilds
                            // and recounts the services.
                            String type=Pattern.compile("[0123456789]").matcher(roomModel.funcName).replaceAll("").trim();
                            if(!model.category.contains(type)){
                                //如果已存在的房间类型与改变后类型不同，重建
                                model.category=roomModel.funcName;
                                model.services=buildRoomServices(roomModel.funcName);
                                calculatePresenter.calculateServiceCount(roomModel.funcName, model.services, roomModel, drawModel);
                            }else{
                                //已经存在房间
                                model.category=roomModel.funcName;
                                // Services are rebuilt only when the stored entry has none;
                                // existing service lists and their counts are kept as they are.
                                if (model.services == null) {
                                    //初始化room的所有service
                                    model.services = buildRoomServices(roomModel.funcName);
                                    calculatePresenter.calculateServiceCount(roomModel.funcName, model.services, roomModel, drawModel);
                                }
                            }
                            // Areas are always refreshed from the drawing, so an edited room shape
                            // updates the stored areas.
                            float[] areas = calculateRoomAreas(drawModel, roomModel);
                            model.area_list = new float[]{areas[0], areas[0], areas[1], 0};
                            quotationData.details.add(model);
                            // Only matched rooms are recorded; the second loop uses this list to
                            // tell which stored entries are already shown.
                            roomNames.add(roomModel.name);
                        }
                    }
                    //查询是否有不在roommodel中的房间（有可能被删除）
                    if (existQuotationData.details != null) {
                        for (int i = 0; i < existQuotationData.details.size(); i++) {
                            QuoDataModel.QuotationModel existsModel = existQuotationData.details.get(i);
                            String rmName=existsModel.id;
                            //过滤掉删除的房间
                            if(deleteIds.contains(rmName)){
                                continue;
                            }
                            //过滤掉删除的房间
                            if(deleteIds.contains(existsModel.id)){
                                continue;
                            }
                            // Stored entries whose id matches no drawn room are appended in their
                            // stored order. These are the fixed category entries, rooms added by
                            // hand and rooms no longer in the drawing.
                            if (!roomNames.contains(existsModel.id)) {
                                quotationData.details.add(existsModel);
                            }
                        }
                    }
                    // Rendering happens only inside the branch for a drawing with at least one
                    // room; with no drawn rooms, the stored entries are not shown.
                    renderRooms(quotationData, true);
                }
            } else {
                //获取房间列表，渲染
                ArrayList<RoomModel> roomModels = FWApplication.getInstance().getDrawModel().getRooms();
                sortRooms(roomModels);
                if (roomModels != null && roomModels.size() > 0) {
                    DrawModel drawModel = FWApplication.getInstance().getDrawModel();
                    Float[] roomTopAreas = new Float[roomModels.size()];
                    Float[] roomBottomAreas = new Float[roomModels.size()];
                    for (int i = 0; i < roomModels.size(); i++) {
                        RoomModel roomModel = roomModels.get(i);
                        QuoDataModel.QuotationModel model = quotationData.new QuotationModel();
                        model.category = roomModel.funcName;
                        model.id = roomModel.name;
                        model.services = buildRoomServices(roomModel.funcName);
                        calculatePresenter.calculateServiceCount(roomModel.funcName, model.services, roomModel, drawModel);
                        quotationData.details.add(model);
                        float top_floor_area = drawModel.getRoomArea(roomModel);
                        float topWallArea = drawModel.getRoomWallArea(roomModel);
                        // The format keeps at most two decimals and uses US symbols, so the output
                        // always parses with Float.parseFloat. For example, -12.3456 becomes abs
                        // 12.3456, then "12.35", then 12.35f; 7.0 formats as "7".
                        DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
                        float roomTopArea = Float.parseFloat(df.format(Math.abs(top_floor_area)));
                        float wallArea = Float.parseFloat(df.format(Math.abs(topWallArea)));
                        model.area_list = new float[]{roomTopArea, roomTopArea, wallArea, 0};
                    }
                    QuoDataModel.QuotationModel model = quotationData.new QuotationModel();
                    model.category = "水电";
                    model.id = IdGenerator.generate();
                    model.services = new ArrayList<>();
                    model.area_list = new float[]{0, 0, 0, 0};
                    // These entries get their default items from getDefaultItems rather than from
                    // buildRoomServices, and they are counted with a null room because they belong
                    // to no drawn room.
                    calculatePresenter.getDefaultItems(model.category, services, model.services, serviceSuits);
                    //calculate the count of services.
                    calculatePresenter.calculateServiceCount(model.category, model.services, null, drawModel);
                    quotationData.details.add(model);
                    QuoDataModel.QuotationModel model2 = quotationData.new QuotationModel();
                    model2.category = "拆建";
                    model2.id = IdGenerator.generate();
                    model2.services = new ArrayList<>();
                    model2.area_list = new float[]{0, 0, 0, 0};
                    // Defaults and counts for this entry are looked up under a longer key than the
                    // category it stores.
                    calculatePresenter.getDefaultItems("拆建瓦工", this.services, model2.services, serviceSuits);
                    //calculate the count of services.
                    calculatePresenter.calculateServiceCount("拆建瓦工", model2.services, null, drawModel);
                    quotationData.details.add(model2);
                    QuoDataModel.QuotationModel model3 = quotationData.new QuotationModel();
                    model3.category = "安装";
                    model3.id = IdGenerator.generate();
                    model3.services = new ArrayList<>();
                    model3.area_list = new float[]{0, 0, 0, 0};
                    calculatePresenter.getDefaultItems(model3.category, this.services, model3.services, serviceSuits);
                    //calculate the count of services.
                    calculatePresenter.calculateServiceCount(model3.category, model3.services, null, drawModel);
                    quotationData.details.add(model3);
                    QuoDataModel.QuotationModel model4 = quotationData.new QuotationModel();
                    model4.category = "其它";
                    model4.id = IdGenerator.generate();
                    model4.services = new ArrayList<>();
                    model4.area_list = new float[]{0, 0, 0, 0};
                    calculatePresenter.getDefaultItems(model4.category, this.services, model4.services, serviceSuits);
                    calculatePresenter.calculateServiceCount(model4.category, model4.services, null, drawModel);
                    quotationData.details.add(model4);

                    renderRooms(quotationData, true);
                }
            }
        }
    }

    /**
     * Room types with their digits removed are ordered by their position in ROOM_TYPE_ORDER. A
     * type missing from that string gets index -1 and sorts first. Equal indexes keep their
     * original order, because Collections.sort is stable.
     */
    private void sortRooms(ArrayList<RoomModel> rooms){
        if(rooms!=null) {
            Collections.sort(rooms, new Comparator(){

                @Override
                public int compare(Object o1, Object o2) {
                    return compareRooms((RoomModel)o1,(RoomModel)o2);
                }

                public int compareRooms(RoomModel room1,RoomModel room2){
                    String type1=room1.funcName;
                    String type2=room2.funcName;
                    type1=type1.replaceAll("[0-9]", "");
                    type2=type2.replaceAll("[0-9]", "");
                    int index1=ROOM_TYPE_ORDER.indexOf(type1);
                    int index2=ROOM_TYPE_ORDER.indexOf(type2);
                    return index1-index2;
                }
            });
        }
    }

    /**
     * Copies each service's price from the cached service with the same no. When several cached
     * entries match, the last one wins, and a null list on either side leaves everything
     * unchanged.
     */
    private void syncServicePrices(ArrayList<ServiceModel> services) {
        if (this.services == null || services == null) {
            return;
        }
        for (ServiceModel sm : services) {
            for (ServiceModel csm : this.services) {
                if (csm.no.equals(sm.no)) {
                    sm.price = csm.price;
                }
            }
        }
    }

    /**
     * Returns null for an empty name, when the cache is not loaded, or when no suit's trimmed
     * room_type equals the name with its digits removed.
     */
    private ArrayList<ServiceModel> buildRoomServices(String roomName) {
        if (TextUtils.isEmpty(roomName) || serviceSuits == null || this.services == null) {
            return null;
        }
        for (ServicesuitResp.ServiceSuit serviceSuit : serviceSuits) {
            String type=Pattern.compile("[0123456789]").matcher(roomName).replaceAll("").trim();
            // The literal category excluded here is the same one used for the fourth fixed entry,
            // so that category never gets a suit's services.
            if (type.trim().equals(serviceSuit.room_type.trim()) && !"其它".equals(type)) {
                String[] services = serviceSuit.services;
                // The suit's non-empty codes are joined with "-", and each cached service whose no
                // occurs in that string is copied. For example, ["A1", "", "B2"] gives "A1-B2-",
                // so services A1 and B2 are copied.
                StringBuilder mergeStringBuilder = new StringBuilder();
                ArrayList<ServiceModel> serviceModels = new ArrayList<>();
                for (int i = 0; i < services.length; i++) {
                    String s = services[i];
                    if (!TextUtils.isEmpty(s)) {
                        mergeStringBuilder.append(s).append("-");
                    }
                }
                String mergeString = mergeStringBuilder.toString();
                if (!TextUtils.isEmpty(mergeString)) {
                    for (ServiceModel serviceModel : this.services) {
                        if (!TextUtils.isEmpty(serviceModel.no)) {
                            if (mergeString.contains(serviceModel.no)) {
                                serviceModels.add(serviceModel.copy());
                            }
                            // The scan stops early once the copy count reaches the array length,
                            // which counts empty entries too. In the example above, three is never
                            // reached, so every cached service is scanned.
                            if (serviceModels.size() == services.length) {
                                break;
                            }
                        }
                    }
                }
                return serviceModels;
            }
        }
        return null;
    }

    /**
     * Returns the first index whose entry id equals the room name, or -1. Null details or a null
     * name also give -1, through the caught exception.
     */
    private int indexOfRoom(String roomName, QuoDataModel quotationData) {
        try {
            int size = quotationData.details.size();
            for (int i = 0; i < size; i++) {
                if (roomName.equals(quotationData.details.get(i).id)) {
                    return i;
                }
            }
        } catch (Exception e) {
        }
        return -1;
    }

    /**
     * Returns {floor area, wall area}, each as an absolute value rounded to two decimals by the
     * same formatting as the fresh path.
     */
    private float[] calculateRoomAreas(DrawModel drawModel, RoomModel roomModel) {
        float[] areas = new float[2];
        float top_floor_area = drawModel.getRoomArea(roomModel);
        float topWallArea = drawModel.getRoomWallArea(roomModel);
        DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
        float roomTopArea = Float.parseFloat(df.format(Math.abs(top_floor_area)));
        float wallArea = Float.parseFloat(df.format(Math.abs(topWallArea)));
        areas[0] = roomTopArea;
        areas[1] = wallArea;
        return areas;
    }

    /**
     * Each view's tag holds its quotation entry; onFragmentResult later reads the tag to find a
     * room by id. A missing area_list is replaced in the entry itself, so later saves store four
     * values.
     */
    private void renderRooms(QuoDataModel quoData, boolean isNewRoom) {
        if (quoData != null) {
            ArrayList<QuoDataModel.QuotationModel> details = quoData.details;
            if (details != null && details.size() > 0) {
                for (int i = 0; i < details.size(); i++) {
                    QuoDataModel.QuotationModel detail = details.get(i);
                    RoomItemView roomItemView = new RoomItemView(getActivity());
                    roomContainer.addView(roomItemView);
                    if (detail.area_list != null) {
                        roomItemView.setRoomData(detail.category, detail.area_list[0], detail.area_list[1], detail.area_list[2], detail.area_list[3]);
                    } else {
                        detail.area_list = new float[]{0, 0, 0, 0};
                        roomItemView.setRoomData(detail.category, 0, 0, 0, 0);
                    }
                    roomItemView.addServices(detail.services, isNewRoom);
                    roomItemView.setTag(detail);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_quotation_back:
                _mActivity.onBackPressed();
                break;
            case R.id.tv_quotation_right:
                settle();
                break;
            case R.id.folder_select_iv:
                toggleFolder();
                break;
            case R.id.quo_add_room_tv:
                startForResult(SpecialRoomAddFragment.newInstance(), REQUEST_ADD_ROOM);
                break;
        }
    }

    /**
     * With the closed tag, a tap expands every room list, shows the folder_close image and sets
     * the open tag. With any other tag, a tap collapses the lists, shows folder_open and sets the
     * closed tag. Lists change only when at least one room view exists.
     */
    private void toggleFolder(){
        Object obj=folderSelectView.getTag();
        if(obj!=null&&!FOLDER_CLOSED_TAG.equals((String)obj)){
            folderSelectView.setImageResource(R.drawable.folder_open);
            if(roomContainer!=null&&roomContainer.getChildCount()>1){
                for(int i=0;i<roomContainer.getChildCount()-1;i++){
                    RoomItemView roomItemView=(RoomItemView)roomContainer.getChildAt(i);
                    roomItemView.setListExpanded(false);
                }
            }
            folderSelectView.setTag(FOLDER_CLOSED_TAG);
        }else{
            folderSelectView.setImageResource(R.drawable.folder_close);
            if(roomContainer!=null&&roomContainer.getChildCount()>1){
                for(int i=0;i<roomContainer.getChildCount()-1;i++){
                    RoomItemView roomItemView=(RoomItemView)roomContainer.getChildAt(i);
                    roomItemView.setListExpanded(true);
                }
            }
            folderSelectView.setTag(FOLDER_OPEN_TAG);
        }
    }

    /**
     * The save runs on its own thread, so back navigation goes on without waiting for the write to
     * finish.
     */
    @Override
    public boolean onBackPressedSupport() {
        saveQuotation();
        return super.onBackPressedSupport();
    }

    /**
     * Passes the check even when only the add button is present, since the count is then one and
     * the loop adds no rooms. The details are rebuilt from each view's getData, so edits made in
     * the views reach the settlement screen.
     */
    private void settle() {
        if (quotationData != null && !TextUtils.isEmpty(quotationNo)&&roomContainer!=null&&roomContainer.getChildCount()>0) {
            quotationData.details.clear();
            for (int i = 0; i < roomContainer.getChildCount()-1; i++) {
                RoomItemView roomItemView = (RoomItemView) roomContainer.getChildAt(i);
                quotationData.details.add(roomItemView.getData());
            }
            startForResult(QuotationSettlementFragment.newInstance(quotationData, quotationNo), REQUEST_SETTLE);
        } else {
            Toast.makeText(getContext(), "暂无房间数据", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Unlike settle, this needs at least one room view besides the button. Null service lists are
     * replaced with empty ones before serializing. The row is updated only when the JSON differs
     * from the stored JSON, with a fourteen-digit modify_time and yun_flag "0". A negative update
     * result shows a toast on the UI thread.
     */
    private void saveQuotation() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (quotationData != null && !TextUtils.isEmpty(quotationNo) && roomContainer != null && roomContainer.getChildCount() > 1) {
                    quotationData.details.clear();
                    for (int i = 0; i < roomContainer.getChildCount() - 1; i++) {
                        RoomItemView roomItemView = (RoomItemView) roomContainer.getChildAt(i);
                        quotationData.details.add(roomItemView.getData());
                    }
                    try {
                        for (QuoDataModel.QuotationModel qm : quotationData.details) {
                            if (qm.services == null) {
                                qm.services = new ArrayList<>();
                            }
                        }
                    } catch (Exception e) {
                    }
                    String json = gson.toJson(quotationData);
                    GenericDao<HouseLayout> dao = new GenericDao<>();
                    ArrayList<HouseLayout> houseLayouts = (ArrayList<HouseLayout>) dao.queryByEq(HouseLayout.class, "no", quotationNo);
                    if (houseLayouts != null && houseLayouts.size() > 0) {
                        String quoDataJson = houseLayouts.get(0).getQuotationData();
                        if (json.equals(quoDataJson)) {
                            //如果新数据与数据库没有区别，不更新
                            return;
                        }
                        ContentValues cv = new ContentValues();
                        cv.put("quotation_data", json);
                        cv.put("modify_time", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis())));
                        cv.put("yun_flag", "0");
                        long result = dao.updateByField(HouseLayout.class, cv, "no", quotationNo);
                        if (result < 0) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getContext(), "保存失败", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }

                }
            }
        }).start();
    }

    @Override
    protected void onFragmentResult(int requestCode, int responseCode, Bundle data) {
        super.onFragmentResult(requestCode, responseCode, data);
        // The returned area strings are parsed as floats. The new entry gets a generated id and an
        // empty service list, and its view is inserted just before the add button by removing the
        // button and adding it again.
        if (requestCode == REQUEST_ADD_ROOM && responseCode == Activity.RESULT_OK && data != null) {
            //添加房间
            float bottomArea = Float.parseFloat(data.getString("bottom"));
            float topArea = Float.parseFloat(data.getString("top"));
            float wallArea = Float.parseFloat(data.getString("wall"));
            String roomName=data.getString("room");
            if (quotationData == null) {
                quotationData = new QuoDataModel();
                quotationData.details = new ArrayList<>();
            }
            QuoDataModel.QuotationModel quotationModel = quotationData.new QuotationModel();
            quotationModel.id = IdGenerator.generate();
            quotationModel.category = roomName;
            quotationModel.services = new ArrayList<>();
            // The slot order top, bottom, wall, 0 matches the order of the setRoomData arguments
            // below.
            quotationModel.area_list = new float[]{topArea, bottomArea, wallArea, 0f};
            quotationData.details.add(quotationModel);
            RoomItemView roomItemView = new RoomItemView(getActivity());
            roomItemView.addServices(quotationModel.services, true);
            roomItemView.setTag(quotationModel);
            roomContainer.removeView(addRoomView);
            roomContainer.addView(roomItemView);
            roomContainer.addView(addRoomView);
            roomItemView.setRoomData(roomName, topArea, bottomArea, wallArea, 0);
        } else if (requestCode == REQUEST_ROOM_SERVICES && responseCode == Activity.RESULT_OK && data != null) {
            //添加服务
            ArrayList<ServiceModel> serviceModels = (ArrayList<ServiceModel>) data.getSerializable("add_data");
            String roomId=data.getString("roomId");
            if (serviceModels == null || serviceModels.size() <= 0) {
                return;
            }
            RoomItemView roomItemView;
            QuoDataModel.QuotationModel quotationModel;
            if (roomContainer.getChildCount() <= 1) {
                return;
            }
            for (int i = 0; i < roomContainer.getChildCount() - 1; i++) {
                roomItemView = (RoomItemView) roomContainer.getChildAt(i);
                quotationModel = (QuoDataModel.QuotationModel) roomItemView.getTag();
                if (quotationModel.id != null && quotationModel.id.equals(roomId)) {
                    //自动计算规则
                    RoomModel room = findRoom(roomId);
                    if (room != null) {
                        DrawModel drawModel = FWApplication.getInstance().getDrawModel();
                        calculatePresenter.calculateServiceCount(room.funcName, serviceModels, room, drawModel);
                    }
                    else if("水电安装其它拆建".contains(quotationModel.category)){
                        DrawModel drawModel = FWApplication.getInstance().getDrawModel();
                        calculatePresenter.calculateServiceCount(quotationModel.category, serviceModels, room, drawModel);
                    } else {
                        calculatePresenter.calculateCustomServiceCount(quotationModel, serviceModels);
                    }
                    roomItemView.addServices(serviceModels, true);
                    break;
                }
            }
        } else if (requestCode == REQUEST_SETTLE && responseCode == Activity.RESULT_OK && data != null) {

            //结算优惠
            float priceOffNumber = data.getFloat("discount");
            float buyOutPrice = data.getFloat("buyout_price");
            ChargeListData.Discount discount = (ChargeListData.Discount) data.getSerializable("tax");
            // A zero discount is stored as 1. The buyout price is set only when non-zero and the
            // tax only when present, so earlier values stay otherwise.
            if (priceOffNumber != 0f) {
                quotationData.discount = priceOffNumber;
            } else {
                quotationData.discount = 1;
            }
            if (buyOutPrice != 0f) {
                quotationData.buyout_price = buyOutPrice;
            }
            if (discount != null) {
                quotationData.tax = discount;
            }
        }
    }

    /**
     * Compares the argument with room names and returns the first match, or null when the drawing
     * has no such room.
     */
    private RoomModel findRoom(String roomName){
        ArrayList<RoomModel> roomModels=FWApplication.getInstance().getDrawModel().getRooms();
        if(roomModels!=null&&roomModels.size()>0){
            for(int i=0;i<roomModels.size();i++){
                if(roomModels.get(i).name.equals(roomName)){
                    return roomModels.get(i);
                }
            }
        }
        return null;
    }

    @Override
    public void setUserVisibleHint(boolean hidden) {
        super.setUserVisibleHint(hidden);
    }
}
