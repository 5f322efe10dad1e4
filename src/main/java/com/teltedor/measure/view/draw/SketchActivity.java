/*
 * Runs the house-sketching screen. It resolves a house number from saved state or the launching
 * intent, loads that house's stored layout (or a cached JSON snapshot) into the application-wide
 * DrawModel, and swaps child fragments for the sketch, 3D, plan, facade and area pages. The
 * dataChanged flag tracks unsaved edits. persistModel writes the model JSON, total area and room
 * areas back to the HouseLayout row; it runs from the save button, before moving from the sketch
 * to 3D, and in the background from onStop unless skipAutoSave is set. Exiting can upload the
 * record, prompt to save, clear cached preferences and reset AppConfig. EventBus events drive
 * record switches, compass angle and Bluetooth state, which can bring up a device chooser, an
 * activation prompt or a floor-height dialog.
 */
package com.teltedor.measure.view.draw;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.clj.fastble.data.BleDevice;
import com.teltedor.measure.R;
import com.teltedor.measure.ble.BleManager;
import com.teltedor.measure.app.BaseActivity;
import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.config.AppConfig;
import com.teltedor.measure.config.Analytics;
import com.teltedor.measure.crypto.IdGenerator;
import com.teltedor.measure.layout.GenericDao;
import com.teltedor.measure.layout.HouseLayout;
import com.teltedor.measure.model.DataConvert;
import com.teltedor.measure.model.DrawModel;
import com.teltedor.measure.model.FLDrawModel;
import com.teltedor.measure.model.RoomModel;
import com.teltedor.measure.model.quotation.QuoDataModel;
import com.teltedor.measure.service.design.DesignService;
import com.teltedor.measure.service.member.ModelSyncManager;
import com.teltedor.measure.service.member.UserManager;
import com.teltedor.measure.util.AppUtil;
import com.teltedor.measure.util.CommonUtils;
import com.teltedor.measure.util.EventBus;
import com.teltedor.measure.util.Logger;
import com.teltedor.measure.util.PreferenceHelper;
import com.teltedor.measure.view.setting.SettingActivity;
import com.teltedor.measure.view.setting.UserActiveCodeSetActivity;
import com.teltedor.measure.widget.BleDeviceChooseFragment;
import com.teltedor.measure.widget.ConfirmDialogFragment;
import com.teltedor.measure.widget.SketchPopupWindow;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

public class SketchActivity extends BaseActivity implements
		View.OnClickListener, EventBus.EventListener, SketchPopupWindow.SelectionListener {

	private ImageView backButton;
	private ImageView moreButton;
	private TextView titleText;
	private ImageView saveButton;

	public String community;
	private ImageView bleIcon;
	private String houseNo;
	/**
	 * False means the model matches storage. saveHouse and event 19 clear it; floor-height changes
	 * and compass events set it. isSaved and onStop read it.
	 */
	private boolean dataChanged = false;
	/**
	 * Only taken from a restored Bundle. It is 1 when onSaveInstanceState found a non-empty
	 * sketch_data cache, which makes loadHouse rebuild from that cache instead of the database.
	 */
	private int restoreFlag;
	private boolean newFlag = false;

	private String userId;
	private boolean proFlag;
	/**
	 * Page type that handleExit and createStatusBarView compare against. For type 1 it changes
	 * only when the 3D page actually opens.
	 */
	private int currentType;

	/**
	 * Page index passed to the more-menu popup; switchMode sets it for each page it opens.
	 */
	private int currentPage;
	// 跳过自动保存
	private boolean skipAutoSave = false;
	/**
	 * When true, back exits straight away even from a non-sketch page.
	 */
	private boolean fromBack;
	private boolean syncEnabled;
	/**
	 * Starting page from the intent. It is not restored from a Bundle, so it stays 0 after
	 * recreation; usesBluetooth also reads it.
	 */
	private int sketchType = 0;
	private BleDeviceChooseFragment deviceChooser;
	/**
	 * Shared guard for both the device chooser and the activation alert, so repeated scan results
	 * do not stack dialogs.
	 */
	private boolean bleChooserShowing;
	/**
	 * Ensures the floor-height dialog opens automatically at most once, across the immediate path
	 * in loadHouse, the delayed task and the connect event.
	 */
	private boolean floorHeightShown;
	private BleManager bleManager;

	/**
	 * 3D is offered only while this equals "1".
	 */
	private String show3dConfig = "1";

	private Handler uiHandler = new Handler();

	private boolean vipFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The house number and restore flag must be set before initViews, because initViews calls
		// loadHouse, which reads them.
		if (savedInstanceState != null) {
			houseNo = savedInstanceState.getString("no");
			restoreFlag = savedInstanceState.getInt("flag");
		} else {
			houseNo = getIntent().getStringExtra("no");
			sketchType = getIntent().getIntExtra("type", 0);
		}
		super.onCreate(savedInstanceState);

		getWindow().setFormat(PixelFormat.TRANSLUCENT);

		setContentView(R.layout.activity_sketch);
		// Read from the intent even on recreation. It must also be set before initViews, since
		// loadHouse branches on it.
		newFlag = getIntent().getBooleanExtra("newFlag", false);
		fromBack = getIntent().getBooleanExtra("isBack", false);
		community = getIntent().getStringExtra("community");
		initViews();
		saveHouseNo();

		// These assignments come after initViews, so nothing run synchronously there may rely on
		// userId, proFlag or vipFlag.
		UserManager manager = new UserManager(this);
		this.userId = manager.getUserId();
		this.proFlag = manager.isMemberUser();
		this.vipFlag = manager.isUserExpired();
	}

	/**
	 * Stores the current house number in preferences on a background thread, so the UI thread does
	 * not wait on the write.
	 */
	private void saveHouseNo() {
		new Thread (new Runnable() {
			@Override
			public void run() {
				PreferenceHelper.getInstance().putString("houseNo", houseNo);
			}
		}).start();
	}

	private void initViews() {

		// Fixed translucent status-bar colour applied before the header views are looked up.
		setStatusBarColorLegacy(Color.parseColor("#40000000"));

		backButton = (ImageView) findViewById(R.id.iv_back);
		moreButton = (ImageView) findViewById(R.id.iv_right);
		moreButton.setImageResource(R.drawable.more_view);
		titleText = (TextView) findViewById(R.id.tv_title);
		saveButton = (ImageView) findViewById(R.id.iv_right_2);
		saveButton.setImageResource(R.drawable.save);

		saveButton.setVisibility(View.VISIBLE);

		// Loading comes before switchMode so the model is reset or replaced before the first page
		// fragment is created.
		loadHouse(houseNo);
		currentType = sketchType;
		switchMode(sketchType);

		// Ids 19, 53 and 58 are registered here and 15, 14 and 57 in initBle; onDestroy
		// unregisters all six.
		EventBus.register(19, this);
		EventBus.register(53, this);
		EventBus.register(58, this);

		show3dConfig = PreferenceHelper.getInstance().getString("show_3d", "1");

		// Despite its name, this only attaches the three header click listeners.
		showGpsDialog();

		// 是否同步数据
		syncEnabled = CommonUtils.getAdsFlag(this, SettingActivity.AUTO_SYNC_KEY, true);

		initBle();

	}

	/**
	 * Takes the shared BleManager, turns listening on, and shows a Bluetooth icon just left of the
	 * save button. The icon's image reflects connection state. Tapping it shows the connected
	 * device's name, or starts a connection when not connected.
	 */
	private void initBle() {
		bleManager = BleManager.getInstance(FWApplication.getInstance());
		bleManager.setListening(true);

		bleIcon = (ImageView) findView(R.id.iv_right_3);
		bleIcon.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bleIcon
				.getLayoutParams();
		params.addRule(RelativeLayout.LEFT_OF, R.id.iv_right_2);
		bleIcon.setLayoutParams(params);
		if (bleManager.isConnected()) {
			bleIcon.setImageResource(R.drawable.icon_lanya_pre);
		} else {
			bleIcon.setImageResource(R.drawable.icon_lanya);
		}

		bleIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bleManager.isConnected()) {
					bleIcon.setImageResource(R.drawable.icon_lanya_pre);
					String bleName = bleManager.getConnectedDeviceName();
					if (bleName != null) {
						showToast("当前连接的设备 " + bleName.trim());
					}
				} else {
					bleManager.connect(SketchActivity.this);
				}
			}
		});

		EventBus.register(15, this);
		EventBus.register(14, this);
		EventBus.register(57, this);
	}

	//显示设置层高的对话框
	public void showFloorHeightDialog(float value, final boolean toDraw) {

		FloorHeightDialogFragment dialog = FloorHeightDialogFragment.newInstance(value);
		dialog.setListener(new FloorHeightDialogFragment.FloorHeightListener() {
			@Override
			public void onConfirmed(float floorHeight) {
				AppConfig.floorHeight = (int) floorHeight;

				DrawModel drawModel = FWApplication.getInstance().getDrawModel();
				if (drawModel != null) {
					SketchActivity.this.setDataChanged(true);
					drawModel.changeFloorHeight(floorHeight);
				}

				EventBus.post(4);

			}

			@Override
			public void onCanceled() {
				if (toDraw) {
					EventBus.post(4);
				}
			}
		});
		dialog.show(getFragmentManager(), "FloorHeightFragment");
	}

	public void showGpsDialog() {
		backButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);

	}

	/**
	 * Detaches the header listeners, so back, more and save taps do nothing until showGpsDialog
	 * reattaches them.
	 */
	public void isGpsEnabled(){
		backButton.setOnClickListener(null);
		moreButton.setOnClickListener(null);
		saveButton.setOnClickListener(null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				//返回
				handleExit();
				break;
			case R.id.iv_right:
				// 显示更多的菜单
				showMoreMenu();
				break;
			case R.id.iv_right_2:
				Analytics.getInstance(FWApplication.getInstance()).onEvent("hxgl_ct_bc");
				this.saveHouse();
				break;
			default:
				break;
		}
	}

	/**
	 * On pages 1, 2, 3, 4 or 6 (unless fromBack), back returns to the sketch page instead of
	 * leaving. Otherwise it may start an upload, then either prompts about unsaved work or tears
	 * down and finishes.
	 */
	private void handleExit() {
		// 退出
		if ((currentType == 2 || currentType == 3 || currentType == 1 || currentType == 4 || currentType == 6)
				&& !fromBack) {
			currentType = 0;
			currentPage = 0;
			switchFragment(new SketchFragment(), "草图");
		} else {
			// Upload
			if (syncEnabled) {
				uploadHouse();
			}

			if (!this.isSaved()) {
				showUnsavedDialog();
			} else {
				// A screenshot is taken only from the sketch page. The fragment is found by its
				// simple class name, which is the tag switchFragment uses.
				if (currentType == 0) {
					// 截屏
					String fragmentTag = SketchFragment.class.getSimpleName().toString();
					android.support.v4.app.Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
					if (fragment != null && fragment instanceof SketchFragment) {
						((SketchFragment) fragment).saveScreenShot();
					}
				}

				DrawModel model = FWApplication.getInstance().getDrawModel();
				if (model != null && model.mDeleteIds.size() > 0) {
					removeQuotationItems(houseNo, model.mDeleteIds);
				}
				// Set before finish so the later onStop skips its background persist. The model is
				// also cleared just below.
				skipAutoSave = true;
				// 清除户型信息，角度等信息
				FWApplication.getInstance().setDrawModel(null);
				finish();
				// 清除缓存信息（Json)
				clearCache();
				// 重置 AppConfig 信息
				resetAppConfig();
			}
		}
	}

	// 上传本地数据至云端
	public void uploadHouse() {
		// Upload is skipped only when the model has a non-empty-but-zero room list, or when the
		// stored number ends with the user id; for example, number "a123" with user "123" is not
		// uploaded. The upload is asynchronous and does not hold up the exit that follows.
		GenericDao<HouseLayout> dao = new GenericDao<>();
		ArrayList<HouseLayout> lays = (ArrayList<HouseLayout>) dao
				.queryByEq(HouseLayout.class, "no",
						getHouseNo());
		if (lays.size() > 0) {
			HouseLayout laout = lays.get(0);
			DrawModel drawModel = FWApplication.getInstance().getDrawModel();
			if ((drawModel == null
					|| drawModel.getRooms() == null
					|| drawModel.getRooms().size() > 0)
					&& (laout.getNo() == null
					|| !laout.getNo().endsWith(userId))) {
				ArrayList<HouseLayout> layouts = new ArrayList<>();
				layouts.add(laout);
				ModelSyncManager mSyncManager = new ModelSyncManager(SketchActivity.this);
				mSyncManager.uploadRecords(layouts, new DesignService.Callback() {
					@Override
					public void onSuccess(Object object) {
						onUploadDone((String) object);
					}

					@Override
					public void onFailure(Object object) {
						onUploadFailed((String) object);
					}

					// On success the row is marked yun_flag 1, and event 46 is posted with state 1
					// before navigation item 10 is triggered.
					public void onUploadDone(String message) {
						GenericDao<HouseLayout> dao = new GenericDao<>();
						ContentValues values = new ContentValues();
						values.put("yun_flag", 1);
						dao.updateByField(HouseLayout.class, values, "no", getHouseNo());
						EventBus.SaveRequest request = new EventBus.SaveRequest();
						request.houseNo = getHouseNo();
						request.state = 1;
						EventBus.post(46, request);
						onNavigationItem(10);
					}

					public void onUploadFailed(String message) {
						// 无 处理
					}

				});
			}
		}
	}

	// 重置AppConfig的信息
	private void resetAppConfig() {

		AppConfig.reset();
	}

	/**
	 * 更新数据库，移除已经删除的报价单项
	 *
	 * @param houseNo 户型编号
	 * @param itemIds 要删除的报价单项id
	 */
	private void removeQuotationItems(final String houseNo, final ArrayList<String> itemIds) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs at minimum priority on its own thread, so exit does not wait for it.
				Thread.currentThread().setPriority(Thread.MIN_PRIORITY);

				GenericDao<HouseLayout> houseDao = new GenericDao<>();
				ArrayList<HouseLayout> houses = (ArrayList<HouseLayout>) houseDao.queryByEq(HouseLayout.class, "no", houseNo);
				if (houses == null || houses.size() < 1) {
					return;
				}

				HouseLayout house = houses.get(0);
				String quotationData = house.getQuotationData();
				if (TextUtils.isEmpty(quotationData)) {
					return;
				}

				try {
					Gson gson = new Gson();
					QuoDataModel quotationModel = new QuoDataModel();
					quotationModel = gson.fromJson(quotationData, QuoDataModel.class);

					if (quotationModel != null) {
						ArrayList<QuoDataModel.QuotationModel> quotations = quotationModel.details;
						if (quotations != null) {

							ArrayList<QuoDataModel.QuotationModel> removeItems = new ArrayList<>();
							//过滤掉要删除的报价单项
							for (QuoDataModel.QuotationModel item : quotations) {
								// Collects each detail whose id is listed; the contains check
								// keeps one entry per item.
								if (itemIds.contains(item.id) && !removeItems.contains(item)) {
									removeItems.add(item);
								}
							}
							//移除选中的报价单项并更新数据库
							if (quotations.removeAll(removeItems)) {
								quotationData = gson.toJson(quotationModel).toString();
								ContentValues values = new ContentValues();
								values.put("quotation_data", quotationData);
								values.put("yun_flag", 0);
								values.put("modify_time", new SimpleDateFormat("yyyyMMddHHmmss")
										.format(new Date(System.currentTimeMillis())));
								houseDao.updateByField(HouseLayout.class, values, "no",
										houseNo);
							}
						}
					}
				} catch (Exception e) {
					//无处理
				}

			}
		}).start();
	}

	// 退出以后弹出的Ditalog
	private void showUnsavedDialog() {

		// "保存" does not save directly: it leaves skipAutoSave false, so the onStop that follows
		// finish persists in the background while dataChanged is still true. "不保存" clears the
		// model and sets skipAutoSave so nothing is written.
		ConfirmDialogFragment confirmDialog = ConfirmDialogFragment.newInstance( "你还没有保存数据", "提示", "保存", "不保存");
		confirmDialog.setListener(new ConfirmDialogFragment.ConfirmListener() {
			@Override
			public void onConfirm() {
				skipAutoSave = false;
				showToast("保存成功");
				finish();
			}

			@Override
			public void onCancel() {
				FWApplication.getInstance().setDrawModel(null);
				skipAutoSave = true;
				finish();

				clearCache();
			}
		});
		confirmDialog.show(getFragmentManager(), "deleteFragment");
	}

	// 保存户型
	private void saveHouse() {
		// Cleared before the early return and before the write, so the flag reads as saved even
		// when persistModel fails.
		setDataChanged(false);

		if (houseNo == null || "".equals(houseNo)) {
			return;
		}
		boolean isSaved = persistModel(true);
		Toast.makeText(this, isSaved ? "已保存成功" : "保存失败", Toast.LENGTH_SHORT)
				.show();

		// Event 46 with state 0 is posted after each save attempt on a named house, whether or not
		// it succeeded.
		EventBus.SaveRequest request= new EventBus.SaveRequest();
		request.houseNo = houseNo;
		request.state = 0;
		EventBus.post(46, request);
	}

	private void showMoreMenu() {
		SketchPopupWindow menuWindow = new SketchPopupWindow(this, currentPage, vipFlag || proFlag);
		menuWindow.setSelectionListener(this);

		float screenScale = CommonUtils.getScreenScale(this);
		// offset of 3 screen-scale units
		float xOffset = screenScale * 3;

		menuWindow.showAsDropDown(moreButton, 0, xOffset);
	}

	@Override
	public void createStatusBarView(int type) {
		// Requests for the current page are ignored.
		if (type == currentType){
			return;
		}

		// Moving from sketch to 3D saves first, because switchMode only opens 3D when isSaved is
		// true, and that needs dataChanged false.
		if (currentType == 0 && type ==1 ){
			saveHouse();
		}
		// Type 1 is left to switchMode, which sets currentType only if 3D really opens, so a
		// refused 3D request keeps the current page.
		if (type !=1 ){
			currentType = type;
		}
		switchMode(type);

	}

	// 切换fragment
	private void switchMode(int type) {

		switch(type) {
			case 0:
				Analytics.getInstance(FWApplication.getInstance()).onEvent("hxgl_ct");
				currentPage = 0;
				switchFragment(new SketchFragment(), "草图");
				break;
			case 1:
				Analytics.getInstance(FWApplication.getInstance()).onEvent("hxgl_3d");
				if ("1".equals(show3dConfig)) {
					if(!IdGenerator.isSupport3d(this.getApplicationContext())){
						showToast(getResources().getString(R.string.not_support3d));
						break;
					}
					DrawModel drawModel = FWApplication.getInstance().getDrawModel();
					// 3D opens for a null model, or for a saved model with at least one room.
					// isSaved also starts a background rewrite of the stored data.
					if (drawModel == null || (isSaved() && drawModel.getRooms().size() > 0)) {
						currentPage = 1;
						switchFragment(new Dimension3Fragment(), "3D模型");
						currentType = type;
					} else {
						showToast("绘制成型房间并保存后查看3d户型");
					}
				} else {
					showToast(getResources().getString(R.string.cannot_use_3d));
				}
				break;
			case 2:
				Analytics.getInstance(FWApplication.getInstance()).onEvent("hxgl_pmt");
				currentPage = 2;
				switchFragment(new FlatDrawFragment(), "平面图");
				break;
			case 3:
				Analytics.getInstance(FWApplication.getInstance()).onEvent("hxgl_limiantu");
				currentPage = 3;
				switchFragment(new FacadeDrawFragment(), "立面图");
				break;
			case 4:
				Analytics.getInstance(FWApplication.getInstance()).onEvent("hxgl_mjqd");
				currentPage = 4;
				switchFragment(new HouseAreaFragment(), "面积清单");
				break;
		}
	}

	/*
	 * Methods to replace fragments:
	 */

	public void switchFragment(Fragment fragment, String titleText) {
		// The shade covers the swap and is hidden 100 ms later. commit is asynchronous, so the new
		// fragment may not be attached yet when this returns.
		findViewById(R.id.shadeView).setVisibility(View.VISIBLE);
		this.titleText.setText(titleText);
		Bundle data = new Bundle();
		data.putString("no", houseNo);
		if (fragment instanceof SketchFragment){
			data.putBoolean("newFlag", newFlag);
		}
		fragment.setArguments(data);
		final FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// Tagging by simple class name is what lets handleExit and onBackPressed find the
		// SketchFragment.
		transaction.replace(R.id.fl_sketch_content, fragment, fragment.getClass().getSimpleName().toString());
		transaction.commit();

		// 注意内存泄露的问题
		uiHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				findViewById(R.id.shadeView).setVisibility(View.GONE);
			}
		}, 100);
	}

	@Override
	public void onBackPressed() {
		String fragmentTag = SketchFragment.class.getSimpleName().toString();
		android.support.v4.app.Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
		// While the sketch fragment reports a cover showing, back is ignored here.
		if (fragment == null || !(fragment instanceof SketchFragment)
				|| !((SketchFragment) fragment).hasCoverShowing()) {
			// 退出
			handleExit();
		}
	}

	// 清除缓存
	private void clearCache() {
		// Empties the cached sketch, history and stack keys on a background thread. An empty
		// sketch_data means onSaveInstanceState will not set the restore flag.
		new Thread(new Runnable() {
			@Override
			public void run() {
				PreferenceHelper.getInstance().putString("sketch_data", "");
				PreferenceHelper.getInstance().putString("histroy", "");
				PreferenceHelper.getInstance().putString("stack", "");
				PreferenceHelper.getInstance().putBoolean("hasDataFlag", false);
			}
		}).start();

	}

	/*
	 * =============================================== Save data
	 * ===============================================
	 */
	public boolean isSaved() {
		// For a named house, saved simply means dataChanged is false, and that case also starts
		// updateHouseModel. For an unnamed house, it counts as saved when there is no model or the
		// model has no corners.
		if (houseNo != null && !"".equals(houseNo)) {
			if (!dataChanged) {
				updateHouseModel();
				return true;
			} else {
				return false;
			}
		} else {
			DrawModel drawModel = FWApplication.getInstance().getDrawModel();
			if (drawModel != null) {
				if (drawModel.getCorners().size() <= 0) {
					return true;
				}
				return false;
			}
			return true;
		}
	}

	/**
	 * In the background, when the stored JSON does not contain the text "out_walls", it
	 * round-trips the data through DrawModel, writes the result back, and marks the row unsynced.
	 */
	private void updateHouseModel() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				GenericDao<HouseLayout> dao = new GenericDao<>();
				ArrayList<HouseLayout> lays = (ArrayList<HouseLayout>) dao
						.queryByEq(HouseLayout.class, "no", houseNo);
				if (lays != null && lays.size() > 0) {
					HouseLayout layout = lays.get(0);
					String data = layout.getData();
					if (data != null && !data.contains("out_walls")){
						DrawModel model = new DrawModel(data);
						data = model.modelToJson(true).toString();
						ContentValues values = new ContentValues();
						values.put("data", data);
						values.put("yun_flag", 0);
						dao.updateByField(HouseLayout.class, values, "no", houseNo);
					}
				}
			}
		}).start();
	}

	// 保存户型到数据
	public boolean persistModel(boolean erase) {
		// Needs an existing row for houseNo. It returns true only when the update touched at least
		// one row, and false for a null model or a missing row.
		DrawModel drawModel = FWApplication.getInstance().getDrawModel();
		String data;
		if (drawModel != null) {
			data = drawModel.modelToJson(true).toString();
			if (data != null && !"".equals(data) && houseNo != null) {
				GenericDao<HouseLayout> dao = new GenericDao<>();
				ArrayList<HouseLayout> lays = (ArrayList<HouseLayout>) dao
						.queryByEq(HouseLayout.class, "no", houseNo);
				if (lays != null && lays.size() > 0) {
					ContentValues values = new ContentValues();
					values.put("data", data);
					values.put("yun_flag", 0);
					values.put("modify_time", new SimpleDateFormat(
							"yyyyMMddHHmmss").format(new Date()));
					// Total area is rounded to two decimals; per-room areas are stored alongside
					// as the string from calcuRoomlAreas.
					float area = calcTotalArea();
					String detailArea = drawModel.calcuRoomlAreas();
					values.put("detail_area", detailArea);
					values.put("area", area);
					return dao.updateByField(HouseLayout.class, values, "no",
							houseNo) >= 1;
				}
			}
		}
		return false;
	}

	/*
	 * =============================================== EventBus；
	 * =============================================
	 */
	@Override
	public void onEvent(int type, EventBus.EventData data) {
		// The casts assume each id is always posted with its matching EventData subclass.
		switch (type) {
			case 19: // 切换记录
				if (data != null) {
					EventBus.HouseNoEvent houseEvent = (EventBus.HouseNoEvent) data;
					// The record switch adopts the new house number and marks it as unchanged.
					houseNo = houseEvent.houseNo;
					this.setDataChanged(false);
				}
				break;
			case 53:
				DrawModel drawModel = FWApplication.getInstance().getDrawModel();
				if (drawModel != null) {
					EventBus.AngleEvent event = (EventBus.AngleEvent) data;
					drawModel.compassAngle = event.angle;
				}
				// Marked changed even when no model exists to receive the angle.
				this.setDataChanged(true);
				break;
			// On connect: update the icon, close an open chooser and cancel the pending delayed
			// floor-height task. A new house that has not yet shown the floor-height dialog gets
			// it now.
			case 15:
				bleIcon.setImageResource(R.drawable.icon_lanya_pre);
				try {
					if (deviceChooser != null && deviceChooser.getDialog() != null
							&& deviceChooser.getDialog().isShowing()) {
						deviceChooser.dismiss();
					}

					uiHandler.removeCallbacks(delayedFloorHeightTask);

					// 如果是新建户型，且是第一次，需要连接上之后弹出层高设置界面
					if (newFlag && !floorHeightShown) {
						// 因为是第一次进入需要弹出层高对话框，不取消要保持
						floorHeightShown = true;
						showFloorHeightDialog(AppConfig.floorHeight, true);
					}
				} catch (Exception e) {
				}
				break;
			// On disconnect, the icon resets and any visible chooser is closed; id 57 only resets
			// the icon.
			case 14:
				bleIcon.setImageResource(R.drawable.icon_lanya);
				try {
					if (deviceChooser != null && deviceChooser.isVisible()) {
						deviceChooser.dismiss();
					}
				} catch (Exception e) {
				}
				break;
			case 57:
				bleIcon.setImageResource(R.drawable.icon_lanya);
				break;
			// Found devices open the chooser for member users; other users get the activation
			// alert.
			case 58:
				if (data != null) {
					HashSet<BleDevice> devices = ((EventBus.BleDevicesEvent) data).devices;
					if (devices != null && devices.size() > 0) {
						if (proFlag) {
							showBleDevices(devices);
						} else {
							showUnactiveAlert();
						}
					}
				}
				break;
			default:
				break;
		}
	}

	// 显示设备连接对话框
	private void showBleDevices(HashSet<BleDevice> devices) {

		try {
			// While a chooser is open, only its list is refreshed. A new chooser is created only
			// when BleManager is not scanning, and its onFinish clears the guard.
			if (deviceChooser != null && bleChooserShowing) {
				deviceChooser.updateDevices(devices);
			} else {
				if (!bleManager.isScanning()) {
					deviceChooser = BleDeviceChooseFragment.newInstance(devices);
					deviceChooser.show(getSupportFragmentManager(), "bleChooseFragment");
					deviceChooser.setListener(new BleDeviceChooseFragment.ConnectListener() {
						@Override
						public void onFinish() {
							bleChooserShowing = false;
						}
					});
					bleChooserShowing = true;
				}
			}
		} catch (Exception e) {
		}
	}

	private void showUnactiveAlert(){
		// The shared guard is set here too, so device results arriving meanwhile are ignored until
		// one of the buttons clears it.
		if (!bleChooserShowing) {
			bleChooserShowing = true;

			ConfirmDialogFragment confirmDialog = ConfirmDialogFragment.newInstance(
					getResources().getString(R.string.ble_active_toast), "温馨提示", "立即设置", "取消");
			confirmDialog.getArguments().putString("type", "unactive_alert");
			confirmDialog.setListener(new ConfirmDialogFragment.ConfirmListener() {
				@Override
				public void onConfirm() {
					bleChooserShowing = false;

					// Confirming opens activation-code setup and closes this screen. Cancelling
					// turns off BleManager listening.
					startActivity(new Intent(SketchActivity.this, UserActiveCodeSetActivity.class));
					SketchActivity.this.finish();
				}

				@Override
				public void onCancel() {
					bleChooserShowing = false;
					BleManager.getInstance(FWApplication.getInstance()).setListening(false);
				}
			});
			confirmDialog.show(getFragmentManager(), "showUnactiveAlert");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// On every resume without a connection, event 4 is posted and a scan starts.
		if (!bleManager.isConnected()) {
			EventBus.post(4);
			bleManager.scan(this);
		}
	}

	public void loadHouse(final String no) {
		// Flag 1 rebuilds synchronously from the cached sketch JSON. This takes priority over
		// newFlag.
		if (restoreFlag == 1) {
			FWApplication.getInstance().setDrawModel(null);
			final PreferenceHelper preferenceHelper = PreferenceHelper.getInstance();
			String jsonData = preferenceHelper.getString("sketch_data");
			if (!TextUtils.isEmpty(jsonData)) {
				DrawModel drawModel = new DrawModel(jsonData);
				saveConvertedModel(drawModel, null);
			}
		} else if (restoreFlag == 0 && !TextUtils.isEmpty(no) && !newFlag) {
			FWApplication.getInstance().setDrawModel(null);
			new Thread(new Runnable() {
				@Override
				public void run() {
					GenericDao<HouseLayout> dao = new GenericDao<>();
					ArrayList<HouseLayout> lays = (ArrayList<HouseLayout>) dao
							.queryByEq(HouseLayout.class, "no", no);
					if (lays.size() > 0) {
						HouseLayout layout = lays.get(0);
						if (community == null && layout!= null){
							community = layout.getLouName();
						}
						String jsonData = layout.getData();
						String flatJson = layout.getFlatData();
						FLDrawModel flDrawModel = null;
						if (!TextUtils.isEmpty(flatJson)) {
							flDrawModel = FLDrawModel.parseFromJson(no, flatJson);
						}
						if (!TextUtils.isEmpty(jsonData)) {
							DrawModel drawModel = new DrawModel(jsonData);
							try {
								// 延时400毫秒
								Thread.sleep(400);
								int roomsCount = drawModel.getCorners().size();

								if (roomsCount <= 1) {
									drawModel = new DrawModel();
									FWApplication.getInstance().setDrawModel(drawModel);
									EventBus.post(26);
								} else {

									saveConvertedModel(drawModel, flDrawModel);
								}
							} catch (Exception e) {
							}

						} else {
							try {
								// 延时400毫秒
								Thread.sleep(400);
								FWApplication.getInstance().setDrawModel(new DrawModel());
								EventBus.post(26);
							} catch (Exception e) {
							}

						}
					}
				}
			}).start();

		} else if (newFlag) {
			try {
				FWApplication.getInstance().setDrawModel(new DrawModel());
				Thread.sleep(400);
				EventBus.post(26);
			} catch (Exception e) {
			}
			//如果连接成功弹出层高设置对话框
			if (bleManager == null) {
				bleManager = BleManager.getInstance(getApplication());
			}

			if (bleManager.isConnected()) {
				floorHeightShown = true;
				showFloorHeightDialog(AppConfig.floorHeight, true);
			} else {
				// Without a connection, the dialog is tried again after one second, unless a
				// connect event cancels this and shows it first.
				uiHandler.postDelayed(delayedFloorHeightTask, 1000);
			}

		}

	}

	/**
	 * The converted model and converted flat data are written to the row and used when conversion
	 * returns a model; otherwise the unconverted model is published. Event 26 follows in both
	 * cases.
	 */
	private void saveConvertedModel(DrawModel drawModel, FLDrawModel flDrawModel) {
		DataConvert dataConvert = new DataConvert(drawModel);
		dataConvert.setFLDrawModel(flDrawModel);
		DrawModel model = dataConvert.convert();
		FLDrawModel newFlModel = dataConvert.convertFlModelData();
		if (model != null) {
			String newJson = null;
			if (newFlModel != null) {
				newJson = newFlModel.toJson();
			}
			saveModelToDb(model, houseNo, newJson);
			drawModel = model;
		}

		FWApplication.getInstance().setDrawModel(drawModel);

		EventBus.post(26);
	}

	/**
	 * Marks the row with origin "1" and the app version prefixed by "v". Flat data is written only
	 * when non-empty, and the updated row count is logged.
	 */
	private void saveModelToDb(DrawModel model, String no, String flData) {
		String data = model.modelToJson(true).toString();
		GenericDao<HouseLayout> dao = new GenericDao<>();
		ContentValues values = new ContentValues();
		values.put("data", data);
		values.put("origin", "1");
		values.put("version", "v" + AppUtil.getVersionName(FWApplication.getInstance()));
		if (!TextUtils.isEmpty(flData)) {
			values.put("flatData", flData);
		}
		int rows = dao.updateByField(HouseLayout.class, values, "no", no);
		Logger.e("newdata", rows + "");
	}

	public String getHouseNo() {
		return houseNo;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		try {
			super.onSaveInstanceState(outState);
			Logger.e("sketchActivity", "onSaveInstancestate");
			if (!TextUtils.isEmpty(houseNo)) {
				outState.putString("no", houseNo);
			}
			// The restore flag is saved only when a sketch cache exists. onCreate reads this back
			// into restoreFlag, and any failure here is swallowed.
			String data = PreferenceHelper.getInstance().getString("sketch_data");
			if (!TextUtils.isEmpty(data)) {
				outState.putInt("flag", 1);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Each call, with true or false, also empties the model's outLines, or creates the list when
	 * it is null.
	 */
	public void setDataChanged(boolean dataChanged) {
		this.dataChanged = dataChanged;
		DrawModel drawModel = FWApplication.getInstance().getDrawModel();
		if (drawModel != null && drawModel.outLines != null) {
			drawModel.outLines.clear();

		} else if (drawModel != null) {
			drawModel.outLines = new ArrayList<>();
		}
	}

	public boolean isDataChanged() {
		return dataChanged;
	}

	private float calcTotalArea() {
		float area = 0;
		final DrawModel drawModel = FWApplication.getInstance().getDrawModel();
		if (drawModel != null) {
			float totalArea = 0;
			for (RoomModel room : drawModel.getRooms()) {
				float roomArea = drawModel.getRoomArea(room);
				totalArea += roomArea;
			}
			// US symbols keep "." as the decimal separator so Float.parseFloat can read the text;
			// a summed area of -18.456 becomes 18.46.
			area = Float.parseFloat(new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US)).format(Math
					.abs(totalArea)));
			Log.e("a", area + "");
		}
		return area;
	}

	@Override
	protected void onStop() {
		super.onStop();

		// 保存数据
		if (dataChanged && !this.skipAutoSave) {
			Logger.e("onStop", "saveData");
			new Thread(new Runnable() {
				@Override
				public void run() {
					persistModel(true);
				}
			}).start();
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.unregister(19, this);
		EventBus.unregister(53, this);
		EventBus.unregister(15, this);
		EventBus.unregister(14, this);
		EventBus.unregister(57, this);
		EventBus.unregister(58, this);

		if (bleManager != null) {
			bleManager.setListening(false);
		}

		super.onDestroy();
	}

	@Override
	protected boolean usesBluetooth() {
		// True only on API 23 or later, and only when the screen started on the sketch page.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& sketchType == 0;
	}

	@Override
	protected void onGpsEnabled() {
		// Starts a connection when GPS becomes available and no device is connected.
		if (bleManager != null && !bleManager.isConnected()) {
			bleManager.connect(this);
		}
	}

	/**
	 * Posted by loadHouse for new houses and cancelled by the connect event. The floorHeightShown
	 * check keeps the dialog from opening twice.
	 */
	private Runnable delayedFloorHeightTask = new Runnable() {
		@Override
		public void run() {
			if (!floorHeightShown) {
				floorHeightShown = true;

				try {
					showFloorHeightDialog(AppConfig.floorHeight, true);
				} catch (Exception e) {
				}
			}
		}
	};
}
