package com.teltedor.measure.view.draw;

import android.content.Context;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.ac;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;
import com.teltedor.measure.ble.BleManager;
import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.config.AppConfig;
import com.teltedor.measure.crypto.IdGenerator;
import com.teltedor.measure.geometry.GeometryUtils;
import com.teltedor.measure.model.BoxModel;
import com.teltedor.measure.model.DrawModel;
import com.teltedor.measure.model.KeyBoardModel;
import com.teltedor.measure.model.PointF;
import com.teltedor.measure.model.TextModel;
import com.teltedor.measure.model.WallModel;
import com.teltedor.measure.util.EventBus;
import com.teltedor.measure.util.Logger;
import com.teltedor.measure.util.PreferenceHelper;
import com.teltedor.measure.widget.DrawViewNew;
import com.teltedor.measure.widget.EditTextDialogFragment;
import com.teltedor.measure.widget.KeyboardDialogFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

public class SketchTouchListener implements View.OnTouchListener, EventBus.EventListener {

    private ArrayList<DrawModel> drawHistory = new ArrayList<>();//绘制历史记录
    private ArrayList<DrawModel> redoStack = new ArrayList<>();//撤销绘制历史
    private DrawModel drawModel;
    private int deleteNum = 0;
    private int addNum = 0;
    private GestureDetector gestureDetector;
    private boolean hasData;//判断当前是否有绘图
    private float pinchDistance;//手势滑动之间的相对距离
    private PointF startPoint;
    public PointF midPoint;
    public int touchMode = -1;
    private static final int MODE_IDLE = 1;
    private static final int MODE_PAN = 2;
    private static final int MODE_ZOOM = 3;
    private static final int MODE_DRAW = 4;
    private static final int MODE_EDIT_TEXT = 5;
    private static final int MODE_SELECT = 6;
    private static final String TAG = "SketchTouchListener";
    private int pendingIndex = -1;
    private int drawFlag = -1;
    public float scaleFactor;
    // 缩放范围
    private float minScale = 1e-06F;
    private float maxScale = 3000.0F;
    public float offset = 0.0F;
    private Context context;
    private boolean autoThick = true;
    private WallModel lastWall;
    private WallModel currentWall;//当前绘制的墙，基准墙
    private int drawType;
    private BleManager appConfig;
    private DrawViewNew drawView;

    public SketchTouchListener(Context context, DrawViewNew drawView) {
        this.context = context;
        loadDrawModel();
        this.gestureDetector = new GestureDetector(context, new DrawGestureListener());
        this.drawView = drawView;
        appConfig = BleManager.getInstance(FWApplication.getInstance());
        registerListeners();
        saveDrawAsync(false);
        autoThick = AppConfig.isAutoThick(this.context);
    }

    public void loadDrawModel() {
        drawModel = FWApplication.getInstance().getDrawModel();
    }

    private void loadHistoryAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Gson gson;
                    String string = PreferenceHelper.getInstance().getString("histroy");
                    String stackStr = PreferenceHelper.getInstance().getString("stack");
                    hasData = PreferenceHelper.getInstance().getBoolean("hasDataFlag", false);
                    if (!TextUtils.isEmpty(string)) {
                        gson = IdGenerator.getGson();
                        drawHistory = gson.fromJson(string, new TypeToken<ArrayList<DrawModel>>() {
                        }.getType());
                    } else {
                        drawHistory = new ArrayList<DrawModel>();
                    }
                    if (!TextUtils.isEmpty(stackStr)) {
                        gson = IdGenerator.getGson();
                        redoStack = gson.fromJson(stackStr, new TypeToken<ArrayList<DrawModel>>() {
                        }.getType());
                    } else {
                        redoStack = new ArrayList<DrawModel>();
                    }
                } catch (Exception e) {
                    redoStack = new ArrayList<DrawModel>();
                    drawHistory = new ArrayList<DrawModel>();
                }
            }
        }).start();
    }

    private void registerListeners() {
        registerEventListeners();
        EventBus.register(2, this);
        EventBus.register(4, this);
        EventBus.register(1, this);
        EventBus.register(3, this);
        EventBus.register(6, this);
        EventBus.register(22, this);
        EventBus.register(23, this);
        EventBus.register(24, this);
        EventBus.register(25, this);
        EventBus.register(50, this);
        EventBus.register(52, this);
        EventBus.register(54, this);
    }

    //移动图片触摸事件监听
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                inGesture = false;
                savedMatrix.set(currentMatrix);
                lastTouch.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                savedMatrix.set(currentMatrix);
                if (event.getPointerCount() == 2 && this.touchMode != MODE_IDLE) {
                    this.touchMode = MODE_ZOOM;
                    this.lastTouch.set(event.getX(0), event.getY(0));
                    this.offset = this.currentScale;
                    this.midPoint = getMidPoint(event);
                    this.scaleFactor = getDistanceTo(event, midPoint);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.touchMode == MODE_ZOOM) {
                    float matrixValue = 0;
                    pinchDistance = getDistanceTo(event, midPoint);
                    float maxSize = pinchDistance / scaleFactor;
                    if (this.offset * maxSize < this.minScale) {
                        matrixValue = minScale;
                        maxSize = matrixValue / this.offset;
                    } else if (this.offset * maxSize > this.maxScale) {
                        matrixValue = maxScale;
                        maxSize = matrixValue / this.offset;
                    }
                    this.currentScale = this.offset * maxSize;
                    this.currentMatrix.set(savedMatrix);
                    this.currentMatrix.postScale(maxSize, maxSize, midPoint
                            .x, midPoint.y);
                } else if (this.touchMode == MODE_PAN) {
                    currentMatrix.set(savedMatrix);
                    currentMatrix.postTranslate(event.getX() - lastTouch.x, event.getY() - lastTouch.y);
                }
                drawView.refresh();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (event.getPointerCount() >= 2) {
                    inGesture = true;
                }
                if (touchMode != MODE_IDLE) {
                    touchMode = -1;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (this.touchMode == MODE_IDLE) {
                    onTapInput(event);
                } else if (this.touchMode == MODE_DRAW) {
                    if (drawFlag == 1) {
                        if (drawType == 2001 || drawType == 2003 || drawType == 2002) {
                            editBox(event);
                        } else if (drawType == 3001) {
                            editText(event);
                        } else if (drawType == 3002) {
                            editArcWall(event);
                        } else if (drawType == 4001) {
                            showQuickRoomInput(event);
                        } else {
                            showOpeningInput(event);
                        }
                    } else {
                        drawView.setTempOpendingMode(null);
                        drawView.setTempBoxMode(null);
                        drawView.setTempArcWall(null);
                        drawView.setTempQuickRoom(null);
                        drawView.refresh();
                        drawFlag = -1;
                        currentWall = null;
                    if (touchMode == MODE_DRAW) {
                        EventBus.post(8);
                    }
                    }
                    pendingIndex = MODE_DRAW;
                    highlightCloseCorner();
                }else if(this.touchMode == MODE_EDIT_TEXT)
                {
                    drawView.setEditTextModel(null);
                }else{
                    drawView.setEditTextModel(null);
                    drawView.setTempOpendingMode(null);
                    drawView.setTempBoxMode(null);
                    drawView.setTempArcWall(null);
                    drawView.setTempQuickRoom(null);
                    drawView.setTempTextMode(null);
                    if (drawView.getEndPoint() == null) {
                        drawView.modelPropertyView.reset();
                    }
                    drawFlag = -1;
                    currentWall = null;
                }
                drawView.refresh();
                this.touchMode = -1;
                break;
            default:
                break;
        }
        return gestureDetector.onTouchEvent(event);
    }

    private void setDrawViewFlag(boolean b) {
        drawView.setNumberVisible(b);
    }

    public float[] mapInversePoint(Matrix matrix, float value1, float value2) {
        Matrix localMatrix = new Matrix();
        float[] arrayOfFloat = { value1, value2 };
        matrix.invert(localMatrix);
        localMatrix.mapPoints(arrayOfFloat);
        return arrayOfFloat;
    }

    private PointF getMidPoint(MotionEvent motionEvent) {
        return GeometryUtils.midPoint(motionEvent.getX(0), motionEvent.getY(0), motionEvent.getX(1),
                motionEvent.getY(1));
    }

    private float getDistanceTo(MotionEvent motionEvent, PointF startPoint) {
        return GeometryUtils.distance(motionEvent.getX(0), motionEvent.getY(0), startPoint.x, startPoint.y);
    }

    public void translateMatrix(float dx, float dy) {
        currentMatrix.postTranslate(dx, dy);
    }

    public void scaleAtCenter(float maxSize) {
        scaleMatrix(maxSize, drawView.getWidth() / 2, drawView.getHeight() / 2);
    }

    public void scaleMatrix(float newScale, float scaleX, float scaleY) {
        currentMatrix.postScale(newScale / currentScale, newScale / currentScale, scaleX, scaleY);
        currentScale = newScale;
    }

    public Matrix getMatrix() {
        return currentMatrix;
    }

    public Matrix currentMatrix = new Matrix();
    public Matrix savedMatrix = new Matrix();
    public float currentScale = 1f;
    private PointF lastTouch = new PointF();
    private boolean inGesture = false;
    /**
     * 转换坐标
     */
    public float[] mapPoint(Matrix matrix, PointF point) {
        if (point == null || matrix == null) {
            return new float[]{0, 0};
        }
        float[] arrayOfFloat = new float[]{point.x, point.y};
        matrix.mapPoints(arrayOfFloat);
        return arrayOfFloat;
    }

    private void editText(final MotionEvent event) {
        final TextModel textModel = drawView.getTempTextModel();
        if (textModel != null) {
            final EditTextDialogFragment editTextDialogFragment = new EditTextDialogFragment();
            editTextDialogFragment.show(((ac) context).getFragmentManager(), "edittextfragment");
            editTextDialogFragment.setCallback(new EditTextDialogFragment.EditCallback() {
                @Override
                public void onCommit(String s) {
                    if (!TextUtils.isEmpty(s)) {
                        textModel.textString = s;
                        drawModel.addTextModel(textModel);
                        saveModel(drawModel);
                    }
                    drawView.setTempTextMode(null);
                    drawView.refresh();
                }

                @Override
                public void onCancel() {
                    drawView.setTempTextMode(null);
                    drawView.refresh();
                }
            });

        }
    }

    private void editArcWall(final MotionEvent event) {
        KeyboardDialogFragment keyboardDialogFragment = new KeyboardDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", drawType);
        bundle.putSerializable("wall_model", currentWall);
        Logger.e("type", drawType + "");
        keyboardDialogFragment.setArguments(bundle);
        keyboardDialogFragment.show(((ac) context).getFragmentManager(), "keyboardfragment");

        keyboardDialogFragment.setResultListener(new KeyboardDialogFragment.OnKeyboardResultListener() {
            @Override
            public void onConfirm(KeyBoardModel model) {
                if (drawView.getTempArcWall() == null) {
                    drawView.setTempArcWall(null);
                    drawFlag = -1;
                    currentWall = null;
                    drawView.refresh();
                    Toast.makeText(context, "绘制模型异常,请重新绘制", Toast.LENGTH_SHORT).show();
                    pendingIndex = -1;
                } else {
                    WallModel wall = applyArcWallParams(model, drawView.getTempArcWall());
                    HashMap hashMap = drawModel.drawArcWall(currentWall, wall);
                    if (hashMap != null) {
                        if ("2".equals(hashMap.get("flag"))) {
                            if (drawModel.dealArcWall(currentWall, wall) == null) {
                                Toast.makeText(context, "绘制模型异常,请重新绘制", Toast.LENGTH_SHORT).show();
                            } else {
                                saveModel(drawModel);
                            }
                            drawView.setTempArcWall(null);
                            drawView.refresh();
                            currentWall = null;
                            drawFlag = -1;
                        } else {
                            // 出错
                            if ("3".equals(hashMap.get("flag"))) {
                                Toast.makeText(context, "弧形墙与模型冲突,请重新绘制", Toast.LENGTH_SHORT).show();
                            } else if ("0".equals(hashMap.get("flag"))) {
                                Toast.makeText(context, "绘制模型异常,请重新绘制", Toast.LENGTH_SHORT).show();
                            } else if ("1".equals(hashMap.get("flag"))) {
                                Toast.makeText(context, "弧形墙进深过大,超出范围,请重新绘制", Toast.LENGTH_SHORT).show();
                            } else if ("4".equals(hashMap.get("flag"))) {
                                Toast.makeText(context, "弧形墙不可以相交,请重新绘制", Toast.LENGTH_SHORT).show();
                            }
                            drawView.setTempArcWall(null);
                            drawView.refresh();
                            drawFlag = -1;
                            currentWall = null;
                        }
                    } else {
                        drawView.setTempArcWall(null);
                        drawView.refresh();
                        drawFlag = -1;
                        currentWall = null;
                    }
                }
            }

            @Override
            public void onCancel() {
                drawView.setTempArcWall(null);
                drawView.refresh();
                drawFlag = -1;
                currentWall = null;
            }
        });

        focusWall(currentWall);
    }

    /**
     * 编辑贴靠组件的数据
     */
    private void editBox(final MotionEvent event) {
        KeyboardDialogFragment keyboardDialogFragment = new KeyboardDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", drawType);
        Logger.e("type", drawType + "");
        bundle.putSerializable("box_model", drawView.getTempBoxModel());
        bundle.putSerializable("referWall", currentWall);
        keyboardDialogFragment.setArguments(bundle);
        keyboardDialogFragment.show(((ac) context).getFragmentManager(), "keyboardfragment");

        keyboardDialogFragment.setResultListener(new KeyboardDialogFragment.OnKeyboardResultListener() {
            @Override
            public void onConfirm(KeyBoardModel model) {
                if (drawView.getTempBoxModel() == null) {
                    drawView.setTempBoxMode(null);
                    drawFlag = -1;
                    currentWall = null;
                    drawView.refresh();
                    Toast.makeText(context, "绘制模型异常,请重新绘制", Toast.LENGTH_SHORT).show();
                    pendingIndex = -1;
                } else {
                    BoxModel boxModel = applyBoxParams(model, drawView.getTempBoxModel());
                    HashMap map = (HashMap) drawModel.drawBox(currentWall,
                            boxModel);
                    if (null != map) {
                        if ("2".equals(map.get("flag"))) {
                            BoxModel boxModel1 = (BoxModel) map.get("boxModel");
                            BoxModel crossBeam = (BoxModel) map.get("crossBeam");
                            if (null != crossBeam) {
                                // 选择转梁
                                showConvertBeamDialog(boxModel1, crossBeam);
                                return;
                            } else {
                                drawModel.addBoxModel(boxModel1);
                                if (boxModel1.boxesType == 2003) {
                                    float angle = drawModel.getAngleOffBeamWithOpening(boxModel1);
                                    Logger.e("angle", angle + "");
                                    boxModel1.rotationZ = angle;
                                }
                                saveModel(drawModel);
                                drawView.refresh();
                            }
                        } else if ("1".equals(map.get("flag"))) {
                            Toast.makeText(context, "与其他模型有冲突", Toast.LENGTH_SHORT).show();
                        } else if ("0".equals(map.get("flag"))) {
                            Toast.makeText(context, "数据输入不正确", Toast.LENGTH_SHORT).show();
                        }
                    }
                    drawView.setTempBoxMode(null);
                    drawFlag = -1;
                    currentWall = null;
                    drawView.refresh();
                    Logger.e("tags", "wallsize:" + drawModel.getWalls().size()
                            + ";cornersize:" + drawModel.getCorners().size()
                            + ";opensize:" + drawModel.getOpenings().size());
                }
            }

            @Override
            public void onCancel() {
                drawView.setTempBoxMode(null);
                drawView.refresh();
                drawFlag = -1;
                currentWall = null;
            }
        });

        focusBox(drawView.getTempBoxModel());
    }

    private WallModel applyArcWallParams(KeyBoardModel model, WallModel wallModel) {
        wallModel.isArcwall = 1;
        wallModel.distance = model.arcWallWidth;
        wallModel.stretchLength = model.arcWallStretchLength;
        wallModel.length = model.arcWallThick;
        wallModel.step = model.arcWallMargin;
        return wallModel;
    }

    private BoxModel applyBoxParams(KeyBoardModel model, BoxModel boxModel) {
        if (boxModel.boxesType == 2003) {
            boxModel.width = model.beamWidth;
            boxModel.offGroundHeight = model.beamGround;
            boxModel.step = model.beamMargin;
        } else if (boxModel.boxesType == 2001) {
            if ("柱子".equals(model.name)) {
                boxModel.length = model.pillarLength;
                boxModel.width = model.pillarWidth;
                boxModel.droopDistance = model.pillarDis1;
                boxModel.contraryDistance = model.pillarDis2;
                boxModel.boxName = model.name;
                boxModel.boxesType = 2004;
            } else {
                boxModel.droopDistance = model.stinkpotDis1;
                boxModel.contraryDistance = model.stinkpotDis2;
                boxModel.boxName = TextUtils.isEmpty(model.name) ? "马桶" : model.name;
                if ("马桶 管道口".contains(boxModel.boxName)) {
                    boxModel.diameter = 110;
                } else if ("下水位".contains(boxModel.boxName)) {
                    boxModel.diameter = 45;
                } else if ("地漏 地插".contains(boxModel.boxName)) {
                    boxModel.diameter = 100;
                } else if ("上水位".contains(boxModel.boxName)) {
                    boxModel.diameter = 25;
                } else {
                    boxModel.diameter = 110;
                }
            }
        } else if (boxModel.boxesType == 2002) {
            boxModel.boxName = TextUtils.isEmpty(model.name) ? "方柱" : model.name;
            boxModel.droopDistance = model.stinkpotDis1;
            boxModel.contraryDistance = model.stinkpotDis2;
            boxModel.step = model.specificwayMargin;
            boxModel.length = model.specificwayLength;
            boxModel.width = model.specificwayWidth;
            boxModel.diameter = model.diameter;
        } else if (boxModel.boxesType == 2004) {
            boxModel.length = model.pillarLength;
            boxModel.width = model.pillarWidth;
            boxModel.droopDistance = model.pillarDis1;
            boxModel.contraryDistance = model.pillarDis2;
            boxModel.boxName = model.name;
        }
        return boxModel;
    }
}
