package com.teltedor.measure.view.draw;

import android.content.Context;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;
import android.app.FragmentManager;
import android.content.ContentValues;
import android.graphics.RectF;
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
import com.teltedor.measure.crypto.CollapseAnimator;
import com.teltedor.measure.geometry.Vector2D;
import com.teltedor.measure.geometry.WallGroup;
import com.teltedor.measure.layout.GenericDao;
import com.teltedor.measure.layout.HouseLayout;
import com.teltedor.measure.model.CornerModel;
import com.teltedor.measure.model.OpeningModel;
import com.teltedor.measure.model.RoomModel;
import com.teltedor.measure.util.CommonUtils;
import com.teltedor.measure.util.KeyboardUtil;
import com.teltedor.measure.util.NetworkUtils;
import com.teltedor.measure.widget.ConfirmDialogFragment;
import com.teltedor.measure.widget.ModelChooseDialog;
import com.teltedor.measure.widget.RoomNameFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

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
                    saveModel(drawModel);
                    drawView.setEditTextModel(null);
                }else{
                    drawView.setEditTextModel(null);
                    drawView.setTempOpendingMode(null);
                    drawView.setTempBoxMode(null);
                    drawView.setTempArcWall(null);
                    drawView.setTempQuickRoom(null);
                    drawView.setTempTextMode(null);
                    if (drawView.getEndPoint() == null) {
                        drawView.modelPropertyView.hideProperties();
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
        Matrix inverse = new Matrix();
        float[] arrayOfFloat = { value1, value2 };
        matrix.invert(inverse);
        inverse.mapPoints(arrayOfFloat);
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
            editTextDialogFragment.show(((FragmentActivity) context).getFragmentManager(), "edittextfragment");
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
        keyboardDialogFragment.show(((FragmentActivity) context).getFragmentManager(), "keyboardfragment");

        keyboardDialogFragment.setListener(new KeyboardDialogFragment.OnKeyboardResultListener() {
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
        keyboardDialogFragment.show(((FragmentActivity) context).getFragmentManager(), "keyboardfragment");

        keyboardDialogFragment.setListener(new KeyboardDialogFragment.OnKeyboardResultListener() {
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

	private void showQuickRoomInput(MotionEvent event) {
		if (drawView.getTempQuickRoom() == null) {
			showToast("房间绘制异常，请重试！");
			return;
		}
        getEventPoint(event);

        ArrayList<PointF> points = drawView.getTempQuickRoom().points;
        //保存原始数组，不用顺时针调时针
        drawView.getTempQuickRoom().originPoints = points;

		final KeyboardDialogFragment fragment = new KeyboardDialogFragment();
		final Bundle param = new Bundle();
		param.putInt("type", this.drawType);
		if (drawModel.getCorners().size() <= 1) {
			param.putInt("showLength", 1);
		} else {
			if (drawView.getTempQuickRoom().door != null) param.putInt("doorLength", (int) drawView.getTempQuickRoom().door.width);
		}
		fragment.setArguments(param);
		fragment.show(((FragmentActivity) context).getFragmentManager(), "keyboardfragment");
		fragment.setListener(new KeyboardDialogFragment.OnKeyboardResultListener() {
			@Override
			public void onConfirm(KeyBoardModel model) {
				if (drawView.getTempQuickRoom() == null) {
					clearQuickRoom();
					showToast("绘制房间异常,请重新绘制");
					return;
				}
				RoomModel roomModel = applyKeyboardToRoom(model, drawView.getTempQuickRoom());
				HashMap<String, Object> resultMap = drawModel.drawRoom(roomModel);
				String flag = (String) resultMap.get("flag");
				if ("0".equals(flag)) {
					clearQuickRoom();
					drawView.refresh();
					fragment.dismiss();
				} else if ("1".equals(flag) || "3".equals(flag)) {
					fragment.dismiss();
					drawModel.crateWallsByQuickRoom(drawView.getTempQuickRoom(), false, autoThick);
					drawModel.rebuildRoom();
					clearQuickRoom();
					drawView.refresh();

					saveModel(drawModel);
				} else if ("2".equals(flag)) {
					drawView.setQuickRoomMode(true);
					drawView.refresh();
					String conflitRooms = (String) resultMap.get("conflitRooms");
					EventBus.post(51,
							new EventBus.ConfirmMessage(String.format("房间墙长度(或边距)测量误差较大,与%s存在冲突,重新测量?", conflitRooms)));
				}
			}

			@Override
			public void onCancel() {
				clearQuickRoom();
				drawView.refresh();
			}
		});

		focusRoom(drawView.getTempQuickRoom());
	}

	private void focusWallAtCorner() {
		PointF endPoint = this.drawView.getEndPoint();
		CornerModel startCorner = this.drawView.getStartPoint();
		PointF closePoint = this.drawView.getClosePoint();
		if (endPoint != null && startCorner != null) {
			if (closePoint != null) endPoint = new PointF(closePoint);
			else endPoint = new PointF(endPoint);

			String startCornerName = startCorner.name;
			WallModel wall = drawModel.getWallByCornerName(startCornerName);
			if (wall != null) {
				PointF otherPoint = null;
				if (startCornerName.equals(wall.startCornerName)) {
					otherPoint = wall.endCorner.convertToPoint();
				} else {
					otherPoint = wall.startCorner.convertToPoint();
				}
				ArrayList<PointF> pList = new ArrayList<>();
				pList.add(otherPoint);
				pList.add(endPoint);
				pList.add(startCorner.convertToPoint());
				this.focusPoints(pList);
			}
		}
	}

	private void focusRoom(RoomModel room) {
		focusRoomWithOffset(room, 0, null);
	}

	private void focusRoomWithOffset(RoomModel room, float bottomOffset, Animator.AnimatorListener callback) {
		if (room != null && room.points != null) {
			ArrayList<PointF> pList = new ArrayList<>();
			pList.addAll(room.points);
			focusPointsWithOffset(pList, bottomOffset, callback);
		}
	}

	private void focusBox(BoxModel box) {
		if (box != null) {
			String roomName = box.roomName;
			RoomModel room = drawModel.getRoomByName(roomName);
			if (room != null && room.points != null) {
				ArrayList<PointF> pList = new ArrayList<>();
				pList.addAll(room.points);
				focusPoints(pList);
			}
		}
	}

	private void focusOpening(OpeningModel opening) {
		if (opening != null) {
			String wallName = opening.wallName;
			WallModel wall = drawModel.getWallByName(wallName);
			ArrayList<PointF> pList = new ArrayList<>();
			pList.addAll(opening.points);
			if (wall != null) {
				pList.add(wall.startCorner.convertToPoint());
				pList.add(wall.endCorner.convertToPoint());
			}
			focusPoints(pList);
		}

	}


	private void focusWall(WallModel wall) {
		if (wall != null) {
			ArrayList<PointF> pList = new ArrayList<>();
			pList.add(wall.startCorner.convertToPoint());
			pList.add(wall.endCorner.convertToPoint());
			focusPoints(pList);
		}
	}

	private void focusPoints(ArrayList<PointF> pList) {
		focusPointsWithOffset(pList, 0, null);
	}

	/**
	 * 聚焦到指定的一些点
	 * @param pList 指定的点
	 * @param bottomOffset 点与输入框底部的预留距离
	 * @param onEndListener 聚焦结束后调用的接口
	 */
	private void focusPointsWithOffset(ArrayList<PointF> pList, final float bottomOffset, final Animator.AnimatorListener onEndListener) {
		final float aWidth = drawView.getWidth();
		final float bottom = (bottomOffset == 0) ? KeyboardUtil.dp2px(drawView.getContext(), 230) : bottomOffset;
		final float aHeight = drawView.getHeight() - bottom;
		Logger.info("SketchTouchListener", "aWidth: " + aWidth + " , aHeight:" + aHeight);
		final float[] centerAndSize = drawModel.getPointsSizeAndCenter(pList);
		if (centerAndSize != null) {
			final float centerX = centerAndSize[2];
			final float centerY = centerAndSize[3];
			final float[] centerInView = mapPoint(currentMatrix, new PointF(centerX, centerY));
			int offx = (int) (aWidth / 2.0f - centerInView[0]);
			int offy = (int) (aHeight / 2.0f - centerInView[1]);
			Logger.info("SketchTouchListener", "offx: " + offx + " , offY:" + offy);
			animateTranslate(this.drawView, offx, offy, new CollapseAnimator.AnimationEndListener() {
				@Override
				public void onAnimationEnd(Animator animation) {
					float[] top = mapPoint(currentMatrix, new PointF(centerX, centerY - centerAndSize[1] / 2));
					float[] bottom = mapPoint(currentMatrix, new PointF(centerX, centerY + centerAndSize[1] / 2));
					float h = Math.abs(top[1] - bottom[1]);
					float[] left = mapPoint(currentMatrix, new PointF(centerX - centerAndSize[0] / 2, centerY));
					float[] right = mapPoint(currentMatrix, new PointF(centerX + centerAndSize[0] / 2, centerY));
					float w = Math.abs(left[0] - right[0]);
					float rw = aWidth - 2 * 200;
					float rh = aHeight - 2*100;
					float sx = rw / w;
					float sy = rh / h;
					Logger.info("SketchTouchListener", "scaleX : " + sx + " , scaleY : " + sy + " , width : " + w + " , height: " + h);
					float scale = Math.min(sx, sy);
					animateZoom(drawView, aWidth / 2, aHeight / 2, scale, onEndListener);

				}
			});
		}
	}


	private void animateZoom(final View view, final float px, final float py, final float scale, final Animator.AnimatorListener listener) {
		if (scale == 0) return;
		savedMatrix.set(currentMatrix);
		offset = currentScale;

		Logger.info("SketchTouchListener", "saveZoom is " + offset + ", scale is " + scale);

		final ValueAnimator animator = ValueAnimator.ofFloat(new float[]{offset, offset * scale});
		animator.setDuration(500L);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				if (view == null) return;
				float animScale = ((Float) animation.getAnimatedValue()) / offset;
				currentScale = offset * animScale;
				currentMatrix.set(savedMatrix);
				currentMatrix.postScale(animScale, animScale, px, py);
				drawView.refresh();
			}
		});
		if (listener != null) {
			animator.addListener(listener);
		}
		animator.start();
	}

	private void centerViewAtTouch(MotionEvent event) {
		float x = event.getRawX();
		float y = event.getRawY();
		float sw = NetworkUtils.getScreenWidth(this.drawView.getContext());
		float sh = NetworkUtils.getScreenHeight(this.drawView.getContext());
		this.translateView(this.drawView, (int) (sw * 0.5 - x), (int) (sh * 0.5 - y));
	}

	public void translateView(final View view, int totalOffX, int totalOffY) {
		animateTranslate(view, totalOffX, totalOffY, null);
	}

	public void animateTranslate(final View view, final int totalOffX, final int totalOffY, final Animator.AnimatorListener listener) {
		Logger.info("SketchTouchListener", "totalOffX : " + totalOffX + ", totalOffY : " + totalOffY);
		savedMatrix.set(currentMatrix);
		ValueAnimator animator = ValueAnimator.ofFloat(new float[]{0, 1.0f});
		animator.setDuration(500L);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				if (view != null) {
					float animX = totalOffX * (Float) animation.getAnimatedValue();
					float animY = totalOffY * (Float) animation.getAnimatedValue();
					currentMatrix.set(savedMatrix);
					currentMatrix.postTranslate(animX, animY);
					drawView.refresh();
				}
			}
		});
		if (listener != null) animator.addListener(listener);
		animator.start();
	}

	private OpeningModel applyKeyboardToOpening(KeyBoardModel model, OpeningModel currentOpening) {

		if (currentOpening.openingType == 1003) {
			currentOpening.height = model.doorHeight;
			currentOpening.width = model.doorWidth;
			currentOpening.offGroundHeight = model.doorStageHeight;
			currentOpening.step = model.doorMargin;
			if (model.thick > 0) {
				currentOpening.thick = model.thick;
				if (autoThick) {
					currentOpening.thick = drawModel.getSimilarThick(model.thick);
				}
			}

		} else if (currentOpening.openingType == 1005) {
			currentOpening.height = model.doorHeight;
			currentOpening.width = model.doorWidth;
			currentOpening.step = model.doorMargin;
			if (model.thick > 0) {
				currentOpening.thick = model.thick;
				if (autoThick) {
					currentOpening.thick = drawModel.getSimilarThick(model.thick);
				}
			}
		} else if (currentOpening.openingType == 1001) {
			currentOpening.height = model.straightWinHeight;
			currentOpening.width = model.straightWinWidth;
			currentOpening.offGroundHeight = model.straightWinGround;
			currentOpening.step = model.straightWinMargin;
			currentOpening.stretchLength = model.straightWinThick;
		} else if (currentOpening.openingType == 1002) {
			currentOpening.height = model.waveWinHeight;
			currentOpening.width = model.waveWinWidth;
			currentOpening.offGroundHeight = model.waveWinGround;
			currentOpening.step = model.waveWinMargin;
			currentOpening.stretchLength = model.waveWinDepth;
		} else if (currentOpening.openingType == 1004) {
			currentOpening.openingName = model.name;
			//设置强插默认宽度
			if ("强插 弱插 插座 开关".contains(currentOpening.openingName)) {
				currentOpening.height = 100f;
				currentOpening.width = 100f;
			} else if ("燃气表  ".contains(currentOpening.openingName)) {
				currentOpening.height = 300f;
				currentOpening.width = 250f;
			} else if ("门禁".contains(currentOpening.openingName)) {
				currentOpening.height = 250f;
				currentOpening.width = 250f;
			} else if ("水表".equals(currentOpening.openingName)) {
				currentOpening.width = 120f;
			} else if ("上水口".equals(currentOpening.openingName)) {
				currentOpening.height = 200f;
				currentOpening.width = 40f;
			} else {
				currentOpening.height = model.boxWidth;
				currentOpening.width = model.boxLength;
			}
			currentOpening.offGroundHeight = model.boxGround;
			currentOpening.step = model.boxMargin;
		} else if (currentOpening.openingType == 1006) {
			if (currentWall != null && currentWall.isArcwall == 1) {
				currentOpening.height = model.waveWinHeight;
				currentOpening.offGroundHeight = model.waveWinGround;
				currentOpening.width = currentWall.distance;
				currentOpening.stretchLength = currentWall.stretchLength;
				currentOpening.step = 0;
			} else {
				currentOpening.height = model.waveWinHeight;
				currentOpening.offGroundHeight = model.waveWinGround;
				currentOpening.stretchLength = model.waveWinDepth;
				if (model.waveWinDepth > 0 && model.waveWinWidth > 0 && model.waveWinDepth > 0) {
					currentOpening.width = model.waveWinWidth;
					currentOpening.step = model.waveWinMargin;
				}
			}
		} else if (currentOpening.openingType == 1007) {
			currentOpening.width = model.straightWinWidth;
			currentOpening.anotherWidth = model.arcWallStretchLength;
			currentOpening.stretchLength = model.waveWinDepth;
			currentOpening.height = model.straightWinHeight;
			currentOpening.offGroundHeight = model.straightWinGround;
		}
		return currentOpening;
	}

	private void showOpeningInput(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		final KeyboardDialogFragment fragment = new KeyboardDialogFragment();
		final Bundle param = new Bundle();
		param.putInt("type", this.drawType);
		if (currentWall != null && currentWall.isArcwall == 1) {
			param.putInt("onArcWall", 1);
		}
		param.putSerializable("referWall", this.currentWall);
		putOpeningDefaults(param);
		fragment.setArguments(param);
		fragment.show(((FragmentActivity) context).getFragmentManager(), "keyboardfragment");
		fragment.setListener(new KeyboardDialogFragment.OnKeyboardResultListener() {
			@Override
			public void onConfirm(KeyBoardModel model) {
				if (drawView.getTempOpeningModel() == null) {
					drawView.setTempOpendingMode(null);
					drawFlag = -1;
					currentWall = null;
					drawView.refresh();
					Toast.makeText(context, "绘制模型异常,请重新绘制", Toast.LENGTH_SHORT).show();
					pendingIndex = -1;
				} else {
					OpeningModel openingModel = applyKeyboardToOpening(model, drawView.getTempOpeningModel());
					HashMap<String, Object> resultMap = (HashMap<String, Object>) drawModel.drawOpening(currentWall, openingModel, false);
					if (openingModel.openingType == 1007) {
						handleOpeningResult(openingModel, resultMap);
					} else {
						if ("2".equals(resultMap.get("flag"))) {
							OpeningModel parseOpeningModel = (OpeningModel) resultMap.get("openModel");
							//弧形窗在创建成功后才加入模型
							if (parseOpeningModel.openingType != 1006)
								drawModel.addOpeningModel(parseOpeningModel);
							parseOpeningModel.startCorner = drawModel.getCornerModel(parseOpeningModel.points.get(0));
							parseOpeningModel.endCorner = drawModel.getCornerModel(parseOpeningModel.points.get(1));
							if (parseOpeningModel.openingType == 1003 || parseOpeningModel.openingType == 1005) {
								//计算门模型的所在点
								parseOpeningModel.x = (parseOpeningModel.startCorner.x + parseOpeningModel.endCorner.x) / 2f;
								parseOpeningModel.y = (parseOpeningModel.startCorner.y + parseOpeningModel.endCorner.y) / 2f;

								PointF pd1 = parseOpeningModel.points.get(4);
								PointF pd2 = parseOpeningModel.points.get(5);

								CornerModel cd1 = drawModel.getCornerModel(pd1);
								CornerModel cd2 = drawModel.getCornerModel(pd2);

								//创造门洞弱点
								cd1.type = 3;
								cd2.type = 3;

								drawModel.addCorner(cd1);
								drawModel.addCorner(cd2);
								if (drawView.getStartPoint() != null) {
									drawView.setStartPoint(cd1);
								}
								WallModel parentWall = drawModel.getWallByName(parseOpeningModel.wallName);

								if (parentWall != null && parentWall.length < parseOpeningModel.thick) {
									parentWall.length = parseOpeningModel.thick;
								}
							} else if (parseOpeningModel.openingType == 1001) {
								//计算窗所在点
								parseOpeningModel.x = (parseOpeningModel.startCorner.x + parseOpeningModel.endCorner.x) / 2f;
								parseOpeningModel.y = (parseOpeningModel.startCorner.y + parseOpeningModel.endCorner.y) / 2f;
							}

							if (parseOpeningModel.openingType == 1002) {
								parseOpeningModel.rotationZ = drawModel.getAngleOffFlutterWindowWithOpening(parseOpeningModel);
								Logger.debug("angle", "" + parseOpeningModel.rotationZ);
							} else {
								parseOpeningModel.rotationZ = drawModel.getAngleWithOpening(parseOpeningModel);
								Logger.info("angle", "" + parseOpeningModel.rotationZ);
							}
							if (parseOpeningModel.openingType == 1006) {
								boolean cva = drawModel.createArcWindow(parseOpeningModel, currentWall);
								if (!cva) {
									Toast.makeText(context, "弧形窗添加异常", Toast.LENGTH_SHORT).show();
								} else {
									drawModel.addOpeningModel(parseOpeningModel);
								}
							}
							saveModel(drawModel);
						} else if ("1".equals(resultMap.get("flag"))) {
							Toast.makeText(context, "与其他模型有冲突", Toast.LENGTH_SHORT).show();
						} else if ("0".equals(resultMap.get("flag"))) {
							Toast.makeText(context, "数据输入不正确", Toast.LENGTH_SHORT).show();
						} else if ("3".equals(resultMap.get("flag"))) {
							Toast.makeText(context, "边距应至少等于墙厚！", Toast.LENGTH_SHORT).show();
						} else if ("4".equals(resultMap.get("flag"))) {
							Toast.makeText(context, "弧形窗弧深过大！", Toast.LENGTH_SHORT).show();
						} else if ("5".equals(resultMap.get("flag"))) {
							showToast("与其他房间冲突");
						} else {
							showToast("绘制异常,请重试");
						}
						drawView.setTempOpendingMode(null);
						drawFlag = -1;
						currentWall = null;
						drawView.refresh();
						pendingIndex = -1;
						Logger.info("tags", "wallsize:" + drawModel.getWalls().size() + ";cornersize:" + drawModel.getCorners().size() + ";opensize:" + drawModel.getOpenings().size());
					}
				}
			}

			@Override
			public void onCancel() {
				drawView.setTempOpendingMode(null);
				drawView.refresh();
				drawFlag = -1;
				pendingIndex = -1;
				currentWall = null;
			}
		});
		focusOpening(drawView.getTempOpeningModel());
	}

	/**
	 * 设置上一次绘制的窗的默认值
	 */
	private void putOpeningDefaults(Bundle bundle) {
		if (drawType == 1003 || drawType == 1005) {
			OpeningModel openingModel = drawModel.getLastSameTypeOpening(drawType);
			if (openingModel != null) {
				bundle.putInt("openThick", (int) openingModel.thick );
				bundle.putInt("openHeight", (int) openingModel.height);
			}
		} else if (drawType == 1001) {
			OpeningModel openingModel = drawModel.getLastSameTypeOpening(drawType);
			if (openingModel != null) {
				bundle.putInt("openHeight", (int) openingModel.height);
				bundle.putInt("openOffGround" , (int) openingModel.offGroundHeight);
				bundle.putInt("openStretchLength" , (int) openingModel.stretchLength);
			}
		}
	}

	/**
	 * 处理数据并设置面板
     */
	private void handleOpeningResult(OpeningModel openingModel, HashMap<String, Object> resultMap) {
		String flag = (String) resultMap.get("flag");
		if ("2".equals(flag)) {
			drawModel.addOpeningModel(openingModel);
			saveModel(drawModel);
		} else if ("1".equals(flag)) {
			Toast.makeText(context, "与其他模型有冲突", Toast.LENGTH_SHORT).show();
		} else if ("0".equals(flag)) {
			Toast.makeText(context, "数据输入不正确", Toast.LENGTH_SHORT).show();
		} else if ("3".equals(flag)) {
			Toast.makeText(context, "边距应至少等于墙厚！", Toast.LENGTH_SHORT).show();
		} else if ("4".equals(flag)) {
			Toast.makeText(context, "弧形窗弧深过大！", Toast.LENGTH_SHORT).show();
		} else if ("5".equals(flag)) {
			showToast("与其他房间冲突");
		} else {
			showToast("绘制异常,请重试");
		}
		drawView.setTempOpendingMode(null);
		drawView.setEditOpeningModel(null);
		drawView.setDeleteOpeningModel(null);
		drawView.setStartPoint(null);
		drawFlag = -1;
		currentWall = null;
		drawView.refresh();
		pendingIndex = -1;
	}

    private static final int MAX_MEASURE_COUNT = 3;
    public int selectedIndex = -1;
    // 0 snaps the new wall's end to nearby corners, 1 draws a diagonal wall
    private int lineType = 0;  // 1 斜边长
    private ArrayList<DrawModel> undoStack = new ArrayList<>();

    /**
     * 矫正快速绘制的房间，成功则按矫正结果重建墙体
     */
    private void applyQuickRoomCorrection() {
        RoomModel tempQuickRoom = drawView.getTempQuickRoom();
        if (tempQuickRoom != null) {
            boolean correctQuickRoom = drawModel.correctQuickRoom(tempQuickRoom, drawView.getQuickErrorWalls());
            if (correctQuickRoom) {
                showToast("房间矫正完成,请继续绘制哦");
                drawModel.crateWallsByQuickRoom(tempQuickRoom, correctQuickRoom, autoThick);
                drawModel.rebuildRoom();
                clearQuickRoom();
                drawView.refresh();
                saveModel(drawModel);
            } else {
                showToast("矫正房间异常,请重新绘制");
                clearQuickRoom();
                drawView.refresh();
            }
        } else {
            showToast("矫正房间异常,请重新绘制");
            clearQuickRoom();
            drawView.refresh();
        }
    }

    /**
     * 放弃矫正，恢复快速房间的原始点
     */
    private void restoreQuickRoom() {
        RoomModel tempQuickRoom = drawView.getTempQuickRoom();
        if (tempQuickRoom != null) {
            tempQuickRoom.points = tempQuickRoom.originPoints;
            drawView.setQuickRoomMode(false);
            drawView.setQuickErrorWalls(null);
            drawView.refresh();
        } else {
            showToast("矫正房间异常,请重新绘制");
            clearQuickRoom();
            drawView.refresh();
        }
    }

    private void clearQuickRoom() {
        drawView.setTempQuickRoom(null);
        drawFlag = -1;
        drawView.setQuickRoomMode(false);
        drawView.setQuickErrorWalls(null);
        if (drawModel != null && drawModel.getCorners().size() > 1) {
            drawView.setStartPoint(null);
        }
    }

    private RoomModel applyKeyboardToRoom(KeyBoardModel keyboarddata, RoomModel roomModel) {
        if (keyboarddata == null || roomModel == null) return null;
        roomModel.distance1 = keyboarddata.roomWallLength1;
        roomModel.distance2 = keyboarddata.roomWallLength2;
        roomModel.step = keyboarddata.roomWallDistance;
        roomModel.height = keyboarddata.roomWallHeight;
        // 如果放门，长度设置为门所在墙的墙长
        if (roomModel.door != null) {
            WallModel wallModel = drawModel.getWallByName(roomModel.door.wallName);
            if (wallModel == null) {
                roomModel.length = AppConfig.DEFAULT_WALL_THICK;
            } else {
                roomModel.length = wallModel.length;
            }
        } else {
            roomModel.length = keyboarddata.roomWallDistance;
        }
        return roomModel;
    }

    private boolean checkNoIntersection(float roomX, float roomY) {
        CornerModel corner = drawView.getStartPoint();
        ArrayList<WallModel> allwall = drawModel.getWalls();
        if (allwall != null && allwall.size() > 0) {
            WallModel lastWall1 = allwall.get(allwall.size() - 1);
            if (lastWall1.endCorner.x == corner.x && lastWall1.endCorner.y == corner.y) {
                PointF endPoint = drawView.getClosePoint();
                PointF nextPoint;
                if (endPoint == null) {
                    nextPoint = new PointF(roomX, roomY);
                } else {
                    nextPoint = endPoint;
                }
                CornerModel last1Start = lastWall1.startCorner;
                CornerModel last1End = lastWall1.endCorner;
                if (isAlignedWithWall(last1Start, last1End, nextPoint)) {
                    showToast("与其它墙相交");
                    resetTouchAndRefresh();
                    return false;
                }
            }
        }
        return true;
    }

    private int getHypotenseLength() {
        //增加three点用于算斜边长度
        PointF even = drawView.getEndPoint();
        CornerModel start = drawView.getStartPoint();
        PointF three = drawView.getClosePoint();
        PointF point2 = even;
        if (even == null || start == null) {
            return 0;
        }
        if (three != null) {
            point2 = three;
        }

        //取斜边的终点  起点就是现在start的位置
        WallModel wall = drawModel.getWallByCornerName(start.name);
        if (wall != null) {
            PointF newPoint2 = new PointF(point2);
            PointF point1;
            if (start.name.equals(wall.startCornerName)) {
                point1 = wall.endCorner.convertToPoint();
            } else {
                point1 = wall.startCorner.convertToPoint();
            }

            float length = GeometryUtils.distance(point1, newPoint2);


            return (int) (length * 10.0F);
        }
        return 0;
    }

    /**
     * 显示键盘布局	---- 点击出现的键盘窗口TapInput
     */
    private void showKeyboardDialog(MotionEvent e) {
        PointF eventPoint = getEventPoint(e);
        final float roomX = eventPoint.x;
        final float roomY = eventPoint.y;

        if (checkNoIntersection(roomX, roomY)) {
            final KeyboardDialogFragment fragment = new KeyboardDialogFragment();
            Bundle data = new  Bundle();
            data.putInt("type", 31);
            data.putInt("linetype", lineType);

            //增加three点用于算斜边长度
            if (lineType == 1) {
                int hyLength = getHypotenseLength();
                data.putInt("hyLineLength", hyLength);
            }
            data.putInt("wallLength", drawView.getCurrentLineLength());
            fragment.setArguments(data);
            fragment.show(((FragmentActivity) context).getFragmentManager(), "keyboardfragment"); // 实例化一个KeyboardDialogFragment并显示它
            fragment.setListener(new KeyboardDialogFragment.OnKeyboardResultListener() {
                @Override
                public void onConfirm(KeyBoardModel keyboarddata) {
                    try {
                        PointF clookpoint = drawView.getClosePoint();

                        if (clookpoint == null) {
                            clookpoint = new PointF(roomX, roomY);
                        }
                        Map<String, Object> maps;
                        if (!keyboarddata.isClose) {
                            if (lineType == 1) {
                                ArrayList<WallModel> walllist = drawModel.getWallModelsWithPoint(drawView.getStartPoint());
                                PointF startPos = null;
                                float length = 0;
                                if (walllist != null && walllist.size() > 0) {
                                    WallModel wallmodel = walllist.get(0);
                                    if (wallmodel.startCornerName.equals(drawView.getStartPoint().name)) {
                                        startPos = wallmodel.endCorner.convertToPoint();
                                    } else {
                                        startPos = wallmodel.startCorner.convertToPoint();
                                    }
                                    length = wallmodel.distance;
                                } else {
                                    startPos = drawModel.getPointFromDoorPoints(drawView.getStartPoint().convertToPoint());
                                    if (startPos != null) {
                                        float fff = GeometryUtils.distance(startPos, drawView.getStartPoint().convertToPoint());
                                        float ccc = CommonUtils.pxToDp(fff, FWApplication.getInstance());
                                        length = ccc / 0.05f;
                                    }
                                }
                                PointF hypotenusePoint = null;
                                if (startPos != null) {
                                    PointF startPoint = new PointF(drawView.getStartPoint().x, drawView.getStartPoint().y);
                                    hypotenusePoint = drawModel.calcuHypotensePoint(startPoint, startPos, clookpoint, keyboarddata.wallDiagonal, keyboarddata.wallLength, length);
                                }
                                if (hypotenusePoint == null) {
                                    if (drawModel.getWalls().size() == 0) {
                                        Toast.makeText(context, "第一堵墙不可以画斜边", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(context, "参考边长度有误", Toast.LENGTH_SHORT).show();
                                    }
                                    resetTouchAndRefresh();
                                    resetEditState();
                                    return;
                                }
                                clookpoint = hypotenusePoint;
                            }
                            maps = drawModel.drawLineConfirm(clookpoint, new PointF(drawView.getStartPoint().x, drawView.getStartPoint().y), keyboarddata.wallLength, keyboarddata.wallAngel, keyboarddata.wallThick, autoThick);
                            Object flag = maps.get("flag");
                            if ("1".equals(flag)) {
                                PointF roomPoint3 = (PointF) maps.get("centerPoint");
                                float temp = (Float) maps.get("newWallLength");
                                if (temp <= 0) {
                                    temp = AppConfig.DEFAULT_WALL_THICK;
                                }
                                CornerModel cornerNew = drawModel.getCornerByName(drawView.getStartPoint().name);
                                if (cornerNew == null) {
                                    cornerNew = drawView.getStartPoint();
                                }


                                if (cornerNew.type == 3) {

                                    HashMap<String, Object> data = drawModel.getDoorByCorner(drawView.getStartPoint());
                                    if (data != null) {
                                        OpeningModel openingModel = (OpeningModel) data.get("open");
                                        if (openingModel.points.get(4).equals(cornerNew.x, cornerNew.y)) {
                                            PointF point1 = openingModel.points.get(4);
                                            PointF point2 = roomPoint3;
                                            PointF point3 = openingModel.points.get(5);
                                            if (GeometryUtils.hasConflict(point1, point2, point3)) {
                                                Toast.makeText(context, "与门有冲突", Toast.LENGTH_SHORT).show();
                                                resetTouchAndRefresh();
                                                return;
                                            }
                                        } else if (openingModel.points.get(5).equals(cornerNew.x, cornerNew.y)) {
                                            PointF point1 = openingModel.points.get(5);
                                            PointF point2 = roomPoint3;
                                            PointF point3 = openingModel.points.get(4);
                                            if (GeometryUtils.hasConflict(point1, point2, point3)) {
                                                Toast.makeText(context, "与门有冲突", Toast.LENGTH_SHORT).show();
                                                resetTouchAndRefresh();
                                                return;
                                            }
                                        }
                                    }
                                }

                                boolean isWallBeDeleted = false;

                                if (cornerNew.type == 3) {
                                    ArrayList<WallModel> list = drawModel.getWalls();
                                    for (int j = list.size() - 1; j >= 0; j--) {
                                        WallModel wallModel = list.get(j);

                                        if (wallModel.type == 1 && (wallModel.startCorner.name.equals(drawView.getStartPoint().name) || wallModel.endCorner.name.equals(drawView.getStartPoint().name))) {//当起始点有门
                                            isWallBeDeleted = true;
                                            break;
                                        }
                                        isWallBeDeleted = false;
                                    }
                                    if (!isWallBeDeleted
                                            )
                                        createWallFromDoor();
                                }

                                if (!drawModel.isBuildNewWall(drawView.getStartPoint(), roomPoint3)) {
                                    addWallByKeyboard((PointF) maps.get("centerPoint"), keyboarddata, temp);
                                    clearDrawingState(false);
                                } else {
                                    drawView.setStartPoint(drawModel.getCorners().get(drawModel.getCorners().size() - 1));
                                    clearDrawingState(false);
                                }
                                saveModel(drawModel);
                                highlightCloseCorner();
                                drawView.refresh();
                            } else if ("2".equals(flag)) {
                                //计算推算角点的位置
                                PointF startPoint = new PointF(drawView.getStartPoint().x, drawView.getStartPoint().y);
                                boolean bSuccess = drawModel.caluWallAndCornerOnCommit1(startPoint, (PointF) maps.get("centerPoint"), keyboarddata);
                                if (bSuccess) {
                                    drawView.setStartPoint(drawModel.getCorners().get(drawModel.getCorners().size() - 1));
                                    saveModel(drawModel);
                                    highlightCloseCorner();
                                } else {
                                    Toast.makeText(context, "与其他墙冲突", Toast.LENGTH_SHORT).show();
                                }
                                resetTouchAndRefresh();
                            } else if ("3".equals(flag)) {
                                CornerModel cornerNew = drawModel.getCornerByName(drawView.getStartPoint().name);
                                if (cornerNew != null) {
                                    WallModel newwall = drawModel.getWallByCornerName(cornerNew.name);
                                    PointF centerPoint = (PointF) maps.get("centerPoint");
                                    if (newwall != null && centerPoint != null) {
                                        if (newwall.endCorner.name.equals(cornerNew.name)) {
                                            newwall.endCorner.x = centerPoint.x;
                                            newwall.endCorner.y = centerPoint.y;
                                            newwall.distance += (float) keyboarddata.wallLength;
                                        } else if (newwall.startCorner.name.equals(cornerNew.name)) {
                                            newwall.startCorner.x = centerPoint.x;
                                            newwall.startCorner.y = centerPoint.y;
                                            newwall.distance += (float) keyboarddata.wallLength;
                                        }
                                        saveModel(drawModel);
                                        highlightCloseCorner();
                                    }
                                }
                                resetTouchAndRefresh();
                            } else {
                                Toast.makeText(context, "与其他墙相交", Toast.LENGTH_SHORT).show();
                                resetTouchAndRefresh();
                            }
                        }
                        resetEditState();
                    } catch (Exception e) {
                        clearDrawingState(false);
                        highlightCloseCorner();
                        resetEditState();
                        drawView.refresh();
                    }
                }

                @Override
                public void onCancel() {
                    clearDrawingState(false);
                    highlightCloseCorner();
                    resetEditState();
                    drawView.refresh();
                }
            });
        }
    }

    public void finishDrawing() {
        PointF closePoint = drawView.getClosePoint();
        if (closePoint == null) {
            PointF endPoint = drawView.getEndPoint();
            if (endPoint == null) {
                if (lastWall != null) {
                    BleManager mBleManager = BleManager.getInstance(FWApplication.getInstance());
                    mBleManager.reset();
                    removeWall(lastWall);
                }
            } else {
                BleManager mBleManager = BleManager.getInstance(FWApplication.getInstance());
                mBleManager.reset();
            }
        } else {
            BleManager mBleManager = BleManager.getInstance(FWApplication.getInstance());
            mBleManager.reset();
        }

    }

    public void onTapInput(MotionEvent event) {
        if (appConfig.isConnected()) {
            // 测距仪已连接: 显示快速测量按钮, 读数(17)按拖出的方向画墙
            setDrawViewFlag(true);
        } else {
            showKeyboardDialog(event);
        }
    }

    public void undoWall() {
        if (lastWall != null) {
            lastWall = null;
        } else {
            int len = drawView.getCurrentLineLength();
            if (len <= 0) {
                clearDrawingState(true);
            } else {
                drawWallWithLength(len);
            }
        }
    }

    public void drawWallWithLength(int len) {
        if (lineType == 1) { //斜边
            return;
        } else {
            PointF closePoint = drawView.getClosePoint();
            if (closePoint == null) {
                closePoint = drawView.getEndPoint();
                if (closePoint == null) {
                    if (lastWall == null)
                        return;
                    drawView.setStartPoint(lastWall.startCorner);
                    drawView.setClosePoint(lastWall.endCorner.convertToPoint());

                    closePoint = lastWall.endCorner.convertToPoint();
                }
            }
            KeyBoardModel keyboarddata = new KeyBoardModel(31);
            keyboarddata.wallLength = len;
            keyboarddata.wallHeight = (int) AppConfig.floorHeight;
            keyboarddata.wallThick = AppConfig.DEFAULT_WALL_THICK;
            keyboarddata.wallAngel = 0;
            saveMeasureData(len);

            Map<String, Object> maps = drawModel.drawLineConfirm(closePoint, new PointF(drawView.getStartPoint().x, drawView.getStartPoint().y), keyboarddata.wallLength, keyboarddata.wallAngel, keyboarddata.wallThick, autoThick);
            Object flag = maps.get("flag");
            if ("1".equals(flag)) {
                PointF roomPoint3 = (PointF) maps.get("centerPoint");
                float temp = (Float) maps.get("newWallLength");
                if (temp <= 0) {
                    temp = AppConfig.DEFAULT_WALL_THICK;
                }
                CornerModel cornerNew = drawModel.getCornerByName(drawView.getStartPoint().name);
                if (cornerNew == null) {
                    cornerNew = drawView.getStartPoint();
                }

                if (cornerNew.type == 3) {

                    HashMap<String, Object> data = drawModel.getDoorByCorner(drawView.getStartPoint());
                    if (data != null) {
                        OpeningModel openingModel = (OpeningModel) data.get("open");
                        if (openingModel.points.get(4).equals(cornerNew.x, cornerNew.y)) {
                            PointF point1 = openingModel.points.get(4);
                            PointF point2 = roomPoint3;
                            PointF point3 = openingModel.points.get(5);
                            if (GeometryUtils.hasConflict(point1, point2, point3)) {
                                Toast.makeText(context, "与门有冲突", Toast.LENGTH_SHORT).show();
                                resetTouchAndRefresh();
                                return;
                            }
                        } else if (openingModel.points.get(5).equals(cornerNew.x, cornerNew.y)) {
                            PointF point1 = openingModel.points.get(5);
                            PointF point2 = roomPoint3;
                            PointF point3 = openingModel.points.get(4);
                            if (GeometryUtils.hasConflict(point1, point2, point3)) {
                                Toast.makeText(context, "与门有冲突", Toast.LENGTH_SHORT).show();
                                resetTouchAndRefresh();
                                return;
                            }
                        }
                    }
                }

                boolean isWallBeDeleted = false;

                if (cornerNew.type == 3) {
                    ArrayList<WallModel> list = drawModel.getWalls();
                    for (int j = list.size() - 1; j >= 0; j--) {
                        WallModel wallModel = list.get(j);

                        if (wallModel.type == 1 && (wallModel.startCorner.name.equals(drawView.getStartPoint().name) || wallModel.endCorner.name.equals(drawView.getStartPoint().name))) {//当起始点有门
                            isWallBeDeleted = true;
                            break;
                        }
                        isWallBeDeleted = false;
                    }
                    if (!isWallBeDeleted)
                        createWallFromDoor();
                }

                if (!drawModel.isBuildNewWall(drawView.getStartPoint(), roomPoint3)) {
                    addWallByKeyboard((PointF) maps.get("centerPoint"), keyboarddata, temp);
                    clearDrawingState(false);
                } else {
                    drawView.setStartPoint(drawModel.getCorners().get(drawModel.getCorners().size() - 1));
                    clearDrawingState(false);
                }
                saveModel(drawModel);
                int index = drawModel.getWalls().size();

                if (index > 0) {
                    for (int i = index - 1; i >= 0; i--) {
                        WallModel wm = drawModel.getWalls().get(i);
                        if (wm != null && wm.type == 0) {
                            lastWall = wm;
                            break;
                        }
                    }
                }
                highlightCloseCorner();
            } else if ("2".equals(flag)) {
                //计算推算角点的位置
                PointF startPoint = new PointF(drawView.getStartPoint().x, drawView.getStartPoint().y);
                boolean bSuccess = drawModel.caluWallAndCornerOnCommit1(startPoint, (PointF) maps.get("centerPoint"), keyboarddata);
                if (bSuccess) {
                    drawView.setStartPoint(drawModel.getCorners().get(drawModel.getCorners().size() - 1));
                    saveModel(drawModel);
                    int index = drawModel.getWalls().size();

                    if (index > 0) {
                        for (int i = index - 1; i >= 0; i--) {
                            WallModel wm = drawModel.getWalls().get(i);
                            if (wm != null && wm.type == 0) {
                                lastWall = wm;
                                break;
                            }
                        }
                    }
                    highlightCloseCorner();
                } else {
                    Toast.makeText(context, "与其他墙冲突", Toast.LENGTH_SHORT).show();
                }
                resetTouchAndRefresh();
            } else if ("3".equals(flag)) {
                CornerModel cornerNew = drawModel.getCornerByName(drawView.getStartPoint().name);
                if (cornerNew != null) {
                    WallModel newwall = drawModel.getWallByCornerName(cornerNew.name);
                    PointF centerPoint = (PointF) maps.get("centerPoint");
                    if (newwall != null && centerPoint != null) {
                        if (newwall.endCorner.name.equals(cornerNew.name)) {
                            newwall.endCorner.x = centerPoint.x;
                            newwall.endCorner.y = centerPoint.y;
                            newwall.distance += (float) keyboarddata.wallLength;
                        } else if (newwall.startCorner.name.equals(cornerNew.name)) {
                            newwall.startCorner.x = centerPoint.x;
                            newwall.startCorner.y = centerPoint.y;
                            newwall.distance += (float) keyboarddata.wallLength;
                        }
                        saveModel(drawModel);
                        highlightCloseCorner();
                    }
                }
                resetTouchAndRefresh();
            } else {
                Toast.makeText(context, "与其他墙相交", Toast.LENGTH_SHORT).show();
                resetTouchAndRefresh();
            }
            drawView.refresh();
        }
    }

    /**
     * 记录最近的测量数据，最多保留MAX_MEASURE_COUNT条
     */
    private void saveMeasureData(int wallLength) {
        if (wallLength > 0 && drawView.modelPropertyView != null) {
            ArrayList<String> measure = drawView.modelPropertyView.getMeasureDatas();
            measure.add(0, String.valueOf(wallLength));
            int i = measure.size();
            while (i > MAX_MEASURE_COUNT) {
                measure.remove(measure.size() - 1);
                i = measure.size();
            }
        }
    }


    private boolean isAlignedWithWall(CornerModel start, CornerModel end, PointF three) {
        float startPointX = start.x;
        float startPointY = start.y;
        float endPointX = end.x;
        float endPointY = end.y;

        Vector2D vector1 = new Vector2D(endPointX - startPointX, endPointY - startPointY);  // 墙的方向向量
        Vector2D vector2 = new Vector2D(three.x - endPointX, three.y - endPointY);  // 从墙终点指向新点的向量
        float cosine = vector1.cosineWith(vector2);

        // 检查是否折返（接近180度，允许一定误差）
        return cosine < -0.984f;  // 约170-180度
    }

    private static final int MAX_POINT_COUNT = 5;

    private int counterB = 0;

    // Closes the opening at the start corner with a wall to the opening's center point
    private OpeningModel createWallFromDoor() {
        HashMap<String, Object> doorByCorner = this.drawModel.getDoorByCorner(this.drawView.getStartPoint());
        OpeningModel openingModel;
        if (doorByCorner != null) {
            PointF centerPoint = (PointF) doorByCorner.get("centerPoint");
            CornerModel cornerModel = this.drawModel.getCornerModel(centerPoint);
            openingModel = (OpeningModel) doorByCorner.get("open");
            WallModel wall = new WallModel();
            wall.name = IdGenerator.generate();
            wall.distance = openingModel.width;
            wall.startCorner = this.drawView.getStartPoint();
            wall.endCorner = cornerModel;
            wall.startCornerName = wall.startCorner.name;
            wall.stopCornerName = wall.endCorner.name;
            wall.height = AppConfig.floorHeight;
            wall.length = openingModel.thick;
            wall.type = 1;
            wall.vector = new Vector2D();
            wall.vector.x = wall.endCorner.x - wall.startCorner.x;
            wall.vector.y = wall.endCorner.y - wall.startCorner.y;
            this.drawModel.addWall(wall);
            openingModel.ownWallName = wall.name;
            float correctedLength = this.drawModel.checkAndCorrectWallLength(wall.startCorner.convertToPoint(),
                    wall.endCorner.convertToPoint());
            if (correctedLength > 0.0F) {
                wall.length = correctedLength;
            }
        } else {
            openingModel = null;
        }
        return openingModel;
    }

    private void showSpecialClosePoints() {
        if (this.drawModel.getCorners().size() > 1) {
            HashMap specialClosePoint = this.drawModel.getSpecialClosePoint();
            if ("1".equals(specialClosePoint.get("type"))) {
                ArrayList pointLists = (ArrayList) specialClosePoint.get("pointLists");
                Logger.e("points", pointLists.toString());
                if (pointLists.size() > 0) {
                    this.drawView.setTempCloseList(pointLists);
                }
            }
        }
    }

    public void highlightCloseCorner() {
        if (this.drawModel != null && this.drawModel.getCorners().size() > 1) {
            int index = this.drawModel.getCorners().size() - 1;
            PointF lastCorner;
            // Find the latest corner of type 1 that does not belong to a room
            while (true) {
                if (index <= 0) {
                    lastCorner = null;
                    break;
                }
                lastCorner = new PointF(this.drawModel.getCorners().get(index).x,
                        this.drawModel.getCorners().get(index).y);
                if (this.drawModel.getCorners().get(index).type == 1
                        && !this.drawModel.isRoomPoint(lastCorner)) {
                    break;
                }
                index--;
            }
            if (lastCorner != null) {
                HashMap closeCornerPoints = this.drawModel.getCloseCornerPoints(lastCorner);
                Logger.e("points", closeCornerPoints.toString());
                if ("1".equals(closeCornerPoints.get("type"))) {
                    ArrayList pointLists = (ArrayList) closeCornerPoints.get("pointLists");
                    Logger.e("points", pointLists.toString());
                    if (pointLists.size() > 0) {
                        this.drawView.setTempCloseList(pointLists);
                        Iterator iterator = pointLists.iterator();
                        ArrayList line;
                        do {
                            if (!iterator.hasNext()) {
                                return;
                            }
                            line = (ArrayList) iterator.next();
                        } while (line == null || line.size() != 3
                                || !((PointF) line.get(2)).equals(lastCorner) && !((PointF) line.get(0)).equals(lastCorner)
                                || GeometryUtils.isSamePoint((PointF) line.get(0), (PointF) line.get(2)));
                        ArrayList closeLine = new ArrayList<>();
                        closeLine.add(line.get(2));
                        closeLine.add(line.get(0));
                        // 闭合线 closeLine 已在 tempCloseList 中画出 (带闭合按钮), DrawViewNew 没有单独高亮它的方法
                    }
                    return;
                }
                this.showSpecialClosePoints();
            }
        }
    }

    private void resetTouchAndRefresh() {
        this.clearDrawingState(true);
    }

    private void clearDrawingState(boolean refresh) {
        this.drawView.setAsymPLine(null);
        this.drawView.setClosePoint(null);
        this.drawView.setEndPoint(null);
        this.drawView.setIsTouched(false);
        this.drawView.setDiagoanlWall(null);
        this.drawView.setShowQuickMeasureLine(true);
        if (refresh) {
            this.drawView.refresh();
        }
    }

    private void addWallByKeyboard(PointF target, KeyBoardModel keyboard, float length) {
        CornerModel cornerByName = this.drawModel.getCornerByName(this.drawView.getStartPoint().name);
        if (null == cornerByName) {
            cornerByName = this.drawView.getStartPoint();
        }

        WallModel wall = new WallModel();
        wall.startCorner = cornerByName;
        wall.startCornerName = wall.startCorner.name;
        CornerModel cornerModel = this.drawModel.getCornerModel(target);
        cornerModel.type = '\u0001';
        wall.endCorner = cornerModel;
        wall.stopCornerName = wall.endCorner.name;
        wall.distance = CommonUtils.halfDimension(GeometryUtils.distance(cornerByName.convertToPoint(), target), FWApplication.getInstance()) / 0.05f;
        wall.height = keyboard.wallHeight;
        wall.length = keyboard.wallThick;
        if (wall.startCorner.type == '\u0003') {
            wall.length = keyboard.wallThick;
            ArrayList<WallModel> wallModels = this.drawModel.getDoorBeginWallByCorner(wall.startCorner);
            if (wallModels != null && wallModels.size() > 0) {
                WallModel wallModel = wallModels.get(0);
                if (GeometryUtils.isParallel(wallModel.startCorner.convertToPoint(), wallModel.endCorner.convertToPoint(), wall.startCorner.convertToPoint(), wall.endCorner.convertToPoint())) {
                    wall.length = wallModel.length;
                }
            }
        }

        wall.name = IdGenerator.generate();

        {
            if (wall.length > length) wall.length = length;
        }

        wall.vector = new Vector2D();
        wall.vector.x = wall.endCorner.x - wall.startCorner.x;
        wall.vector.y = wall.endCorner.y - wall.startCorner.y;
        this.drawModel.addWall(wall);
        this.drawModel.addCorner(wall.startCorner);
        this.drawModel.addCorner(wall.endCorner);
        {
            this.drawView.setStartPoint(wall.endCorner);
        }
    }

    @Override
    public void onEvent (int eventType, EventBus.EventData eventData) {
        switch(eventType) {
            case 1:
                this.clearAll();
                break;
            case 2:
                this.undo();
                break;
            case 3:
                this.redo();
                break;
            case 4:
                this.resetView();
                break;
            case 6:
                EventBus.ModeEventData modeEvent = (EventBus.ModeEventData)eventData;
                this.drawType = modeEvent.mode;
                this.touchMode = 4;
                Logger.e("save", "onEvent---mode" + touchMode);
                break;
            case 22:
                if (eventData != null) {
                    setMode(((EventBus.IntEventData)eventData).value);
                }
                break;
            case 23:
                if (eventData != null) {
                    CornerModel startPoint = ((EventBus.StartPointEventData)eventData).corner;
                    if(null!=startPoint) {
                        this.createWallFromDoor();
                        this.drawView.setStartPoint(startPoint);
                    }
                }
                break;
            case 24:
                this.counterB = 1;
                break;
            case 25:
                this.counterB = 0;
                break;
            case 50:
                this.applyQuickRoomCorrection();
                break;
            case 52:
                this.restoreQuickRoom();
                break;
            case 54:
                autoBuildRoom();
                break;
            default:
                break;
        }

    }

    private void autoBuildRoom() {
        if(null != drawModel && drawModel.getRooms().size() == 1) {
            ArrayList<WallGroup> walls =drawModel.getRoomWallsDoors(drawModel.getRooms().get(0));
            if(null != walls) {
                drawModel.buildNewRoomWithTWalls(walls);
                this.saveModel(drawModel);
                drawView.refresh();
            }

        }
    }

    private void setMode(int mode) {
        this.lineType = mode;
    }

    public void saveDrawAsync(final boolean save) {
        (new Thread(new Runnable() {
            @Override
            public void run() {
                if(save) {
                    if(SketchTouchListener.this.drawHistory == null) {
                        SketchTouchListener.this.drawHistory = new ArrayList();
                    }

                    if(SketchTouchListener.this.redoStack == null) {
                        SketchTouchListener.this.redoStack = new ArrayList();
                    }

                    SketchTouchListener.this.saveModelQuietly(SketchTouchListener.this.drawModel);
                    SketchTouchListener.this.hasData = true;
                } else {
                    SketchTouchListener.this.loadHistoryAsync();
                }

            }
        })).start();
    }

    public void setDrawModel(DrawModel drawModel) {
        this.drawModel = drawModel;
    }

    public void resetDrawing() {
        this.clearDrawingState(false);
        this.highlightCloseCorner();
        this.resetEditState();
        this.drawView.refresh();
    }

    private void resetEditState() {
        EventBus.IntEventData event = new EventBus.IntEventData();
        event.value = 0;
        EventBus.post(22, event);
        this.lineType = 0;
    }

    private boolean checkOpeningEditable(OpeningModel openingModel) {
        String message = String.format("%s不可以编辑", new Object[]{openingModel.openingType == 1003?"门洞":"垭口"});
        WallModel wallModel1 = this.drawModel.getWallByName(openingModel.ownWallName);
        if(wallModel1 != null) {
            ArrayList wallModels = this.drawModel.getDoorBeginWallByCorner(wallModel1.startCorner);
            if(wallModels.size() >= 2) {
                Toast.makeText(this.context, message, 0).show();
                return true;
            } else {
                wallModels = this.drawModel.getDoorBeginWallByCorner(wallModel1.endCorner);
                if(wallModels.size() >= 2) {
                    Toast.makeText(this.context, message, 0).show();
                    return true;
                } else {
                    return false;
                }
            }
        } else {
            ArrayList wallModels1 = this.drawModel.getDoorBeginWallByCorner(openingModel.points.get(4));
            if(wallModels1.size() >= 2) {
                Toast.makeText(this.context, message, 0).show();
                return true;
            } else {
                wallModels1 = this.drawModel.getDoorBeginWallByCorner(openingModel.points.get(5));
                if(wallModels1.size() >= 2) {
                    Toast.makeText(this.context, message, 0).show();
                    return true;
                } else {
                    return false;
                }
            }
        }
    }
    private void clearEditSelection() {
        this.drawView.setDeleteArcWall(null);
        this.drawView.setDeleteWall(null);
        this.drawView.setEditOpeningModel(null);
    }

    private void selectWall(MotionEvent event, WallModel wall) {
        WallModel currentWall;
        if (wall.isArcwall == 1) {
            currentWall = this.drawView.getDeleteArcWall();
        } else {
            currentWall = this.drawView.getDeleteWall();
        }
        boolean changed = currentWall != null && currentWall.name.equals(wall.name);
        if (changed) {
            this.drawView.refresh();
            this.editWall(wall, this.drawModel.isWallCanEdit(wall));
        } else {
            this.clearEditSelection();

            if (wall.isArcwall == 1) {
                this.drawView.setDeleteArcWall(wall);
            } else {
                this.drawView.setDeleteWall(wall);
            }

            this.drawView.refresh();

            String length = String.format(Locale.CHINA, "墙长：%d", (int) wall.distance);
            String height = String.format(Locale.CHINA, "墙高：%d", (int) wall.height);
            String strechLength = null;
            if (wall.type == 1) {
                strechLength = String.format(Locale.CHINA, "弧深：%d", (int) wall.stretchLength);
            }

            ArrayList<String> measureInfos = new ArrayList<>();
            measureInfos.add(length);
            measureInfos.add(height);
            if (strechLength != null) {
                measureInfos.add(strechLength);
            }

            if (this.drawView.modelPropertyView != null) {
                this.drawView.modelPropertyView.showProperties(measureInfos);
            }
        }
    }

    private void selectOpening(MotionEvent event, OpeningModel target) {
        boolean changed;
        OpeningModel currentEdit;

        if (target == null) {
            this.clearEditSelection();
        } else {
            currentEdit = this.drawView.getEditOpeningModel();
            changed = currentEdit != null && currentEdit.name.equals(target.name);
            if (changed) {
                if (this.checkOpeningEditable(target)) {
                    this.clearEditSelection();
                } else if (target.name.startsWith("00000") && drawModel.getRooms().size() <= 0) {
                    this.editSingleEntranceDoor(event, target);
                } else {
                    this.editOpening(event, target);
                }
            } else {
                this.clearEditSelection();
                String lengthInfo;
                ArrayList<String> widthInfo = new ArrayList<>();
                String height;
                String heightInfo;
                String strechInfo;
                String offInfo;
                switch (target.openingType) {
                    case 1001:
                    case 1002:
                    case 1006:

                        lengthInfo = String.format(Locale.CHINA, "窗宽：%d", (int) target.width);
                        height = String.format(Locale.CHINA, "窗高：%d", (int) target.height);
                        heightInfo = String.format(Locale.CHINA, "离地：%d", (int) target.offGroundHeight);
                        strechInfo = target.openingType == 1001 ? String.format(Locale.CHINA, "台厚：%d", (int) target.stretchLength) :
                                String.format(Locale.CHINA, "进深：%d", (int) target.stretchLength);
                        widthInfo.add(lengthInfo);
                        widthInfo.add(height);
                        widthInfo.add(heightInfo);
                        widthInfo.add(strechInfo);
                        if (this.drawView.modelPropertyView != null) {
                            this.drawView.modelPropertyView.showProperties(widthInfo);
                        }
                        break;
                    case 1003:
                    case 1005:
                        lengthInfo = String.format(Locale.CHINA, "门宽：%d", (int) target.width);
                        height = String.format(Locale.CHINA, "门高：%d", (int) target.height);
                        heightInfo = String.format(Locale.CHINA, "厚度：%d", (int) target.thick);
                        widthInfo.add(lengthInfo);
                        widthInfo.add(height);
                        widthInfo.add(heightInfo);
                        if (this.drawView.modelPropertyView != null) {
                            this.drawView.modelPropertyView.showProperties(widthInfo);
                        }
                        break;
                    case 1004:
                    case 1008:
                    default:
                        break;
                    case 1007:
                        lengthInfo = String.format(Locale.CHINA, "长1：%d", (int) target.width);
                        height = String.format(Locale.CHINA, "长2：%d", (int) target.height);
                        heightInfo = String.format(Locale.CHINA, "高度：%d", (int) target.height);
                        strechInfo = String.format(Locale.CHINA, "进深：%d", (int) target.stretchLength);
                        offInfo = String.format(Locale.CHINA, "离地：%d", (int) target.offGroundHeight);
                        widthInfo.add(lengthInfo);
                        widthInfo.add(height);
                        widthInfo.add(heightInfo);
                        widthInfo.add(strechInfo);
                        widthInfo.add(offInfo);
                        if (this.drawView.modelPropertyView != null) {
                            this.drawView.modelPropertyView.showProperties(widthInfo);
                        }
                        break;
                }

                this.drawView.setEditOpeningModel(target);
                this.drawView.refresh();
            }
        }
    }

    private boolean snapToRectEdge(PointF touch, MotionEvent event) {
        if (this.drawView.measureRects != null) {
            for (RectF rectF : this.drawView.measureRects) {
                if (rectF.contains(touch.x, touch.y)) {
                    if (this.drawView.getStartPoint() == null) {
                        return false;
                    }

                    float drawStartX = this.drawView.getStartPoint().x;
                    float drawStartY = this.drawView.getStartPoint().y;
                    float[] sPoint = this.mapInversePoint(this.currentMatrix, rectF.centerX(), rectF.centerY());
                    float ox = sPoint[0];
                    float oy = sPoint[1];
                    if (Math.abs(ox - drawStartX) < 50.0F) {
                        if (oy > drawStartY + 50.0F) {
                            this.drawView.setClosePoint(new com.teltedor.measure.model.PointF(drawStartX, drawStartY + 200.0F));
                        } else {
                            this.drawView.setClosePoint(new com.teltedor.measure.model.PointF(drawStartX, drawStartY - 200.0F));
                        }
                    } else if (Math.abs(oy - drawStartY) < 50.0F) {
                        if (ox > drawStartX + 50.0F) {
                            this.drawView.setClosePoint(new com.teltedor.measure.model.PointF(drawStartX + 200.0F, drawStartY));
                        } else {
                            this.drawView.setClosePoint(new com.teltedor.measure.model.PointF(drawStartX - 200.0F, drawStartY));
                        }
                    }

                    if (this.drawView.getClosePoint() != null) {
                        this.drawView.setShowQuickMeasureLine(false);
                        this.drawView.setEndPoint(this.drawView.getClosePoint());
                        this.drawView.setIsTouched(true);
                        this.drawView.refresh();
                        this.centerViewAtTouch(event);
                        this.onTapInput(event);
                        return true;
                    } else {
                        return false;
                    }
                }
            }

        }
        return false;
    }

    private PointF getEventPoint(MotionEvent event) {
        float[] ps = this.mapInversePoint(this.currentMatrix, event.getX(), event.getY());
        return new PointF(ps[0], ps[1]);
    }

    private ArrayList getOpeningOrBoxNames(ArrayList models, int type) {
        ArrayList names = new ArrayList();
        int i;
        if(type == 0) {
            for(i = 0; i < models.size(); ++i) {
                names.add(((OpeningModel)models.get(i)).openingName);
            }
        } else {
            for(i = 0; i < models.size(); ++i) {
                names.add(((BoxModel)models.get(i)).boxName);
            }
        }

        return names;
    }

    private void confirmDeleteRoom(final RoomModel room) {
        ConfirmDialogFragment dialog = new ConfirmDialogFragment();
        Bundle args = new Bundle();
        args.putString("message", "确定要删除" + room.funcName + "吗?");
        dialog.setArguments(args);
        dialog.setListener(new ConfirmDialogFragment.ConfirmListener() {
            @Override
            public void onConfirm() {
                if(SketchTouchListener.this.drawModel.deleteRoom(room)) {
                    SketchTouchListener.this.drawModel.mDeleteIds.add(room.name);
                    SketchTouchListener.this.saveModel(SketchTouchListener.this.drawModel);
                    Toast.makeText(SketchTouchListener.this.context, room.funcName + "删除成功", 0).show();
                    if(SketchTouchListener.this.drawModel.getWalls().size() == 0) {
                        SketchTouchListener.this.drawView.resetSketch();
                    }

                    SketchTouchListener.this.drawView.clearTempLists();
                    SketchTouchListener.this.drawView.setStartPoint(null);
                    SketchTouchListener.this.drawView.refresh();
                } else {
                    Toast.makeText(SketchTouchListener.this.context, room.funcName + "删除失败", 0).show();
                }

            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show(((FragmentActivity) context).getFragmentManager(), "deleteRoomDialog");
    }

    private void createDiagonalWall(MotionEvent event) {
        if (this.drawModel.getWalls().size() != 0) {
            ArrayList<WallModel> walls =
                    this.drawModel.getWallModelsWithPoint(this.drawView.getStartPoint());
            PointF preePoint;
            if (walls != null && walls.size() > 0) {
                WallModel wallModel = walls.get(0);
                if (wallModel.startCornerName.equals(this.drawView.getStartPoint().name)) {
                    preePoint = wallModel.endCorner.convertToPoint();
                } else {
                    preePoint = wallModel.startCorner.convertToPoint();
                }
            } else {
                preePoint = this.drawModel.getPointFromDoorPoints(this.drawView.getStartPoint().convertToPoint());
            }

            if (preePoint != null) {
                PointF point = this.drawView.getClosePoint();
                if (point == null) {
                    point = this.getEventPoint(event);
                }

                WallModel diagonalWall = new WallModel();
                diagonalWall.startCorner = new CornerModel(preePoint.x, preePoint.y);
                diagonalWall.endCorner = new CornerModel(point.x, point.y);
                this.drawView.setDiagoanlWall(diagonalWall);
            }
        }
    }


    private boolean isCornerRemovable(CornerModel corner) {
        ArrayList<WallModel> cornerWalls = this.drawModel.getWallModelsWithPoint(corner);
        boolean removable = false;
        if (cornerWalls.size() == 0) {
            removable = true;
        } else if (cornerWalls.size() >= 2) {
            removable = false;
        } else {
            if (corner.type == 1) {
                if (cornerWalls.size() == 1 && cornerWalls.get(0).type == 0) {
                    removable = true;
                }
            } else if (corner.type == 3) {
                if (cornerWalls.size() == 1 && cornerWalls.get(0).type == 1) {
                    CornerModel preCorner;
                    if (cornerWalls.get(0).endCorner.name.equals(corner.name)) {
                        preCorner = cornerWalls.get(0).startCorner;
                    } else {
                        preCorner = cornerWalls.get(0).endCorner;
                    }

                    ArrayList<WallModel> preWalls =
                            this.drawModel.getWallModelsWithPoint(preCorner);
                    if (preWalls.size() == 1 && preWalls.get(0).name.equals(cornerWalls.get(0).name)) {
                        removable = true;
                    }
                }
            }
        }

        return removable;
    }

    //点触模式

    //编辑text
    private void showEditTextFragment(final TextModel textModel) {

        EditTextDialogFragment editFragment = new EditTextDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("message", textModel.textString);
        editFragment.setArguments(bundle);
        FragmentManager fm = ((FragmentActivity) context).getFragmentManager();
        editFragment.show(fm, "edittextfragment");
        editFragment.setCallback(new EditTextDialogFragment.EditCallback() {
            @Override
            public void onCommit(String text) {
                if (TextUtils.isEmpty(text)) {
                    Toast.makeText(context, "输入内容不可以为空", Toast.LENGTH_LONG).show();
                } else {
                    textModel.textString = text;
                    SketchTouchListener.this.saveModel(drawModel);
                }
                drawView.setEditTextModel(null);
                drawView.refresh();
            }

            @Override
            public void onCancel() {
                drawView.setEditTextModel(null);
                drawView.refresh();
            }
        });
    }

    //删除文本
    private void showDeleteTextFragment(final TextModel textModel) {

        drawView.clearTempLists();
        FragmentManager fm = ((FragmentActivity) context).getFragmentManager();
        ConfirmDialogFragment confirmFragment = new ConfirmDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("message", "确定要删除文本吗?");
        confirmFragment.setArguments(bundle);
        confirmFragment.setListener(new ConfirmDialogFragment.ConfirmListener() {
            @Override
            public void onConfirm() {

                drawModel.removeTextModel(textModel);
                SketchTouchListener.this.saveModel(drawModel);
                drawView.setDeleteTextModel(null);
                drawView.setEditTextModel(null);
                if (drawModel.getCorners().size() > 0) {
                    drawView.setStartPoint(null);
                }
                drawView.refresh();
            }

            @Override
            public void onCancel() {
                drawView.setDeleteTextModel(null);
                drawView.setDeleteBoxModel(null);
                drawView.refresh();
            }
        });
        confirmFragment.show(fm, "deleteFragment");
    }

    private void handleTextTouch(MotionEvent e) {
        //转换为坐标点
        PointF p1 = getEventPoint(e);

        EventBus.post(5);

        HashMap<String, Object> result = this.drawModel.drawTextPre(p1);
        this.drawFlag = Integer.parseInt((String) result.get("flag"));
        TextModel textModel = (TextModel) result.get("textModel");
        if (textModel != null) {
            drawView.setTempTextMode(textModel);
            drawView.refresh();
        }
    }

    private boolean checkClickCloseRect(PointF pressPoint) {
        Logger.e("close", "checkClickCloseRect");
        ArrayList<RectF> closeRects = drawView.getCloseRects();
        if (closeRects == null || closeRects.size() <= 0) {
            return false;
        }
        for (int i = 0; i < closeRects.size(); i++) {
            RectF rect = closeRects.get(i);
            if (rect.contains(pressPoint.x, pressPoint.y)) {
                doCloseRect(i);
                EventBus.post(56);
                return true;
            }
        }
        return false;
    }

    private void doCloseRect(int i) {
        Logger.e("close", "doCloseRect");
        final ArrayList<PointF> corners = drawView.getTempCloseList(i);
        if (corners == null) {
            return;
        }
        if (counterB == 1) {
            showKeyboardFragment(corners.size(), corners);
        } else {
            applyKeyboardInput(corners, null);
        }
    }

    private void showKeyboardFragment(int type, final ArrayList<PointF> corners) {
        KeyboardDialogFragment keyboardFragment = new KeyboardDialogFragment();
        Bundle argumentsBundle = new Bundle();
        argumentsBundle.putInt("type", type == 3 ? 33 : 32);
        keyboardFragment.setArguments(argumentsBundle);
        FragmentManager fm = ((FragmentActivity) context).getFragmentManager();
        keyboardFragment.show(fm, "keyboardfragment");
        keyboardFragment.setListener(new KeyboardDialogFragment.OnKeyboardResultListener() {
            @Override
            public void onConfirm(final KeyBoardModel keyBoardModel) {
                applyKeyboardInput(corners, keyBoardModel);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void applyKeyboardInput(ArrayList<PointF> corners, KeyBoardModel keyBoardModel) {
        if (corners == null) {
            return;
        }
        if (corners.size() == 3 && this.counterB != 1) {
            PointF a = corners.get(0);
            PointF b = corners.get(1);
            PointF c = corners.get(2);
            CornerModel cornerA = this.drawModel.getCornerModel(a);
            CornerModel cornerC = this.drawModel.getCornerModel(c);

            CornerModel tempConner = null;
            boolean moveA = false;
            if (cornerA.type == 1) {
                ArrayList<WallModel> walls = this.drawModel.getWallModelsWithPoint(cornerA);
                if (walls != null && walls.size() == 1) {
                    WallModel theWall = walls.get(0);
                    if (GeometryUtils.isParallel(theWall.startCorner.convertToPoint(), theWall.endCorner.convertToPoint(), a, corners.get(1))) {
                        if (GeometryUtils.isSamePoint(a, theWall.startCorner.convertToPoint())) {
                            moveA = true;
                            theWall.startCorner.x = b.x;
                            theWall.startCorner.y = b.y;
                            CornerModel cornerC2 = this.drawModel.getCornerByName(theWall.startCornerName);
                            if (cornerC2 != null) {
                                tempConner = cornerC2;
                                cornerC2.x = b.x;
                                cornerC2.y = b.y;
                                theWall.startCorner = cornerC2;
                            }
                            float distance = CommonUtils.halfDimension(GeometryUtils.distance(theWall.endCorner.convertToPoint(), b), FWApplication.getInstance());
                            theWall.distance = Math.round(distance / 0.05f);
                            corners.remove(0);
                        } else if (GeometryUtils.isSamePoint(a, theWall.endCorner.convertToPoint())) {
                            moveA = true;
                            theWall.endCorner.x = b.x;
                            theWall.endCorner.y = b.y;
                            CornerModel cornerC3 = this.drawModel.getCornerByName(theWall.stopCornerName);
                            if (cornerC3 != null) {
                                tempConner = cornerC3;
                                cornerC3.x = b.x;
                                cornerC3.y = b.y;
                                theWall.endCorner = cornerC3;
                            }
                            float distance = CommonUtils.halfDimension(GeometryUtils.distance(theWall.startCorner.convertToPoint(), b), FWApplication.getInstance());
                            theWall.distance = Math.round(distance / 0.05f);
                            corners.remove(0);
                        }
                    }
                }
            }

            if (cornerC.type == 1) {
                ArrayList<WallModel> walls = this.drawModel.getWallModelsWithPoint(cornerC);
                if (walls != null && walls.size() == 1) {
                    WallModel theWall = walls.get(0);
                    if (GeometryUtils.isParallel(theWall.startCorner.convertToPoint(), theWall.endCorner.convertToPoint(), c, b)) {
                        if (GeometryUtils.isSamePoint(c, theWall.startCorner.convertToPoint())) {
                            if (moveA && tempConner != null && b.equals(tempConner.x, tempConner.y)) {
                                //替换模型
                                this.drawModel.removeCorner(theWall.startCorner, this.drawModel.getCorners());
                                theWall.startCorner = tempConner;
                                theWall.startCornerName = tempConner.name;
                            } else {
                                theWall.startCorner.x = b.x;
                                theWall.startCorner.y = b.y;
                                CornerModel cornerC4 = this.drawModel.getCornerByName(theWall.startCornerName);
                                if (cornerC4 != null) {
                                    cornerC4.x = b.x;
                                    cornerC4.y = b.y;
                                    theWall.startCorner = cornerC4;
                                }
                            }
                            float distance = CommonUtils.halfDimension(GeometryUtils.distance(theWall.endCorner.convertToPoint(), b), FWApplication.getInstance());
                            theWall.distance = Math.round(distance / 0.05f);
                            if (corners.size() == 3) {
                                corners.remove(2);
                            } else if (corners.size() == 2) {
                                corners.remove(1);
                            }
                        } else if (GeometryUtils.isSamePoint(c, theWall.endCorner.convertToPoint())) {
                            if (moveA && tempConner != null && b.equals(tempConner.x, tempConner.y)) {
                                //替换模型
                                this.drawModel.removeCorner(theWall.endCorner, this.drawModel.getCorners());
                                theWall.endCorner = tempConner;
                                theWall.stopCornerName = tempConner.name;
                            } else {
                                theWall.endCorner.x = b.x;
                                theWall.endCorner.y = b.y;
                                CornerModel cornerC5 = this.drawModel.getCornerByName(theWall.stopCornerName);
                                if (cornerC5 != null) {
                                    cornerC5.x = b.x;
                                    cornerC5.y = b.y;
                                    theWall.endCorner = cornerC5;
                                }
                            }
                            float distance = CommonUtils.halfDimension(GeometryUtils.distance(theWall.startCorner.convertToPoint(), b), FWApplication.getInstance());
                            theWall.distance = Math.round(distance / 0.05f);
                            if (corners.size() == 3) {
                                corners.remove(2);
                            } else if (corners.size() == 2) {
                                corners.remove(1);
                            }
                        }
                    }
                }
            }
        } else if (corners.size() == 2) {
            //两点输入
            boolean isSearched = false;
            ArrayList<CornerModel> corners2 = this.drawModel.getCorners();
            if (corners2 != null) {
                for (int i = corners2.size() - 1; i >= 0; i--) {
                    CornerModel corner = corners2.get(i);
                    if (corner.type == 3) {
                        continue;
                    }
                    if (GeometryUtils.isSamePoint(corner.convertToPoint(), corners.get(0), 2.5f)) {
                        corner.set(corners.get(0).x, corners.get(0).y);
                        WallModel wallModel = this.drawModel.getWallByCornerName(corner.name);
                        if (wallModel != null) {
                            wallModel.distance = (int) (GeometryUtils.distance(wallModel.startCorner.convertToPoint(), wallModel.endCorner.convertToPoint()) * 10.0f);
                            isSearched = true;
                        }
                        break;
                    } else if (GeometryUtils.isSamePoint(corner.convertToPoint(), corners.get(1), 2.5f)) {
                        corner.set(corners.get(1).x, corners.get(1).y);
                        WallModel wallModel = this.drawModel.getWallByCornerName(corner.name);
                        if (wallModel != null) {
                            wallModel.distance = (int) (GeometryUtils.distance(wallModel.startCorner.convertToPoint(), wallModel.endCorner.convertToPoint()) * 10.0f);
                            isSearched = true;
                        }
                        break;
                    }
                }
                if (!isSearched) {
                    ArrayList<WallModel> walls = this.drawModel.getWalls();
                    for (int i2 = walls.size() - 1; i2 >= 0; i2--) {
                        WallModel wall = walls.get(i2);
                        if (wall != null) {
                            PointF logicPoint = GeometryUtils.segmentIntersection(corners.get(0), corners.get(1), wall.startCorner.convertToPoint(), wall.endCorner.convertToPoint());
                            if (logicPoint != null && !logicPoint.equals(0.0f, 0.0f) && !logicPoint.equals(-1.0f, -1.0f)) {
                                wall.endCorner.set(logicPoint.x, logicPoint.y);
                                wall.distance = (int) (GeometryUtils.distance(wall.startCorner, wall.endCorner) * 10.0f);
                                break;
                            }
                        }
                    }
                }
            }
        }
        ArrayList<WallModel> walls2 = new ArrayList<>();
        for (int i3 = 0; i3 < corners.size() - 1; i3++) {
            WallModel wall2 = addWallSegment(corners.get(i3), corners.get(i3 + 1), keyBoardModel, i3);
            if (wall2 != null) {
                walls2.add(wall2);
            }
        }
        if (walls2.size() > 0 && corners.size() == 3 && walls2.size() == 2 && this.autoThick) {
            for (WallModel kbw : walls2) {
                if (kbw.startCorner.type != 3 && kbw.endCorner.type != 3) {
                    WallModel parallelWall = this.drawModel.getParallelWall(kbw.startCorner.convertToPoint(), kbw.endCorner.convertToPoint());
                    if (parallelWall != null) {
                        int type = this.drawModel.getWallLineType(parallelWall);
                        if (type == 0) {
                            kbw.startCorner.y = parallelWall.startCorner.y;
                            kbw.endCorner.y = parallelWall.startCorner.y;
                        } else if (type == 1) {
                            kbw.startCorner.x = parallelWall.startCorner.x;
                            kbw.endCorner.x = parallelWall.startCorner.x;
                        }
                        ArrayList<WallModel> lws = (ArrayList) this.drawModel.getWallsByCornerName(kbw.startCornerName);
                        if (lws != null) {
                            for (WallModel onlyws : lws) {
                                if (!onlyws.name.equals(kbw.name)) {
                                    onlyws.distance = (int) (GeometryUtils.distance(onlyws.startCorner.convertToPoint(), onlyws.endCorner.convertToPoint()) * 10.0f);
                                    if (onlyws.distance <= 1.0f) {
                                        removeWall(onlyws);
                                        if (onlyws.startCornerName.equals(kbw.startCornerName)) {
                                            this.drawModel.removeCornerByName(kbw.startCornerName);
                                            this.drawModel.removeCornerByName(onlyws.startCornerName);
                                            kbw.startCorner = onlyws.endCorner;
                                            kbw.startCornerName = onlyws.stopCornerName;
                                        } else {
                                            this.drawModel.removeCornerByName(kbw.startCornerName);
                                            this.drawModel.removeCornerByName(onlyws.stopCornerName);
                                            kbw.startCorner = onlyws.startCorner;
                                            kbw.startCornerName = onlyws.startCornerName;
                                        }
                                    }
                                }
                            }
                        }
                        if (lws != null) {
                            lws.clear();
                        }
                        ArrayList<WallModel> lws1 = (ArrayList) this.drawModel.getWallsByCornerName(kbw.stopCornerName);
                        if (lws1 != null) {
                            for (WallModel onlyws2 : lws1) {
                                if (!onlyws2.name.equals(kbw.name)) {
                                    onlyws2.distance = (int) (GeometryUtils.distance(onlyws2.startCorner.convertToPoint(), onlyws2.endCorner.convertToPoint()) * 10.0f);
                                    if (onlyws2.distance <= 0.1d) {
                                        removeWall(onlyws2);
                                        if (onlyws2.startCornerName.equals(kbw.stopCornerName)) {
                                            this.drawModel.removeCornerByName(onlyws2.stopCornerName);
                                            this.drawModel.removeCornerByName(kbw.stopCornerName);
                                            kbw.endCorner = onlyws2.startCorner;
                                            kbw.stopCornerName = onlyws2.startCornerName;
                                        } else {
                                            this.drawModel.removeCornerByName(onlyws2.startCornerName);
                                            this.drawModel.removeCornerByName(kbw.stopCornerName);
                                            kbw.endCorner = onlyws2.endCorner;
                                            kbw.stopCornerName = onlyws2.stopCornerName;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        drawView.clearTempLists();
        int oldSize = 0;
        int newSize = 0;
        oldSize = this.drawModel.getRooms().size();
        this.drawModel.rebuildRoom();
        newSize = this.drawModel.getRooms().size();
        if (newSize - oldSize == 1) {
            this.drawView.setStartPoint(null);
            saveModel(this.drawModel);
            final RoomModel roomModel = drawModel.getRooms().get(newSize - 1);
            final ArrayList<Object> pillarWalls = drawModel.getRoomPillarWall(roomModel);
            if (pillarWalls != null && pillarWalls.size() > 0) {
                confirmPillarWalls(roomModel, pillarWalls);
            } else {
                this.drawView.setStartPoint(null);
                this.drawView.refresh();
                saveModel(this.drawModel);
            }
        } else {
            this.drawView.setStartPoint(null);
            this.drawView.refresh();
            saveModel(this.drawModel);
        }
    }

    private void confirmPillarWalls(final RoomModel room, final ArrayList<Object> pillarWalls) {
        float duration = KeyboardUtil.getAnimationDuration(drawView.getContext(), 200f);
        focusRoomWithOffset(room, duration, new CollapseAnimator.AnimationEndListener() {
            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                runPillarConversion(room, pillarWalls);
            }
        });
    }

    private void runPillarConversion(final RoomModel room, final ArrayList<Object> pillarWalls) {
        drawView.setPillarWalls((ArrayList) pillarWalls.get(0));
        drawView.refresh();
        final ArrayList<BoxModel> convertedPillars = new ArrayList<BoxModel>();
        final ConvertCountDialogFragment fragment = ConvertCountDialogFragment.newInstance(pillarWalls.size());
        fragment.setListener(new ConvertCountDialogFragment.CountListener() {
            @Override
            public void onConvert(int index) {
                BoxModel box = drawModel.convertWallsToPillars(room, (ArrayList) pillarWalls.get(index));
                if (box != null) {
                    saveModel(drawModel);
                    convertedPillars.add(box);
                }
                if (index + 1 >= pillarWalls.size()) {
                    drawView.setPillarWalls(null);
                    drawModel.changePillarStep(convertedPillars);
                    drawView.refresh();
                    fragment.dismiss();
                } else {
                    drawView.setPillarWalls((ArrayList) pillarWalls.get(index + 1));
                    drawView.refresh();
                    fragment.onPieceDone();
                }
            }

            @Override
            public void onNotConvert(int index) {
                if (index + 1 >= pillarWalls.size()) {
                    drawView.setPillarWalls(null);
                    drawModel.changePillarStep(convertedPillars);
                    drawView.refresh();
                    fragment.dismiss();
                } else {
                    drawView.setPillarWalls((ArrayList) pillarWalls.get(index + 1));
                    drawView.refresh();
                    fragment.onPieceDone();
                }
            }
        });
        FragmentManager fm = ((FragmentActivity) context).getFragmentManager();
        fragment.show(fm, "confirmFragment");
    }

    private WallModel addWallSegment(PointF a, PointF b, KeyBoardModel keyBoardModel, int index) {
        if (GeometryUtils.distance(a, b) < 1.0f) {
            return null;
        }
        WallModel neo = createWall(a, b);
        neo.height = AppConfig.floorHeight;
        neo.length = AppConfig.DEFAULT_WALL_THICK;
        Float checkResult = drawModel.checkAndCorrectWallLength(a, b);
        Logger.e("SketchTouchListener", "addCloseWall -- checkAndCorrectWallLength --" + checkResult);
        if (checkResult != null && checkResult.floatValue() > 0.0f) {
            neo.length = checkResult.floatValue();
        }
        if (keyBoardModel != null) {
            // 键盘输入的封口墙厚 (32: 一面墙, 33: 两面墙)
            neo.length = index == 0 ? keyBoardModel.closeLength1 : keyBoardModel.closeLength2;
        }

        ArrayList<WallModel> walls = null;
        if (neo.startCorner.type == 3) {
            walls = drawModel.getDoorBeginWallByCorner(neo.startCorner);
        } else if (neo.endCorner.type == 3) {
            walls = drawModel.getDoorBeginWallByCorner(neo.endCorner);
        }

        if (walls != null && walls.size() > 0) {
            WallModel handledWall = walls.get(0);
            boolean minus = GeometryUtils.isParallel(handledWall.startCorner.convertToPoint(),
                    handledWall.endCorner.convertToPoint(),
                    neo.startCorner.convertToPoint(),
                    neo.endCorner.convertToPoint());
            if (minus) {
                neo.length = walls.get(0).length;
            }
        }
        this.drawModel.addWall(neo);
        drawModel.addCorner(neo.startCorner);
        drawModel.addCorner(neo.endCorner);
        neo.vector = new Vector2D(neo.endCorner.x - neo.startCorner.x, neo.endCorner.y - neo.startCorner.y);
        return neo;
    }

    private WallModel createWall(PointF a, PointF b) {
        CornerModel startCornerModel = drawModel.getCornerModel(a);
        CornerModel endCornerModel = drawModel.getCornerModel(b);
        WallModel neo = new WallModel();
        //设置起点和终点
        neo.startCorner = startCornerModel;
        neo.endCorner = endCornerModel;
        neo.name = IdGenerator.generate();
        neo.startCornerName = startCornerModel.name;
        neo.stopCornerName = endCornerModel.name;
        float distance = CommonUtils.halfDimension(GeometryUtils.distance(a, b), FWApplication.getInstance());
        neo.distance = Math.round(distance / 0.05f);
        return neo;
    }

	private static final int MAX_DRAG_POINTERS = 6;

	/**
	 * 编辑盒子
	 */
	private void editBox(final MotionEvent event, final BoxModel box) {
		drawModel.removeBox(box);

		final BoxModel bak = box.deepCopy();// 修改前的备份model
		final BoxModel model = box.deepCopy();// 修改之后的model
		
		final KeyboardDialogFragment keyboardDialog = new KeyboardDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", box.boxesType);
		bundle.putSerializable("box_model", model);
		bundle.putSerializable("referWall", box.referWall1);
		keyboardDialog.setArguments(bundle);
		keyboardDialog.show(((FragmentActivity) context).getFragmentManager(), "keyboardfragment");
		keyboardDialog.setListener(new KeyboardDialogFragment.OnKeyboardResultListener() {
			@Override
			public void onConfirm(KeyBoardModel keyBoardModel) {
				BoxModel boxModel = applyBoxParams(keyBoardModel, model);
				@SuppressWarnings("unchecked")
                HashMap<String, Object> resultMap = (HashMap<String, Object>) drawModel.drawBox(boxModel.referWall1, boxModel);
				if (resultMap != null) {
					if ("2".equals((String) resultMap.get("flag"))) {
						BoxModel newBox = (BoxModel) resultMap.get("boxModel");
						BoxModel crossBean = (BoxModel) resultMap.get("crossBeam");
						if (crossBean != null) {
							showConvertBeamDialog(newBox, crossBean);// 弹出确认框
							return;
						}
						drawModel.addBoxModel(newBox);
						if (newBox.boxesType == 2003) {
							newBox.rotationZ =  drawModel.getAngleOffBeamWithOpening(newBox);
						}
						boolean ischanged = isBoxChanged(bak, newBox);
						if (ischanged) {
							saveModel(drawModel);
						}
					} else if ("1".equals((String) resultMap.get("flag"))) {
						Toast.makeText(context, "\u4e0e\u5176\u4ed6\u6a21\u578b\u6709\u51b2\u7a81", Toast.LENGTH_SHORT).show();
						drawModel.addBoxModel(bak); // 若失败恢复原来的model
					} else if ("0".equals((String) resultMap.get("flag"))) {
						Toast.makeText(context, "\u6570\u636e\u8f93\u5165\u4e0d\u6b63\u786e", Toast.LENGTH_SHORT).show();
						drawModel.addBoxModel(bak);
					}
				}
				drawView.setStartPoint(null);
				drawView.setEditBoxModel(null);
				drawView.refresh();
			}

			@Override
			public void onCancel() {
				drawView.setStartPoint(null);
				drawView.setEditBoxModel(null);
				drawModel.addBoxModel(bak); // 若取消恢复原来的model
				drawView.refresh();
			}
		});
		focusBox(bak);
	}

	private void showConvertBeamDialog(final BoxModel first, final BoxModel second) {
		drawView.setEditBoxModel(first);
		drawView.refresh();
		FragmentManager fm = ((FragmentActivity) context).getFragmentManager();
		final ConvertDialogFragment c = ConvertDialogFragment.newInstance();
		c.setListener(new ConvertDialogFragment.ConvertListener() {

			@Override
			public void onConvert() {
				drawModel.getNewPointsOfTBeam(first, second);
				finishBoxAdd(first);
				c.dismiss();
			}

			@Override
			public void onNotConvert() {
				finishBoxAdd(first);
				c.dismiss();
			}
		});
		c.show(fm, "ConvertBeamFragment");
	}

	private void finishBoxAdd(BoxModel first) {
		drawModel.addBoxModel(first);
		first.rotationZ = drawModel.getAngleOffBeamWithOpening(first);
		saveModel(drawModel);
		drawView.setStartPoint(null);
		drawView.setTempBoxMode(null);
		drawView.setEditBoxModel(null);
		drawView.refresh();
	}

	private boolean isBoxChanged(BoxModel old, BoxModel now) {
		return (old.width != now.width || old.height != now.height || old.length != now.length
				|| old.offGroundHeight != now.offGroundHeight || old.step != now.step
				|| old.droopDistance != now.droopDistance || old.contraryDistance != now.contraryDistance || !now.boxName
					.equals(old.boxName));
	}

	/**
	 * 编辑墙
	 */
	private void editWall(final WallModel wall, final RoomModel room) {
		KeyboardDialogFragment keyboardDialog = new KeyboardDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", 31);
		bundle.putSerializable("wall_model", wall);
		if (room != null) {
			bundle.putBoolean("isRoomWall", true);
		}
		keyboardDialog.setArguments(bundle);
		keyboardDialog.show(((FragmentActivity) context).getFragmentManager(), "keyboardfragment");
		keyboardDialog.setListener(new KeyboardDialogFragment.OnKeyboardResultListener() {

			@Override
			public void onConfirm(KeyBoardModel keyBoardModel) {
				if (keyBoardModel == null) {
					return;
				}
				float tempHeight = keyBoardModel.wallHeight;
				WallModel tempWall = drawModel.getWallByName(wall.name);
				tempWall.height = tempHeight;
				if (room != null) { // 编辑房间的墙时同时修改墙长度
					float newHeight = keyBoardModel.wallLength;
					if (!drawModel.changeWallDistance(tempWall, newHeight, room)) {
						showToast("\u4fee\u6539\u5899\u957f\u5931\u8d25");
					} else {
						saveModel(drawModel); // 将画好的模型保存
					}
				}
				drawView.setDeleteWall(null);
				drawView.setEditWallOfRoom(null);
				drawView.refresh();
			}

			@Override
			public void onCancel() {
				drawView.setDeleteWall(null);
				drawView.setEditWallOfRoom(null);
				drawView.refresh();
			}
		});
	}

	/**
	 * 编辑门窗洞
	 */
	private void editOpening(MotionEvent event, final OpeningModel opening) {
		editOpeningInRoom(event, opening, null);
	}

	/**
	 * 编辑房中门窗洞
	 * 
	 * @param event
	 * @param opening
	 * @param room
	 *            门所在的房间，可为空
	 */
	private void editOpeningInRoom(MotionEvent event, final OpeningModel opening, final RoomModel room) {
		final OpeningModel model = opening.deepCopy();// 修改后的model
		final OpeningModel bak = opening.deepCopy();// 修改前备份的model
		KeyboardDialogFragment keyboardDialog = new KeyboardDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", opening.openingType);
		bundle.putSerializable("open_model", model);
		if (opening.openingType == 1006) {
			bundle.putInt("onArcWall", 1);
		}
		// 如果没有厚度则将对应墙的长度作为厚度
		if ((opening.openingType == 1003 || opening.openingType == 1005)
				&& model.thick <= 0) {
			WallModel tempWall = drawModel.getWallByName(model.wallName);
			if (tempWall != null) {
				model.thick = tempWall.length;
				opening.thick = tempWall.length;
			}
		}
		bundle.putSerializable("referWall", drawModel.getWallByName(model.wallName));// 从DrawModel上获得最新的墙
		keyboardDialog.setArguments(bundle);
		keyboardDialog.show(((FragmentActivity) context).getFragmentManager(), "keyboardfragment");
		keyboardDialog.setListener(new KeyboardDialogFragment.OnKeyboardResultListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onConfirm(KeyBoardModel keyBoardModel) {
				drawModel.removeOpening(opening, room == null);
				OpeningModel openModel = applyKeyboardToOpening(keyBoardModel, model);
				HashMap<String, Object> resultMap;
				if (room != null) {
					resultMap = (HashMap<String, Object>) drawModel.drawDoor(drawModel.getWallByName(opening.wallName),
						openModel, room);
				} else {
					resultMap = (HashMap<String, Object>) drawModel.drawOpening(
						drawModel.getWallByName(opening.wallName), openModel, true);
				}
				if (opening.openingType == 1007) {
					if (!"2".equals(resultMap.get("flag"))) {
						drawModel.addOpeningModel(bak);// 若失败则保留原来的门窗
					}
					handleOpeningResult(openModel, resultMap);
				} else {
					if ("2".equals((String) resultMap.get("flag"))) {
						OpeningModel newOpen = (OpeningModel) resultMap.get("openModel");
						drawModel.addOpeningModel(newOpen); // 移交新的model
						if (opening.openingType == 1006) {
							if (isOpeningChanged(bak, newOpen)) {
								saveModel(drawModel);
							}
							drawView.setEditOpeningModel(null);
							drawView.setDeleteOpeningModel(null);
							drawView.setStartPoint(null);
							drawView.refresh();
							return;
						}
						newOpen.startCorner = drawModel.getCornerModel(newOpen.points.get(0));
						newOpen.endCorner = drawModel.getCornerModel(newOpen.points.get(1));
						if ((newOpen.openingType == 1003 || newOpen.openingType == 1005)
								&& room == null) {
							newOpen.x = (newOpen.startCorner.x + newOpen.endCorner.x) / 2;
							newOpen.y = (newOpen.startCorner.y + newOpen.endCorner.y) / 2;
							if (!newOpen.name.startsWith("00000") && drawModel.hasRoomWithDoor(newOpen) == null) {
								PointF p1 = newOpen.points.get(4);
								PointF p2 = newOpen.points.get(5);
								CornerModel firstCorner = drawModel.getCornerModel(p1);
								CornerModel secondCorner = drawModel.getCornerModel(p2);
								drawModel.addCorner(firstCorner);
								drawModel.addCorner(secondCorner);
								firstCorner.type = 3;
								secondCorner.type = 3;
							} else if (newOpen.name.startsWith("00000")) {
								WallModel w = drawModel.getWallByName(newOpen.wallName);
								if (w != null) {
									w.length = newOpen.thick;
								}
							}
						} else if (newOpen.openingType == 1001) {
							newOpen.x = (newOpen.startCorner.x + newOpen.endCorner.x) / 2;
							newOpen.y = (newOpen.startCorner.y + newOpen.endCorner.y) / 2;
						}
						if (newOpen.openingType == 1002) {
							newOpen.rotationZ =  drawModel.getAngleOffFlutterWindowWithOpening(newOpen);
							Logger.e("angle", "" + newOpen.rotationZ);
						} else {
							newOpen.rotationZ = drawModel.getAngleWithOpening(newOpen);
							Logger.e("angle", "" + newOpen.rotationZ);
						}
						if (isOpeningChanged(bak, newOpen)) {
							saveModel(drawModel); // 将画好的模型保存
						}
					} else if ("1".equals((String) resultMap.get("flag"))) {
						Toast.makeText(context, "\u4e0e\u5176\u4ed6\u6a21\u578b\u6709\u51b2\u7a81", Toast.LENGTH_SHORT).show();
						drawModel.addOpeningModel(bak);// 若失败则保留原来的门窗
						drawModel.addCorner(bak.startCorner);
						drawModel.addCorner(bak.endCorner);
					} else if ("0".equals((String) resultMap.get("flag"))) {
						Toast.makeText(context, "\u6570\u636e\u8f93\u5165\u4e0d\u6b63\u786e", Toast.LENGTH_SHORT).show();
						drawModel.addOpeningModel(bak);
						drawModel.addCorner(bak.startCorner);
						drawModel.addCorner(bak.endCorner);
					} else if ("3".equals((String) resultMap.get("flag"))) {
						Toast.makeText(context,
							bak.openingType == 1003 ? "\u95e8\u6d1e\u8d85\u51fa\u623f\u95f4\u5899\u7684\u8303\u56f4" : "\u57ad\u53e3\u8d85\u51fa\u623f\u95f4\u5899\u7684\u8303\u56f4",
							Toast.LENGTH_SHORT).show();
						drawModel.addOpeningModel(bak);
						drawModel.addCorner(bak.startCorner);
						drawModel.addCorner(bak.endCorner);
					} else if ("4".equals(resultMap.get("flag"))) {
						Toast.makeText(context, "\u5f27\u5f62\u7a97\u5f27\u6df1\u8fc7\u5927\uff01", Toast.LENGTH_SHORT).show();
						drawModel.addOpeningModel(bak);
					}
					drawView.setEditOpeningModel(null);
					drawView.resetRenderer();
					drawView.setDeleteOpeningModel(null);
					drawView.setStartPoint(null);
					drawView.refresh();
					Logger.e("tags", "wallsize:" + drawModel.getWalls().size() + ";cornersize:"
							+ drawModel.getCorners().size() + ";opensize:" + drawModel.getOpenings().size());
				}
			}
			@Override
			public void onCancel() {
				drawView.setStartPoint(null);
				drawView.setDeleteOpeningModel(null);
				drawView.setEditOpeningModel(null);
				drawView.refresh();
			}
		});
		focusOpening(bak);
	}

	/**
	 * 编辑入户门
	 */
	protected void editSingleEntranceDoor(MotionEvent event, final OpeningModel opening) {
		if (opening != null) {
			final OpeningModel bak = opening.deepCopy();
			KeyboardDialogFragment keyboardDialog = new KeyboardDialogFragment();
			Bundle extra = new Bundle();
			extra.putInt("type", opening.openingType);
			extra.putSerializable("open_model", opening);
			extra.putBoolean("isSingleEntranceDoor", true);
			keyboardDialog.setArguments(extra);
			keyboardDialog.show(((FragmentActivity) context).getFragmentManager(), "keyboardfragment");
			keyboardDialog.setListener(new KeyboardDialogFragment.OnKeyboardResultListener() {

				@Override
				public void onConfirm(KeyBoardModel keyBoardModel) {
					List<WallModel> sWalls = drawModel.getWallsByCornerName(opening.startCorner.name);
					List<WallModel> eWalls = drawModel.getWallsByCornerName(opening.endCorner.name);
					int originIndex = -1;
					if (sWalls != null && sWalls.size() == 2) {
						originIndex = 4;
					} else if (eWalls != null && eWalls.size() == 2) {
						originIndex = 5;
					} else {
						if (sWalls == null || eWalls == null) {
							drawView.setEditOpeningModel(null);
							drawView.setStartPoint(null);
							drawView.setTempCloseList(null);
							drawView.refresh();
							showToast("\u5165\u6237\u95e8\u4fee\u6539\u5931\u8d25");
							return;
						}
						if (sWalls.size() > 1 || eWalls.size() > 1) {
							drawView.setEditOpeningModel(null);
							drawView.setStartPoint(null);
							drawView.setTempCloseList(null);
							drawView.refresh();
							showToast("\u5165\u6237\u95e8\u4fee\u6539\u5931\u8d25");
							return;
						}
					}
					drawModel.removeOpening(opening);
					applyKeyboardToOpening(keyBoardModel, bak);
					if (drawModel.changeSingleEntranceDoor(bak, opening, originIndex)) {
						drawModel.addOpeningModel(bak);
						saveModel(drawModel);
					} else {
						drawModel.addOpeningModel(opening);
						showToast("\u5165\u6237\u95e8\u4fee\u6539\u5931\u8d25");
					}
					drawView.setStartPoint(null);
					drawView.setTempCloseList(null);
					drawView.setEditOpeningModel(null);
					drawView.refresh();
				}
				@Override
				public void onCancel() {
					drawView.setEditOpeningModel(null);
					drawView.setTempCloseList(null);
					drawView.setStartPoint(null);
					drawView.refresh();
				}
			});
			centerViewAtTouch(event);
		}
	}
	
	private boolean isOpeningChanged(OpeningModel old, OpeningModel now) {
		return (old.width != now.width || old.height != now.height || old.stretchLength != now.stretchLength
				|| old.offGroundHeight != now.offGroundHeight || old.step != now.step || !old.openingName
					.equals(now.openingName));
	}
	
	/**
	 * 编辑房间名称
	 */
	private void editRoomName(final RoomModel room) {
		RoomNameFragment roomNameFragment = new RoomNameFragment();
		roomNameFragment.show(((FragmentActivity) context).getFragmentManager(), "roomFragment");
		roomNameFragment.setListener(new RoomNameFragment.RoomSelectionListener() {

			@Override
			public void onClosed() {

			}

			@Override
			public void onRoomSelected(String funcName) {
				funcName = resolveFuncName(room.name, funcName);
				room.funcName = funcName;
				saveModel(drawModel);
				drawView.refresh();
			}
		});
	}

	/**
	 * 房间功能名重复时在名称后追加序号
	 */
	private String resolveFuncName(String roomName, String funcName) {
		if (drawModel != null && drawModel.getRooms().size() > 0) {
			int duplicateTimes = 0;
			ArrayList<RoomModel> rooms = new ArrayList<>();
			for (RoomModel m : drawModel.getRooms()) {
				String s = Pattern.compile("[0123456789]").matcher(m.funcName).replaceAll("").trim();
				if (s.equals(funcName) && !m.name.equals(roomName)) {
					duplicateTimes++;
					rooms.add(m);
				}
			}
			for (int i = 0; i < rooms.size(); i++) {
				rooms.get(i).funcName = funcName + (i + 1);
			}
			if (rooms.size() > 0) {
				funcName = funcName + (duplicateTimes + 1);
			}
		}
		return funcName;
	}

	private void placeOpening(MotionEvent event) {
		PointF centerPoint = getEventPoint(event);
		EventBus.post(5);
		HashMap<String, Object> resultMap = drawModel.drawOpeningPre(centerPoint, drawType);
		OpeningModel openModel = (OpeningModel) resultMap.get("openModel");
		String pre = (String) resultMap.get("flag");
		drawFlag = TextUtils.isEmpty(pre) ? -1 : Integer.parseInt(pre);
		if (openModel == null) {
			showToast("\u8bf7\u95ed\u5408\u623f\u95f4\u540e\u518d\u6dfb\u52a0\u6a21\u578b");
		} else {
			currentWall = (WallModel) resultMap.get("wall");
			if (openModel.points != null) { // 显示出预置模型
				drawView.setTempOpendingMode(openModel);
				drawView.refresh();
			} else {
				if (openModel.openingType == 1007) {
					drawView.setTempOpendingMode(openModel);
					drawView.refresh();
				}
			}
		}
	}

	/**
	 * 快速画房
	 */
	private void placeQuickRoom(MotionEvent event) {
		EventBus.post(5);
		PointF centerPoint = getEventPoint(event);
		RoomModel roomModel = drawView.getTempQuickRoom();
		@SuppressWarnings("unchecked")
		HashMap<String, Object> resultMap = drawModel.drawRoomPre(centerPoint, roomModel);
		if (resultMap != null) {
			drawFlag = Integer.parseInt((String) resultMap.get("flag"));
			if (drawModel.getCorners().size() <= 1) {
				drawFlag = 1; // 首次添加空间
			}
			roomModel = (RoomModel) resultMap.get("model");
			if (roomModel != null) {
				drawView.setTempQuickRoom(roomModel);
				drawView.setQuickRoomMode(false);
				drawView.postInvalidate();
			}
		}
	}

	/**
	 * 添加弧形墙
	 */
	private void placeArcWall(MotionEvent event) {
		PointF centerPoint = getEventPoint(event);
		EventBus.post(5);
		@SuppressWarnings("unchecked")
		HashMap<String, Object> resultMap = (HashMap<String, Object>) drawModel.drawArcWallPre(centerPoint, drawType);
		WallModel mWall = (WallModel) resultMap.get("arcWall");
		if (mWall != null) {
			drawFlag = Integer.parseInt((String) resultMap.get("flag"));
			currentWall = (WallModel) resultMap.get("wall");
			if (mWall.isArcwall == 1) {
				drawView.setTempArcWall(mWall);
				drawView.refresh();
			}
		}
	}

	/**
	 * 添加盒子
	 */
	private void placeBox(MotionEvent event) {
		PointF centerPoint = getEventPoint(event);
		EventBus.post(5);
		@SuppressWarnings("unchecked")
		HashMap<String, Object> resultMap = (HashMap<String, Object>) drawModel.drawBoxPre(centerPoint, drawType);
		if (resultMap != null) {
			drawFlag = Integer.parseInt((String) resultMap.get("flag"));
			currentWall = (WallModel) resultMap.get("wall");
			BoxModel boxModel = (BoxModel) resultMap.get("boxModel");
			if (boxModel != null && boxModel.points != null) {
				drawView.setTempBoxMode(boxModel);
				drawView.refresh();
			}
		}
	}

	/* 删除确认 */

	private void confirmDeleteBox(final BoxModel box) {
		drawView.clearTempLists();
		FragmentManager fm = ((FragmentActivity) context).getFragmentManager();
		ConfirmDialogFragment confirmDialog = new ConfirmDialogFragment();
		Bundle args = new Bundle();
		args.putString("message", "\u786e\u5b9a\u8981\u5220\u9664" + box.getTypeFromBoxType() + "\u5417?");
		confirmDialog.setArguments(args);
		confirmDialog.setListener(new ConfirmDialogFragment.ConfirmListener() {
			@Override
			public void onConfirm() {
				drawModel.removeBox(box);
				saveModel(drawModel);
				drawView.setDeleteBoxModel(null);
				drawView.refresh();
			}

			@Override
			public void onCancel() {
				drawView.setDeleteBoxModel(null);
				drawView.refresh();
			}
		});
		confirmDialog.show(fm, "deleteFragment");
	}

	private void confirmDeleteOpening(final OpeningModel opening) {
		drawView.clearTempLists();
		FragmentManager fm = ((FragmentActivity) context).getFragmentManager();
		ConfirmDialogFragment confirmDialog = 
				new ConfirmDialogFragment();
		Bundle args = new Bundle();
		args.putString("message", "\u786e\u5b9a\u8981\u5220\u9664" + opening.getTypeFromOpeningType() + "\u5417?");
		confirmDialog.setArguments(args);
		confirmDialog.setListener(new ConfirmDialogFragment.ConfirmListener() {
			@Override
			public void onConfirm() {
				drawModel.removeOpening(opening);
				saveModel(drawModel);
				drawView.setDeleteOpeningModel(null);
				drawView.setStartPoint(null);
				drawView.refresh();
			}

			@Override
			public void onCancel() {
				drawView.setDeleteOpeningModel(null);
				drawView.refresh();
			}
		});
		confirmDialog.show(fm, "deleteFragment");
	}


    private void deleteWall(WallModel wall) {
        drawView.modelPropertyView.hideProperties();
        android.app.FragmentManager fm = ((FragmentActivity) context).getFragmentManager();
        ConfirmDialogFragment f = new ConfirmDialogFragment();
        Bundle data = new Bundle();
        if (wall.isArcwall == 1) {
            data.putString("message", "确定要删除弧形墙吗?");
        } else {
            data.putString("message", "确定要删除该墙吗?");
        }
        f.setArguments(data);
        f.setListener(new ConfirmDialogFragment.ConfirmListener() {
            @Override
            public void onConfirm() {
                if (wall.isArcwall == 1) {
                    boolean r = drawModel.deleteArcWall(wall);
                    if (r) {
                        saveModel(drawModel);
                    } else {
                        Toast.makeText(context, "弧形墙删除异常", Toast.LENGTH_SHORT).show();
                    }
                    drawView.setDeleteArcWall(null);
                    drawView.refresh();
                } else {
                    removeWall(wall);
                    saveModel(drawModel);
                    highlightCloseCorner();
                    drawView.setDeleteWall(null);
                    drawView.setStartPoint(null);
                    if (drawModel.getWalls().size() == 0) {
                        drawView.resetSketch();
                    }
                    drawView.refresh();
                }
            }

            @Override
            public void onCancel() {
                drawView.setDeleteWall(null);
                drawView.setDeleteArcWall(null);
                drawView.refresh();
            }
        });
        f.show(fm, "deleteFragment");
    }

    private void removeWall(WallModel wall) {
        Logger.e("remove", "oldremoveWall" + this.drawModel.getCorners().size());
        ArrayList<OpeningModel> openings = this.drawModel.getOpeningsWithWallName(wall.name);
        if (openings != null && openings.size() > 0) {
            this.drawModel.removeOpenings(openings);
        }
        ArrayList<BoxModel> boxes = this.drawModel.getBoxsWithWallName(wall.name);
        if (boxes != null && boxes.size() > 0) {
            this.drawModel.removeBoxes(boxes);
        }
        ArrayList<BoxModel> beams = this.drawModel.getBeam(wall.name);
        if (beams.size()> 0) {
            this.drawModel.removeBeams(beams);
        }
        ArrayList rooms = this.drawModel.getRoomsWithWall(wall);
        if (rooms != null && rooms.size() > 0) {
            this.drawModel.removeWallFromRooms(rooms, wall);
        }
        this.drawModel.removeCornerFromWall(wall);
        this.drawModel.getWalls().remove(wall);
        int cornerSize = this.drawModel.getCorners().size();
        if (cornerSize > 0) {
            // continue drawing from the last remaining corner
            this.drawView.setStartPoint(this.drawModel.getCorners().get(cornerSize - 1));
        } else {
            this.drawView.resetSketch();
        }
    }

    public DrawModel loadDrawModel2() {
        drawModel = FWApplication.getInstance().getDrawModel();
        return drawModel;
    }

    public void resetView() {
        if (this.drawModel != null && this.drawModel.getCorners() != null) {
            if (this.drawModel.getCorners().size() > 1) {
                this.currentMatrix.reset();
                this.currentScale = 1f;
                this.drawView.fitted = false;
                this.drawView.updateDrawModel(this.drawModel);
                this.drawView.refresh();
            } else {
                this.drawView.resetSketch();
            }
        }
    }

    private void clearEditStates() {
        this.drawView.setEditWallOfRoom(null);
        this.drawView.setEditOpeningModel(null);
        this.drawView.setEditTextModel(null);
        this.drawView.setEditBoxModel(null);
        this.drawView.setDeleteArcWall(null);
        this.drawView.setDeleteWall(null);
        this.drawView.setDeleteOpeningModel(null);
        this.drawView.setDeleteBoxModel(null);
        this.drawView.setDeleteTextModel(null);
        this.drawView.setTempTextMode(null);
        this.drawView.setTempQuickRoom(null);
        this.drawView.setTempArcWall(null);
        this.drawView.setTempCloseList(null);
        this.drawView.setTempBoxMode(null);
    }

    private void undo() {
        if (this.drawHistory.size() > 1) {
            DrawModel redoModel = this.drawHistory.get(this.drawHistory.size() - 1);
            this.redoStack.add(redoModel);
            this.drawHistory.remove(redoModel);
            this.drawModel = this.drawHistory.get(this.drawHistory.size() - 1).deepCopy();
            this.drawView.setStartPoint(null);
            this.drawView.modelPropertyView.hideProperties();
            FWApplication.getInstance().setDrawModel(this.drawModel);
            this.drawView.setDrawModel(this.drawModel);
            this.drawView.updateDrawModel(this.drawModel);
            clearEditStates();
            highlightCloseCorner();
            this.drawView.refresh();
        }
    }

    private void redo() {
        if (this.redoStack.size() > 0) {
            DrawModel undoModel = this.redoStack.get(this.redoStack.size() - 1);
            this.drawHistory.add(undoModel);
            this.redoStack.remove(undoModel);
            this.drawModel = undoModel.deepCopy();
            this.drawView.setStartPoint(null);
            this.drawView.modelPropertyView.hideProperties();
            FWApplication.getInstance().setDrawModel(this.drawModel);
            this.drawView.setDrawModel(this.drawModel);
            if (this.drawModel.getWalls().size() == 0) {
                this.drawView.resetSketch();
            }
            this.drawView.updateDrawModel(this.drawModel);
            clearEditStates();
            highlightCloseCorner();
            this.drawView.refresh();
        }
    }

    public void clearAll() {
        if (drawModel != null) {
            this.drawModel.removeAll();
            this.drawHistory.clear();
            this.redoStack.clear();
            this.drawView.modelPropertyView.hideProperties();
            this.drawView.setDeleteBoxModel(null);
            this.drawView.setStartPoint(null);
            this.drawView.setAsymPLine(null);
            this.drawView.scale = 0.0f;
            hasData = false;
            ((SketchActivity) context).setDataChanged(true);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String houseNo = ((SketchActivity) context).getHouseNo();
                    if (!TextUtils.isEmpty(houseNo)) {
                        GenericDao<HouseLayout> houseDao = new GenericDao<HouseLayout>();
                        ContentValues updateValues = new ContentValues();
                        updateValues.put("quotation_data", "");
                        houseDao.updateByField(HouseLayout.class, updateValues, "no", houseNo);
                    }
                    PreferenceHelper.getInstance().putString("sketch_data", drawModel.modelToJson(false).toString());
                    PreferenceHelper.getInstance().putString("histroy", "");
                    PreferenceHelper.getInstance().putString("stack", "");
                }
            }).start();
            FWApplication.getInstance().setDrawModel(this.drawModel);
            this.drawView.setDrawModel(this.drawModel);
            this.drawView.resetSketch();
            AppConfig.save();
            saveModel(this.drawModel);
        }
    }

    public void resetHistory(DrawModel drawModel) {
        DrawModel copied = drawModel.deepCopy();
        this.drawHistory.clear();
        this.drawHistory.add(copied);
        this.redoStack.clear();
    }

    // Records a snapshot for undo, persists the sketch and marks the activity's data as changed.
    private void saveModel(final DrawModel drawModel) {
        FWApplication.getInstance().setDrawModel(drawModel);
        DrawModel copied = drawModel.deepCopy();
        this.drawHistory.add(copied);
        this.redoStack.clear();
        saveSketchAsync(this.drawModel);
        ((SketchActivity) context).setDataChanged(true);
    }

    private void saveModelQuietly(final DrawModel drawModel) {
        FWApplication.getInstance().setDrawModel(drawModel);
        DrawModel copied = drawModel.deepCopy();
        this.drawHistory.add(copied);
        this.redoStack.clear();
        saveSketchAsync(this.drawModel);
    }

    public void saveSketchAsync(final DrawModel drawModel) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (drawModel != null) {
                    PreferenceHelper.getInstance().putString("sketch_data", drawModel.modelToJson(false).toString());
                }
            }
        }).start();
    }

    public void saveHistory() {
        try {
            Gson gson = IdGenerator.getGson();
            String histroy = gson.toJson(this.drawHistory);
            String stack = gson.toJson(this.redoStack);
            PreferenceHelper.getInstance().putString("histroy", histroy);
            PreferenceHelper.getInstance().putString("stack", stack);
            PreferenceHelper.getInstance().putBoolean("hasDataFlag", hasData);
        } catch (Exception e) {
        }
    }

    public void registerEventListeners() {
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

    private void showToast(String message) {
        Toast.makeText(this.context, message, Toast.LENGTH_SHORT).show();
    }

    class DrawGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            PointF point = getEventPoint(e);
            if (drawView.getStartPoint() != null) {
                if (drawModel.isTouchInStartPoint(drawView.getStartPoint().convertToPoint(), point, 14)) {
                    touchMode = 6;
                    EventBus.post(56);
                    lastWall = null;
                }
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
            if (inGesture && (e1.getPointerCount() == 1 || e2.getPointerCount() == 1) || e1.getPointerCount() >= 2 || e2.getPointerCount() >= 2) {
                return true;
            }
            PointF currentPoint = getEventPoint(e2);
            PointF firstPoint = getEventPoint(e1);
            if (drawView.getStartPoint() != null) {
                mapPoint(currentMatrix, new PointF(drawView.getStartPoint().x, drawView.getStartPoint().y));
            }
            if (touchMode == 4) {
                drawView.modelPropertyView.hideProperties();
                if (drawType == 2003 || drawType == 2001 || drawType == 2002) {
                    placeBox(e2);
                } else if (drawType == 3001) {
                    handleTextTouch(e2);
                } else if (drawType == 3002) {
                    placeArcWall(e2);
                } else if (drawType == 4001) {
                    placeQuickRoom(e2);
                } else {
                    placeOpening(e2);
                }
            } else if (touchMode == 1 || touchMode == 6) {
                touchMode = 1;
                drawView.modelPropertyView.hideProperties();
                float closeDistance = Math.max(Math.abs(drawView.getStartPoint().x - currentPoint.x), Math.abs(drawView.getStartPoint().y - currentPoint.y));
                boolean disableAlign = false;
                if (lineType == 0 && closeDistance < 150) {
                    disableAlign = true;
                }
                PointF closePonit = drawModel.getClosePonit(new PointF(drawView.getStartPoint().x, drawView.getStartPoint().y), currentPoint, disableAlign);
                if (closePonit != null) {
                    WallModel alignWall = drawModel.getAlignWall(drawView.getStartPoint().convertToPoint(), closePonit);
                    PointF tmpVPoint;
                    if (alignWall != null) {
                        int lineType = drawModel.getWallLineType(alignWall);
                        tmpVPoint = drawModel.getAlignPoint(closePonit, alignWall);
                        if (tmpVPoint != null) {
                            Logger.e("DrawModel", "tmpVPoint : " + tmpVPoint.toString());
                            float[] asynptores = drawModel.getAsynptoresOfAlignLine(tmpVPoint, lineType);
                            if (asynptores != null) {
                                Logger.e("DrawModel", "asynptores : " + asynptores[0] + "," +
                                        asynptores[1] + "," + asynptores[2] + "," + asynptores[3] + " , wall : " + alignWall.toString());
                                drawView.setAsymPLine(asynptores);
                            } else {
                                drawView.setAsymPLine(null);
                            }
                        } else {
                            tmpVPoint = closePonit;
                        }
                    } else {
                        drawView.setAsymPLine(null);
                        tmpVPoint = closePonit;
                    }
                    if (lineType == 0) {
                        drawView.setClosePoint(tmpVPoint);
                        drawView.setEndPoint(new PointF(tmpVPoint.x, tmpVPoint.y));
                    } else {
                        drawView.setEndPoint(currentPoint);
                    }
                } else {
                    WallModel alignWall = drawModel.getAlignWall(drawView.getStartPoint().convertToPoint(), currentPoint);
                    PointF tmpVPoint;
                    if (alignWall != null) {
                        int lineType = drawModel.getWallLineType(alignWall);
                        tmpVPoint = drawModel.getAlignPoint(currentPoint, alignWall);
                        if (tmpVPoint != null) {
                            Logger.e("DrawModel", "tmpVPoint : " + tmpVPoint.toString());
                            float[] asynptores = drawModel.getAsynptoresOfAlignLine(tmpVPoint, lineType);
                            if (asynptores != null) {
                                Logger.e("DrawModel", "asynptores : " + asynptores[0] + "," +
                                        asynptores[1] + "," + asynptores[2] + "," + asynptores[3] + " , wall : " + alignWall.toString());
                                drawView.setAsymPLine(asynptores);
                            } else {
                                drawView.setAsymPLine(null);
                            }
                        } else {
                            tmpVPoint = currentPoint;
                        }
                    } else {
                        drawView.setAsymPLine(null);
                        tmpVPoint = currentPoint;
                    }
                    drawView.setEndPoint(tmpVPoint);
                    drawView.setClosePoint(null);
                }
                drawView.setIsTouched(true);
                if (lineType == 1) {
                    createDiagonalWall(e2);
                }
                drawView.refresh();
            } else if (touchMode == 3) {
                return true;
            } else if (drawView.getEditTextModel() != null) {
                if (touchMode == 5) {
                    drawModel.changeTextModelPosition(currentPoint, drawView.getEditTextModel());
                    drawView.refresh();
                    return true;
                }
                TextModel textModel = drawModel.getSelectedTextModelByPoint(firstPoint);
                if (textModel != null && textModel.name.equals(drawView.getEditTextModel().name)) {
                    touchMode = 5;
                    drawModel.changeTextModelPosition(currentPoint, textModel);
                    drawView.refresh();
                    return true;
                } else {
                    touchMode = 2;
                    return true;
                }
            } else {
                touchMode = 2;
                return true;
            }
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e2) {
            EventBus.post(48);
            PointF checkPoint = getEventPoint(e2);
            if (pendingIndex == 4) {
                EventBus.post(8);
                pendingIndex = -1;
                return true;
            } else if (checkClickCloseRect(new PointF(e2.getX(), e2.getY()))) {
                clearEditSelection();
                return true;
            } else if (snapToRectEdge(new PointF(e2.getX(), e2.getY()), e2)) {
                clearEditSelection();
                return true;
            }
            if (drawModel == null) {
                return true;
            }
            CornerModel corner = drawModel.isTouchInPoint(checkPoint);
            if (corner != null) {
                if (corner.type == 2 || corner.type == 0) {
                    return true;
                } else {
                    if (isCornerRemovable(corner)) {
                        drawView.setStartPoint(corner);
                        highlightCloseCorner();
                        drawView.refresh();
                        return true;
                    } else {
                        clearEditSelection();
                    }
                }
            }
            ArrayList<OpeningModel> openings = drawModel.getSelectedOpeningsBydistance(checkPoint, 28, drawModel.getOpenings());
            if (openings != null && openings.size() > 0) {
                OpeningModel oModel = null;
                for (OpeningModel opening : openings) {
                    if (opening.openingType == 1003 ||
                            opening.openingType == 1001 ||
                            opening.openingType == 1002 ||
                            opening.openingType == 1006 ||
                            opening.openingType == 1005) {
                        oModel = opening;
                        break;
                    }
                }
                selectOpening(e2, oModel);
                return true;
            }
            ArrayList<WallModel> walls = drawModel.getWalls();
            WallModel wModel = drawModel.getSelectedWallBydistance(checkPoint, 28, walls, true);
            if (wModel != null && wModel.type != 1) {
                selectWall(e2, wModel);
                return true;
            } else {
                clearEditSelection();
                TextModel textModel = drawModel.getSelectedTextModelByPoint(checkPoint);
                if (textModel != null) {
                    drawView.setEditTextModel(textModel);
                    drawView.refresh();
                    return true;
                }
            }
            drawView.setEditTextModel(null);
            drawView.refresh();
            clearEditSelection();
            EventBus.post(5);
            return true;
        }

    /**
     * 长按删除、双击编辑草图中的门洞、box、开口、文字、房间和墙
     */

        @Override
        public void onLongPress(MotionEvent e) {
            PointF secretPoint1 = getEventPoint(e);
            if (touchMode == 4) {
                showToast("直接拖动模型,不用长按");
                return;
            }

            //判断门洞是否可以删除
            OpeningModel nearDoor = drawModel.getSelectedDoorBydistance(secretPoint1,
                    28, drawModel.getOpenings());
            if (nearDoor != null
                    && !nearDoor.name.startsWith("00000")) {
                String type = nearDoor.openingType == 1003 ? "门洞" : "垭口";
                String xMsg = String.format("%s不可以删除", type);
                if (drawModel.hasRoomWithDoor(nearDoor) != null) {
                    Toast.makeText(context, xMsg, Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    WallModel ownWall = drawModel.getWallByName(nearDoor.ownWallName);
                    if (ownWall == null) {
                        List<WallModel> nearDoorWalls = drawModel.getDoorBeginWallByCorner(nearDoor.points.get(4));
                        if (nearDoorWalls.size() >= 2) {
                            Toast.makeText(context, xMsg, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        nearDoorWalls = drawModel.getDoorBeginWallByCorner(nearDoor.points.get(5));
                        if (nearDoorWalls.size() >= 2) {
                            Toast.makeText(context, xMsg, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else {
                        List<WallModel> startCornerWalls = drawModel.getDoorBeginWallByCorner(ownWall.startCorner);
                        if (startCornerWalls.size() >= 2) {
                            Toast.makeText(context, xMsg, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        List<WallModel> endCornerWalls = drawModel.getDoorBeginWallByCorner(ownWall.endCorner);
                        if (endCornerWalls.size() >= 2) {
                            Toast.makeText(context, xMsg, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }


                    if (ownWall == null) {
                        List<WallModel> nearDoorWalls = drawModel.getDoorBeginWallByCorner(nearDoor.points.get(4));
                        if (nearDoorWalls.size() >= 2) {
                            Toast.makeText(context, xMsg, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        nearDoorWalls = drawModel.getDoorBeginWallByCorner(nearDoor.points.get(5));
                        if (nearDoorWalls.size() >= 2) {
                            Toast.makeText(context, xMsg, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else {
                        List<WallModel> startCornerWalls = drawModel.getDoorBeginWallByCorner(ownWall.startCorner);
                        if (startCornerWalls.size() >= 2) {
                            Toast.makeText(context, xMsg, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        List<WallModel> endCornerWalls = drawModel.getDoorBeginWallByCorner(ownWall.endCorner);
                        if (endCornerWalls.size() >= 2) {
                            Toast.makeText(context, xMsg, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    drawView.setDeleteOpeningModel(nearDoor);
                    drawView.refresh();

                    confirmDeleteOpening(nearDoor);
                    return;
                }
            }

            //处理box删除
            final ArrayList<BoxModel> boxs = drawModel.getSelectedBoxsByPoint(secretPoint1);
            ArrayList<String> boxList = getOpeningOrBoxNames(boxs, 1);
            if (boxList != null && boxList.size() >= 2) {
                ModelChooseDialog dialog = ModelChooseDialog.newInstance(boxList);
                dialog.show(((FragmentActivity) context).getFragmentManager(), "ChooseModelDialog");

                dialog.setListener(new ModelChooseDialog.ModelSelectListener() {
                    @Override
                    public void onModelSelected(int boxIndex) {
                        BoxModel selectBox = boxs.get(boxIndex);
                        if (selectBox != null) {
                            drawView.setDeleteBoxModel(selectBox);
                            drawView.refresh();

                            confirmDeleteBox(selectBox);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                return;
            } else if (boxList != null && boxList.size() == 1) {
                BoxModel selectBox = boxs.get(0);
                if (selectBox != null) {
                    drawView.setDeleteBoxModel(selectBox);
                    drawView.refresh();

                    confirmDeleteBox(selectBox);
                    return;
                }
            }


            /**
             * 处理开口处的长按效果
             */
            final ArrayList<OpeningModel> selectedOpenings = drawModel.getSelectedOpeningsBydistance(secretPoint1,
                    28, drawModel.getOpenings());
            ArrayList<String> openingList = getOpeningOrBoxNames(selectedOpenings, 0);
            if (openingList != null && openingList.size() >= 2) {
                ModelChooseDialog dialog = ModelChooseDialog.newInstance(openingList);
                dialog.show(((FragmentActivity) context).getFragmentManager(), "ChooseModelDialog");

                dialog.setListener(new ModelChooseDialog.ModelSelectListener() {
                    @Override
                    public void onModelSelected(int opening) {
                        OpeningModel selectedOpening = selectedOpenings.get(opening);
                        if (selectedOpening != null) {
                            drawView.setDeleteOpeningModel(selectedOpening);
                            drawView.refresh();

                            confirmDeleteOpening(selectedOpening);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                return;
            } else if (openingList != null && openingList.size() == 1) {
                OpeningModel selectedOpending = selectedOpenings.get(0);
                if (selectedOpending != null
                        && !selectedOpending.name.startsWith("00000")) {
                    drawView.setDeleteOpeningModel(selectedOpending);
                    drawView.refresh();

                    confirmDeleteOpening(selectedOpending);
                    return;
                }
            }

            //长按删除文字
            TextModel workingText = drawModel.getSelectedTextModelByPoint(secretPoint1);
            if (workingText != null) {
                drawView.setDeleteTextModel(workingText);
                drawView.refresh();

                showDeleteTextFragment(workingText);
                return;
            }

            //长按删除房间
            WallModel blockWall = null;

            HashMap<String, Object> currentRoomInfo = drawModel.isInRoomWithPoint(secretPoint1, drawModel.getRooms());
            if ("1".equals(currentRoomInfo.get("type"))) {
                RoomModel deleteRoom = (RoomModel) currentRoomInfo.get("room");

                boolean canDelateRoom = drawModel.isDelateableRoom(deleteRoom);
                if (canDelateRoom) {
                    confirmDeleteRoom(deleteRoom);
                } else {
                    Toast.makeText(context, "当前房间不可以删除", Toast.LENGTH_SHORT).show();
                }
            } else {

                //处理墙壁的选择逻辑
                blockWall = drawModel.getSelectedWallBydistance(secretPoint1,
                        28.0f, drawModel.getWalls(), true);

                if (blockWall != null) {
                    if (blockWall.isArcwall == 1) {
                        drawView.setDeleteArcWall(blockWall);
                        drawView.refresh();

                        deleteWall(blockWall);
                    } else {

                        if (drawModel.isRoomWall(blockWall)) {
                            Toast.makeText(context, "当前墙不可以删除", Toast.LENGTH_SHORT).show();
                        } else {
                            //两端有墙，就不能删除
                            int endWallCount = drawModel.getWallSizeByCorner(blockWall.endCorner);
                            if (endWallCount > 1 && drawModel.getWallSizeByCorner(blockWall.startCorner) > 0) {
                                //墙不可以删除
                                Toast.makeText(context, "当前墙不可以删除", Toast.LENGTH_SHORT).show();
                            } else {
                                drawView.setDeleteWall(blockWall);
                                drawView.refresh();

                                deleteWall(blockWall);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e, float distanceX, float distanceY) {
            return super.onFling(e1, e, distanceX, distanceY);
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            boolean toChooseDialog = false;
            PointF secretPoint = getEventPoint(event);
            //判断门洞是否可以选择
            OpeningModel nearDoor = drawModel.getSelectedDoorBydistance(secretPoint,
                    28, drawModel.getOpenings());
            if (nearDoor != null) {
                if ((nearDoor.openingType == 1003 || nearDoor.openingType == 1005)
                        && !nearDoor.name.startsWith("00000")) {
                    RoomModel holdRoom = drawModel.hasRoomWithDoor(nearDoor);
                    if (holdRoom != null) {
                        OpeningModel nearDoorCopy = nearDoor.deepCopy();

                        drawView.setEditOpeningModel(nearDoorCopy);
                        drawView.refresh();

                        editOpeningInRoom(event, nearDoor, holdRoom);
                        return true;
                    } else if (checkOpeningEditable(nearDoor)) {
                        return true;
                    }
                }

                if (nearDoor.name.startsWith("00000") && drawModel.getRooms().size() <= 0) {
                    OpeningModel nearDoorCopy = nearDoor.deepCopy();

                    drawView.setEditOpeningModel(nearDoorCopy);
                    drawView.refresh();
                    editSingleEntranceDoor(event, nearDoor);

                    toChooseDialog = true;
                } else {
                    OpeningModel nearDoorCopy = nearDoor.deepCopy();
                    drawView.setEditOpeningModel(nearDoorCopy);
                    drawView.refresh();
                    editOpening(event, nearDoor);

                    toChooseDialog = true;
                }
            } else {

                //处理box点击事件
                final ArrayList<BoxModel> selectBoxs = drawModel.getSelectedBoxsByPoint(secretPoint);
                ArrayList<String> boxList = getOpeningOrBoxNames(selectBoxs, 1);
                if (boxList != null && boxList.size() >= 2) {
                    ModelChooseDialog dialog = ModelChooseDialog.newInstance(boxList);
                    dialog.show(((FragmentActivity) context).getFragmentManager(), "ChooseModelDialog");

                    dialog.setListener(new ModelChooseDialog.ModelSelectListener() {
                        @Override
                        public void onModelSelected(int boxIndex) {
                            final BoxModel selectBox = selectBoxs.get(boxIndex);
                            if (selectBox != null) {
                                BoxModel selectBoxCopy = selectBox.deepCopy();
                                drawView.setEditBoxModel(selectBoxCopy);
                                drawView.refresh();

                                editBox(event, selectBox);
                            }
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    return true;
                } else if (boxList != null && boxList.size() == 1) {
                    BoxModel selectBox = selectBoxs.get(0);
                    if (selectBox != null) {
                        BoxModel selectBoxCopy = selectBox.deepCopy();
                        drawView.setEditBoxModel(selectBoxCopy);
                        drawView.refresh();

                        editBox(event, selectBox);
                        return true;
                    }
                }


                //处理开口处点击事件
                final ArrayList<OpeningModel> selectedOpenings = drawModel.getSelectedOpeningsBydistance(secretPoint,
                        28, drawModel.getOpenings());
                ArrayList<String> openingList = getOpeningOrBoxNames(selectedOpenings, 0);
                if (openingList != null && openingList.size() >= 2) {
                    ModelChooseDialog dialog = ModelChooseDialog.newInstance(openingList);
                    dialog.show(((FragmentActivity) context).getFragmentManager(), "ChooseModelDialog");

                    dialog.setListener(new ModelChooseDialog.ModelSelectListener() {
                        @Override
                        public void onModelSelected(int opening) {
                            final OpeningModel selectedOpening = selectedOpenings.get(opening);
                            if (selectedOpening != null) {
                                OpeningModel nearDoorCopy = selectedOpening.deepCopy();
                                drawView.setEditOpeningModel(nearDoorCopy);
                                drawView.refresh();

                                editOpening(event, selectedOpening);
                            }
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    return true;
                } else if (openingList != null && openingList.size() == 1) {
                    OpeningModel selectOpening = selectedOpenings.get(0);
                    if (selectOpening != null) {
                        OpeningModel nearDoorCopy = selectOpening.deepCopy();
                        drawView.setEditOpeningModel(nearDoorCopy);
                        drawView.refresh();


                        editOpening(event, selectOpening);
                        return true;
                    }
                }

                //双击编辑文字
                TextModel workingText = drawModel.getSelectedTextModelByPoint(secretPoint);
                if (workingText != null) {
                    TextModel workingTextCopy = workingText.deepCopy();
                    drawView.setEditTextModel(workingTextCopy);
                    drawView.refresh();

                    showEditTextFragment(workingText);
                    toChooseDialog = true;
                } else {
                    //双击用房间的名字
                    RoomModel cureentRoom = null;
                    for (int i = 0; i < drawModel.getRooms().size(); i++) {
                        RoomModel temp = drawModel.getRooms().get(i);
                        if (drawModel.isPointInRoomFunNameRect(secretPoint, temp)) {
                            cureentRoom = temp;
                            editRoomName(cureentRoom);
                            return true;
                        }
                    }

                    //双击编辑墙
                    WallModel workingWall = drawModel.getSelectedWallBydistance(secretPoint,
                            28.0f, drawModel.getWalls(), true);
                    if (workingWall != null) {
                        if (workingWall.type == 1) {
                            return super.onDoubleTap(event);
                        }

                        //设置墙壁的现实
                        WallModel editWall = workingWall.deepCopy();
                        drawView.setDeleteWall(editWall);

                        //填充墙壁要编辑的属性
                        cureentRoom = drawModel.isWallCanEdit(workingWall);
                        if (cureentRoom != null) {
                            drawView.setEditWallOfRoom(cureentRoom);
                        }

                        drawView.refresh();

                        editWall(workingWall, cureentRoom);
                        return true;
                    }
                    return super.onDoubleTap(event);
                }
            }
            return toChooseDialog;
        }
    }
}
