package com.teltedor.measure.view.draw;

import android.content.Context;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.ac;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.a.a.a_2;
import com.a.a.q;
import com.teltedor.measure.crypto.CollapseAnimator;
import com.teltedor.measure.util.EventBus;
import com.teltedor.measure.util.KeyboardUtil;
import com.teltedor.measure.util.Logger;
import com.teltedor.measure.util.NetworkUtils;
import com.teltedor.measure.model.BoxModel;
import com.teltedor.measure.model.CornerModel;
import com.teltedor.measure.model.DrawModel;
import com.teltedor.measure.model.KeyBoardModel;
import com.teltedor.measure.model.OpeningModel;
import com.teltedor.measure.model.PointF;
import com.teltedor.measure.model.RoomModel;
import com.teltedor.measure.model.WallModel;
import com.teltedor.measure.widget.DrawViewNew;
import com.teltedor.measure.widget.KeyboardDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class SketchTouchListener implements View.OnTouchListener,EventBus.EventListener {
	private static final int MODE_DRAG = 1;
	private static final int MODE_ZOOM = 3;
	private static final int MODE_DRAW = 6;

	private DrawViewNew drawView;
	private DrawModel drawModel;
	private int drawType;
	
	private Context context;
	private WallModel currentWall;
	private GestureDetector gestureDetector;
	
	private boolean autoThick = true;

	public int touchMode = -1;
	private int pendingIndex = -1;
	
	private int drawFlag = -1;
	private ArrayList<DrawModel> drawHistory = new ArrayList<DrawModel>();
	private ArrayList<DrawModel> redoStack = new ArrayList<DrawModel>();
	public Matrix savedMatrix = new Matrix();
	public Matrix currentMatrix = new Matrix();
	
	public float scaleFactor;
	public float currentScale = 1f;
	public float offset = 0f;
	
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
		fragment.show(((ac) context).getFragmentManager(), "keyboardfragment");
		fragment.setResultListener(new KeyboardDialogFragment.OnKeyboardResultListener() {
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

	private void focusRoomWithOffset(RoomModel room, float bottomOffset, a_2.a_3 callback) {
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
	private void focusPointsWithOffset(ArrayList<PointF> pList, final float bottomOffset, final a_2.a_3 onEndListener) {
		final float aWidth = drawView.getWidth();
		final float bottom = (bottomOffset == 0) ? KeyboardUtil.dpToPx(drawView.getContext(), 230) : bottomOffset;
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
				public void onAnimationEnd(a_2 animation) {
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


	private void animateZoom(final View view, final float px, final float py, final float scale, final a_2.a_3 listener) {
		if (scale == 0) return;
		savedMatrix.set(currentMatrix);
		offset = currentScale;

		Logger.info("SketchTouchListener", "saveZoom is " + offset + ", scale is " + scale);

		final q animator = q.b(new float[]{offset, offset * scale});
		animator.d(500L);
		animator.a(new q.b() {
			@Override
			public void a(q animation) {
				if (view == null) return;
				float animScale = ((Float) animation.u()) / offset;
				currentScale = offset * animScale;
				currentMatrix.set(savedMatrix);
				currentMatrix.postScale(animScale, animScale, px, py);
				drawView.refresh();
			}
		});
		if (listener != null) {
			animator.a(listener);
		}
		animator.a();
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

	public void animateTranslate(final View view, final int totalOffX, final int totalOffY, final a_2.a_3 listener) {
		Logger.info("SketchTouchListener", "totalOffX : " + totalOffX + ", totalOffY : " + totalOffY);
		savedMatrix.set(currentMatrix);
		q animator = q.b(new float[]{0, 1.0f});
		animator.d(500L);
		animator.a(new q.b() {
			@Override
			public void a(q animation) {
				if (view != null) {
					float animX = totalOffX * (Float) animation.u();
					float animY = totalOffY * (Float) animation.u();
					currentMatrix.set(savedMatrix);
					currentMatrix.postTranslate(animX, animY);
					drawView.refresh();
				}
			}
		});
		if (listener != null) animator.a(listener);
		animator.a();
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
		fragment.show(((ac) context).getFragmentManager(), "keyboardfragment");
		fragment.setResultListener(new KeyboardDialogFragment.OnKeyboardResultListener() {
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
}
