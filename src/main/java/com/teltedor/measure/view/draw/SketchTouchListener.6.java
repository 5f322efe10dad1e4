package com.teltedor.measure.view.draw;

import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ac;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;
import com.teltedor.measure.util.EventBus;
import com.teltedor.measure.util.Logger;
import com.teltedor.measure.model.BoxModel;
import com.teltedor.measure.model.CornerModel;
import com.teltedor.measure.model.DrawModel;
import com.teltedor.measure.model.KeyBoardModel;
import com.teltedor.measure.model.OpeningModel;
import com.teltedor.measure.model.PointF;
import com.teltedor.measure.model.RoomModel;
import com.teltedor.measure.model.WallModel;
import com.teltedor.measure.widget.ConfirmDialogFragment;
import com.teltedor.measure.widget.DrawViewNew;
import com.teltedor.measure.widget.KeyboardDialogFragment;
import com.teltedor.measure.widget.RoomNameFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class SketchTouchListener implements View.OnTouchListener, EventBus.EventListener {

	private static final String TAG = "SketchTouchListener";

	private static final int MAX_MEASURE_COUNT = 3;
	private static final int MAX_DRAG_POINTERS = 6;
	private Context context;
	public int touchMode = -1; // 进入草图后默认为-1

	private DrawViewNew drawView;
	private DrawModel drawModel;
	private int drawType;
	private WallModel currentWall;
	private int drawFlag = -1;
	private ArrayList<DrawModel> drawHistory = new ArrayList<>();
	private ArrayList<DrawModel> redoStack = new ArrayList<>();
	public float scaleFactor; // 缩放比例
	private GestureDetector gestureDetector;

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
		keyboardDialog.show(((ac) context).getFragmentManager(), "keyboardfragment");
		keyboardDialog.setListener(new KeyboardDialogFragment.KeyboardResultListener() {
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
		FragmentManager fm = ((ac) context).getFragmentManager();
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
		keyboardDialog.show(((ac) context).getFragmentManager(), "keyboardfragment");
		keyboardDialog.setListener(new KeyboardDialogFragment.KeyboardResultListener() {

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
		keyboardDialog.show(((ac) context).getFragmentManager(), "keyboardfragment");
		keyboardDialog.setListener(new KeyboardDialogFragment.KeyboardResultListener() {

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
							Logger.error("angle", "" + newOpen.rotationZ);
						} else {
							newOpen.rotationZ = drawModel.getAngleWithOpening(newOpen);
							Logger.error("angle", "" + newOpen.rotationZ);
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
					Logger.error("tags", "wallsize:" + drawModel.getWalls().size() + ";cornersize:"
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
			keyboardDialog.show(((ac) context).getFragmentManager(), "keyboardfragment");
			keyboardDialog.setListener(new KeyboardDialogFragment.KeyboardResultListener() {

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
		roomNameFragment.show(((ac) context).getFragmentManager(), "roomFragment");
		roomNameFragment.setListener(new RoomNameFragment.RoomNameListener() {

			@Override
			public void onCancel() {

			}

			@Override
			public void onConfirm(String funcName) {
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
		HashMap<String, Object> resultMap = (HashMap<String, Object>) drawModel.drawRoomPre(centerPoint, roomModel);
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
		FragmentManager fm = ((ac) context).getFragmentManager();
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
		FragmentManager fm = ((ac) context).getFragmentManager();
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
}
