package com.teltedor.measure.view.draw;

import android.app.FragmentManager;
import android.content.Context;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.ac;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;
import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.config.AppConfig;
import com.teltedor.measure.model.BoxModel;
import com.teltedor.measure.model.CornerModel;
import com.teltedor.measure.model.DrawModel;
import com.teltedor.measure.model.KeyBoardModel;
import com.teltedor.measure.model.PointF;
import com.teltedor.measure.model.RoomModel;
import com.teltedor.measure.model.TextModel;
import com.teltedor.measure.model.WallModel;
import com.teltedor.measure.util.CommonUtils;
import com.teltedor.measure.util.EventBus;
import com.teltedor.measure.util.KeyboardUtil;
import com.teltedor.measure.util.Logger;
import com.teltedor.measure.geometry.GeometryUtils;
import com.teltedor.measure.geometry.Vector2D;
import com.teltedor.measure.crypto.CollapseAnimator;
import com.teltedor.measure.crypto.IdGenerator;
import com.teltedor.measure.widget.ConfirmDialogFragment;
import com.teltedor.measure.widget.DrawViewNew;
import com.teltedor.measure.widget.EditTextDialogFragment;
import com.teltedor.measure.widget.KeyboardDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class SketchTouchListener implements View.OnTouchListener, EventBus.EventListener {
    //点触模式
    public int touchMode = -1;
    private DrawViewNew drawView;

    private Context context;
    private DrawModel drawModel;
    private GestureDetector gestureDetector;
    private static final int MAX_MEASURE_COUNT = 3;
    private static final int MAX_POINT_COUNT = 5;
    private int counterB = 0;
    private boolean autoThick = true;

    private int drawFlag = -1;

    //编辑text
    private void showEditTextFragment(final TextModel textModel) {

        EditTextDialogFragment editFragment = new EditTextDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("message", textModel.textString);
        editFragment.setArguments(bundle);
        FragmentManager fm = ((ac) context).getFragmentManager();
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

        drawView.clearTempState();
        FragmentManager fm = ((ac) context).getFragmentManager();
        ConfirmDialogFragment confirmFragment = new ConfirmDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("message", "确定要删除文本吗?");
        confirmFragment.setArguments(bundle);
        confirmFragment.setConfirmListener(new ConfirmDialogFragment.ConfirmListener() {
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
        final ArrayList<PointF> corners = drawView.getCloseRectPoints(i);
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
        FragmentManager fm = ((ac) context).getFragmentManager();
        keyboardFragment.show(fm, "keyboardfragment");
        keyboardFragment.setOnResultListener(new KeyboardDialogFragment.OnKeyboardResultListener() {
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
                    if (GeometryUtils.isNear(corner.convertToPoint(), corners.get(0), 2.5f)) {
                        corner.set(corners.get(0).x, corners.get(0).y);
                        WallModel wallModel = this.drawModel.getWallByCornerName(corner.name);
                        if (wallModel != null) {
                            wallModel.distance = (int) (GeometryUtils.distance(wallModel.startCorner.convertToPoint(), wallModel.endCorner.convertToPoint()) * 10.0f);
                            isSearched = true;
                        }
                        break;
                    } else if (GeometryUtils.isNear(corner.convertToPoint(), corners.get(1), 2.5f)) {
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
                            PointF logicPoint = GeometryUtils.getIntersection(corners.get(0), corners.get(1), wall.startCorner.convertToPoint(), wall.endCorner.convertToPoint());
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
        drawView.clearTempState();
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
            public void onAnimationEnd(com.a.a.a_2 animation) {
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
        FragmentManager fm = ((ac) context).getFragmentManager();
        fragment.show(fm, "confirmFragment");
    }

    private WallModel addWallSegment(PointF a, PointF b, KeyBoardModel keyBoardModel, int index) {
        if (GeometryUtils.distance(a, b) < 1.0f) {
            return null;
        }
        WallModel neo = createWall(a, b);
        neo.height = AppConfig.DEFAULT_WALL_HEIGHT;
        neo.length = AppConfig.DEFAULT_WALL_LENGTH;
        Float checkResult = drawModel.checkAndCorrectWallLength(a, b);
        Logger.e("SketchTouchListener", "addCloseWall -- checkAndCorrectWallLength --" + checkResult);
        if (checkResult != null && checkResult.floatValue() > 0.0f) {
            neo.length = checkResult.floatValue();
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
        neo.name = IdGenerator.next();
        neo.startCornerName = startCornerModel.name;
        neo.stopCornerName = endCornerModel.name;
        float distance = CommonUtils.halfDimension(GeometryUtils.distance(a, b), FWApplication.getInstance());
        neo.distance = Math.round(distance / 0.05f);
        return neo;
    }
}
