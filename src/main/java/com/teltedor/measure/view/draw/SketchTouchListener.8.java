package com.teltedor.measure.view.draw;

import android.content.Context;
import android.support.v4.app.ac;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;
import com.teltedor.measure.model.BoxModel;
import com.teltedor.measure.model.DrawModel;
import com.teltedor.measure.model.OpeningModel;
import com.teltedor.measure.model.PointF;
import com.teltedor.measure.model.RoomModel;
import com.teltedor.measure.model.TextModel;
import com.teltedor.measure.model.WallModel;
import com.teltedor.measure.util.EventBus;
import com.teltedor.measure.widget.DrawViewNew;
import com.teltedor.measure.widget.ModelChooseDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SketchTouchListener implements View.OnTouchListener, EventBus.EventListener {

    private static final int MAX_MEASURE_COUNT = 3;

    public int touchMode = -1;

    private Context context;
    private DrawViewNew drawView;

    private DrawModel drawModel;

    /**
     * 长按删除、双击编辑草图中的门洞、box、开口、文字、房间和墙
     */
    class DrawGestureListener extends GestureDetector.SimpleOnGestureListener {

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
                dialog.show(((ac) context).getFragmentManager(), "ChooseModelDialog");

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
                dialog.show(((ac) context).getFragmentManager(), "ChooseModelDialog");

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
                    dialog.show(((ac) context).getFragmentManager(), "ChooseModelDialog");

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
                    dialog.show(((ac) context).getFragmentManager(), "ChooseModelDialog");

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
