/*
 * Reconciles a DrawModel's walls, corners and openings where walls of rooms overlap or face each
 * other. Each wall is paired through cornerMap with two shared corner objects, and isConincideWall
 * classifies pairs of walls as coinciding or touching from those corners. Touching walls get their
 * corners moved onto a common line. Coinciding walls are then replaced or cut so that each
 * overlapping stretch becomes its own wall in the rooms' realityWalls; replaced walls go to
 * mDeleteWalls and are removed at the end of getMutualWall. Openings on replaced walls move to the
 * new pieces or wait in mTempOpens for dealOpenings, which also drops openings whose wall is
 * missing from the names collected by dealAllWall and fits their width. All helpers read cornerMap
 * and wallMap, so dataBinding has to fill them first.
 */
package com.teltedor.measure.model;

import android.text.TextUtils;

import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.util.CommonUtils;
import com.teltedor.measure.util.Logger;
import com.teltedor.measure.geometry.GeometryUtils;
import com.teltedor.measure.geometry.Vector2D;
import com.teltedor.measure.crypto.IdGenerator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The instance collects state across passes: apart from mDeleteWalls in getMutualWall and
 * wallNamesStr in dealAllWall, no collection is ever cleared, so results of one pass carry into
 * the next.
 */
public class SoftDataConvert {

    /**
     * The model that every pass reads and changes in place; it is null when the no-argument
     * constructor was used, and then any method that reads rooms, walls, corners or openings
     * throws NullPointerException.
     */
    private DrawModel mDrawModel;

    /**
     * Maps a wall name to its wall. dataBinding puts in the draw model's instance for each room
     * wall unless the name is already present, and splits in dealWithConincideWalls add the new
     * pieces and the kept partner. dealAllCorners reads it to rename corner references. Only the
     * equal-length swap removes a replaced wall's name.
     */
    private HashMap<String, WallModel> wallMap = new HashMap<String, WallModel>();

    /**
     * Maps a wall name to a two-element list: index 0 is the start corner and index 1 the stop
     * corner, taken from middleCorners by dataBinding or, for new pieces, reused from the walls
     * they were cut from. Elements are null when a corner name was not found. The CornerModel
     * objects are shared, so moving one through resetErrorMiddleCorner moves it in every entry
     * that holds it.
     */
    private HashMap<String, ArrayList<CornerModel>> cornerMap = new HashMap<String, ArrayList<CornerModel>>();

    /**
     * Corners that getCornerByName searches by name; when this list is null every lookup returns
     * null, so dataBinding stores null corners and getMiddlePoint finds nothing.
     */
    private ArrayList<CornerModel> middleCorners;

    /**
     * Walls that have been replaced by pieces or partners. isDeleteWall compares by name, so these
     * are left out on both sides of later comparisons, and getMutualWall removes them from the
     * draw model.
     */
    private ArrayList<WallModel> mDeleteWalls = new ArrayList<WallModel>();

    /**
     * Openings whose projection onto a new piece only partly lies on it, held without duplicates
     * until dealOpenings picks a wall for them.
     */
    private ArrayList<OpeningModel> mTempOpens = new ArrayList<OpeningModel>();

    /**
     * Walls that turned out to lie wholly inside the wall they were compared with, each recorded
     * once; getMutualWall runs dealProblemWalls on each after its main pass.
     */
    private ArrayList<WallModel> mProblemWalls = new ArrayList<WallModel>();

    /**
     * When a wall found inside its partner is already in mProblemWalls, the partner is recorded
     * here instead; getMutualWall reprocesses these after mProblemWalls.
     */
    private ArrayList<WallModel> mErrorWalls = new ArrayList<WallModel>();

    /**
     * Names of the walls kept by dealAllWall, concatenated with no separator; dealOpenings keeps
     * an opening only if its wallName occurs somewhere in this text, or when the text is empty.
     */
    private StringBuilder wallNamesStr = new StringBuilder();

    /**
     * Leaves mDrawModel null, so the processing methods cannot be used on an instance built this
     * way.
     */
    public SoftDataConvert() {
    }

    /**
     * Binds the instance to the model it will change in place; the model is not copied.
     */
    public SoftDataConvert(DrawModel drawModel) {
        super();
        this.mDrawModel = drawModel;
    }

    public DrawModel convert() {
        return null;
    }

    /**
     * Gathers the corners of every cornerMap entry into one list without duplicates and, only when
     * at least one was found, replaces mDrawModel.middleCorners with it; an empty map leaves the
     * old list in place. The order follows HashMap iteration, which is unspecified.
     */
    private void changeMiddleCorners() {
        if (cornerMap != null) {
            ArrayList<CornerModel> list = new ArrayList<>();
            Iterator<Map.Entry<String, ArrayList<CornerModel>>> iterator = cornerMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, ArrayList<CornerModel>> entry = iterator.next();
                ArrayList<CornerModel> models = entry.getValue();
                if (models != null) {
                    for (CornerModel model : models) {
                        // A corner shared by two walls appears in both entries; this check keeps
                        // it to one entry in the list (ArrayList.contains compares with equals).
                        if (!list.contains(model)) {
                            list.add(model);
                        }
                    }
                }
            }
            if (list.size() > 0) {
                // A new list is assigned rather than the old one cleared, so any other holder of
                // the previous list keeps its old contents.
                mDrawModel.middleCorners = new ArrayList<CornerModel>();
                mDrawModel.middleCorners.addAll(list);
            }
        }
    }

    /**
     * Moves every room outline point in place onto the middle corner that has the same name as the
     * draw-model corner at that point; points with no such corner keep their coordinates. Because
     * the PointF objects are changed rather than replaced, anything else holding these points sees
     * the new values.
     */
    private void convertRoomPoints() {
        ArrayList<RoomModel> rooms = mDrawModel.getRooms();
        for (int i = 0; i < rooms.size(); i++) {
            RoomModel roomModel = rooms.get(i);
            ArrayList<PointF> points = roomModel.points;
            for (int j = 0; j < points.size(); j++) {
                PointF point = points.get(j);
                PointF middlePoint = getMiddlePoint(point);
                if (middlePoint != null) {
                    point.x = middlePoint.x;
                    point.y = middlePoint.y;
                }
            }
        }
    }

    /**
     * Looks up the draw-model corner at the given point and returns the position of the
     * middleCorners entry with the same name, or null when either lookup fails; a draw model with
     * no corners also gives null.
     */
    private PointF getMiddlePoint(PointF point) {
        PointF middlePoint = null;
        for (int i = 0; i < mDrawModel.getCorners().size(); i++) {
            CornerModel model = mDrawModel.getCornerModel(point);
            if (model != null) {
                CornerModel cornerModel = getCornerByName(model.name, middleCorners);
                if (cornerModel != null) {
                    middlePoint = cornerModel.convertToPoint();
                    return middlePoint;
                }
            }
        }
        return middlePoint;
    }

    /**
     * Main pass over all walls. For each wall not yet replaced, every other live wall is
     * classified by isConincideWall; touching walls first have their corners pulled onto a common
     * line, then coinciding and touching walls go together to dealWithConincideWalls, which may
     * cut walls and add pieces. Walls queued in mProblemWalls and then mErrorWalls are handled the
     * same way afterwards, replaced walls are removed, and finally each wall whose name no room's
     * realityWalls lists is removed too.
     */
    private void getMutualWall() {
        ArrayList<WallModel> mWalls = mDrawModel.getWalls();
        // The size is read on each pass, so any walls added to this list during the loop are
        // visited as well.
        for (int i = 0; i < mWalls.size(); i++) {
            WallModel model1 = mWalls.get(i);
            ArrayList<WallModel> coincideWalls = new ArrayList<WallModel>();
            ArrayList<WallModel> touchWalls = new ArrayList<WallModel>();
            for (int j = 0; j < mWalls.size(); j++) {
                WallModel model2 = mWalls.get(j);
                // A wall already replaced in an earlier iteration is neither the subject nor a
                // partner of a comparison.
                if (!model1.name.equals(model2.name) && !isDeleteWall(model1) && !isDeleteWall(model2)) {
                    // Corners come from cornerMap, not from the walls' own corner fields; a wall
                    // missing from cornerMap is compared with (0,0) corners, gets a length of 0,
                    // which is under 20, and so counts as not coinciding.
                    int result = isConincideWall(getWallMiddleCorner(model1.name, 0), getWallMiddleCorner(model1.name, 1),
                            getWallMiddleCorner(model2.name, 0), getWallMiddleCorner(model2.name, 1), model1, model2);
                    if (result == 1) {
                        coincideWalls.add(model2);
                    } else if (result == 2) {
                        // Touching partners are kept once each; coinciding partners have no such
                        // check.
                        if (!touchWalls.contains(model2)) {
                            touchWalls.add(model2);
                        }
                    }
                }
            }
            // Corners are moved before dealWithConincideWalls runs, so the cutting below sees the
            // moved positions; afterwards the touching partners are handled like coinciding ones.
            if (touchWalls.size() > 0) {
                resetErrorMiddleCorner(model1, touchWalls, coincideWalls);
                coincideWalls.addAll(touchWalls);
            }
            dealWithConincideWalls(model1, coincideWalls);
        }
        // The size is read on each pass, so problem walls queued while earlier ones are handled
        // are processed in this same loop.
        for (int i = 0; i < mProblemWalls.size(); i++) {
            WallModel mProblemW = mProblemWalls.get(i);
            dealProblemWalls(mProblemW, mWalls);
        }
        // Error walls are handled last, after every problem wall, with their size re-read on each
        // pass as well.
        if (mErrorWalls.size() > 0) {
            for (int i = 0; i < mErrorWalls.size(); i++) {
                WallModel mProblemW = mErrorWalls.get(i);
                dealProblemWalls(mProblemW, mWalls);
            }
        }
        // Replaced walls are removed only now, so the loops above still found them in mWalls while
        // isDeleteWall kept them out of comparisons.
        if (mDeleteWalls.size() > 0)
            mWalls.removeAll(mDeleteWalls);

        //delete the walls have no roomemodel
        mDeleteWalls = new ArrayList<WallModel>();
        for (int i = 0; i < mWalls.size(); i++) {
            WallModel model = mWalls.get(i);
            // A wall is kept only if some room's realityWalls contains a wall with its name.
            if (getRoomWithWallName(model.name) == null) {
                mDeleteWalls.add(mWalls.get(i));
            }
        }
        mWalls.removeAll(mDeleteWalls);
    }

    /**
     * Repeats the per-wall classification of getMutualWall for one queued wall against the given
     * list: live partners are split into coinciding and touching ones, touching ones are pulled
     * onto a common line and both groups go to dealWithConincideWalls. A queued wall that has
     * since been replaced fails isDeleteWall on every pair and so changes nothing.
     */
    private void dealProblemWalls(WallModel mProblemW, ArrayList<WallModel> mWalls) {
        ArrayList<WallModel> coincideWalls;
        ArrayList<WallModel> touchWalls;
        coincideWalls = new ArrayList<WallModel>();
        touchWalls = new ArrayList<WallModel>();
        for (int j = 0; j < mWalls.size(); j++) {
            WallModel model2 = mWalls.get(j);
            if (!mProblemW.name.equals(model2.name) && !isDeleteWall(mProblemW) && !isDeleteWall(model2)) {
                int result = isConincideWall(getWallMiddleCorner(mProblemW.name, 0), getWallMiddleCorner(mProblemW.name, 1),
                        getWallMiddleCorner(model2.name, 0), getWallMiddleCorner(model2.name, 1), mProblemW, model2);
                if (result == 1) {
                    coincideWalls.add(model2);
                } else if (result == 2) {
                    if (!touchWalls.contains(model2)) {
                        touchWalls.add(model2);
                    }
                }
            }
        }
        if (touchWalls.size() > 0) {
            resetErrorMiddleCorner(mProblemW, touchWalls, coincideWalls);
            coincideWalls.addAll(touchWalls);
        }
        dealWithConincideWalls(mProblemW, coincideWalls);
    }

    /**
     * Same classification as getMutualWall for each given wall against the draw model's walls,
     * except that a touching wall is not checked for duplicates and resetErrorMiddleCorner is
     * called even when nothing touches, where it loops over an empty list and moves nothing. The
     * parameter hides the field of the same name.
     */
    private void reSetErrorWalls(ArrayList<WallModel> mErrorWalls) {
        ArrayList<WallModel> mWalls = mDrawModel.getWalls();
        for (int i = 0; i < mErrorWalls.size(); i++) {
            WallModel model1 = mErrorWalls.get(i);
            ArrayList<WallModel> coincideWalls = new ArrayList<WallModel>();
            ArrayList<WallModel> touchWalls = new ArrayList<WallModel>();
            for (int j = 0; j < mWalls.size(); j++) {
                WallModel model2 = mWalls.get(j);
                if (!model1.name.equals(model2.name) && !isDeleteWall(model1) && !isDeleteWall(model2)) {
                    int result = isConincideWall(getWallMiddleCorner(model1.name, 0), getWallMiddleCorner(model1.name, 1),
                            getWallMiddleCorner(model2.name, 0), getWallMiddleCorner(model2.name, 1), model1, model2);
                    if (result == 1) {
                        coincideWalls.add(model2);
                    } else if (result == 2) {
                        touchWalls.add(model2);
                    }
                }
            }
            resetErrorMiddleCorner(model1, touchWalls, coincideWalls);
            coincideWalls.addAll(touchWalls);
            dealWithConincideWalls(model1, coincideWalls);
        }
    }

    /**
     * Matches by name rather than identity, so a deep copy or any other wall carrying a replaced
     * wall's name also counts as deleted; an empty list gives false.
     */
    private boolean isDeleteWall(WallModel model) {
        if (mDeleteWalls != null && mDeleteWalls.size() > 0) {
            for (WallModel wallModel : mDeleteWalls) {
                if (wallModel.name.equals(model.name)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Cuts model1 against each wall that overlaps it. mCommonWalls starts with model1 and holds
     * its current pieces; each partner is matched to the first piece it still coincides with,
     * since an earlier partner may already have cut model1. If the piece contains the partner, the
     * partner and the leftover parts replace the piece in its room; if neither contains the other
     * and they belong to different rooms, both are cut at the overlap and the method returns; if
     * the partner contains the piece, the pair is queued for a later pass.
     */
    private void dealWithConincideWalls(WallModel model1, ArrayList<WallModel> coincideWalls) {
        // With no partners the method returns before the room lookup.
        if (coincideWalls.size() == 0) {
            return;
        }
        Logger.debug("conincide", "wall_name:" + model1.name + "-----conincidewalls:" + coincideWalls.size());
        // Only the first room whose realityWalls names model1 is edited; when no room does,
        // nothing happens.
        RoomModel roomModel = getRoomWithWallName(model1.name);
        if (roomModel != null) {
            ArrayList<WallModel> mCommonWalls = new ArrayList<WallModel>();
            mCommonWalls.add(model1);
            for (int j = 0; j < coincideWalls.size(); j++) {
                WallModel model2 = coincideWalls.get(j);
                WallModel newWall = null;
                // find a wall in the common list that coincides with this one
                for (int k = 0; k < mCommonWalls.size(); k++) {
                    WallModel model3 = mCommonWalls.get(k);
                    // The four-argument overload can only answer 1 or 0, never 2: it returns 1
                    // exactly when lineIntersection yields (-1,-1) for the truncated corners. A
                    // partner that gives 0 against every piece is left unchanged.
                    int coin = isConincideWall(
                            getWallMiddleCorner(model3.name, 0), getWallMiddleCorner(model3.name, 1),
                            getWallMiddleCorner(model2.name, 0), getWallMiddleCorner(model2.name, 1));
                    if (coin == 1) {
                        newWall = model3;
                        break;
                    }
                }
                if (newWall != null) {
                    // A partner that belongs to no room is skipped; it may still be removed at the
                    // end of getMutualWall.
                    RoomModel roomModel2 = getRoomWithWallName(model2.name);
                    if (roomModel2 == null) {
                        continue;
                    }
                    // Positions come from cornerMap, so they reflect any moves made by
                    // resetErrorMiddleCorner.
                    PointF wall1Start = new PointF(getWallMiddleCorner(newWall.name, 0).x, getWallMiddleCorner(newWall.name, 0).y);
                    PointF wall1End = new PointF(getWallMiddleCorner(newWall.name, 1).x, getWallMiddleCorner(newWall.name, 1).y);
                    PointF wall2Start = new PointF(getWallMiddleCorner(model2.name, 0).x, getWallMiddleCorner(model2.name, 0).y);
                    PointF wall2End = new PointF(getWallMiddleCorner(model2.name, 1).x, getWallMiddleCorner(model2.name, 1).y);
                    // The piece fully contains the partner: the partner takes over its stretch of
                    // the piece and what remains of the piece becomes new walls.
                    if (GeometryUtils.containsSegment(wall1Start, wall1End, wall2Start, wall2End)) {
                        // Equal lengths, by exact float comparison, mean the partner covers the
                        // whole piece, so the piece is swapped for the partner in the room and in
                        // wallMap and the partner joins mCommonWalls; no wall is created.
                        if (GeometryUtils.distance(wall1Start, wall1End) == GeometryUtils.distance(wall2Start, wall2End)) {
                            // Skipped when either wall was already replaced, so a pair is never
                            // swapped twice.
                            if (!mDeleteWalls.contains(model2) && !mDeleteWalls.contains(newWall)) {
                                Logger.debug("testsss", "in.........-1");
                                wallMap.remove(newWall.name);
                                wallMap.put(model2.name, model2);
                                roomModel.realityWalls.remove(newWall);
                                roomModel.realityWalls.add(model2);
                                mDeleteWalls.add(newWall);
                                mCommonWalls.add(model2);
                                ArrayList<WallModel> result = new ArrayList<WallModel>();
                                result.add(model2);
                                // Openings on the replaced piece move to the partner when they lie
                                // over it.
                                manuOpenings(newWall, result);
                            }
                        } else if (GeometryUtils.isSamePoint(wall1Start, wall2Start)) {
                            Logger.debug("testsss", "in.........-2" + " ----walldis:" + newWall.distance + "---conwalldis:" + model2.distance
                                    + "---roomname:" + roomModel.funcName + "----room1name:" + roomModel2.funcName);
                            // The leftover is a deep copy of the piece with a fresh name, so it
                            // keeps the piece's other properties while taking new corner
                            // references.
                            WallModel model = newWall.deepCopy();
                            model.name = IdGenerator.generate();
                            model.startCornerName = model2.stopCornerName;
                            model.stopCornerName = newWall.stopCornerName;
                            model.startCorner = model2.endCorner;
                            model.endCorner = newWall.endCorner;
                            wallMap.put(model.name, model);
                            wallMap.put(model2.name, model2);
                            // Its cornerMap entry reuses the shared CornerModel objects of the two
                            // source walls, so later corner moves affect it too.
                            ArrayList<CornerModel> secondCornerModels = new ArrayList<CornerModel>();
                            secondCornerModels.add(getWallMiddleCorner(model2.name, 1));
                            secondCornerModels.add(getWallMiddleCorner(newWall.name, 1));
                            cornerMap.put(model.name, secondCornerModels);
                            roomModel.realityWalls.add(model);
                            roomModel.realityWalls.add(model2);
                            roomModel.realityWalls.remove(newWall);
                            mCommonWalls.add(model);
                            mCommonWalls.add(model2);
                            mCommonWalls.remove(newWall);
                            // The leftover is added to the draw model and the room; the partner is
                            // only added to the room, since it came from the draw model's wall
                            // list.
                            mDrawModel.addWall(model);
                            mDeleteWalls.add(newWall);
                            ArrayList<WallModel> result = new ArrayList<WallModel>();
                            result.add(model);
                            result.add(model2);
                            manuOpenings(newWall, result);
                        } else if (GeometryUtils.isSamePoint(wall1Start, wall2End)) {
                            Logger.debug("testsss", "in.........-3");
                            WallModel model = newWall.deepCopy();
                            model.name = IdGenerator.generate();
                            model.startCornerName = model2.startCornerName;
                            model.stopCornerName = newWall.stopCornerName;
                            model.startCorner = model2.startCorner;
                            model.endCorner = newWall.endCorner;
                            wallMap.put(model.name, model);
                            wallMap.put(model2.name, model2);
                            ArrayList<CornerModel> secondCornerModels = new ArrayList<CornerModel>();
                            secondCornerModels.add(getWallMiddleCorner(model2.name, 0));
                            secondCornerModels.add(getWallMiddleCorner(newWall.name, 1));
                            cornerMap.put(model.name, secondCornerModels);
                            roomModel.realityWalls.add(model);
                            roomModel.realityWalls.add(model2);
                            roomModel.realityWalls.remove(newWall);
                            mCommonWalls.add(model);
                            mCommonWalls.add(model2);
                            mCommonWalls.remove(newWall);
                            mDeleteWalls.add(newWall);
                            mDrawModel.addWall(model);
                            ArrayList<WallModel> result = new ArrayList<WallModel>();
                            result.add(model);
                            result.add(model2);
                            manuOpenings(newWall, result);
                        } else if (GeometryUtils.isSamePoint(wall1End, wall2Start)) {
                            Logger.debug("testsss", "in.........-4");
                            WallModel model = newWall.deepCopy();
                            model.name = IdGenerator.generate();
                            model.startCornerName = model2.stopCornerName;
                            model.stopCornerName = newWall.startCornerName;
                            model.startCorner = model2.endCorner;
                            model.endCorner = newWall.startCorner;
                            wallMap.put(model.name, model);
                            wallMap.put(model2.name, model2);
                            ArrayList<CornerModel> secondCornerModels = new ArrayList<CornerModel>();
                            secondCornerModels.add(getWallMiddleCorner(model2.name, 1));
                            secondCornerModels.add(getWallMiddleCorner(newWall.name, 0));
                            cornerMap.put(model.name, secondCornerModels);
                            roomModel.realityWalls.add(model);
                            roomModel.realityWalls.add(model2);
                            roomModel.realityWalls.remove(newWall);
                            mCommonWalls.add(model);
                            mCommonWalls.add(model2);
                            mCommonWalls.remove(newWall);
                            mDeleteWalls.add(newWall);
                            mDrawModel.addWall(model);
                            ArrayList<WallModel> result = new ArrayList<WallModel>();
                            result.add(model);
                            result.add(model2);
                            manuOpenings(newWall, result);
                        } else if (GeometryUtils.isSamePoint(wall1End, wall2End)) {
                            Logger.debug("testsss", "in.........-5");
                            WallModel model = newWall.deepCopy();
                            model.name = IdGenerator.generate();
                            model.startCornerName = model2.startCornerName;
                            model.stopCornerName = newWall.startCornerName;
                            model.startCorner = model2.startCorner;
                            model.endCorner = newWall.startCorner;
                            wallMap.put(model.name, model);
                            wallMap.put(model2.name, model2);
                            ArrayList<CornerModel> secondCornerModels = new ArrayList<CornerModel>();
                            secondCornerModels.add(getWallMiddleCorner(model2.name, 0));
                            secondCornerModels.add(getWallMiddleCorner(newWall.name, 0));
                            cornerMap.put(model.name, secondCornerModels);
                            roomModel.realityWalls.add(model);
                            roomModel.realityWalls.add(model2);
                            roomModel.realityWalls.remove(newWall);
                            mDrawModel.addWall(model);
                            mDeleteWalls.add(newWall);
                            mCommonWalls.remove(newWall);
                            mCommonWalls.add(model);
                            mCommonWalls.add(model2);
                            ArrayList<WallModel> result = new ArrayList<WallModel>();
                            result.add(model);
                            result.add(model2);
                            manuOpenings(newWall, result);
                        } else if (GeometryUtils.distance(wall1Start, wall2Start) < GeometryUtils.distance(wall1Start, wall2End)) {
                            Logger.debug("testsss", "in.........-6");
                            WallModel model = newWall.deepCopy();
                            model.name = IdGenerator.generate();
                            model.startCornerName = model2.startCornerName;
                            model.stopCornerName = newWall.startCornerName;
                            model.startCorner = model2.startCorner;
                            model.endCorner = newWall.startCorner;

                            WallModel secondModel = newWall.deepCopy();
                            secondModel.name = IdGenerator.generate();
                            secondModel.startCornerName = model2.stopCornerName;
                            secondModel.stopCornerName = newWall.stopCornerName;
                            secondModel.startCorner = model2.endCorner;
                            secondModel.endCorner = newWall.endCorner;
                            wallMap.put(model.name, model);
                            ArrayList<CornerModel> secondCornerModels = new ArrayList<CornerModel>();
                            secondCornerModels.add(getWallMiddleCorner(model2.name, 0));
                            secondCornerModels.add(getWallMiddleCorner(newWall.name, 0));
                            cornerMap.put(model.name, secondCornerModels);
                            wallMap.put(secondModel.name, secondModel);
                            ArrayList<CornerModel> secondCornerModels2 = new ArrayList<CornerModel>();
                            secondCornerModels2.add(getWallMiddleCorner(model2.name, 1));
                            secondCornerModels2.add(getWallMiddleCorner(newWall.name, 1));
                            cornerMap.put(secondModel.name, secondCornerModels2);
                            roomModel.realityWalls.add(model);
                            roomModel.realityWalls.add(secondModel);
                            roomModel.realityWalls.add(model2);
                            roomModel.realityWalls.remove(newWall);
                            mCommonWalls.add(model);
                            mCommonWalls.add(secondModel);
                            mCommonWalls.add(model2);
                            mCommonWalls.remove(newWall);
                            mDeleteWalls.add(newWall);
                            mDrawModel.addWall(model);
                            mDrawModel.addWall(secondModel);
                            ArrayList<WallModel> result = new ArrayList<WallModel>();
                            result.add(model);
                            result.add(secondModel);
                            result.add(model2);
                            manuOpenings(newWall, result);
                        } else {
                            Logger.debug("testsss", "in.........-7");
                            WallModel model = newWall.deepCopy();
                            model.name = IdGenerator.generate();
                            model.startCornerName = model2.stopCornerName;
                            model.stopCornerName = newWall.startCornerName;
                            model.startCorner = model2.endCorner;
                            model.endCorner = newWall.startCorner;

                            WallModel secondModel = newWall.deepCopy();
                            secondModel.name = IdGenerator.generate();
                            secondModel.startCornerName = model2.startCornerName;
                            secondModel.stopCornerName = newWall.stopCornerName;
                            secondModel.startCorner = model2.startCorner;
                            secondModel.endCorner = newWall.endCorner;
                            wallMap.put(model.name, model);
                            ArrayList<CornerModel> secondCornerModels = new ArrayList<CornerModel>();
                            secondCornerModels.add(getWallMiddleCorner(model2.name, 1));
                            secondCornerModels.add(getWallMiddleCorner(newWall.name, 0));
                            cornerMap.put(model.name, secondCornerModels);
                            wallMap.put(secondModel.name, secondModel);
                            ArrayList<CornerModel> secondCornerModels2 = new ArrayList<CornerModel>();
                            secondCornerModels2.add(getWallMiddleCorner(model2.name, 0));
                            secondCornerModels2.add(getWallMiddleCorner(newWall.name, 1));
                            cornerMap.put(secondModel.name, secondCornerModels2);
                            roomModel.realityWalls.add(model);
                            roomModel.realityWalls.add(secondModel);
                            roomModel.realityWalls.add(model2);
                            roomModel.realityWalls.remove(newWall);
                            mDrawModel.addWall(model);
                            mDrawModel.addWall(secondModel);
                            mCommonWalls.add(model);
                            mCommonWalls.add(secondModel);
                            mCommonWalls.add(model2);
                            mCommonWalls.remove(newWall);
                            mDeleteWalls.add(newWall);
                            ArrayList<WallModel> result = new ArrayList<WallModel>();
                            result.add(model);
                            result.add(secondModel);
                            result.add(model2);
                            manuOpenings(newWall, result);
                        }
                        // Every containment case moves on to the next partner here, so the
                        // partial-overlap handling below only sees partners that do not lie inside
                        // the piece.
                        continue;
                    }
                    // The partner does not contain the piece either, so the two only partly
                    // overlap.
                    if (!GeometryUtils.containsSegment(wall2Start, wall2End, wall1Start, wall1End)) {
                        // Partial overlaps are cut only between walls of different rooms; two
                        // walls of one room are left as they are.
                        if (!roomModel2.name.equals(roomModel.name)) {

                            // Feet of each wall's ends on the other wall's segment; a (0,0) result
                            // is treated as a foot that falls outside the segment.
                            PointF startPoint1 = GeometryUtils.getFootPointOnSegment(wall1Start, wall2Start, wall2End);
                            PointF endPoint1 = GeometryUtils.getFootPointOnSegment(wall1End, wall2Start, wall2End);
                            PointF startPoint2 = GeometryUtils.getFootPointOnSegment(wall2Start, wall1Start, wall1End);
                            PointF endPoint2 = GeometryUtils.getFootPointOnSegment(wall2End, wall1Start, wall1End);
                            // Keeps its negative starting value when no pair of usable feet
                            // exists, which skips the length test below.
                            float minDistance = -222f;
                            if (!startPoint1.equals(0f, 0f) && !startPoint2.equals(0f, 0f)) {
                                minDistance = GeometryUtils.distance(startPoint1, startPoint2);
                            } else if (!startPoint1.equals(0f, 0f) && !endPoint2.equals(0f, 0f)) {
                                minDistance = GeometryUtils.distance(startPoint1, endPoint2);
                            } else if (!endPoint1.equals(0f, 0f) && !endPoint2.equals(0f, 0f)) {
                                minDistance = GeometryUtils.distance(endPoint1, endPoint2);
                            } else if (!endPoint1.equals(0f, 0f) && !startPoint2.equals(0f, 0f)) {
                                minDistance = GeometryUtils.distance(endPoint1, startPoint2);
                            }

                            // The distance is converted with pxToDp and divided by 0.05 before the
                            // two stored lengths are subtracted; when nothing is left the partner
                            // is skipped. Example: a converted 30 with lengths 12 and 10 leaves 8
                            // and the cut goes ahead; a converted 20 leaves -2 and the partner is
                            // skipped.
                            if (minDistance > 0f) {
                                float lastDis = CommonUtils.pxToDp(minDistance
                                        , FWApplication.getInstance()) / 0.05f - (newWall.length + model2.length);
                                if (lastDis <= 0) {
                                    continue;
                                }
                            }

                            // The partner's start lies on the piece: the piece is cut there into
                            // wall1 (piece start to partner start) and wall2 (partner start to
                            // piece end), both added to the room and the draw model, and the piece
                            // is marked deleted.
                            if (GeometryUtils.isPointOnSegment(wall1Start, wall1End, wall2Start)) {
                                WallModel wall1 = newWall.deepCopy();
                                wall1.name = IdGenerator.generate();
                                wall1.startCornerName = newWall.startCornerName;
                                wall1.stopCornerName = model2.startCornerName;
                                wall1.startCorner = newWall.startCorner;
                                wall1.endCorner = model2.startCorner;

                                WallModel wall2 = newWall.deepCopy();
                                wall2.name = IdGenerator.generate();
                                wall2.startCornerName = model2.startCornerName;
                                wall2.stopCornerName = newWall.stopCornerName;
                                wall2.startCorner = model2.startCorner;
                                wall2.endCorner = newWall.endCorner;
                                wallMap.put(wall1.name, wall1);
                                ArrayList<CornerModel> cornerModels1 = new ArrayList<CornerModel>();
                                cornerModels1.add(getWallMiddleCorner(newWall.name, 0));
                                cornerModels1.add(getWallMiddleCorner(model2.name, 0));
                                cornerMap.put(wall1.name, cornerModels1);
                                wallMap.put(wall2.name, wall2);
                                ArrayList<CornerModel> cornerModels2 = new ArrayList<CornerModel>();
                                cornerModels2.add(getWallMiddleCorner(model2.name, 0));
                                cornerModels2.add(getWallMiddleCorner(newWall.name, 1));
                                cornerMap.put(wall2.name, cornerModels2);
                                roomModel.realityWalls.add(wall1);
                                roomModel.realityWalls.add(wall2);
                                mDrawModel.addWall(wall1);
                                mDrawModel.addWall(wall2);
                                roomModel.realityWalls.remove(newWall);
                                mDeleteWalls.add(newWall);
                                // If the piece's start also lies on the partner, the partner is
                                // cut as well: its room gets wall1 for the shared stretch and
                                // wall3 from the piece's start to the partner's end, and the
                                // partner is marked deleted.
                                if (GeometryUtils.isPointOnSegment(wall2Start, wall2End, wall1Start)) {
                                    WallModel wall3 = newWall.deepCopy();
                                    wall3.name = IdGenerator.generate();
                                    wall3.startCornerName = newWall.startCornerName;
                                    wall3.stopCornerName = model2.stopCornerName;
                                    wall3.startCorner = newWall.startCorner;
                                    wall3.endCorner = model2.endCorner;
                                    wallMap.put(wall3.name, wall3);
                                    ArrayList<CornerModel> cornerModels3 = new ArrayList<CornerModel>();
                                    cornerModels3.add(getWallMiddleCorner(newWall.name, 0));
                                    cornerModels3.add(getWallMiddleCorner(model2.name, 1));
                                    cornerMap.put(wall3.name, cornerModels3);
                                    roomModel2.realityWalls.add(wall1);
                                    roomModel2.realityWalls.add(wall3);
                                    roomModel2.realityWalls.remove(model2);
                                    mDrawModel.addWall(wall3);
                                    mDeleteWalls.add(model2);
                                    ArrayList<WallModel> result = new ArrayList<WallModel>();
                                    result.add(wall3);
                                    result.add(wall1);
                                    manuOpenings(model2, result);
                                } else if (GeometryUtils.isPointOnSegment(wall2Start, wall2End, wall1End)) {
                                    WallModel wall3 = newWall.deepCopy();
                                    wall3.name = IdGenerator.generate();
                                    wall3.startCornerName = newWall.stopCornerName;
                                    wall3.stopCornerName = model2.stopCornerName;
                                    wall3.startCorner = newWall.endCorner;
                                    wall3.endCorner = model2.endCorner;
                                    wallMap.put(wall3.name, wall3);
                                    ArrayList<CornerModel> cornerModels3 = new ArrayList<CornerModel>();
                                    cornerModels3.add(getWallMiddleCorner(newWall.name, 1));
                                    cornerModels3.add(getWallMiddleCorner(model2.name, 1));
                                    cornerMap.put(wall3.name, cornerModels3);
                                    roomModel2.realityWalls.add(wall2);
                                    roomModel2.realityWalls.add(wall3);
                                    roomModel2.realityWalls.remove(model2);
                                    mDrawModel.addWall(wall3);
                                    mDeleteWalls.add(model2);
                                    ArrayList<WallModel> result = new ArrayList<WallModel>();
                                    result.add(wall3);
                                    result.add(wall2);
                                    manuOpenings(model2, result);
                                }
                                // Openings on the piece move to wall1 or wall2 after the partner's
                                // openings were handled.
                                ArrayList<WallModel> result = new ArrayList<WallModel>();
                                result.add(wall1);
                                result.add(wall2);
                                manuOpenings(newWall, result);
                                Logger.debug("testsss", "in.........-8");
                                // Returning ends the whole call, so partners after this one in
                                // coincideWalls are not examined for model1 here.
                                return;
                            } else if (GeometryUtils.isPointOnSegment(wall1Start, wall1End, wall2End)) {
                                WallModel wall1 = newWall.deepCopy();
                                wall1.name = IdGenerator.generate();
                                wall1.startCornerName = newWall.startCornerName;
                                wall1.stopCornerName = model2.stopCornerName;
                                wall1.startCorner = newWall.startCorner;
                                wall1.endCorner = model2.endCorner;

                                WallModel wall2 = newWall.deepCopy();
                                wall2.name = IdGenerator.generate();
                                wall2.startCornerName = model2.stopCornerName;
                                wall2.stopCornerName = newWall.stopCornerName;
                                wall2.startCorner = model2.endCorner;
                                wall2.endCorner = newWall.endCorner;
                                wallMap.put(wall1.name, wall1);
                                ArrayList<CornerModel> cornerModels1 = new ArrayList<CornerModel>();
                                cornerModels1.add(getWallMiddleCorner(newWall.name, 0));
                                cornerModels1.add(getWallMiddleCorner(model2.name, 1));
                                cornerMap.put(wall1.name, cornerModels1);
                                wallMap.put(wall2.name, wall2);
                                ArrayList<CornerModel> cornerModels2 = new ArrayList<CornerModel>();
                                cornerModels2.add(getWallMiddleCorner(model2.name, 1));
                                cornerModels2.add(getWallMiddleCorner(newWall.name, 1));
                                cornerMap.put(wall2.name, cornerModels2);
                                roomModel.realityWalls.add(wall1);
                                roomModel.realityWalls.add(wall2);
                                mDrawModel.addWall(wall1);
                                mDrawModel.addWall(wall2);
                                roomModel.realityWalls.remove(newWall);
                                mDeleteWalls.add(newWall);
                                // The piece's start lies on the partner: the shared stretch is
                                // wall1 and the partner's remainder runs from the piece's start to
                                // the partner's start.
                                if (GeometryUtils.isPointOnSegment(wall2Start, wall2End, wall1Start)) {
                                    WallModel wall3 = newWall.deepCopy();
                                    wall3.name = IdGenerator.generate();
                                    wall3.startCornerName = newWall.startCornerName;
                                    wall3.stopCornerName = model2.startCornerName;
                                    wall3.startCorner = newWall.startCorner;
                                    wall3.endCorner = model2.startCorner;
                                    wallMap.put(wall3.name, wall3);
                                    ArrayList<CornerModel> cornerModels3 = new ArrayList<CornerModel>();
                                    cornerModels3.add(getWallMiddleCorner(newWall.name, 0));
                                    cornerModels3.add(getWallMiddleCorner(model2.name, 0));
                                    cornerMap.put(wall3.name, cornerModels3);
                                    roomModel2.realityWalls.add(wall1);
                                    roomModel2.realityWalls.add(wall3);
                                    roomModel2.realityWalls.remove(model2);
                                    mDrawModel.addWall(wall3);
                                    mDeleteWalls.add(model2);
                                    ArrayList<WallModel> result = new ArrayList<WallModel>();
                                    result.add(wall3);
                                    result.add(wall1);
                                    manuOpenings(model2, result);
                                } else if (GeometryUtils.isPointOnSegment(wall2Start, wall2End, wall1End)) {
                                    WallModel wall3 = newWall.deepCopy();
                                    wall3.name = IdGenerator.generate();
                                    wall3.startCornerName = newWall.stopCornerName;
                                    wall3.stopCornerName = model2.startCornerName;
                                    wall3.startCorner = newWall.endCorner;
                                    wall3.endCorner = model2.startCorner;
                                    wallMap.put(wall3.name, wall3);
                                    ArrayList<CornerModel> cornerModels3 = new ArrayList<CornerModel>();
                                    cornerModels3.add(getWallMiddleCorner(newWall.name, 1));
                                    cornerModels3.add(getWallMiddleCorner(model2.name, 0));
                                    cornerMap.put(wall3.name, cornerModels3);
                                    roomModel2.realityWalls.add(wall2);
                                    roomModel2.realityWalls.add(wall3);
                                    roomModel2.realityWalls.remove(model2);
                                    mDrawModel.addWall(wall3);
                                    mDeleteWalls.add(model2);
                                    ArrayList<WallModel> result = new ArrayList<WallModel>();
                                    result.add(wall3);
                                    result.add(wall2);
                                    manuOpenings(model2, result);
                                }
                                ArrayList<WallModel> result = new ArrayList<WallModel>();
                                result.add(wall1);
                                result.add(wall2);
                                manuOpenings(newWall, result);
                                Logger.debug("testsss", "in.........-9");
                                return;
                            }
                        }
                    } else {
                        // The partner contains the piece: the piece is queued once for a later
                        // pass in getMutualWall; if it was already queued, the partner goes to
                        // mErrorWalls instead, so the pair is retried from the partner's side.
                        if (!mProblemWalls.contains(newWall)) {
                            Logger.debug("problem", "-----------------------------10");
                            mProblemWalls.add(newWall);
                        } else {
                            if (!mErrorWalls.contains(model2)) {
                                mErrorWalls.add(model2);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Hands the openings of oldWall to each new wall in turn; a null or empty list does nothing.
     */
    private void manuOpenings(WallModel oldWall, ArrayList<WallModel> newWalls) {
        if (newWalls != null && newWalls.size() > 0) {
            for (WallModel newWall : newWalls) {
                manuOpenings(oldWall, newWall);
            }
        }
    }

    /**
     * For each opening on oldWall, its first two points are projected onto the new wall's line
     * from cornerMap. When the projected stretch lies within the wall, the opening takes the
     * wall's name; when only one projected end lies on it, the opening is queued once in
     * mTempOpens. Openings with no projected end on the wall are left unchanged.
     */
    private void manuOpenings(WallModel oldWall, WallModel newWall) {
        ArrayList<OpeningModel> openings = mDrawModel.getOpeningsWithWallName(oldWall.name);
        if (openings != null && openings.size() > 0) {
            for (OpeningModel openingModel : openings) {
                PointF point1 = openingModel.points.get(0);
                PointF point2 = openingModel.points.get(1);
                // A wall missing from cornerMap yields (0,0) for both ends here.
                PointF startPoint = getWallMiddleCorner(newWall.name, 0).convertToPoint();
                PointF endPoint = getWallMiddleCorner(newWall.name, 1).convertToPoint();
                PointF p1 = GeometryUtils.getFootPoint(point1, startPoint, endPoint);
                PointF p2 = GeometryUtils.getFootPoint(point2, startPoint, endPoint);
                boolean isCoincide = GeometryUtils.containsSegment(startPoint, endPoint, p1, p2);
                if (isCoincide) {
                    openingModel.wallName = newWall.name;
                } else {
                    if ((GeometryUtils.isPointOnSegment(startPoint, endPoint, p1) || GeometryUtils.isPointOnSegment(startPoint, endPoint, p2))
                            && !mTempOpens.contains(openingModel)) {
                        mTempOpens.add(openingModel);
                    }
                }
            }
        }
    }

    /**
     * Returns the first room, in getRooms order, whose realityWalls contain a wall with this name,
     * or null; null entries in realityWalls are skipped. Names are compared with equals, so a copy
     * carrying the same name also matches.
     */
    private RoomModel getRoomWithWallName(String name) {
        RoomModel roomModel = null;
        ArrayList<RoomModel> rooms = mDrawModel.getRooms();
        for (RoomModel room : rooms) {
            ArrayList<WallModel> walls = room.realityWalls;
            boolean isFound = false;
            for (WallModel wallModel : walls) {
                if (wallModel != null && wallModel.name.equals(name)) {
                    isFound = true;
                    break;
                }
            }
            if (isFound) {
                roomModel = room;
                break;
            }
        }
        return roomModel;
    }

    /**
     * Fills the two maps the other passes use. Each room's realityWalls entries are replaced by
     * the draw model's wall of the same name, so rooms and model share one object per wall, and
     * wallMap gets that object unless the name is present. Then each wall with no cornerMap entry
     * gets its start and stop corners, looked up by name in middleCorners. Existing entries are
     * kept, so a repeated call does not overwrite corners moved or created by other passes.
     */
    private void dataBinding() {
        ArrayList<RoomModel> rooms = mDrawModel.getRooms();
        for (RoomModel room : rooms) {
            ArrayList<WallModel> realityWalls = room.realityWalls;
            for (int i = 0; i < realityWalls.size(); i++) {
                WallModel model = realityWalls.get(i);
                WallModel wall = mDrawModel.getWallByName(model.name);
                // Whatever getWallByName returns is stored, null included; getRoomWithWallName
                // skips null entries.
                realityWalls.set(i, wall);
                if (!wallMap.containsKey(model.name)) {
                    wallMap.put(model.name, wall);
                }
            }
        }
        ArrayList<WallModel> mWallModels = mDrawModel.getWalls();
        for (WallModel wallModel : mWallModels) {
            CornerModel cornerModel1 = getCornerByName(wallModel.startCornerName, middleCorners);
            CornerModel cornerModel2 = getCornerByName(wallModel.stopCornerName, middleCorners);
            if (!cornerMap.containsKey(wallModel.name)) {
                ArrayList<CornerModel> mCModels = new ArrayList<CornerModel>();
                // Either corner is null when its name is not in middleCorners; isConincideWall
                // then answers 0 and dealAllWall skips the wall.
                mCModels.add(cornerModel1);
                mCModels.add(cornerModel2);
                cornerMap.put(wallModel.name, mCModels);
            }
        }
    }

    /**
     * Linear search that returns the first corner with an equal name; a null list gives null.
     */
    private CornerModel getCornerByName(String name, ArrayList<CornerModel> mCorners) {
        if (mCorners != null) {
            for (CornerModel corner : mCorners) {
                if (corner.name.equals(name)) {
                    return corner;
                }
            }
        }
        return null;
    }

    //0:not coincide 1:coincide 2:touch
    private int isConincideWall(CornerModel wall1Start, CornerModel wall1End, CornerModel wall2Start, CornerModel wall2End) {
        // Answers only 0 or 1: with no walls given, the five-argument version returns before any
        // test that could give 2.
        return isConincideWall(wall1Start, wall1End, wall2Start, wall2End, null, null);
    }

    /**
     * Classifies two walls from their corner positions. It returns 1 when lineIntersection reports
     * the truncated lines as coincident, and 2 when the walls are parallel and both belong to
     * rooms that lie on opposite sides of them. For 2 the walls must also be between 3 and half
     * their summed lengths apart, and the gap between their overlapping ends, once converted, must
     * exceed their summed lengths. Every other case, and any exception, gives 0.
     */
    private int isConincideWall(CornerModel wall1Start, CornerModel wall1End, CornerModel wall2Start, CornerModel wall2End,
                                WallModel model1, WallModel model2) {
        // Missing corners, such as the null ones dataBinding can store, count as not coinciding.
        if (wall1Start == null || wall1End == null || wall2Start == null || wall2End == null) {
            return 0;
        }
        // Lengths are pxToDp of the pixel distance divided by 0.05; a wall under 20 on that scale
        // is ignored. Example: a pxToDp result of 0.8 gives 16, so the pair returns 0.
        float length1 = CommonUtils.pxToDp(GeometryUtils.distance(wall1Start.convertToPoint(), wall1End.convertToPoint()), FWApplication.getInstance()) / 0.05f;
        float length2 = CommonUtils.pxToDp(GeometryUtils.distance(wall2Start.convertToPoint(), wall2End.convertToPoint()), FWApplication.getInstance()) / 0.05f;
        if (length1 < 20 || length2 < 20) {
            return 0;
        }
        // truncate the corner coordinates to whole pixels
        PointF point1 = new PointF((int) wall1Start.x, (int) wall1Start.y);
        PointF point2 = new PointF((int) wall1End.x, (int) wall1End.y);
        PointF point3 = new PointF((int) wall2Start.x, (int) wall2Start.y);
        PointF point4 = new PointF((int) wall2End.x, (int) wall2End.y);
        // lineIntersection returning (-1,-1) for these truncated points is the only way to get 1,
        // and it is tested before the wall arguments are needed.
        PointF point = GeometryUtils.lineIntersection(point1, point2, point3, point4);
        if (point.equals(-1f, -1f)) {
            return 1;//coincide
        }
        // Without both walls the room-based tests below cannot run, so the answer is 0.
        if (model1 != null && model2 != null) {
            // format truncates these points to whole pixels before the parallel test, as was done
            // for the intersection test.
            boolean result1 = GeometryUtils.isParallel(format(wall1Start.convertToPoint()), format(wall1End.convertToPoint())
                    , format(wall2Start.convertToPoint()), format(wall2End.convertToPoint()));
            if (!result1) {
                return 0;//not coincide
            }
        } else {
            return 0;//not coincide
        }
        try {
            // Distance from wall1's start to the line through wall2, on the same scale. The pair
            // is rejected when it is 3 or less or reaches half the summed stored lengths. Example:
            // lengths 20 and 16 give a limit of 18, so 10 passes and 18 fails.
            float length = GeometryUtils.pointToLineDistance(wall1Start.convertToPoint(), wall2Start.convertToPoint(), wall2End.convertToPoint());
            float realLength = CommonUtils.pxToDp(length, FWApplication.getInstance()) / 0.05f;
            if (realLength >= model1.length / 2 + model2.length / 2 || realLength <= 3) {
                return 0;//not coincide
            }
            // ignore very short walls
            float miniature = 30f;
            // Checked in raw pixels, unlike the scaled lengths above: either wall shorter than 30
            // px gives 0.
            if (GeometryUtils.distance(wall1Start.convertToPoint(), wall1End.convertToPoint()) < miniature
                    || GeometryUtils.distance(wall2Start.convertToPoint(), wall2End.convertToPoint()) < miniature) {
                return 0;//not coincide
            }
            // offset a point from each wall's middle along its normal
            PointF wall1MiddlePoint = new PointF((wall1Start.x + wall1End.x) / 2, (wall1Start.y + wall1End.y) / 2);
            PointF wall2MiddlePoint = new PointF((wall2Start.x + wall2End.x) / 2, (wall2Start.y + wall2End.y) / 2);
            float deltaX1 = wall1Start.x - wall1MiddlePoint.x;
            float deltaY1 = wall1Start.y - wall1MiddlePoint.y;
            // The direction runs from the middle to the start, is scaled to 5 and turned by 90.
            // Example: wall (0,0)-(20,0) has middle (10,0) and direction (-10,0), scaled to (-5,0)
            // and turned to a vector along the y axis.
            Vector2D vector_v1 = new Vector2D(deltaX1, deltaY1).normalized().scaled(5f).rotated(90);
            float deltaX2 = wall2Start.x - wall2MiddlePoint.x;
            float deltaY2 = wall2Start.y - wall2MiddlePoint.y;
            Vector2D vector_v2 = new Vector2D(deltaX2, deltaY2).normalized().scaled(5f).rotated(90);
            PointF point5 = new PointF(vector_v1.x + wall1MiddlePoint.x, vector_v1.y + wall1MiddlePoint.y);
            PointF point6 = new PointF(vector_v2.x + wall2MiddlePoint.x, vector_v2.y + wall2MiddlePoint.y);
            RoomModel Room1 = getRoomWithWallName(model1.name);
            RoomModel Room2 = getRoomWithWallName(model2.name);
            // Both walls must belong to rooms, because the room polygons decide which way each
            // normal points.
            if (Room1 == null || Room2 == null) {
                return 0;
            }
            // turn each normal so that it points into the wall's own room
            if (!GeometryUtils.isPointInPolygon(Room1.points, point5)) {
                vector_v1 = vector_v1.rotated(180);
            }
            if (!GeometryUtils.isPointInPolygon(Room2.points, point6)) {
                vector_v2 = vector_v2.rotated(180);
            }
            // Components under 0.5 in magnitude are zeroed, so small rounding from the rotations
            // does not stop the exact -1 test below from matching opposite normals along an axis.
            if (Math.abs(vector_v1.x) < 0.5) {
                vector_v1.x = 0;
            }
            if (Math.abs(vector_v1.y) < 0.5) {
                vector_v1.y = 0;
            }
            if (Math.abs(vector_v2.x) < 0.5) {
                vector_v2.x = 0;
            }
            if (Math.abs(vector_v2.y) < 0.5) {
                vector_v2.y = 0;
            }
            // Only exactly opposite normals, a cosine of -1, continue; that is, each wall's room
            // lies on the far side from the other wall's room.
            float cosValue = vector_v1.cosAngleTo(vector_v2);
            if (cosValue != -1) {
                return 0;
            }
            PointF startPoint1 = GeometryUtils.getFootPointOnSegment(wall1Start.convertToPoint(), wall2Start.convertToPoint(), wall2End.convertToPoint());
            PointF endPoint1 = GeometryUtils.getFootPointOnSegment(wall1End.convertToPoint(), wall2Start.convertToPoint(), wall2End.convertToPoint());
            PointF startPoint2 = GeometryUtils.getFootPointOnSegment(wall2Start.convertToPoint(), wall1Start.convertToPoint(), wall1End.convertToPoint());
            PointF endPoint2 = GeometryUtils.getFootPointOnSegment(wall2End.convertToPoint(), wall1Start.convertToPoint(), wall1End.convertToPoint());
            // When no end of either wall has a foot on the other segment, the walls do not overlap
            // along their length and the answer is 0.
            if (startPoint1.equals(0f, 0f) && endPoint1.equals(0f, 0f) && startPoint2.equals(0f, 0f) && endPoint2.equals(0f, 0f)) {
                return 0;
            }
            // The first usable case decides. When both ends of one wall have feet on the other,
            // the distance between those feet is used. Otherwise, for mixed pairs, the distance
            // between the midpoints of each end and its foot is used. The negative starting value
            // remains when no case applies.
            float gapDistance = -222f;
            if (!startPoint1.equals(0f, 0f) && !endPoint1.equals(0f, 0f)) {
                gapDistance = GeometryUtils.distance(startPoint1, endPoint1);
            } else if (!startPoint2.equals(0f, 0f) && !endPoint2.equals(0f, 0f)) {
                gapDistance = GeometryUtils.distance(startPoint2, endPoint2);
            } else if (!startPoint1.equals(0f, 0f) && !startPoint2.equals(0f, 0f)) {
                PointF point0 = new PointF((startPoint1.x + wall1Start.convertToPoint().x) / 2, (startPoint1.y + wall1Start.convertToPoint().y) / 2);
                PointF pointT = new PointF((startPoint2.x + wall2Start.convertToPoint().x) / 2, (startPoint2.y + wall2Start.convertToPoint().y) / 2);
                gapDistance = GeometryUtils.distance(point0, pointT);
            } else if (!startPoint1.equals(0f, 0f) && !endPoint2.equals(0f, 0f)) {
                PointF point0 = new PointF((startPoint1.x + wall1Start.convertToPoint().x) / 2, (startPoint1.y + wall1Start.convertToPoint().y) / 2);
                PointF pointT = new PointF((endPoint2.x + wall2End.convertToPoint().x) / 2, (endPoint2.y + wall2End.convertToPoint().y) / 2);
                gapDistance = GeometryUtils.distance(point0, pointT);
            } else if (!endPoint1.equals(0f, 0f) && !startPoint2.equals(0f, 0f)) {
                PointF point0 = new PointF((endPoint1.x + wall1End.convertToPoint().x) / 2, (endPoint1.y + wall1End.convertToPoint().y) / 2);
                PointF pointT = new PointF((startPoint2.x + wall2Start.convertToPoint().x) / 2, (startPoint2.y + wall2Start.convertToPoint().y) / 2);
                gapDistance = GeometryUtils.distance(point0, pointT);
            } else if (!endPoint1.equals(0f, 0f) && !endPoint2.equals(0f, 0f)) {
                PointF point0 = new PointF((endPoint1.x + wall1End.convertToPoint().x) / 2, (endPoint1.y + wall1End.convertToPoint().y) / 2);
                PointF pointT = new PointF((endPoint2.x + wall2End.convertToPoint().x) / 2, (endPoint2.y + wall2End.convertToPoint().y) / 2);
                gapDistance = GeometryUtils.distance(point0, pointT);
            }
            // Returns 2 only when the converted gap exceeds the two stored lengths together.
            // Example: a converted 50 with lengths 20 and 20 leaves 10, giving 2; lengths 30 and
            // 20 leave 0, giving 0.
            if (gapDistance > 0.0f) {
                float lastLen = CommonUtils.pxToDp(gapDistance
                        , FWApplication.getInstance()) / 0.05f - (model1.length + model2.length);
                if (lastLen > 0) {
                    return 2;
                } else {
                    return 0;
                }
            } else {
                return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Truncates toward zero in place and returns the same object, so the caller's point changes
     * too; e.g. (12.7, -3.4) becomes (12.0, -3.0).
     */
    private PointF format(PointF point) {
        point.x = (int) (point.x - 0.0f);
        point.y = (int) (point.y - 0.0f);
        return point;
    }

    //touch
    private void resetErrorMiddleCorner(WallModel model, ArrayList<WallModel> touchWalls, ArrayList<WallModel> coincideWalls) {
        if (model == null || touchWalls == null || coincideWalls == null) {
            return;
        }
        // These are the shared corners from cornerMap; moving them changes every wall entry that
        // holds them.
        CornerModel wall1Start = getWallMiddleCorner(model.name, 0);
        CornerModel wall1End = getWallMiddleCorner(model.name, 1);
        if (coincideWalls.size() > 0) {
            for (WallModel model2 : touchWalls) {
                CornerModel wall2Start = getWallMiddleCorner(model2.name, 0);
                CornerModel wall2End = getWallMiddleCorner(model2.name, 1);
                resetErrorMiddleCorner(wall1Start, wall1End, wall2Start, wall2End, model, model2, false);
            }
        } else {
            // The counter marks the first touching wall, the only one whose handling moves model's
            // own corners.
            int i = 0;
            for (WallModel model2 : touchWalls) {
                CornerModel wall2Start = getWallMiddleCorner(model2.name, 0);
                CornerModel wall2End = getWallMiddleCorner(model2.name, 1);
                if (i == 0) {
                    resetErrorMiddleCorner(wall1Start, wall1End, wall2Start, wall2End, model, model2, true);
                } else {
                    resetErrorMiddleCorner(wall1Start, wall1End, wall2Start, wall2End, model, model2, false);
                }
                i++;
            }
        }
    }

    // true: move both walls' corners halfway towards each other; false: project the second wall onto the first
    private void resetErrorMiddleCorner(CornerModel wall1Start, CornerModel wall1End, CornerModel wall2Start,
                                        CornerModel wall2End, WallModel model1, WallModel model2, boolean isProblemWall) {
        // Any exception, such as one caused by a null corner, ends the method and keeps whatever
        // moves were already made.
        try {
            if (isProblemWall) {
                PointF point1 = GeometryUtils.getFootPoint(wall1Start.convertToPoint(), wall2Start.convertToPoint(),
                        wall2End.convertToPoint());
                PointF point2 = GeometryUtils.getFootPoint(wall1End.convertToPoint(), wall2Start.convertToPoint(),
                        wall2End.convertToPoint());
                PointF point3 = GeometryUtils.getFootPoint(wall2Start.convertToPoint(), wall1Start.convertToPoint(),
                        wall1End.convertToPoint());
                PointF point4 = GeometryUtils.getFootPoint(wall2End.convertToPoint(), wall1Start.convertToPoint(),
                        wall1End.convertToPoint());
                // The (int) cast applies to the sum, then integer division by 2 truncates; e.g. a
                // foot y of 11.0 and a corner y of 10.5 give 21 / 2 = 10, not 10.75.
                wall1Start.x = (int) (point1.x + wall1Start.x) / 2;
                wall1Start.y = (int) (point1.y + wall1Start.y) / 2;
                wall1End.x = (int) (point2.x + wall1End.x) / 2;
                wall1End.y = (int) (point2.y + wall1End.y) / 2;
                wall2Start.x = (int) (point3.x + wall2Start.x) / 2;
                wall2Start.y = (int) (point3.y + wall2Start.y) / 2;
                wall2End.x = (int) (point4.x + wall2End.x) / 2;
                wall2End.y = (int) (point4.y + wall2End.y) / 2;
                // Both walls get twice the scaled distance from the draw model's corner named like
                // wall1Start, not the moved copy, to the segment between the first two feet. The
                // cast truncates the pxToDp value before the division, e.g. 7.9 becomes 7, then
                // 140, so each length becomes 280.
                float distance = (int) CommonUtils.pxToDp(GeometryUtils.distanceToSegment(mDrawModel.getCornerByName(wall1Start.name).convertToPoint(),
                        point1, point2), FWApplication.getInstance()) / 0.05f;
                model1.length = distance * 2;
                model2.length = distance * 2;
            } else {
                PointF point1 = GeometryUtils.getFootPoint(wall2Start.convertToPoint(), wall1Start.convertToPoint(),
                        wall1End.convertToPoint());
                PointF point2 = GeometryUtils.getFootPoint(wall2End.convertToPoint(), wall1Start.convertToPoint(),
                        wall1End.convertToPoint());
                // Wall2's corners become their feet on wall1's line, truncated to whole pixels, so
                // wall2 lies on wall1's line and takes wall1's stored length.
                wall2Start.x = (int) point1.x;
                wall2Start.y = (int) point1.y;
                wall2End.x = (int) point2.x;
                wall2End.y = (int) point2.y;
                model2.length = model1.length;
            }
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Index 0 is the start corner and 1 the stop corner. An unknown name gives a new CornerModel
     * at (0,0) that is not stored, so changes to it are lost; a stored entry may still hold null.
     */
    private CornerModel getWallMiddleCorner(String name, int index) {
        return cornerMap.get(name) == null ? new CornerModel(0, 0) : cornerMap.get(name).get(index);
    }

    /**
     * Compares positions only, ignoring names; either argument null gives false.
     */
    private boolean isSameValueCorner(CornerModel corner1, CornerModel corner2) {
        if (corner1 != null && corner2 != null) {
            return GeometryUtils.isSamePoint(new PointF(corner1.x, corner1.y), new PointF(corner2.x, corner2.y));
        } else {
            return false;
        }
    }

    /**
     * Unifies corner names of walls that meet at one point. For each middle corner, every wall
     * whose cornerMap start, or failing that its stop, lies at the same position is collected with
     * the end it uses. When two or more walls meet there, the others take the corner name of the
     * first wall's end. Only names change, not positions or corner objects.
     */
    private void dealAllCorners() {
        for (CornerModel corner : middleCorners) {
            ArrayList<String> wallNames = new ArrayList<String>();
            ArrayList<Integer> cornerLocations = new ArrayList<Integer>();
            ArrayList<WallModel> walls = mDrawModel.getWalls();
            for (WallModel wallModel1 : walls) {
                // Start is checked before stop, so a wall whose two ends both sit at this corner
                // is recorded once, at its start.
                if (isSameValueCorner(getWallMiddleCorner(wallModel1.name, 0), corner)) {
                    wallNames.add(wallModel1.name);
                    cornerLocations.add(0);
                } else if (isSameValueCorner(getWallMiddleCorner(wallModel1.name, 1), corner)) {
                    wallNames.add(wallModel1.name);
                    cornerLocations.add(1);
                }
            }
            // A corner used by one wall or none needs no renaming.
            if (wallNames.size() <= 1) {
                continue;
            }
            int cornerLocation = cornerLocations.get(0);
            WallModel wallModel = wallMap.get(wallNames.get(0));
            if (wallModel == null) {
                // A first wall missing from wallMap stops the loop for all remaining corners, not
                // only for this one.
                break;
            }
            // The name to copy comes from the end of the first wall that sits at this corner.
            String adjustStr = cornerLocation == 0 ? wallModel.startCornerName : wallModel.stopCornerName;
            for (int i = 1; i < wallNames.size(); i++) {
                String targetName = wallNames.get(i);
                int targetPosition = cornerLocations.get(i);
                WallModel targetWall = wallMap.get(targetName);
                // Walls absent from wallMap keep their names.
                if (targetWall != null) {
                    String targetStr = targetPosition == 0 ? targetWall.startCornerName : targetWall.stopCornerName;
                    if (!adjustStr.equals(targetStr)) {
                        if (targetPosition == 0) {
                            targetWall.startCornerName = adjustStr;
                        } else {
                            targetWall.stopCornerName = adjustStr;
                        }
                    }
                }
            }
        }
    }

    /**
     * Finishes opening placement. Queued partial openings are first given to the first nearby wall
     * whose line contains their projection. Then each opening whose wallName is not found in
     * wallNamesStr is removed from the model, and the rest go through checkOpenWidth. wallNamesStr
     * comes from dealAllWall, so that pass decides which walls count; if it is empty, nothing is
     * removed and every opening is checked.
     */
    private void dealOpenings() {
        // reassign the collected openings to a nearby wall that contains them
        for (int i = 0; i < mTempOpens.size(); i++) {
            OpeningModel openingModel = mTempOpens.get(i);
            // Candidates come from getMinDisOpeningWall in draw-model order; an opening that no
            // candidate contains keeps its old wall name.
            ArrayList<WallModel> closeWalls = getMinDisOpeningWall(openingModel);
            for (int j = 0; j < closeWalls.size(); j++) {
                WallModel wallModel = closeWalls.get(j);
                PointF startPoint1 = openingModel.points.get(0);
                PointF endPoint1 = openingModel.points.get(1);
                PointF startPoint2 = getWallMiddleCorner(wallModel.name, 0).convertToPoint();
                PointF endPoint2 = getWallMiddleCorner(wallModel.name, 1).convertToPoint();
                PointF p1 = GeometryUtils.getFootPoint(startPoint1, startPoint2, endPoint2);
                PointF p2 = GeometryUtils.getFootPoint(endPoint1, startPoint2, endPoint2);
                boolean isCoincide = GeometryUtils.containsSegment(startPoint2, endPoint2, p1, p2);
                if (isCoincide) {
                    openingModel.wallName = wallModel.name;
                    break;
                }
            }
        }
        ArrayList<OpeningModel> mTempO = new ArrayList<OpeningModel>();
        for (int i = 0; i < mDrawModel.getOpenings().size(); i++) {
            OpeningModel openingModel = mDrawModel.getOpenings().get(i);
            // Substring test on the concatenated names: a name that is part of a longer kept name
            // also passes.
            if (!wallNamesStr.toString().contains(openingModel.wallName) && !TextUtils.isEmpty(wallNamesStr)) {
                mTempO.add(openingModel);
                continue;
            } else {
                // deal opening width
                checkOpenWidth(openingModel);
            }
        }
        // Removal is collected and done after the loop, so the index-based loop over getOpenings
        // is not disturbed.
        if (mTempO.size() > 0) {
            mDrawModel.getOpenings().removeAll(mTempO);
        }
    }

    /**
     * Places the opening on its wall and, for opening types 1001, 1002, 1003 and 1005, trims or
     * shifts it to fit the wall. The position is the midpoint of the opening's two ends. It is
     * projected onto the cornerMap wall line when the model has the wall and neither wall corner
     * is at (0,0); otherwise the midpoint is used as it is.
     */
    private void checkOpenWidth(OpeningModel openingModel) {
        try {
            ArrayList<CornerModel> cornerModels = cornerMap.get(openingModel.wallName);
            //calculate the opening real position
            PointF startPoint = null;
            PointF endPoint = null;
            // Types 1003 and 1005 take their ends from points; every other type takes them from
            // startCorner and endCorner.
            if (openingModel.openingType != 1003 &&
                    openingModel.openingType != 1005) {
                startPoint = new PointF(openingModel.startCorner.x, openingModel.startCorner.y);
                endPoint = new PointF(openingModel.endCorner.x, openingModel.endCorner.y);
            } else {
                startPoint = openingModel.points.get(0);
                endPoint = openingModel.points.get(1);
            }
            PointF openPoint = new PointF((startPoint.x + endPoint.x) / 2, (startPoint.y + endPoint.y) / 2);
            WallModel wallByName = mDrawModel.getWallByName(openingModel.wallName);
            PointF wallStart = cornerModels.get(0).convertToPoint();
            PointF wallEnd = cornerModels.get(1).convertToPoint();
            if (wallByName == null) {
                openingModel.x = openPoint.x;
                openingModel.y = openPoint.y;
            } else if (GeometryUtils.isSamePoint(wallStart, new PointF(0f, 0f)) || GeometryUtils.isSamePoint(wallEnd, new PointF(0f, 0f))) {
                openingModel.x = openPoint.x;
                openingModel.y = openPoint.y;
            } else {
                PointF realPoint = GeometryUtils.getFootPoint(openPoint, wallStart, wallEnd);
                openingModel.x = realPoint.x;
                openingModel.y = realPoint.y;
            }


            if (openingModel.openingType == 1003
                    || openingModel.openingType == 1001
                    || openingModel.openingType == 1005
                    || openingModel.openingType == 1002) {
                // Wall length on the opening's width scale: the pixel distance divided by 0.05,
                // then through pxToDp.
                float wallLen = GeometryUtils.distance(wallStart, wallEnd)
                        / 0.05f;
                wallLen = CommonUtils.pxToDp(wallLen, FWApplication.getInstance());
                // odd is how far the width exceeds the wall length less 240. Example: wall length
                // 1000 and width 900 give odd 140, so the width becomes 760 and the opening is
                // centred; an odd of 200 or more only removes 10.
                float odd = openingModel.width - (wallLen - 240f);
                float disStart = GeometryUtils.distance(wallStart, new PointF(openingModel.x, openingModel.y));
                float disStop = GeometryUtils.distance(wallEnd, new PointF(openingModel.x, openingModel.y));
                float disMin = Math.min(disStart, disStop);
                // The opening width times 0.05, converted to pixels with dpToPx for comparison
                // with the pixel distances above.
                float disHalfOpen = CommonUtils.dpToPx(openingModel.width * 0.05f, FWApplication.getInstance());
                if (odd > 0) {
                    if (odd >= 200) {
                        openingModel.width -= 10f;
                    } else {
                        openingModel.width -= odd;
                    }
                    openingModel.x = (wallStart.x + wallEnd.x) / 2;
                    openingModel.y = (wallStart.y + wallEnd.y) / 2;
                } else if (odd == 0) {
                    openingModel.width -= 10f;
                    openingModel.x = (wallStart.x + wallEnd.x) / 2;
                    openingModel.y = (wallStart.y + wallEnd.y) / 2;
                } else {
                    // shift the opening away from the nearer wall end when it overhangs it
                    float movePx = disHalfOpen / 2 - disMin + 12f;
                    if (movePx > 0.1) {
                        // disStart > disStop means the stop end is nearer, so the shift points
                        // from the stop end toward the start.
                        if (disStart > disStop) {
                            Vector2D deltaV = new Vector2D(wallStart.x - wallEnd.x, wallStart.y - wallEnd.y).normalized()
                                    .scaled((12f + disHalfOpen / 2 - disMin) / 2);
                            openingModel.x = openingModel.x + deltaV.x;
                            openingModel.y = openingModel.y + deltaV.y;
                        } else {
                            Vector2D deltaV = new Vector2D(wallEnd.x - wallStart.x, wallEnd.y - wallStart.y).normalized()
                                    .scaled((12f + disHalfOpen / 2 - disMin) / 2);
                            openingModel.x = openingModel.x + deltaV.x;
                            openingModel.y = openingModel.y + deltaV.y;
                        }
                    }
                    // When movePx is near zero, the opening also loses 10 in width; values between
                    // 0.1 and 0.2 are both shifted and trimmed.
                    if (Math.abs(movePx) < 0.2) {
                        openingModel.width -= 10f;
                    }
                }
            }
        } catch (Exception e) {
            Logger.e("checkOpenWidth", "checkOpenWidth exception ");
        }
    }

    /**
     * Candidate walls for an opening are those whose cornerMap segment segmentIntersection reports
     * as not crossed by the opening's segment, with a (0,0) result. The line through the wall must
     * also pass within 40 px of the opening's first point. Each wall appears once.
     */
    private ArrayList<WallModel> getMinDisOpeningWall(OpeningModel openingModel) {
        ArrayList<WallModel> mWalls = mDrawModel.getWalls();
        ArrayList<WallModel> closeWalls = new ArrayList<WallModel>();
        for (int i = 0; i < mWalls.size(); i++) {
            WallModel wallModel = mWalls.get(i);
            PointF startPoint1 = openingModel.points.get(0);
            PointF endPoint1 = openingModel.points.get(1);
            PointF startPoint2 = null;
            PointF endPoint2 = null;
            // A wall whose cornerMap entry holds a null corner throws here and is skipped.
            try {
                startPoint2 = getWallMiddleCorner(wallModel.name, 0).convertToPoint();
                endPoint2 = getWallMiddleCorner(wallModel.name, 1).convertToPoint();
            } catch (Exception e) {
                continue;
            }
            PointF p = GeometryUtils.segmentIntersection(startPoint1, endPoint1, startPoint2, endPoint2);
            if (p.equals(0f, 0f) && GeometryUtils.pointToLineDistance(startPoint1, startPoint2, endPoint2) < 40) {
                if (!closeWalls.contains(wallModel)) {
                    closeWalls.add(wallModel);
                }
            }
        }
        return closeWalls;
    }

    /**
     * Removes walls whose two cornerMap corners are at most 2 px apart and rebuilds wallNamesStr
     * from the names of the others. Walls with no cornerMap entry or with a null corner are
     * neither removed nor listed, so dealOpenings later drops their openings unless no wall is
     * listed at all.
     */
    private void dealAllWall() {
        try {
            // This local list hides the field, so walls removed here are not seen by isDeleteWall.
            ArrayList<WallModel> mDeleteWalls = new ArrayList<WallModel>();
            // Reset so that names from an earlier call do not remain.
            wallNamesStr = new StringBuilder();
            for (int i = 0; i < mDrawModel.getWalls().size(); i++) {
                WallModel wallModel = mDrawModel.getWalls().get(i);
                ArrayList<CornerModel> cornerModels = cornerMap.get(wallModel.name);
                if (cornerModels == null) {
                    continue;
                }
                if (cornerModels.get(0) == null || cornerModels.get(1) == null) {
                    continue;
                }
                float distance = GeometryUtils.distance(cornerModels.get(0).convertToPoint(), cornerModels.get(1).convertToPoint());

                Logger.debug("dealAllWall", "" + distance);
                if (distance <= 2) {
                    mDeleteWalls.add(wallModel);
                } else {
                    wallNamesStr.append(wallModel.name);
                }
            }

            if (mDeleteWalls.size() > 0) {
                // Removal after the loop keeps the index-based loop over getWalls intact.
                mDrawModel.getWalls().removeAll(mDeleteWalls);
                mDeleteWalls.clear();
            }
        } catch (Exception e) {
            // The exception message is logged; if the exception came inside the loop, no wall is
            // removed and wallNamesStr keeps only the names listed so far.
            Logger.e("dealAllWall", String.valueOf(e.getMessage()));
        }
    }
}
