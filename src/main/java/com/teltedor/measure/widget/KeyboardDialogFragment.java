/*
 * Shows a numeric keypad dialog, anchored to the bottom of the screen, for entering up to five
 * measurements of one plan element; the integer type read from the arguments picks the element
 * kind. Each tab owns a list of digit entries: bindViews labels the tabs and pre-fills the lists
 * from the passed models or defaults, and onClick routes key, tab and action presses into them. An
 * action press runs fillModel, which parses every list into value1..value5, rounds them and copies
 * them into a new KeyBoardModel. validateAndConfirm then checks that model per type before handing
 * it to the listener. Meter readings arrive through EventBus and replace the active tab's digits,
 * and onDestroy reports a cancel when no result was delivered.
 */
package com.teltedor.measure.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltedor.measure.R;
import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.ble.BleManager;
import com.teltedor.measure.util.CommonUtils;
import com.teltedor.measure.util.EventBus;
import com.teltedor.measure.util.Logger;
import com.teltedor.measure.util.PreferenceHelper;
import com.teltedor.measure.config.AppConfig;
import com.teltedor.measure.model.BoxModel;
import com.teltedor.measure.model.KeyBoardModel;
import com.teltedor.measure.model.OpeningModel;
import com.teltedor.measure.model.WallModel;
import com.teltedor.measure.service.member.UserManager;
import com.teltedor.measure.view.setting.SettingActivity;

import java.util.ArrayList;

/**
 * One instance is both the click listener for every keypad view and the EventBus listener, so user
 * presses and meter events mutate the same digit lists and tab state; both run through the same
 * fields without any locking.
 */
public class KeyboardDialogFragment extends DialogFragment implements View.OnClickListener, EventBus.EventListener {
    /**
     * Tab indices match positions in tabViews and the values held in currentTab and selectedTab;
     * only 0 to 4 are valid because highlightTab indexes tabViews directly.
     */
    private static final int TAB_FIVE = 4;
    private static final int TAB_FOUR = 3;
    private static final int TAB_THREE = 2;
    private static final int TAB_TWO = 1;
    private static final int TAB_ONE = 0;
    /**
     * Action codes passed to deleteOrClear: 6 empties the active tab's list, 5 drops its last
     * entry.
     */
    private static final int KEY_CLEAR = 6;
    private static final int KEY_DELETE = 5;
    /**
     * Raw lists that can hold Characters from splitDigits, Integers from appendDigit and, for tab
     * one of picker types, a String name; joinDigits concatenates their string forms, so the mixed
     * element types still join into one number string.
     */
    private ArrayList digitsFive;
    private ArrayList digitsFour;
    private ArrayList digitsThree;
    private ArrayList digitsTwo;
    /**
     * Element kind from the arguments; it selects tab labels, prefill, field mapping and
     * validation rules. For 2004 bindViews rewrites it to 2002, so every later branch sees a
     * pillar.
     */
    private int type;
    private TextView measureButton;
    private TextView tabFive;
    private TextView tabFour;
    private TextView tabThree;
    private View rootView;
    /**
     * Parsed and rounded tab values, with value1 belonging to tab one; fillModel writes them and
     * validateAndConfirm reads them, so validation always sees the values from the most recent
     * fillModel call.
     */
    private int value5;
    private int value4;
    private int value3;
    private int value2;
    private int value1;
    private BoxToolView boxView;
    private OpeningModel openModel;
    private BoxModel boxModel;
    private PillarToolView pillarView;

    /**
     * Name chosen in the open, box or pillar picker; onClick refreshes it from the visible picker
     * before handling the press, and the picker callbacks overwrite it directly.
     */
    private String currentName;
    private TextView tabOne;
    private TextView tabTwo;
    /**
     * Tab whose digit list receives keys, deletes and meter readings; a tab press changes it,
     * except tab one for picker types, where tab one is the name field.
     */
    private int currentTab = 0;
    private int pendingAction = -1;    //默认状态为没有清空
    private OpenToolView openView;
    private EditText inputEdit;
    private TextView keyOne;
    private TextView keyTwo;
    private TextView keyThree;
    private TextView keyFour;
    private TextView keyFive;
    private TextView keySix;
    private TextView keySeven;
    private TextView keyEight;
    private TextView keyNine;
    private TextView keyZero;
    private TextView confirmButton;
    private TextView closeButton;
    private TextView clearButton;
    private TextView deleteButton;
    private TextView okButton;
    private BleManager measureDevice;


    /**
     * Receiver of the result; when it is null most types leave the dialog open on confirm, and
     * onDestroy has nobody to notify.
     */
    private OnKeyboardResultListener listener;
    /**
     * 2 means millimetre entry; any other value shows a cm hint, and 1 also makes splitDigits drop
     * the last digit and parseDigits multiply by ten.
     */
    private int precision;
    private ArrayList digitsOne;
    //指定是否使用默认值,一旦更改则设置未false;
    private boolean useDefaultA = true;
    /**
     * Counterpart of useDefaultA for thickness defaults: it guards tab one for types 32 and 33,
     * tab three for type 31 and tab five for type 3002, and is cleared by the first edit or meter
     * reading there.
     */
    private boolean useDefaultB = true;
    /**
     * Door types 1003 and 1005 refuse confirmation until this is true; it becomes true when tab
     * five (thickness) is visited or when an existing opening is loaded.
     */
    private boolean thickChecked;
    /**
     * Read with a default of -1, so -1 means no height was passed and bindViews keeps the default
     * door or window height.
     */
    private int openHeight = -1;
    private int openOffGround = -1;
    private int openStretchLength;
    private int onArcWall;
    /**
     * Bound to the looper of the thread that creates the fragment; updateDisplayAsync posts
     * display updates through it.
     */
    private Handler handler = new Handler();
    private int showLength;
    /**
     * Set just before listener.onConfirm so onDestroy does not also report a cancel; the
     * room-correction buttons reset it to false when they return to the keypad.
     */
    private boolean resultSent = false;
    private WallModel wallModel;
    private WallModel referWall;
    /**
     * For an existing wall, true shows only the length tab and false shows only the height tab.
     */
    private boolean isRoomWall;
    private int doorLength;
    private boolean isSingleEntranceDoor;
    private int openThick;
    /**
     * When true, roundValues rounds every value to the nearest 10; it is loaded at the end of
     * bindViews from a per-user flag that defaults to true.
     */
    private boolean useSystemPrefs;
    private int hyLineLength;
    private int wallLength;
    /**
     * For a new wall (type 31), 1 shows tab five as an auxiliary wall length stored in
     * wallDiagonal; any other value stores tab five in wallAngel.
     */
    private int lineType;
    /**
     * Index of the tab highlighted by highlightTab at the end of every onClick; it usually tracks
     * currentTab, but a failed double-thickness check resets both.
     */
    private int selectedTab = 0;
    /**
     * Filled by bindViews in tab order, so index 0 is tab one; highlightTab relies on that order.
     */
    private ArrayList<TextView> tabViews = new ArrayList<>();
    private KeyBoardModel keyBoardModel;
    /**
     * One flag per tab: the first digit, clear or delete press on a tab sets it, so the prefilled
     * value is replaced only on that first press.
     */
    private boolean tab1Cleared;
    private boolean tab2Cleared;
    private boolean tab3Cleared;
    private boolean tab4Cleared;
    private boolean tab5Cleared;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取精度
        precision = PreferenceHelper.getInstance().getInt("precision", 2);
        // Without arguments every field keeps its initial value; type stays 0, which matches no
        // setup or validation branch.
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt("type");
            openModel = (OpeningModel) bundle.getSerializable("open_model");
            boxModel = (BoxModel) bundle.getSerializable("box_model");
            wallModel = (WallModel) bundle.getSerializable("wall_model");
            lineType = bundle.getInt("linetype");
            doorLength = bundle.getInt("doorLength", 0);
            showLength = bundle.getInt("showLength", 0);
            wallLength = bundle.getInt("wallLength", 0);
            onArcWall = bundle.getInt("onArcWall", 0);
            isSingleEntranceDoor = bundle.getBoolean("isSingleEntranceDoor");
            isRoomWall = bundle.getBoolean("isRoomWall");
            openThick = bundle.getInt("openThick");
            openOffGround = bundle.getInt("openOffGround");
            openStretchLength = bundle.getInt("openStretchLength");
            // Unlike the other integer arguments, openHeight has an explicit -1 default, which
            // bindViews checks to decide whether to prefill tab two.
            openHeight = bundle.getInt("openHeight", -1);
            hyLineLength = bundle.getInt("hyLineLength");
            referWall = (WallModel) bundle.getSerializable("referWall");
        }
        Logger.e("thread", "ui" + Thread.currentThread().getName());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Registration here is paired with unregistration in onDestroyView, so events reach the
        // fragment only while its view exists and the digit lists are built.
        super.onActivityCreated(savedInstanceState);
        // 测量到数据
        EventBus.register(17, this);
        // 校验错误数据的提示
        EventBus.register(49, this);
        // 矫正房间数据的提示
        EventBus.register(51, this);
        // 蓝牙测量状态变化
        EventBus.register(15, this);
        // 蓝牙断开
        EventBus.register(14, this);
    }

    /**
     * 键盘点击事件的统一处理
     */
    @Override
    public void onClick(View v) {
        // Picker types take their name from the picker view before the press is handled, so a
        // confirm always uses the name currently shown there.
        if (type == 1004) {
            currentName = openView.getCurrentName();
        } else if (type == 2001 || type == 2004) {
            currentName = boxView.getCurrentName();
        } else if (type == 2002) {
            currentName = pillarView.getCurrentName();
        }
        // On the first digit, clear or delete press on a tab, the prefilled list is emptied unless
        // the press is delete. A prefill of 2800 followed by 5 shows 5, while a delete first edits
        // the prefill to 280.
        if (v.getId() == R.id.tv_one ||
                v.getId() == R.id.tv_two ||
                v.getId() == R.id.tv_three ||
                v.getId() == R.id.tv_four ||
                v.getId() == R.id.tv_five ||
                v.getId() == R.id.tv_six ||
                v.getId() == R.id.tv_seven ||
                v.getId() == R.id.tv_eight ||
                v.getId() == R.id.tv_nine ||
                v.getId() == R.id.tv_zero ||
                v.getId() == R.id.tv_clear ||
                v.getId() == R.id.delete) {
            if (currentTab == 0 && !tab1Cleared) {
                tab1Cleared = true;
                if (v.getId() != R.id.delete) {
                    digitsOne.clear();
                    updateDisplay(digitsOne);
                }
            }
            if (currentTab == 1 && !tab2Cleared) {
                tab2Cleared = true;
                if (v.getId() != R.id.delete) {
                    digitsTwo.clear();
                    updateDisplay(digitsTwo);
                }
            }
            if (currentTab == 2 && !tab3Cleared) {
                tab3Cleared = true;
                if (v.getId() != R.id.delete) {
                    digitsThree.clear();
                    updateDisplay(digitsThree);
                }
            }
            if (currentTab == 3 && !tab4Cleared) {
                tab4Cleared = true;
                if (v.getId() != R.id.delete) {
                    digitsFour.clear();
                    updateDisplay(digitsFour);
                }
            }
            if (currentTab == 4 && !tab5Cleared) {
                tab5Cleared = true;
                if (v.getId() != R.id.delete) {
                    digitsFive.clear();
                    updateDisplay(digitsFive);
                }
            }
        }
        switch (v.getId()) {
            // Tab one shows the picker that matches the type and hides the others; types without a
            // picker hide all three.
            case R.id.tv01:

                if (type == 1004) {
                    openView.setVisibility(View.VISIBLE);
                    boxView.setVisibility(View.GONE);
                    pillarView.setVisibility(View.GONE);
                } else if (type == 2001 || type == 2004) {
                    boxView.setVisibility(View.VISIBLE);
                    openView.setVisibility(View.GONE);
                    pillarView.setVisibility(View.GONE);
                } else if (type == 2002) {
                    boxView.setVisibility(View.GONE);
                    openView.setVisibility(View.GONE);
                    pillarView.setVisibility(View.VISIBLE);
                } else {
                    boxView.setVisibility(View.GONE);
                    openView.setVisibility(View.GONE);
                    pillarView.setVisibility(View.GONE);
                }
                // Picker types keep currentTab unchanged and append the picked name to digitsOne,
                // where parseDigits later fails and gives 0; other types make tab one the input
                // target, and type 32 reloads the default thickness while it is untouched.
                if (type != 1004 && type != 2001 && type != 2004) {

                    currentTab = TAB_ONE;
                    if (type == 32 && useDefaultB) {
                        digitsOne.clear();
                        digitsOne = splitDigits(AppConfig.DEFAULT_WALL_THICK);
                    }
                    updateDisplay(digitsOne);

                } else {
                    digitsOne.add(currentName);
                }
                selectedTab = 0;
                break;
            // For wall, door and window types, tab two reloads the default height each time it
            // opens while useDefaultA holds, so a value is kept only after the user types, deletes
            // or receives a meter reading there.
            case R.id.tv02:
                openView.setVisibility(View.GONE);
                boxView.setVisibility(View.GONE);
                pillarView.setVisibility(View.GONE);
                currentTab = TAB_TWO;
                if (type == 31 && useDefaultA) {
                    digitsTwo.clear();
                    digitsTwo = splitDigits(AppConfig.DEFAULT_WALL_HEIGHT);
                    updateDisplay(digitsTwo);
                } else if (type == 1003 && useDefaultA) {
                    digitsTwo.clear();
                    digitsTwo = splitDigits(AppConfig.DEFAULT_DOOR_HEIGHT);
                    updateDisplay(digitsTwo);
                } else if (type == 1005 && useDefaultA) {
                    digitsTwo.clear();
                    digitsTwo = splitDigits(AppConfig.DEFAULT_DOOR_HEIGHT);
                    updateDisplay(digitsTwo);
                } else if (type == 1002 && useDefaultA) {
                    digitsTwo.clear();
                    digitsTwo = splitDigits(AppConfig.DEFAULT_WINDOW_HEIGHT);
                    updateDisplay(digitsTwo);
                } else if (type == 1001 && useDefaultA) {
                    digitsTwo.clear();
                    digitsTwo = splitDigits(AppConfig.DEFAULT_WINDOW_HEIGHT);
                    updateDisplay(digitsTwo);
                } else {
                    updateDisplay(digitsTwo);
                }
                selectedTab = 1;
                break;
            // For a wall, tab three reloads the default wall thickness until it is edited.
            case R.id.tv03:
                openView.setVisibility(View.GONE);
                boxView.setVisibility(View.GONE);
                pillarView.setVisibility(View.GONE);
                currentTab = TAB_THREE;
                if (type == 31 && useDefaultB) {
                    digitsThree.clear();
                    digitsThree = splitDigits(AppConfig.DEFAULT_WALL_THICK);
                    updateDisplay(digitsThree);
                } else {
                    updateDisplay(digitsThree);
                }
                selectedTab = 2;
                break;
            case R.id.tv04:
                openView.setVisibility(View.GONE);
                boxView.setVisibility(View.GONE);
                pillarView.setVisibility(View.GONE);
                currentTab = TAB_FOUR;
                updateDisplay(digitsFour);
                selectedTab = 3;
                break;
            // For arc walls (3002), tab five reloads the default thickness until it is edited.
            case R.id.tv05:
                openView.setVisibility(View.GONE);
                boxView.setVisibility(View.GONE);
                pillarView.setVisibility(View.GONE);
                currentTab = TAB_FIVE;
                if (type == 3002 && useDefaultB) {
                    digitsFive.clear();
                    digitsFive = splitDigits(AppConfig.DEFAULT_WALL_THICK);
                    updateDisplay(digitsFive);
                } else {
                    updateDisplay(digitsFive);
                }
                selectedTab = 4;
                // Opening the thickness tab counts as checking the door's wall thickness, which
                // validateAndConfirm requires for types 1003 and 1005.
                if (type == 1003 ||
                        type == 1005) {
                    this.thickChecked = true;
                }

                break;
            case R.id.tv_clear:
                pendingAction = KEY_CLEAR;
                deleteOrClear(pendingAction);
                break;
            case R.id.tv_one:
                appendDigit(1);
                break;
            case R.id.tv_two:
                appendDigit(2);
                break;
            case R.id.tv_three:
                appendDigit(3);
                break;
            case R.id.tv_four:
                appendDigit(4);
                break;
            case R.id.tv_five:
                appendDigit(5);
                break;
            case R.id.tv_six:
                appendDigit(6);
                break;
            case R.id.tv_seven:
                appendDigit(7);
                break;
            case R.id.tv_eight:
                appendDigit(8);
                break;
            case R.id.tv_nine:
                appendDigit(9);
                break;
            case R.id.tv_zero:
                appendDigit(0);
                break;
            // Only starts the meter; the reading comes back later as event 17 and is written into
            // the current tab by onEvent.
            case R.id.tv_measure:
                startMeasure();
                break;
            // Lists still flagged as defaults are reloaded from AppConfig before parsing, so the
            // default is submitted even if the display shows something else.
            case R.id.tv_confirm:
                if (type == 31 && useDefaultA) { // 默认墙高, 只在墙时生效
                    digitsTwo.clear();
                    digitsTwo = splitDigits(AppConfig.DEFAULT_WALL_HEIGHT);
                }
                if (type == 3002 && useDefaultB) {
                    digitsFive.clear();
                    digitsFive = splitDigits(AppConfig.DEFAULT_WALL_THICK);
                }
                if (type == 1003 && useDefaultA) {
                    digitsTwo.clear();
                    digitsTwo = splitDigits(AppConfig.DEFAULT_DOOR_HEIGHT);
                }
                if (type == 1005 && useDefaultA) {
                    digitsTwo.clear();
                    digitsTwo = splitDigits(AppConfig.DEFAULT_DOOR_HEIGHT);
                }
                if (type == 1001 && useDefaultA) {// 窗高
                    digitsTwo.clear();
                    digitsTwo = splitDigits(AppConfig.DEFAULT_WINDOW_HEIGHT);
                }
                if (type == 1002 && useDefaultA) {
                    digitsTwo.clear();
                    digitsTwo = splitDigits(AppConfig.DEFAULT_WINDOW_HEIGHT);
                }
                if (type == 31 && useDefaultB) {// 默认壁厚, 只在墙时生效
                    digitsThree.clear();
                    digitsThree = splitDigits(AppConfig.DEFAULT_WALL_THICK);
                }
                if (type == 32 || type != 33) {
                }

                // fillModel must run first because it builds a fresh keyBoardModel and sets the
                // values that validateAndConfirm checks; isClose false marks a normal confirm.
                fillModel(digitsOne, digitsTwo, digitsThree, digitsFour, digitsFive);
                keyBoardModel.isClose = false;
                validateAndConfirm();
                break;
            case R.id.delete:
                pendingAction = KEY_DELETE;
                deleteOrClear(pendingAction);
                break;
            // Applies the same default reloads as confirm, except the arc-wall thickness, and
            // flags the model with isClose; bindViews disables this button for most types.
            case R.id.tv_close:
                if (type == 31 && useDefaultA) { // 默认墙高, 只在墙时生效
                    digitsTwo.clear();
                    digitsTwo = splitDigits(AppConfig.DEFAULT_WALL_HEIGHT);
                }
                if (type == 1003 && useDefaultA) {
                    digitsTwo.clear();
                    digitsTwo = splitDigits(AppConfig.DEFAULT_DOOR_HEIGHT);
                }
                if (type == 1005 && useDefaultA) {
                    digitsTwo.clear();
                    digitsTwo = splitDigits(AppConfig.DEFAULT_DOOR_HEIGHT);
                }
                if (type == 1001 && useDefaultA) {// 窗高
                    digitsTwo.clear();
                    digitsTwo = splitDigits(AppConfig.DEFAULT_WINDOW_HEIGHT);
                }
                if (type == 1002 && useDefaultA) {
                    digitsTwo.clear();
                    digitsTwo = splitDigits(AppConfig.DEFAULT_WINDOW_HEIGHT);
                }
                if (type == 31 && useDefaultB) {// 默认壁厚, 只在墙时生效
                    digitsThree.clear();
                    digitsThree = splitDigits(AppConfig.DEFAULT_WALL_THICK);
                }
                fillModel(digitsOne, digitsTwo, digitsThree, digitsFour, digitsFive);
                keyBoardModel.isClose = true;
                validateAndConfirm();
                break;
            // Follows the same steps as the confirm button, including the arc-wall thickness
            // default, and marks the model as not closing.
            case R.id.tv_ok:
                if (type == 31 && useDefaultA) { // 默认墙高, 只在墙时生效
                    digitsTwo.clear();
                    digitsTwo = splitDigits(AppConfig.DEFAULT_WALL_HEIGHT);
                }
                if (type == 3002 && useDefaultB) {
                    digitsFive.clear();
                    digitsFive = splitDigits(AppConfig.DEFAULT_WALL_THICK);
                }
                if (type == 1003 && useDefaultA) {
                    digitsTwo.clear();
                    digitsTwo = splitDigits(AppConfig.DEFAULT_DOOR_HEIGHT);
                }
                if (type == 1005 && useDefaultA) {
                    digitsTwo.clear();
                    digitsTwo = splitDigits(AppConfig.DEFAULT_DOOR_HEIGHT);
                }
                if (type == 1001 && useDefaultA) {// 窗高
                    digitsTwo.clear();
                    digitsTwo = splitDigits(AppConfig.DEFAULT_WINDOW_HEIGHT);
                }
                if (type == 1002 && useDefaultA) {
                    digitsTwo.clear();
                    digitsTwo = splitDigits(AppConfig.DEFAULT_WINDOW_HEIGHT);
                }
                if (type == 31 && useDefaultB) {// 默认壁厚, 只在墙时生效
                    digitsThree.clear();
                    digitsThree = splitDigits(AppConfig.DEFAULT_WALL_THICK);
                }
                fillModel(digitsOne, digitsTwo, digitsThree, digitsFour, digitsFive);
                keyBoardModel.isClose = false;
                validateAndConfirm();
                break;
        }
        // Runs after every press, so a tab reset made inside validateAndConfirm is reflected in
        // the highlight as well.
        highlightTab(selectedTab);
        //设置精度单位提示
        if (type == 31 && currentTab == 4 && lineType == 1) {
            if (precision == 2) {
                inputEdit.setHint("mm");
            } else {
                inputEdit.setHint("cm");
            }
        } else {
            if (precision == 2) {
                inputEdit.setHint("mm");
            } else {
                inputEdit.setHint("cm");
            }
        }
    }

    /**
     * A measurement is requested only when the meter is connected and reports measurement support;
     * a disconnected meter triggers a reconnect attempt, and no reading is taken on that press.
     */
    private void startMeasure() {
        boolean isConnected = measureDevice.isConnected();
        boolean enable = measureDevice.isMeasureEnabled();
        if (isConnected) {
            if (!enable) {
                showToast("当前设备不支持 直接测量功能");
            } else {
                measureDevice.measure();
            }
        } else {
            showToast("蓝牙断开,请确认测量仪是否打开!");
            measureDevice.connect();
        }
    }

    /**
     * Clears the selection on every registered tab, then selects the tab at index; index must lie
     * in 0 to 4.
     */
    private void highlightTab(int index) {
        for (TextView tabView : tabViews) {
            tabView.setSelected(false);
        }
        tabViews.get(index).setSelected(true);
    }

    /**
     * 把输入的数值拆分成单个的数字放到集合当中去处理。
     */
    public ArrayList splitDigits(int param) {
        // Turns a number into a list of its decimal characters: 2800 becomes '2','8','0','0'. With
        // cm precision the last character is dropped, so 2800 shows as 280 and parseDigits later
        // restores 2800; a value of 2805 comes back as 2800.
        ArrayList result = new ArrayList();
        String digits = param + "";
        digits.trim();
        for (int index = 0; index < digits.length(); index++) {
            result.add(digits.charAt(index));
        }
        // 厘米精度时去掉末位
        if (precision == 1 && result.size() > 1) {
            result.remove(result.size() - 1);
        }
        return result;
    }

    /**
     * Checks value1..value5 and keyBoardModel for the current type. On failure it shows a toast
     * and leaves the dialog open; on success it sets resultSent, calls the listener and, for every
     * type except 4001, dismisses. Types missing from the switch do nothing.
     */
    private void validateAndConfirm() {
        switch (type) {

            // Length must be at least 20 unless an existing wall is being edited, and never above
            // 200000; a valid wall dismisses even without a listener.
            case 31: {

                if (value1 < 20 && null == wallModel) {
                    Toast.makeText(getActivity(), "输入长度过短！", Toast.LENGTH_SHORT).show();
                } else if (200000 < value1) {
                    Toast.makeText(getActivity(), "输入长度过长！", Toast.LENGTH_SHORT).show();
                } else {
                    if (null != listener) {
                        this.resultSent = true;
                        listener.onConfirm(keyBoardModel);
                    }
                    getDialog().dismiss();
                }

                break;

            }

            // Single wall thickness must lie in 80 to 600 inclusive; 600 passes and 601 fails.
            case 32:
                if (value1 < 80) {
                    Toast.makeText(getActivity(), "墙厚输入过小！", Toast.LENGTH_SHORT).show();
                } else if (600 < value1) {
                    Toast.makeText(getActivity(), "墙厚输入过大！", Toast.LENGTH_SHORT).show();
                } else {
                    if (null != listener) {
                        this.resultSent = true;
                        listener.onConfirm(keyBoardModel);
                    }

                    getDialog().dismiss();
                }

                break;
            // Both thicknesses must lie in 80 to 600. A bad first value moves the input back to
            // tab one and shows its digits; a bad second value only shows a toast.
            case 33: {
                if (value1 < 80) {
                    Toast.makeText(getActivity(), "墙1厚输入过小！", Toast.LENGTH_SHORT).show();
                    currentTab = 0;
                    selectedTab = 0;
                    updateDisplay(digitsOne);
                    highlightTab(selectedTab);
                } else if (600 < value1) {
                    Toast.makeText(getActivity(), "墙1厚输入过大！", Toast.LENGTH_SHORT).show();
                    currentTab = 0;
                    selectedTab = 0;
                    updateDisplay(digitsOne);
                    highlightTab(selectedTab);
                } else if (value2 < 80) {
                    Toast.makeText(getActivity(), "墙2厚输入过小！", Toast.LENGTH_SHORT).show();
                } else if (600 < value2) {
                    Toast.makeText(getActivity(), "墙2厚输入过大！", Toast.LENGTH_SHORT).show();
                } else {
                    if (null != listener) {
                        this.resultSent = true;
                        listener.onConfirm(keyBoardModel);
                    }

                    getDialog().dismiss();
                }

                break;

            }

            // Bay window: width, height and depth (tab five) must be non-zero before the fit check
            // against the reference wall runs.
            case 1002:
                if (null != listener) {
                    // 至少长度不能为0
                    if (value1 == 0) {
                        Toast.makeText(getActivity(), "请输入窗宽！", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    if (value2 == 0) {
                        Toast.makeText(getActivity(), "请输入窗高！", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    if (value5 == 0) {
                        Toast.makeText(getActivity(), "请输入进深！", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    if (checkWaveWindowFits(keyBoardModel)) {
                        this.resultSent = true;
                        listener.onConfirm(keyBoardModel);
                        getDialog().dismiss();
                    }
                }
                break;

            // The name counts as a fixed-size item when it appears anywhere in the joined name
            // string, so a fragment of one entry also matches; fixed-size items skip the length
            // and width checks.
            case 1004:
                if (null != listener) {
                    // 1.获取 控件类型
                    // 2.判断控件类型
                    if ("水表、燃气表、上水口、开关、强插、弱插、门禁".contains(currentName)) {
                        if (checkBoxFits(keyBoardModel)) {
                            this.resultSent = true;
                            listener.onConfirm(keyBoardModel);
                            getDialog().dismiss();
                        }
                    } else {
                        if (value4 == 0) {
                            Toast.makeText(getActivity(), "请输入长度！", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        if (value5 == 0) {
                            Toast.makeText(getActivity(), "请输入宽度！", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        if (checkBoxFits(keyBoardModel)) {
                            this.resultSent = true;
                            listener.onConfirm(keyBoardModel);
                            getDialog().dismiss();
                        }
                    }
                }
                break;

            // Doors need non-zero width and height and a thickness from 1 to 500, and the
            // thickness tab must have been checked, before the fit check runs.
            case 1003:
            case 1005: {
                if (null != listener) {
                    if (value1 == 0) {
                        Toast.makeText(getActivity(), "请输入宽度！", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if (value2 == 0) {
                        Toast.makeText(getActivity(), "请输入门高！", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if (0 >= value5) {
                        Toast.makeText(getActivity(), "请输入厚度！", Toast.LENGTH_SHORT).show();
                        break;
                    } else if (value5 > 500) {
                        Toast.makeText(getActivity(), "厚度不能大于500mm！", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if (!thickChecked) {
                        Toast toast = Toast.makeText(getActivity(), "请确认门所在墙的厚度是否正确!", Toast.LENGTH_LONG);
                        toast.show();
                        break;
                    }

                    // 名称不以00000开头的门不支持修改厚度:
                    // 如果value5(此时为门厚)大于0 且不相等原门厚 toast
                    if (null != openModel && !openModel.name.startsWith("00000") && value5 > 0 && value5 != openModel.thick) {
                        // The toast does not stop confirmation: the thickness is zeroed and the
                        // door still goes through checkDoorFits and on to the listener.
                        Toast phToas = Toast.makeText(getActivity(), "当前版本不支持编辑厚度！", Toast.LENGTH_SHORT);
                        phToas.show();
                        keyBoardModel.thick = 0;
                    } else if (null == openModel || openModel.name.startsWith("00000")) {
                        keyBoardModel.thick = value5;
                    }

                    if (checkDoorFits(type, keyBoardModel)) {
                        this.resultSent = true;
                        listener.onConfirm(keyBoardModel);
                        getDialog().dismiss();
                    }
                }
            }
            break;

            // Beam: only the height above ground is checked against the reference wall.
            case 2003: {
                if (null != listener) {
                    if (checkBeamHeight(type, keyBoardModel)) {
                        this.resultSent = true;
                        listener.onConfirm(keyBoardModel);
                        getDialog().dismiss();
                    }
                }
            }
            break;

            // Plain window: needs width and height, then reuses checkDoorFits, which switches to
            // the straight-window fields for this type.
            case 1001:
                if (null != listener) {
                    if (value1 == 0) {
                        Toast.makeText(getActivity(), "请输入窗宽！", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    if (value2 == 0) {
                        Toast.makeText(getActivity(), "请输入窗高！", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    if (checkDoorFits(type, keyBoardModel)) {
                        this.resultSent = true;
                        listener.onConfirm(keyBoardModel);
                        getDialog().dismiss();
                    }

                }
                break;

            // Window type 1007 needs both lengths, depth and height to be non-zero before the
            // height check.
            case 1007:
                if (null != listener) {

                    if (value1 == 0) {
                        showToast("请输入长1");
                        break;
                    }

                    if (value2 == 0) {
                        showToast("请输入长2");
                        break;
                    }

                    if (value3 == 0) {
                        showToast("请输入进深");
                        break;
                    }

                    if (value4 == 0) {
                        showToast("请输入高度");
                        break;
                    }

                    if (checkStraightWindowHeight(keyBoardModel)) {
                        this.resultSent = true;
                        listener.onConfirm(keyBoardModel);
                        getDialog().dismiss();
                    }

                }
                break;

            // The required fields shift with onArcWall: on an arc wall tab one is height and tab
            // two is depth; otherwise width, height and depth come from tabs one to three.
            case 1006:
                if (null != listener) {
                    if (onArcWall == 1) {
                        if (value1 == 0) {
                            Toast.makeText(getActivity(), "请输入窗高！", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        if (value2 == 0) {
                            Toast.makeText(getActivity(), "请输入弧深！", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        if (checkWaveWindowHeight(keyBoardModel)) {
                            this.resultSent = true;
                            listener.onConfirm(keyBoardModel);
                            getDialog().dismiss();
                        }
                    } else {
                        if (value1 == 0) {
                            Toast.makeText(getActivity(), "请输入窗宽！", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        if (value2 == 0) {
                            Toast.makeText(getActivity(), "请输入窗高！", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        if (value3 == 0) {
                            Toast.makeText(getActivity(), "请输入弧深！", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        if (checkWaveWindowHeight(keyBoardModel)) {
                            this.resultSent = true;
                            listener.onConfirm(keyBoardModel);
                            getDialog().dismiss();
                        }
                    }
                }
                break;

            // Boxes are accepted without any check and the dialog dismisses even when no listener
            // is set.
            case 2001:
                if (null != listener) {
                    this.resultSent = true;
                    listener.onConfirm(keyBoardModel);
                }
                getDialog().dismiss();
                break;

            // Names found in the round-pipe string are treated as round: lengths are cleared and a
            // positive diameter is required. Any other name is square: the diameter is cleared and
            // both lengths must be positive.
            case 2002:
                if (null != listener) {
                    if ("圆柱裸管道".contains(keyBoardModel.name)) {
                        // 圆柱
                        keyBoardModel.specificwayWidth = 0;
                        keyBoardModel.specificwayLength = 0;
                        if (keyBoardModel.diameter <= 0) {
                            showToast("请输入直径");
                            break;
                        }
                    } else {
                        // 方柱
                        keyBoardModel.diameter = 0;
                        if (keyBoardModel.specificwayWidth <= 0) {
                            showToast("请输入长1");
                            break;
                        }
                        if (keyBoardModel.specificwayLength <= 0) {
                            showToast("请输入长2");
                            break;
                        }
                    }
                    // 判断边距
                    if ((null == boxModel.droopPoint && null == boxModel.contraryPoint) || (boxModel.contraryPoint.equals(0f, 0f) && boxModel.droopPoint.equals(0f, 0f))) {
                        keyBoardModel.stinkpotDis1 = 0;
                        keyBoardModel.stinkpotDis2 = 0;
                    } else {
                        keyBoardModel.specificwayMargin = 0;
                        if (keyBoardModel.stinkpotDis1 <= 0) {
                            showToast("请输入边距1");
                            break;
                        }
                        if (keyBoardModel.stinkpotDis2 <= 0) {
                            showToast("请输入边距2");
                            break;
                        }
                    }

                    if (checkSpecificWidth(keyBoardModel)) {
                        this.resultSent = true;
                        listener.onConfirm(keyBoardModel);
                        getDialog().dismiss();
                    }

                }
                break;

            // Both wall lengths must lie in 20 to 200000, and wall one must hold the door plus the
            // margin: with doorLength 900 and margin 300, a value of 1100 fails because 1100 <
            // 1200. Success notifies the listener but does not dismiss here.
            case 4001:
                if (value1 < 20) {
                    Toast.makeText(getActivity(), getString(R.string.input_length_short), Toast.LENGTH_SHORT).show();
                } else if (200000 < value1) {
                    Toast.makeText(getActivity(), getString(R.string.input_length_long), Toast.LENGTH_SHORT).show();
                } else if (value2 < 20) {
                    Toast.makeText(getActivity(), getString(R.string.input_length_short), Toast.LENGTH_SHORT).show();
                } else if (200000 < value2) {
                    Toast.makeText(getActivity(), getString(R.string.input_length_long), Toast.LENGTH_SHORT).show();
                } else if (value1 < doorLength) {
                    showToast(getString(R.string.wall_sd_gt_door));
                } else if (value1 < (doorLength + value3)) {
                    showToast(getString(R.string.dis_exceed));
                } else {
                    if (null != listener) {
                        this.resultSent = true;
                        listener.onConfirm(keyBoardModel);
                    }
                }
                break;
            // Width and depth must be non-zero, and width plus margin may not exceed an existing
            // wall's distance; the dialog dismisses afterwards even without a listener.
            case 3002:
                if (null != listener) {
                    if (value1 == 0) {
                        Toast.makeText(getActivity(), "请输入宽！", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if (value2 == 0) {
                        Toast.makeText(getActivity(), "请输入进深！", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if (null != wallModel) {
                        if ((value1 + value3) > wallModel.distance) {
                            Toast.makeText(getActivity(), "边距加宽不能大于墙长!", Toast.LENGTH_SHORT).show();
                            break;
                        }
                    }
                    this.resultSent = true;
                    listener.onConfirm(keyBoardModel);
                }
                getDialog().dismiss();
                break;
        }
    }

    /**
     * 检查管道
     */
    private boolean checkSpecificWidth(KeyBoardModel model) {
        // Width plus margin must not exceed the reference wall length; any exception, including
        // one from a null referWall, is printed and the check passes.
        try {
            if (model.specificwayWidth + model.specificwayMargin > referWall.distance) {
                showToast("宽度加边距不能超过墙长");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 检查控件
     */
    private boolean checkBoxFits(KeyBoardModel model) {
        // Width is compared with wall height and length with wall distance. Named items use fixed
        // sizes and other names take the entered ones. A switch with ground 1300 needs 100 + 1300
        // <= wall height, so it fails on a 1350 wall.
        int width = 250;
        int length = 100;
        try {
            int ground = model.boxGround;
            int margin = model.boxMargin;
            String name = currentName;
            // These names are matched as substrings of the space-separated strings, while water
            // meter and water inlet need an exact match; an empty name matches the first group.
            if ("强插 弱插 插座 开关".contains(name)) {
                width = 100;
            } else if ("燃气表  ".contains(name)) {
                width = 300;
                length = 250;
            } else if ("门禁".contains(name)) {
                length = 250;

            } else if ("水表".equals(name)) {
                width = 0;
                length = 120;
            } else if ("上水口".equals(name)) {
                width = 200;
                length = 40;
            } else {
                width = model.boxWidth;
                length = model.boxLength;
            }
            if (width + ground > referWall.height) {
                showToast("离地加高度不能超过墙高");
                return false;
            }
            if (length + margin > referWall.distance) {
                showToast("宽度加边距不能超过墙长");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 检查梁
     */
    private boolean checkBeamHeight(int type, KeyBoardModel model) {
        // Ground height must be strictly below the wall height: a beam at 2800 on a 2800 wall
        // fails.
        try {
            if (model.beamGround >= referWall.height) {
                showToast("离地高度不能超过墙高度");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    /**
     * 检查飘窗
     */
    private boolean checkWaveWindowHeight(KeyBoardModel model) {
        // Unlike the other checks, this one measures against wallModel rather than referWall;
        // height plus ground may equal the wall height.
        try {
            int height = model.waveWinHeight;
            int width = model.waveWinWidth;
            if (height + model.waveWinGround > wallModel.height) {
                showToast("高度加离地不能超过墙高");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 检查窗
     */
    private boolean checkStraightWindowHeight(KeyBoardModel model) {
        // Height plus ground may equal the reference wall height but not exceed it; exceptions let
        // the check pass.
        try {
            if (model.straightWinHeight + model.straightWinGround > referWall.height) {
                showToast("高度加离地不能超过墙高度");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Checks the horizontal fit (width plus margin against wall distance) first and the vertical
     * fit second, so only the first failing toast is shown.
     */
    private boolean checkWaveWindowFits(KeyBoardModel model) {
        try {
            int width = model.waveWinWidth;
            int height = model.waveWinHeight;
            int margin = model.waveWinMargin;
            int ground = model.waveWinGround;
            if (width + margin > referWall.distance) {
                showToast("宽度加边距不能超过墙长");
                return false;
            }
            if (height + ground > referWall.height) {
                showToast("高度加离地不能超过墙高");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 检查门
     */
    private boolean checkDoorFits(int type, KeyBoardModel model) {

        // Door 1005 ignores the stage height and window 1001 swaps in its own fields. Width below
        // 10 fails, and width plus margin may exceed the wall length by up to 10: on a 3000 wall,
        // 900 + 2110 passes and 900 + 2111 fails.
        try {
            int width = model.doorWidth;
            int height = model.doorHeight;
            int ground = model.doorStageHeight;
            int margin = model.doorMargin;
            if (type == 1005) {
                ground = 0;
            } else if (type == 1001) {
                width = model.straightWinWidth;
                height = model.straightWinHeight;
                ground = model.straightWinGround;
                margin = model.straightWinMargin;
            }
            if (width < 10) {
                showToast("宽度太小");
                return false;
            }

            if (height + ground > referWall.height) {
                if (type == 1003) {
                    showToast("门高不能超过墙高");
                } else {
                    showToast("高度不能超过墙高");
                }
                return false;
            }
            if (width + margin - referWall.distance > 10) {
                showToast("宽度加边距不能超过墙长");
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Applied after the even rounding in fillModel: 1233 becomes 1234 and then 1230, and 1235
     * becomes 1236 and then 1240, because Math.round rounds halves up.
     */
    private void roundValues() {
        if (useSystemPrefs) {
            value1 = 10 * Math.round((float) value1 / 10);
            value2 = 10 * Math.round((float) value2 / 10);
            value3 = 10 * Math.round((float) value3 / 10);
            value4 = 10 * Math.round((float) value4 / 10);
            value5 = 10 * Math.round((float) value5 / 10);
        }
    }

    /**
     * Parses every tab's list, rounds the results and builds a fresh KeyBoardModel, mapping tab
     * values onto type-specific fields. Fields that a type does not map keep the model's initial
     * values.
     */
    private void fillModel(ArrayList digitsOne, ArrayList digitsTwo,
                           ArrayList digitsThree, ArrayList digitsFour, ArrayList digitsFive) {

        // Picker types keep tab one for the name, so value1 is not reparsed and keeps its previous
        // value.
        if (type != 1004 && type != 2001 && type != 2004 && type != 2002) {
            this.value1 = parseDigits(digitsOne);
            // Lengths are rounded up to even, but thickness entries of types 3002, 32 and 33 keep
            // their exact first value.
            if (type != 3002 &&
                    type != 32 &&
                    type != 33) {
                value1 = roundUpToEven(value1);
            }
        }
        this.value2 = parseDigits(digitsTwo);
        this.value3 = parseDigits(digitsThree);
        this.value4 = parseDigits(digitsFour);
        this.value5 = parseDigits(digitsFive);
        // The second wall thickness of type 33 and the wall thickness in tab three of type 31 are
        // exempt from even rounding; tabs four and five are always rounded.
        if (type != 33) {
            value2 = roundUpToEven(value2);
        }
        if (type != 31) {
            value3 = roundUpToEven(value3);
        }
        value4 = roundUpToEven(value4);
        value5 = roundUpToEven(value5);
        roundValues();

        if (type == 31) {
            keyBoardModel = new KeyBoardModel(31);
            keyBoardModel.wallLength = value1;

            // An existing wall takes the entered height; a new wall ignores tab two and uses the
            // configured floor height with thickness 240.
            if (null != wallModel) {
                keyBoardModel.wallHeight = value2;
            } else {

                keyBoardModel.wallHeight = (int) AppConfig.floorHeight;
                keyBoardModel.wallThick = 240;
            }
            if (lineType == 1) {
                keyBoardModel.wallDiagonal = value5;
            } else {
                keyBoardModel.wallAngel = value5;
            }

        } else if (type == 3002) {
            keyBoardModel = new KeyBoardModel(3002);

            // The arc-wall width snaps to the existing wall distance when it differs by at most 1,
            // so 3000 entered on a 3001 wall keeps 3001.
            if ((null != wallModel) && Math.abs(wallModel.distance - value1) <= 1) {
                keyBoardModel.arcWallWidth = wallModel.distance;
            } else {
                keyBoardModel.arcWallWidth = value1;
            }

            keyBoardModel.arcWallStretchLength = value2;
            keyBoardModel.arcWallMargin = value3;
            keyBoardModel.arcWallThick = value5;
        } else if (type == 1003) {
            keyBoardModel = new KeyBoardModel(1003);
            keyBoardModel.doorWidth = value1;
            keyBoardModel.doorHeight = value2;
            keyBoardModel.doorMargin = value3;
            // Thickness is copied only when positive; otherwise the model keeps its initial
            // thickness.
            if (value5 > 0) {

                keyBoardModel.thick = value5;
            }
        } else if (type == 1005) {
            keyBoardModel = new KeyBoardModel(1005);
            keyBoardModel.doorWidth = value1;
            keyBoardModel.doorHeight = value2;
            keyBoardModel.doorMargin = value3;
            if (value5 > 0) {

                keyBoardModel.thick = value5;
            }
        } else if (type == 2003) {
            keyBoardModel = new KeyBoardModel(2003);
            keyBoardModel.beamWidth = value1;
            keyBoardModel.beamGround = value2;
            keyBoardModel.beamMargin = value5;

        } else if (type == 1001) {
            keyBoardModel = new KeyBoardModel(1001);
            keyBoardModel.straightWinWidth = value1;
            keyBoardModel.straightWinHeight = value2;
            keyBoardModel.straightWinMargin = value3;
            keyBoardModel.straightWinGround = value4;
            keyBoardModel.straightWinThick = value5;

        } else if (type == 1002) {
            keyBoardModel = new KeyBoardModel(1002);
            keyBoardModel.waveWinWidth = value1;
            keyBoardModel.waveWinHeight = value2;
            keyBoardModel.waveWinMargin = value3;
            keyBoardModel.waveWinGround = value4;
            keyBoardModel.waveWinDepth = value5;

        } else if (type == 1006) {
            keyBoardModel = new KeyBoardModel(1006);
            // Field mapping follows the tab layout from bindViews: on an arc wall only height,
            // depth and ground are entered, in tabs one to three.
            if (onArcWall == 1) {
                keyBoardModel.waveWinHeight = value1;
                keyBoardModel.waveWinDepth = value2;
                keyBoardModel.waveWinGround = value3;
            } else {
                keyBoardModel.waveWinWidth = value1;
                keyBoardModel.waveWinHeight = value2;
                keyBoardModel.waveWinDepth = value3;
                keyBoardModel.waveWinMargin = value4;
                keyBoardModel.waveWinGround = value5;
            }
        } else if (type == 2001) {
            keyBoardModel = new KeyBoardModel(2001);
            keyBoardModel.name = currentName;
            keyBoardModel.stinkpotDis1 = value2;
            keyBoardModel.stinkpotDis2 = value5;
        } else if (type == 2002) {
            // Without a boxModel no new model is built, and keyBoardModel keeps whatever it held
            // before.
            if (null != boxModel) {
                keyBoardModel = new KeyBoardModel(2002);
                keyBoardModel.name = currentName;
                // Tab meanings follow the labels bindViews set for the same margin mode and round
                // or square name, so labels and mapping must be changed together.
                if ((null == boxModel.droopPoint && null == boxModel.contraryPoint) || (boxModel.contraryPoint.equals(0f, 0f) && boxModel.droopPoint.equals(0f, 0f))) {
                    if ("圆柱裸管道".contains(currentName)) {
                        keyBoardModel.diameter = value2;
                        keyBoardModel.specificwayMargin = value3;
                    } else {
                        keyBoardModel.specificwayWidth = value2;
                        keyBoardModel.specificwayLength = value3;
                        keyBoardModel.specificwayMargin = value4;
                    }
                } else {
                    if ("圆柱裸管道".contains(currentName)) {
                        keyBoardModel.diameter = value2;
                        keyBoardModel.stinkpotDis1 = value3;
                        keyBoardModel.stinkpotDis2 = value4;
                    } else {
                        keyBoardModel.specificwayWidth = value2;
                        keyBoardModel.stinkpotDis1 = value3;
                        keyBoardModel.specificwayLength = value4;
                        keyBoardModel.stinkpotDis2 = value5;
                    }
                }
            }
        } else if (type == 1004) {
            keyBoardModel = new KeyBoardModel(1004);
            keyBoardModel.name = currentName;
            // Fixed-size items use only ground (tab two) and margin (tab five); other items take
            // the margin from tab three, the width from tab five and the length from tab four.
            if ("水表、燃气表、上水口、开关、强插、弱插、门禁".contains(currentName)) {

                keyBoardModel.boxGround = value2;
                keyBoardModel.boxMargin = value5;
            } else {
                keyBoardModel.boxGround = value2;
                keyBoardModel.boxMargin = value3;
                keyBoardModel.boxWidth = value5;
                keyBoardModel.boxLength = value4;
            }
        } else if (type == 32) {
            keyBoardModel = new KeyBoardModel(32);
            keyBoardModel.closeLength1 = value1;

        } else if (type == 33) {
            keyBoardModel = new KeyBoardModel(33);
            keyBoardModel.closeLength1 = value1;
            keyBoardModel.closeLength2 = value2;
        } else if (type == 2004) {
            keyBoardModel = new KeyBoardModel(2004);
            keyBoardModel.name = currentName;
            keyBoardModel.pillarDis1 = value2;
            keyBoardModel.pillarDis2 = value3;
            keyBoardModel.pillarLength = value4;
            keyBoardModel.pillarWidth = value5;
        } else if (type == 4001) {
            // Room walls get the configured floor height and the default wall thickness, because
            // the keypad collects only the two lengths and the margin.
            keyBoardModel = new KeyBoardModel(4001);
            keyBoardModel.roomWallLength1 = value1;
            keyBoardModel.roomWallLength2 = value2;
            keyBoardModel.roomWallDistance = value3;
            // 默认一套房间的数据
            keyBoardModel.roomWallHeight = (int) AppConfig.floorHeight;
            keyBoardModel.roomWallThickness = AppConfig.DEFAULT_WALL_THICK;
        } else if (type == 1007) {
            // Maps tabs onto fields of several window kinds in label order: length 1, length 2,
            // depth, height, ground.
            keyBoardModel = new KeyBoardModel(1007);
            keyBoardModel.straightWinWidth = value1;
            keyBoardModel.arcWallStretchLength = value2;
            keyBoardModel.waveWinDepth = value3;
            keyBoardModel.straightWinHeight = value4;
            keyBoardModel.straightWinGround = value5;
        }
    }

    /**
     * @param param : 输入的长度值
     * @return : 奇数加一后得到的偶数长度值
     */
    private int roundUpToEven(int param) {
        // For example, 2799 becomes 2800 and 2800 stays 2800.
        return (param % 2 != 0) ? (param + 1) : param;
    }

    private void updateDisplay(ArrayList digits) {
        // Writes to the EditText, so it must run on the UI thread; onEvent reaches it through
        // updateDisplayAsync.
        Logger.e("thread", Thread.currentThread().getName());
        String finalValue = joinDigits(digits);
        inputEdit.setText(finalValue.toString());
        // The cursor is shown only for an empty value, which marks where typing starts; a
        // prefilled or typed value hides it.
        if (finalValue.equals("") || finalValue.length() == 0) {
            inputEdit.setCursorVisible(true);
        } else {
            inputEdit.setCursorVisible(false);
        }
    }

    private void deleteOrClear(int pendingAction) {
        // Any delete or clear on a defaulted tab drops its default flag, so the action buttons
        // keep the edited, possibly empty, list instead of reloading the default.
        if (type == 31 && useDefaultA && currentTab == 1) {
            useDefaultA = false;
        }
        if (((type == 1003) || (type == 1001) || (type == 1002) || (type == 1005)) && useDefaultA && currentTab == 1) {
            useDefaultA = false;
        }
        if (type == 31 && useDefaultB && currentTab == 2) {
            useDefaultB = false;
        }
        if (type == 32 && useDefaultB && currentTab == 0) {
            useDefaultB = false;
        }
        // Delete on "2800" leaves "280" and clear leaves an empty list; an empty list is left as
        // it is.
        if (currentTab == 0) {
            if (digitsOne.size() > 0) {
                if (pendingAction == KEY_CLEAR) {
                    digitsOne.removeAll(digitsOne);
                } else if (pendingAction == KEY_DELETE) {
                    digitsOne.remove(digitsOne.size() - 1);
                }
            }
            updateDisplay(digitsOne);
        } else if (currentTab == 1) {
            if (digitsTwo.size() > 0) {
                if (pendingAction == KEY_CLEAR) {
                    digitsTwo.removeAll(digitsTwo);
                } else if (pendingAction == KEY_DELETE) {
                    digitsTwo.remove(digitsTwo.size() - 1);
                }
            }
            updateDisplay(digitsTwo);
        } else if (currentTab == 2) {
            if (digitsThree.size() > 0) {
                if (pendingAction == KEY_CLEAR) {
                    digitsThree.removeAll(digitsThree);
                } else if (pendingAction == KEY_DELETE) {
                    digitsThree.remove(digitsThree.size() - 1);
                }
                updateDisplay(digitsThree);
            }
        } else if (currentTab == 3) {
            if (digitsFour.size() > 0) {
                if (pendingAction == KEY_CLEAR) {
                    digitsFour.removeAll(digitsFour);
                } else if (pendingAction == KEY_DELETE) {
                    digitsFour.remove(digitsFour.size() - 1);
                }
                updateDisplay(digitsFour);
            }
        } else if (currentTab == 4) {
            if (digitsFive.size() > 0) {
                if (pendingAction == KEY_CLEAR) {
                    digitsFive.removeAll(digitsFive);
                } else if (pendingAction == KEY_DELETE) {
                    digitsFive.remove(digitsFive.size() - 1);
                }
            }
            updateDisplay(digitsFive);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // measureDevice must be set before bindViews, which reads the connection state, and
        // bindViews must run before bindKeyListeners, which uses the views it finds.
        super.onCreateDialog(savedInstanceState);
        rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_keyboard, null);
        measureDevice = BleManager.getInstance(FWApplication.getInstance());
        bindViews();
        bindKeyListeners();
        // 对话框的基本设置
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(rootView);
        Dialog dialog = builder.create();
        // Back presses and outside touches do not close the dialog, so it ends only through its
        // own buttons or the pickers.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        // Anchors the keypad window to the bottom of the screen over a transparent background.
        params.gravity = Gravity.BOTTOM;
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Removes the dim behind the dialog so the plan underneath stays fully visible while
        // values are typed.
        params.dimAmount = 0.0f;
        window.setAttributes(params);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // A cancel is reported only when no result was delivered and no correction was started, so
        // a confirmed entry never yields both callbacks from here.
        if (null != listener && !this.resultSent) {
            listener.onCancel();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Dismisses when the host detaches; failures are ignored because the dialog may
            // already be gone.
            dismiss();
        } catch (Exception ex) {
        }
    }

    // 0123456789入参是0到9。
    private void appendDigit(int digit) {
        // The first digit typed on a defaulted tab discards the default list, so typing 2 on a
        // default height starts the value at 2.
        if (type == 31 && useDefaultA && currentTab == 1) {
            useDefaultA = false;
            digitsTwo.clear();
        }
        if ((type == 1003 ||
                type == 1001 ||
                type == 1002 ||
                type == 1005) && useDefaultA && currentTab == 1) {

            useDefaultA = false;
            digitsTwo.clear();
        }
        if (type == 31 && useDefaultB && currentTab == 2) {
            useDefaultB = false;
            digitsThree.clear();
        }
        if (type == 32 && useDefaultB && currentTab == 0) {
            useDefaultB = false;
            digitsOne.clear();
        }
        // Leading zeros are dropped before the digit is added: a list holding only 0 becomes 5
        // when 5 is pressed, and 0 followed by 0 stays a single 0.
        if (currentTab == 0) {
            if (digitsOne.size() >= 1 && "0".equals(digitsOne.get(0).toString())) {
                digitsOne.remove(0);
            }
            if (digitsOne.size() == 1 && "0".equals(digitsOne.get(0).toString())) {
                digitsOne.clear();
            }
            digitsOne.add(digit);
            updateDisplay(digitsOne);
        } else if (currentTab == 1) {
            if (digitsTwo.size() >= 1 && "0".equals(digitsTwo.get(0).toString())) {
                digitsTwo.remove(0);
            }
            if (digitsTwo.size() == 1 && digitsTwo.get(0).toString().equals("0")) {
                digitsTwo.clear();
            }
            digitsTwo.add(digit);
            updateDisplay(digitsTwo);
        } else if (currentTab == 2) {
            if (digitsThree.size() >= 1 && "0".equals(digitsThree.get(0).toString())) {
                digitsThree.remove(0);
            }
            if (digitsThree.size() == 1 && "0".equals(digitsThree.get(0).toString())) {
                digitsThree.clear();
            }
            digitsThree.add(digit);
            updateDisplay(digitsThree);
        } else if (currentTab == 3) {
            if (digitsFour.size() >= 1 && "0".equals(digitsFour.get(0).toString())) {
                digitsFour.remove(0);
            }
            if (digitsFour.size() == 1 && "0".equals(digitsFour.get(0).toString())) {
                digitsFour.clear();
            }
            digitsFour.add(digit);
            updateDisplay(digitsFour);
        } else if (currentTab == TAB_FIVE) {
            if (digitsFive.size() >= 1 && "0".equals(digitsFive.get(0).toString())) {
                digitsFive.remove(0);
            }
            if (digitsFive.size() == 1 && "0".equals(digitsFive.get(0).toString())) {
                digitsFive.clear();
            }
            digitsFive.add(digit);
            updateDisplay(digitsFive);
        }
    }

    public String joinDigits(ArrayList data) {
        // An empty list gives an empty string; elements join through their toString forms, so
        // Character, Integer and String entries mix.
        String result = "";
        for (int index = 0; index < data.size(); index++) {
            result += data.get(index);
        }
        return result;
    }

    public int parseDigits(ArrayList data) {
        // "280" with cm precision gives 2800. An empty list gives 0, and so does any text
        // Integer.parseInt rejects, such as a picker name or a number beyond the int range.
        String result = joinDigits(data);
        result.trim();
        try {
            if (!result.equals("") && result.length() != 0) {
                int finalValue = Integer.parseInt(result);
                if (precision == 1) {
                    finalValue = finalValue * 10;
                }
                return finalValue;
            } else {
                return 0;
            }
        } catch (Exception ex) {
            return 0;
        }
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Types 31, 32, 33, 2001 and 3002 still dismiss on a valid confirm without a listener; the
     * other types stay open.
     */
    public void setListener(OnKeyboardResultListener listener) {
        this.listener = listener;
    }

    /**
     * Every key, tab, action and measure view reports to onClick, which tells them apart by view
     * id.
     */
    private void bindKeyListeners() {

        keyOne.setOnClickListener(this);
        keyTwo.setOnClickListener(this);
        keyThree.setOnClickListener(this);
        keyFour.setOnClickListener(this);
        keyFive.setOnClickListener(this);
        keySix.setOnClickListener(this);
        keySeven.setOnClickListener(this);
        keyEight.setOnClickListener(this);
        keyNine.setOnClickListener(this);
        keyZero.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        tabOne.setOnClickListener(this);
        tabTwo.setOnClickListener(this);
        tabThree.setOnClickListener(this);
        tabFour.setOnClickListener(this);
        tabFive.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        measureButton.setOnClickListener(this);
    }

    private void bindViews() {
        // Locates every view, sets tab labels and visibility for the type, and fills the five
        // digit lists from the passed model or defaults. Each call builds new empty lists first,
        // so anything typed earlier is discarded.
        pillarView = (PillarToolView) rootView.findViewById(R.id.pillar_view);
        openView = (OpenToolView) rootView.findViewById(R.id.open_view);
        boxView = (BoxToolView) rootView.findViewById(R.id.box_view);
        inputEdit = (EditText) rootView.findViewById(R.id.et_input);
        /* 按键 */
        keyOne = (TextView) rootView.findViewById(R.id.tv_one);
        keyTwo = (TextView) rootView.findViewById(R.id.tv_two);
        keyThree = (TextView) rootView.findViewById(R.id.tv_three);
        keyFour = (TextView) rootView.findViewById(R.id.tv_four);
        keyFive = (TextView) rootView.findViewById(R.id.tv_five);
        keySix = (TextView) rootView.findViewById(R.id.tv_six);
        keySeven = (TextView) rootView.findViewById(R.id.tv_seven);
        keyEight = (TextView) rootView.findViewById(R.id.tv_eight);
        keyNine = (TextView) rootView.findViewById(R.id.tv_nine);
        keyZero = (TextView) rootView.findViewById(R.id.tv_zero);
        confirmButton = (TextView) rootView.findViewById(R.id.tv_confirm);
        closeButton = (TextView) rootView.findViewById(R.id.tv_close);
        measureButton = (TextView) rootView.findViewById(R.id.tv_measure);
        // The measure button starts greyed when the meter is disconnected or cannot measure;
        // events 15 and 14 update it later.
        if (!measureDevice.isConnected() || !measureDevice.isMeasureEnabled()) {
            measureButton.setBackground(getResources().getDrawable(R.drawable.icon_measuring_n));
        }
        /* tab 页 */
        tabOne = (TextView) rootView.findViewById(R.id.tv01);
        tabTwo = (TextView) rootView.findViewById(R.id.tv02);
        tabThree = (TextView) rootView.findViewById(R.id.tv03);
        tabFour = (TextView) rootView.findViewById(R.id.tv04);
        tabFive = (TextView) rootView.findViewById(R.id.tv05);
        deleteButton = (TextView) rootView.findViewById(R.id.delete);
        clearButton = (TextView) rootView.findViewById(R.id.tv_clear);
        okButton = (TextView) rootView.findViewById(R.id.tv_ok);
        tabViews.add(tabOne);
        tabViews.add(tabTwo);
        tabViews.add(tabThree);
        tabViews.add(tabFour);
        tabViews.add(tabFive);
        tabOne.setSelected(true);

        digitsOne = new ArrayList();
        digitsTwo = new ArrayList();
        digitsThree = new ArrayList();
        digitsFour = new ArrayList();
        digitsFive = new ArrayList();
        // 如果精度为mm
        if (precision == 2) {
            inputEdit.setHint("mm");
        } else {
            // cm
            inputEdit.setHint("cm");
        }

        // Tab one is the default target; branches below may move it, as an existing non-room wall
        // does to tab two.
        currentTab = TAB_ONE;

        // An existing wall edits either its length or its height, hiding the other tab; a new wall
        // shows the length tab and, depending on lineType, the auxiliary length in tab five.
        if (type == 31) {

            if (null != wallModel) {
                tabTwo.setVisibility(View.VISIBLE);
                tabFive.setVisibility(View.GONE);
                tabOne.setText("墙长");
                tabTwo.setText("墙高");
                digitsOne.clear();
                digitsTwo.clear();
                digitsOne = splitDigits((int) wallModel.distance);
                digitsTwo = splitDigits((int) wallModel.height);
                useDefaultA = false;
                if (isRoomWall) {
                    selectedTab = 0;
                    currentTab = TAB_ONE;
                    tabOne.setSelected(true);
                    tabOne.setVisibility(View.VISIBLE);
                    updateDisplay(digitsOne);
                } else {
                    selectedTab = 1;
                    tabTwo.setSelected(true);
                    currentTab = TAB_TWO;
                    tabOne.setVisibility(View.GONE);
                    updateDisplay(digitsTwo);
                }
            } else {
                confirmButton.setVisibility(View.VISIBLE);
                tabTwo.setVisibility(View.GONE);
                tabThree.setVisibility(View.GONE);
                tabFour.setVisibility(View.GONE);
                tabOne.setText("长");

                // A passed wall length above 1 prefills tab one.
                if (wallLength > 1) {
                    digitsOne = splitDigits(wallLength);
                    updateDisplay(digitsOne);
                }
                if (lineType == 0) {
                    tabFive.setText("顺角");
                    tabFive.setVisibility(View.GONE);
                } else if (lineType == 1) {
                    tabFive.setText("辅助墙长");
                    digitsFive = splitDigits(hyLineLength);
                }
            }
        } else if (type == 3002) {
            confirmButton.setVisibility(View.VISIBLE);
            tabTwo.setVisibility(View.VISIBLE);
            tabThree.setVisibility(View.VISIBLE);
            tabFour.setVisibility(View.GONE);
            closeButton.setEnabled(false);
            closeButton.setClickable(false);
            tabOne.setText("宽");
            tabTwo.setText("进深");
            tabThree.setText("边距");
            tabFive.setText("墙厚");
            tabFive.setVisibility(View.GONE);
            if (null != wallModel) {
                useDefaultB = false;
                digitsOne.clear();
                digitsOne = splitDigits((int) wallModel.distance);

                digitsTwo.clear();
                digitsTwo = splitDigits((int) wallModel.stretchLength);

                digitsThree.clear();
                digitsThree = splitDigits((int) wallModel.step);

                digitsFive.clear();
                digitsFive = splitDigits((int) wallModel.length);
            }

        } else if (type == 1003) {

            confirmButton.setVisibility(View.VISIBLE);
            tabTwo.setVisibility(View.VISIBLE);
            tabThree.setVisibility(View.VISIBLE);
            tabFive.setVisibility(View.VISIBLE);
            tabFour.setVisibility(View.GONE);
            closeButton.setEnabled(false);
            closeButton.setClickable(false);

            tabOne.setText("门宽");
            tabTwo.setText("门高");
            if (!isSingleEntranceDoor) {
                tabThree.setText("边距");
            } else {
                tabThree.setVisibility(View.GONE);
            }
            tabFive.setText("厚度");

            // Editing an existing opening prefills all tabs, disables the default height and
            // counts the thickness as already checked.
            if (null != openModel) {
                useDefaultA = false;
                digitsOne.clear();
                digitsOne = splitDigits((int) openModel.width);
                digitsTwo.clear();
                digitsTwo = splitDigits((int) openModel.height);
                digitsThree.clear();
                digitsThree = splitDigits((int) openModel.step);
                digitsFive.clear();
                digitsFive = splitDigits((int) openModel.thick);
                this.thickChecked = true;
            } else {
                digitsFive.clear();
                digitsFive = splitDigits(openThick);
                // A passed height replaces the default door height and turns the default off, so
                // it survives confirmation.
                if (openHeight != -1) {
                    digitsTwo.clear();
                    digitsTwo = splitDigits(openHeight);
                    useDefaultA = false;
                }
            }
        } else if (type == 1005) {
            confirmButton.setVisibility(View.VISIBLE);
            tabTwo.setVisibility(View.VISIBLE);
            tabThree.setVisibility(View.VISIBLE);
            tabFour.setVisibility(View.GONE);
            tabFive.setVisibility(View.VISIBLE);
            closeButton.setEnabled(false);
            closeButton.setClickable(false);

            tabOne.setText("宽度");
            tabTwo.setText("高度");
            tabThree.setText("边距");
            tabFive.setText("厚度");
            if (null != openModel) {
                useDefaultA = false;
                digitsOne.clear();
                digitsOne = splitDigits((int) openModel.width);
                digitsTwo.clear();
                digitsTwo = splitDigits((int) openModel.height);
                digitsThree.clear();
                digitsThree = splitDigits((int) openModel.step);
                digitsFive.clear();
                digitsFive = splitDigits((int) openModel.thick);
                this.thickChecked = true;
            } else {
                digitsFive.clear();
                digitsFive = splitDigits(openThick);
                if (openHeight != -1) {//传递参数openHeight若不赋初值，导致openHeight本身值为0，在判断的时候一定执行了
                    digitsTwo.clear();
                    digitsTwo = splitDigits(openHeight);
                    useDefaultA = false;
                }
            }
        } else if (type == 2003) {
            tabTwo.setVisibility(View.VISIBLE);
            tabThree.setVisibility(View.GONE);
            tabFour.setVisibility(View.GONE);
            closeButton.setEnabled(false);
            closeButton.setClickable(false);

            tabOne.setText("梁宽");
            tabTwo.setText("离地");
            tabFive.setText("边距");
            if (null != boxModel) {
                digitsOne.clear();
                digitsOne = splitDigits((int) boxModel.width);
                digitsTwo.clear();
                digitsTwo = splitDigits((int) boxModel.offGroundHeight);
                digitsFive.clear();
                digitsFive = splitDigits((int) boxModel.step);
            }
        } else if (type == 1001) {
            tabTwo.setVisibility(View.VISIBLE);
            tabThree.setVisibility(View.VISIBLE);
            tabFour.setVisibility(View.VISIBLE);
            closeButton.setEnabled(false);
            closeButton.setClickable(false);

            tabOne.setText("窗宽");
            tabTwo.setText("窗高");
            tabThree.setText("边距");
            tabFour.setText("离地");
            tabFive.setText("台厚");
            if (null != openModel) {
                useDefaultA = false;
                digitsOne.clear();
                digitsOne = splitDigits((int) openModel.width);
                digitsTwo.clear();
                digitsTwo = splitDigits((int) openModel.height);
                digitsThree.clear();
                digitsThree = splitDigits((int) openModel.step);
                digitsFour.clear();
                digitsFour = splitDigits((int) openModel.offGroundHeight);
                digitsFive.clear();
                digitsFive = splitDigits((int) openModel.stretchLength);
            } else {
                if (openHeight != -1) {
                    digitsTwo.clear();
                    digitsTwo = splitDigits(openHeight);
                    useDefaultA = false;
                }
                if (openOffGround != -1) {
                    digitsFour.clear();
                    digitsFour = splitDigits(openOffGround);
                }
                if (openStretchLength != -1) {
                    digitsFive.clear();
                    digitsFive = splitDigits(openStretchLength);
                }
            }

        } else if (type == 1002) {
            tabTwo.setVisibility(View.VISIBLE);
            tabThree.setVisibility(View.VISIBLE);
            tabFour.setVisibility(View.VISIBLE);
            closeButton.setEnabled(false);
            closeButton.setClickable(false);

            tabOne.setText("窗宽");
            tabTwo.setText("窗高");
            tabThree.setText("边距");
            tabFour.setText("离地");
            tabFive.setText("进深");
            if (null != openModel) {
                useDefaultA = false;
                digitsOne.clear();
                digitsOne = splitDigits((int) openModel.width);
                digitsTwo.clear();
                digitsTwo = splitDigits((int) openModel.height);
                digitsThree.clear();
                digitsThree = splitDigits((int) openModel.step);
                digitsFour.clear();
                digitsFour = splitDigits((int) openModel.offGroundHeight);
                digitsFive.clear();
                digitsFive = splitDigits((int) openModel.stretchLength);
            }
        } else if (type == 1006) {
            if (onArcWall == 1) {
                tabOne.setVisibility(View.VISIBLE);
                tabTwo.setVisibility(View.VISIBLE);
                tabThree.setVisibility(View.VISIBLE);
                tabFour.setVisibility(View.GONE);
                tabFive.setVisibility(View.GONE);
                tabOne.setText("窗高");
                tabTwo.setText("弧深");
                tabThree.setText("离地");
                if (null != openModel) {
                    digitsOne.clear();
                    digitsOne = splitDigits((int) openModel.height);
                    digitsTwo.clear();
                    digitsTwo = splitDigits((int) openModel.stretchLength);
                    digitsThree.clear();
                    digitsThree = splitDigits((int) openModel.offGroundHeight);
                }
            } else {
                tabTwo.setVisibility(View.VISIBLE);
                tabThree.setVisibility(View.VISIBLE);
                tabFour.setVisibility(View.VISIBLE);
                closeButton.setEnabled(false);
                closeButton.setClickable(false);
                tabOne.setText("窗宽");
                tabTwo.setText("窗高");
                tabThree.setText("弧深");
                tabFour.setText("边距");
                tabFive.setText("离地");
            }
        } else if (type == 2001) {
            tabTwo.setVisibility(View.VISIBLE);
            tabThree.setVisibility(View.GONE);
            tabFour.setVisibility(View.GONE);
            closeButton.setEnabled(false);
            closeButton.setClickable(false);

            tabOne.setText("命名");
            tabTwo.setText("坑距1");
            tabFive.setText("坑距2");
            if (null != boxModel) {
                boxView.setCurrentName(boxModel.boxName);
                digitsTwo.clear();
                digitsTwo = splitDigits((int) boxModel.droopDistance);

                digitsFive.clear();
                digitsFive = splitDigits((int) boxModel.contraryDistance);
            }
            boxView.setVisibility(View.VISIBLE);
            openView.setVisibility(View.GONE);
            pillarView.setVisibility(View.GONE);
        } else if (type == 2002) {
            closeButton.setEnabled(false);
            closeButton.setClickable(false);
            closeButton.setClickable(false);
            tabTwo.setVisibility(View.VISIBLE);
            tabThree.setVisibility(View.VISIBLE);
            tabFour.setVisibility(View.VISIBLE);
            tabFive.setVisibility(View.VISIBLE);
            if (null != boxModel) {
                // A name already chosen in the picker wins over the stored name, so a rebuild
                // after onNameChanged keeps the new choice.
                if (null == currentName) {
                    currentName = boxModel.boxName;
                }
                digitsTwo.clear();
                digitsThree.clear();
                digitsFour.clear();
                digitsFive.clear();
                if ((null == boxModel.droopPoint && null == boxModel.contraryPoint) || (boxModel.contraryPoint.equals(0f, 0f) && boxModel.droopPoint.equals(0f, 0f))) {
                    // 判断是否为圆柱裸管道
                    if (!TextUtils.isEmpty(currentName) && "圆柱裸管道".contains(currentName)) {
                        tabOne.setText("命名");
                        tabTwo.setText("直径");
                        tabThree.setText("边距");
                        tabFour.setVisibility(View.GONE);
                        tabFive.setVisibility(View.GONE);
                        digitsTwo = splitDigits((int) boxModel.diameter);
                        digitsThree = splitDigits((int) boxModel.step);
                    } else {
                        tabOne.setText("命名");
                        tabTwo.setText("长1");
                        tabThree.setText("长2");
                        tabFour.setText("边距");
                        tabFour.setVisibility(View.VISIBLE);
                        tabFive.setVisibility(View.GONE);
                        digitsTwo = splitDigits((int) boxModel.width);
                        digitsThree = splitDigits((int) boxModel.length);
                        digitsFour = splitDigits((int) boxModel.step);
                    }
                } else {
                    if ("圆柱裸管道".contains(currentName)) {
                        // 圆柱
                        tabOne.setText("命名");
                        tabTwo.setText("直径");
                        tabThree.setText("边距1");
                        tabFour.setText("边距2");
                        tabFour.setVisibility(View.VISIBLE);
                        tabFive.setVisibility(View.GONE);
                        digitsTwo = splitDigits((int) boxModel.diameter);
                        digitsThree = splitDigits((int) boxModel.droopDistance);
                        digitsFour = splitDigits((int) boxModel.contraryDistance);
                    } else {
                        // 方柱
                        tabOne.setText("命名");
                        tabTwo.setText("长1");
                        tabThree.setText("边距1");
                        tabFour.setText("长2");
                        tabFive.setText("边距2");
                        tabFour.setVisibility(View.VISIBLE);
                        tabFive.setVisibility(View.VISIBLE);
                        digitsTwo = splitDigits((int) boxModel.width);
                        digitsThree = splitDigits((int) boxModel.droopDistance);
                        digitsFour = splitDigits((int) boxModel.length);
                        digitsFive = splitDigits((int) boxModel.contraryDistance);
                    }
                }
                pillarView.setCurrentName(currentName);
            }

            boxView.setVisibility(View.GONE);
            openView.setVisibility(View.GONE);
            pillarView.setVisibility(View.VISIBLE);

        } else if (type == 1004) {
            tabTwo.setVisibility(View.VISIBLE);
            tabThree.setVisibility(View.VISIBLE);
            tabFour.setVisibility(View.VISIBLE);
            closeButton.setEnabled(false);
            closeButton.setClickable(false);
            tabOne.setText("命名");
            tabTwo.setText("距地");
            tabThree.setText("边距");
            tabFour.setText("长");
            tabFive.setText("宽");
            openView.setVisibility(View.VISIBLE);
            boxView.setVisibility(View.GONE);
            pillarView.setVisibility(View.GONE);

            if (null != openModel) {

                openView.setCurrentName(openModel.openingName);
                digitsTwo.clear();
                digitsThree.clear();
                digitsFour.clear();
                digitsFive.clear();
                if ("水表、燃气表、上水口、开关、强插、弱插、门禁".contains(openModel.openingName)) {
                    digitsTwo = splitDigits((int) openModel.offGroundHeight);
                    digitsFive = splitDigits((int) openModel.step);
                    tabThree.setVisibility(View.GONE);
                    tabFour.setVisibility(View.GONE);
                    tabFive.setText("边距");
                } else {
                    digitsTwo = splitDigits((int) openModel.offGroundHeight);
                    digitsThree = splitDigits((int) openModel.step);
                    digitsFour = splitDigits((int) openModel.width);
                    digitsFive = splitDigits((int) openModel.height);
                }
            }
        } else if (type == 32) {
            confirmButton.setVisibility(View.VISIBLE);
            tabTwo.setVisibility(View.GONE);
            tabThree.setVisibility(View.GONE);
            tabFour.setVisibility(View.GONE);
            tabFive.setVisibility(View.GONE);
            tabOne.setText("墙厚");
        } else if (type == 33) {
            confirmButton.setVisibility(View.VISIBLE);
            tabTwo.setVisibility(View.VISIBLE);
            tabThree.setVisibility(View.GONE);
            tabFour.setVisibility(View.GONE);
            tabFive.setVisibility(View.GONE);
            tabOne.setText("墙1厚");
            tabTwo.setText("墙2厚");
        } else if (type == 2004) {

            // Square pillar edits are converted in place: the passed boxModel is marked 2002 and
            // renamed, and type becomes 2002, so all later onClick, fillModel and validate paths
            // treat it as a pillar.
            boxModel.boxesType = 2002;
            type = 2002;
            boxModel.boxName = "方柱";
            closeButton.setEnabled(false);
            closeButton.setClickable(false);
            closeButton.setClickable(false);
            tabTwo.setVisibility(View.VISIBLE);
            tabThree.setVisibility(View.VISIBLE);
            tabFour.setVisibility(View.VISIBLE);
            // 已转成方柱(2002), 按方柱的长1、长2、边距填写, 与 fillModel 的 2002 取值一致
            tabOne.setText("命名");
            tabTwo.setText("长1");
            tabThree.setText("长2");
            tabFour.setText("边距");
            tabFive.setVisibility(View.GONE);
            if (null != boxModel) {
                digitsTwo.clear();
                digitsThree.clear();
                digitsFour.clear();
                digitsFive.clear();
                digitsTwo = splitDigits((int) boxModel.width);
                digitsThree = splitDigits((int) boxModel.length);
                digitsFour = splitDigits((int) boxModel.step);
                pillarView.setCurrentName(boxModel.boxName);
            }
            boxView.setVisibility(View.GONE);
            openView.setVisibility(View.GONE);
            pillarView.setVisibility(View.VISIBLE);
        } else if (type == 4001) {
            tabOne.setVisibility(View.VISIBLE);
            tabTwo.setVisibility(View.VISIBLE);
            tabThree.setVisibility(View.VISIBLE);
            tabFour.setVisibility(View.GONE);
            tabFive.setVisibility(View.GONE);
            tabOne.setText("墙1长");
            tabTwo.setText("墙2长");
            tabThree.setText("边距");
            digitsOne.clear();
            digitsTwo.clear();
            digitsThree.clear();
            digitsFour.clear();
        } else if (type == 1007) {
            tabOne.setVisibility(View.VISIBLE);
            tabTwo.setVisibility(View.VISIBLE);
            tabThree.setVisibility(View.VISIBLE);
            tabFour.setVisibility(View.VISIBLE);
            tabFive.setVisibility(View.VISIBLE);
            tabOne.setText("长1");
            tabTwo.setText("长2");
            tabThree.setText("进深");
            tabFour.setText("高度");
            tabFive.setText("离地");
            if (null != openModel) {
                digitsOne.clear();
                digitsTwo.clear();
                digitsThree.clear();
                digitsFour.clear();
                digitsFive.clear();

                digitsOne = splitDigits((int) openModel.width);
                digitsTwo = splitDigits((int) openModel.anotherWidth);
                digitsThree = splitDigits((int) openModel.stretchLength);
                digitsFour = splitDigits((int) openModel.height);
                digitsFive = splitDigits((int) openModel.offGroundHeight);
            }
        }
        // Thickness-only types start from the default wall thickness while the default is still
        // active.
        if ((type == 33 || type == 32) && useDefaultB) {
            digitsOne.clear();
            digitsOne = splitDigits(AppConfig.DEFAULT_WALL_THICK);
        }
        if (type == 33 && useDefaultB) {// 默认墙2厚也设置为默认墙厚，只在双墙厚时生效
            digitsTwo.clear();
            digitsTwo = splitDigits(AppConfig.DEFAULT_WALL_THICK);
        }
        updateDisplay(digitsOne);
        // Confirming in the opening picker builds and validates the model directly, without
        // pressing an action button; a name change toggles tabs three and four to match the
        // fixed-size mapping in fillModel.
        openView.setOnConfirmListener(new OpenToolView.OnConfirmListener() {
            @Override
            public void onConfirm(String content) {
                currentName = content;
                fillModel(digitsOne, digitsTwo, digitsThree, digitsFour, digitsFive);
                validateAndConfirm();
            }

            @Override
            public void onNameChanged(String currentName) {
                KeyboardDialogFragment.this.currentName = currentName;
                if ("水表、燃气表、上水口、开关、强插、弱插、门禁".contains(KeyboardDialogFragment.this.currentName)) {
                    tabThree.setVisibility(View.GONE);
                    tabFour.setVisibility(View.GONE);
                    tabFive.setText("边距");
                } else {
                    tabThree.setVisibility(View.VISIBLE);
                    tabFour.setVisibility(View.VISIBLE);
                    tabThree.setText("边距");
                    tabFour.setText("长");
                    tabFive.setText("宽");
                }
            }
        });
        // Confirming in the box picker stores the chosen name, then builds and validates the model
        // straight away.
        boxView.setOnConfirmListener(new BoxToolView.OnConfirmListener() {
            @Override
            public void onConfirm(String content) {
                currentName = content;
                fillModel(digitsOne, digitsTwo, digitsThree, digitsFour, digitsFive);
                validateAndConfirm();
            }
        });
        // A pillar name change reruns bindViews so the labels match round or square; that rebuild
        // also recreates the digit lists, dropping typed values.
        pillarView.setOnPillarClickListener(new PillarToolView.OnPillarClickListener() {
            @Override
            public void onConfirm(String result) {
                currentName = result;
                fillModel(digitsOne, digitsTwo, digitsThree, digitsFour, digitsFive);
                validateAndConfirm();
            }

            @Override
            public void onNameChanged(String s) {
                currentName = s;
                bindViews();
            }
        });

        // The rounding preference is stored per user id and defaults to true, so new users get
        // rounding to the nearest 10.
        String user_id = new UserManager(getActivity()).getUserId();
        useSystemPrefs = CommonUtils.getAdsFlag(FWApplication.getInstance(), SettingActivity.WALL_OPTIMIZE_KEY + "_" + user_id, true);
    }

    @Override
    public void onEvent(int eventType, EventBus.EventData data) {
        // A meter reading is parsed as a float, truncated to an int and split with the current
        // precision into the active tab, turning off that tab's default flag. The reading 2805.6
        // shows 2805 in mm or 280 in cm.
        if (eventType == 17) {
            if (data != null) {
                String forToString = ((EventBus.StringEvent) data).value;
                // Empty readings are ignored and leave the current digits unchanged.
                if (null == forToString || "".equals(forToString)) {

                } else {
                    float value = Float.parseFloat(forToString);
                    if (currentTab == TAB_ONE) {
                        digitsOne.clear();
                        digitsOne = splitDigits((int) value);
                        // The list is replaced at once, but the display is updated through the
                        // handler so the EditText change runs on its looper.
                        updateDisplayAsync(digitsOne);
                    } else if (currentTab == TAB_TWO) {
                        useDefaultA = false;
                        digitsTwo.clear();
                        digitsTwo = splitDigits((int) value);
                        updateDisplayAsync(digitsTwo);
                    } else if (currentTab == TAB_THREE) {
                        useDefaultB = false;
                        digitsThree.clear();
                        digitsThree = splitDigits((int) value);
                        updateDisplayAsync(digitsThree);
                    } else if (currentTab == TAB_FOUR) {
                        digitsFour.clear();
                        digitsFour = splitDigits((int) value);
                        updateDisplayAsync(digitsFour);
                    } else if (currentTab == TAB_FIVE) {
                        useDefaultB = false;
                        digitsFive.clear();
                        digitsFive = splitDigits((int) value);
                        updateDisplayAsync(digitsFive);
                    }
                }
            }
        } else if (eventType == 49) {
            // Event 49 opens the correction prompt, and event 51 opens the conflict tip with the
            // message it carries, falling back to a built-in string when none is given.
            showCorrectRoomPrompt();
        } else if (eventType == 51) {
            String errorMsg = getResources().getString(R.string.room_conflict);
            if (data != null) {
                String msg = ((EventBus.ConfirmMessage) data).message;
                if (msg != null) {
                    errorMsg = msg;
                }
            }
            showCorrectRoomTip(errorMsg);
        } else if (eventType == 15) {
            // Event 15 switches the measure button between its active and greyed looks according
            // to whether the meter can measure now.
            if (measureDevice.isMeasureEnabled()) {
                measureButton.setBackground(getResources().getDrawable(R.drawable.keyboard_measure_selector));
            } else {
                measureButton.setBackground(getResources().getDrawable(R.drawable.icon_measuring_n));
            }
        } else if (eventType == 14) {
            measureButton.setBackground(getResources().getDrawable(R.drawable.icon_measuring_n));
            showToast("蓝牙断开,请确认测量仪是否打开!");
        }
    }

    /**
     * 房间提示
     */
    private void showCorrectRoomTip(String errorMsg) {
        // Swaps the keypad for the correction panel, animating only when the panel was hidden, and
        // rebinds both buttons on every call. The keypad is made invisible rather than gone, so
        // the dialog keeps its size.
        final LinearLayout correctRoomLayout = (LinearLayout) rootView.findViewById(R.id.ll_correct_room);
        if (correctRoomLayout.getVisibility() == View.GONE) {
            correctRoomLayout.setVisibility(View.VISIBLE);

            Animation anim = AnimationUtils.loadAnimation(rootView.getContext(), R.anim.fade_in_from_top);
            correctRoomLayout.startAnimation(anim);
            rootView.findViewById(R.id.ll_keyboard).setVisibility(View.INVISIBLE);
        }
        TextView tipTextView = (TextView) rootView.findViewById(R.id.tv_toast);
        tipTextView.setText(errorMsg);
        // 测量矫正
        Button btnCorrect = (Button) rootView.findViewById(R.id.btn_right);
        btnCorrect.setText(getResources().getString(R.string.btn_measure_room));
        // Returns to the keypad and asks for a new measurement; resultSent is cleared so a later
        // close without a result still reports a cancel.
        btnCorrect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                correctRoomLayout.setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_keyboard).setVisibility(View.VISIBLE);
                EventBus.post(52);
                // 重置当前数据
                resultSent = false;
            }
        });
        // 取消测量
        Button btnCancel = (Button) rootView.findViewById(R.id.btn_left);
        btnCancel.setText(getResources().getString(R.string.btn_cancel_room));
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels explicitly through the listener and then dismisses; resultSent is not
                // set here, so onDestroy may report the cancel too.
                if (listener != null) {
                    listener.onCancel();
                }
                dismiss();
            }
        });
    }

    /**
     * 校验错误数据的提示
     */
    private void showCorrectRoomPrompt() {
        // Shows the same panel with a correction prompt. The right button posts event 50 and
        // dismisses with resultSent set, which keeps onDestroy from reporting a cancel.
        final LinearLayout correctRoomLayout = (LinearLayout) rootView.findViewById(R.id.ll_correct_room);
        if (correctRoomLayout.getVisibility() == View.GONE) {
            correctRoomLayout.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(rootView.getContext(), R.anim.fade_in_from_top);
            correctRoomLayout.startAnimation(anim);

            rootView.findViewById(R.id.ll_keyboard).setVisibility(View.INVISIBLE);
        }
        TextView tipTextView = (TextView) rootView.findViewById(R.id.tv_toast);
        tipTextView.setText(getResources().getString(R.string.toast_correct_room));
        // 开始矫正按钮事件
        Button btnCorrect = (Button) rootView.findViewById(R.id.btn_right);
        btnCorrect.setText(getResources().getString(R.string.btn_correct_room));
        btnCorrect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultSent = true;
                EventBus.post(50);
                dismiss();
            }
        });
        // 测量矫正
        Button btnMeasure = (Button) rootView.findViewById(R.id.btn_left);
        btnMeasure.setText(getResources().getString(R.string.btn_measure_room));
        // Returns to the keypad and requests a new measurement instead of correcting.
        btnMeasure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.findViewById(R.id.ll_keyboard).setVisibility(View.VISIBLE);
                correctRoomLayout.setVisibility(View.GONE);
                EventBus.post(52);

                // 重置当前数据
                resultSent = false;
            }
        });
    }

    /**
     * Posts the display refresh to the handler; the list passed in is the one that is shown, even
     * if the field is reassigned before the post runs.
     */
    private void updateDisplayAsync(final ArrayList tempAyyList) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                updateDisplay(tempAyyList);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes every registration made in onActivityCreated, so no event touches views after
        // they are destroyed.
        EventBus.unregister(17, this);

        EventBus.unregister(49, this);

        EventBus.unregister(51, this);
        EventBus.unregister(15, this);
        EventBus.unregister(14, this);
    }

    private void showToast(String msg) {
        // Skips the toast when the message is null or the fragment has no activity, for example
        // after detaching.
        if (msg != null&&getActivity()!=null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * onConfirm receives the model built by fillModel after validation; onCancel is called when
     * the dialog is destroyed without a result, and from the room-tip cancel button.
     */
    public interface OnKeyboardResultListener {
        void onCancel();

        void onConfirm(KeyBoardModel model);
    }
}
