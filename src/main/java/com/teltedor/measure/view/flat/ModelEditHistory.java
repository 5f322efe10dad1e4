/*
 * Keeps the furniture models of a floor layout along with an undo/redo history of edits to them.
 * Each edit pushes a ModelOperation onto the undo stack, empties the redo stack, marks the state
 * dirty and writes a JSON snapshot of the layout to preferences on a background thread. undo pops
 * an operation, moves it to the redo stack and reverses it; redo does the opposite. Removed models
 * stay in a second list so adds and removes can be reversed by looking up the model number.
 * loadFromDrawModel must run before any edit, because saving writes into the held draw model.
 */
package com.teltedor.measure.view.flat;

import android.os.Process;

import com.teltedor.measure.model.FLDrawModel;
import com.teltedor.measure.model.FurnitureModel;
import com.teltedor.measure.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class ModelEditHistory {

    public static final float SCALE_STEP = 1.1f;
    public static final int LAYOUT_MODE_SINGLE = 1;
    public static final int LAYOUT_MODE_MULTI = 2;

    /**
     * Preference key of the JSON snapshot written by saveTempData and read back by loadTempData.
     */
    private static final String TEMP_DATA_KEY = "TEMPORAY_FLMODEL_DATA";

    /**
     * The top of each stack is the latest operation; undo moves operations from this stack to
     * redoStack and redo moves them back.
     */
    private Stack<ModelOperation> undoStack;
    private Stack<ModelOperation> redoStack;

    private ArrayList<FurnitureModel> models;
    /**
     * Holds models taken out by removeModel or by undoing an add, so a later undo or redo can find
     * them by number and put them back.
     */
    private ArrayList<FurnitureModel> removedModels;

    private FLDrawModel drawModel;

    /**
     * Set by every edit, undo, redo and clearAll; cleared only by takeDrawModel.
     */
    private boolean dirty;

    public ModelEditHistory() {
        initCollections();
    }

    private void initCollections() {
        undoStack = new Stack<>();
        redoStack = new Stack<>();
        models = new ArrayList<>();
        removedModels = new ArrayList<>();
    }

    /**
     * A null number returns false without a lookup.
     */
    public boolean setModelLayer(String modelNo, int index){
        return modelNo != null && setModelLayer(FurnitureModel.findModelByNo(modelNo, models), index);
    }

    public boolean setModelLayer(FurnitureModel model, int index){
        return true;
    }

    /**
     * Only records the ratios and does not change the model. Undo divides the scales by them and
     * redo multiplies, then both clamp. For example, a scaleLength of 2 with ratio 1.5 undoes to
     * about 1.33 and redoes back to 2.
     */
    public boolean dragScale(FurnitureModel model, float ratioLength, float ratioWidth) {

        ModelOperation operation = new ModelOperation(ModelOperation.OperationType.DRAG_SCALE, model.no, ratioLength, ratioWidth);
        undoStack.push(operation);
        redoStack.clear(); // a new edit ends what could be redone
        dirty = true;
        saveTempData();
        return true;

    }

    /**
     * Recorded and reversed the same way as dragScale, under its own operation type.
     */
    public boolean touchScale(FurnitureModel model, float ratioLength, float ratioWidth) {

        ModelOperation operation = new ModelOperation(ModelOperation.OperationType.TOUCH_SCALE, model.no, ratioLength, ratioWidth);
        undoStack.push(operation);
        redoStack.clear(); // a new edit ends what could be redone
        dirty = true;
        saveTempData();
        return true;

    }

    public boolean rotateModelByNo(String modelNo, float angle) {
        return modelNo != null && rotateModel(FurnitureModel.findModelByNo(modelNo, models), angle);
    }

    /**
     * Applies the angle at once and keeps rotate within (-360, 360) by using %. For example, 350 +
     * 20 gives 370, which becomes 10. Java's % keeps the sign, so -30 stays -30.
     */
    public boolean rotateModel(FurnitureModel model, float angle) {
        ModelOperation operation = new ModelOperation(ModelOperation.OperationType.ROTATE, model.no, angle);
        undoStack.push(operation);
        redoStack.clear(); // a new edit ends what could be redone
        model.rotate += angle;
        model.rotate %= 360;
        dirty = true;
        saveTempData();
        return true;
    }

    /**
     * Mirroring toggles a flag, so undo and redo simply toggle it again.
     */
    public boolean mirrorModel(FurnitureModel model) {
        ModelOperation operation = new ModelOperation(ModelOperation.OperationType.MIRROR, model.no);
        undoStack.push(operation);
        redoStack.clear(); // a new edit ends what could be redone
        model.mirror = !model.mirror;
        dirty = true;
        saveTempData();
        return true;
    }

    /**
     * A null model returns false and records nothing; the 0 stored as the value is not read by
     * undo or redo.
     */
    public boolean addModel(FurnitureModel model) {
        boolean succeed = false;
        if (model != null) {

            models.add(model);

            ModelOperation operation = new ModelOperation(ModelOperation.OperationType.ADD, model.no, 0);
            undoStack.push(operation);
            redoStack.clear(); // a new edit ends what could be redone

            dirty = true;
            saveTempData();
            succeed = true;
        }
        return succeed;
    }

    public boolean removeModelByNo(String no) {
        return no != null && removeModel(FurnitureModel.findModelByNo(no, models));
    }

    /**
     * The model moves to removedModels instead of being dropped, so undo can restore the same
     * object.
     */
    public boolean removeModel(FurnitureModel model) {
        boolean succeed = false;
        if (model != null) {

            models.remove(model);
            removedModels.add(model);
            ModelOperation operation = new ModelOperation(ModelOperation.OperationType.REMOVE, model.no, 0);
            undoStack.push(operation);
            redoStack.clear(); // a new edit ends what could be redone

            dirty = true;
            saveTempData();
            succeed = true;

        }
        return succeed;
    }

    /**
     * Empties both stacks as well, so nothing done before the clear can be undone; the emptied
     * layout is still saved.
     */
    public boolean clearAll() {
        undoStack.clear();
        redoStack.clear();
        models.clear();
        removedModels.clear();
        dirty = true;
        saveTempData();
        return true;
    }

    /**
     * Call only when canUndo is true, because Stack.pop throws EmptyStackException on an empty
     * stack. The operation is moved to redoStack before it is reversed.
     */
    public boolean undo() {
        ModelOperation operation = undoStack.pop();
        redoStack.push(operation);

        if (operation.getType() == ModelOperation.OperationType.ADD) {
            FurnitureModel m = FurnitureModel.findModelByNo(operation.getModelNo(), models);
            models.remove(m);
            removedModels.add(m);
        } else if (operation.getType() == ModelOperation.OperationType.REMOVE) {
            FurnitureModel m = FurnitureModel.findModelByNo(operation.getModelNo(), removedModels);
            removedModels.remove(m);
            models.add(m);
        } else if (operation.getType() == ModelOperation.OperationType.SCALE) {
            // SCALE has nothing to undo
        } else if (operation.getType() == ModelOperation.OperationType.ROTATE) {
            // ROTATE stores the angle as a boxed Float, so this cast unboxes it.
            float angle = (float) operation.getValue();
            FurnitureModel m = FurnitureModel.findModelByNo(operation.getModelNo(), models);
            m.rotate -= angle;
        } else if (operation.getType() == ModelOperation.OperationType.MIRROR) {
            FurnitureModel m = FurnitureModel.findModelByNo(operation.getModelNo(), models);
            m.mirror = !m.mirror;
        } else if (operation.getType() == ModelOperation.OperationType.TRANSLATE) {
            // TRANSLATE stores {dx, dy}; any other shape is skipped without moving the model.
            float[] v = (float[]) operation.getValue();
            if (v != null && v.length == 2) {
                FurnitureModel m = FurnitureModel.findModelByNo(operation.getModelNo(), models);
                m.centerPoint.x -= v[0];
                m.centerPoint.y -= v[1];
            }
        } else if (operation.getType() == ModelOperation.OperationType.TOUCH_SCALE) {
            float ratioLength = (float) operation.getValue();
            float ratioWidth = (float) operation.getValue1();
            FurnitureModel m = FurnitureModel.findModelByNo(operation.getModelNo(), models);
            // A ratio of zero or less leaves that axis unchanged, which avoids dividing by zero.
            if (ratioLength > 0) m.scaleLength = m.scaleLength / ratioLength;
            if (ratioWidth > 0) m.scaleWidth = m.scaleWidth / ratioWidth;

            clampScale(m);
        } else if (operation.getType() == ModelOperation.OperationType.DRAG_SCALE) {
            float ratioLength = (float) operation.getValue();
            float ratioWidth = (float) operation.getValue1();
            FurnitureModel m = FurnitureModel.findModelByNo(operation.getModelNo(), models);

            if (ratioLength > 0) m.scaleLength = m.scaleLength / ratioLength;
            if (ratioWidth > 0) m.scaleWidth = m.scaleWidth / ratioWidth;

            clampScale(m);
        }

        dirty = true;
        saveTempData();
        return true;
    }

    /**
     * Call only when canRedo is true. Each branch reapplies what the matching branch in undo
     * reversed.
     */
    public boolean redo() {
        ModelOperation operation = redoStack.pop();
        undoStack.push(operation);

        if (operation.getType() == ModelOperation.OperationType.ADD) {
            FurnitureModel m = FurnitureModel.findModelByNo(operation.getModelNo(), removedModels);
            removedModels.remove(m);
            models.add(m);
        } else if (operation.getType() == ModelOperation.OperationType.REMOVE) {
            FurnitureModel m = FurnitureModel.findModelByNo(operation.getModelNo(), models);
            models.remove(m);
            removedModels.add(m);
        } else if (operation.getType() == ModelOperation.OperationType.SCALE) {
            // SCALE has nothing to redo
        } else if (operation.getType() == ModelOperation.OperationType.MIRROR) {
            FurnitureModel m = FurnitureModel.findModelByNo(operation.getModelNo(), models);
            m.mirror = !m.mirror;
        } else if (operation.getType() == ModelOperation.OperationType.ROTATE) {
            float angle = (float) operation.getValue();
            FurnitureModel m = FurnitureModel.findModelByNo(operation.getModelNo(), models);
            m.rotate += angle;
        } else if (operation.getType() == ModelOperation.OperationType.TRANSLATE) {
            float[] v = (float[]) operation.getValue();
            if (v != null && v.length == 2) {
                FurnitureModel m = FurnitureModel.findModelByNo(operation.getModelNo(), models);
                m.centerPoint.x += v[0];
                m.centerPoint.y += v[1];
            }
        } else if (operation.getType() == ModelOperation.OperationType.TOUCH_SCALE) {
            float ratioLength = (float) operation.getValue();
            float ratioWidth = (float) operation.getValue1();
            FurnitureModel m = FurnitureModel.findModelByNo(operation.getModelNo(), models);
            if (ratioLength > 0) m.scaleLength = m.scaleLength * ratioLength;
            if (ratioWidth > 0) m.scaleWidth = m.scaleWidth * ratioWidth;

            clampScale(m);
        } else if (operation.getType() == ModelOperation.OperationType.DRAG_SCALE) {
            float ratioLength = (float) operation.getValue();
            float ratioWidth = (float) operation.getValue1();
            FurnitureModel m = FurnitureModel.findModelByNo(operation.getModelNo(), models);
            if (ratioLength > 0) {
                m.scaleLength = m.scaleLength * ratioLength;
            }
            if (ratioWidth > 0) {
                m.scaleWidth = m.scaleWidth * ratioWidth;
            }

            clampScale(m);
        }

        dirty = true;
        saveTempData();
        return true;

    }

    /**
     * Bounds for each scale axis, applied after every undo or redo of a scale operation.
     */
    public static final float MIN_SCALE = 0.5f;
    public static final float MAX_SCALE = 20f;
    /**
     * Each axis is clamped on its own. For example, a width of 0.4 becomes 0.5 and a length of 25
     * becomes 20.
     */
    public void clampScale(FurnitureModel model) {
        if (model.scaleWidth < MIN_SCALE) {
            model.scaleWidth = MIN_SCALE;
        }

        if (model.scaleWidth > MAX_SCALE) {
            model.scaleWidth = MAX_SCALE;
        }

        if (model.scaleLength < MIN_SCALE) {
            model.scaleLength = MIN_SCALE;
        }

        if (model.scaleLength > MAX_SCALE) {
            model.scaleLength = MAX_SCALE;
        }
    }

    /**
     * Records the offset only, as {dx, dy}, without moving the model; a null model records
     * nothing.
     */
    public void translateModel(FurnitureModel model, float dx, float dy) {
        if (model != null) {

            ModelOperation operation = new ModelOperation(ModelOperation.OperationType.TRANSLATE, model.no, new float[]{dx, dy});
            undoStack.push(operation);
            redoStack.clear(); // a new edit ends what could be redone
            dirty = true;
            saveTempData();
        }
    }

    public boolean canUndo() {
        return undoStack != null && undoStack.size() > 0;
    }

    public boolean canRedo() {
        return redoStack != null && redoStack.size() > 0;
    }

    /**
     * Returns the live list, not a copy, so changes a caller makes affect later lookups by undo
     * and redo.
     */
    public List<FurnitureModel> getModels() {
        return models == null ? new ArrayList<FurnitureModel>() : models;
    }

    public List<FurnitureModel> getRemovedModels() {
        return removedModels == null ? new ArrayList<FurnitureModel>() : removedModels;
    }

    public Stack<ModelOperation> getUndoStack() {
        return undoStack == null ? new Stack<ModelOperation>() : undoStack;
    }

    public Stack<ModelOperation> getRedoStack() {
        return redoStack == null ? new Stack<ModelOperation>() : redoStack;
    }

    /**
     * Adopts the draw model's own list, or a new empty one if it has none. The stacks and
     * removedModels are left as they are.
     */
    public void loadFromDrawModel(FLDrawModel flDrawModel) {
        this.drawModel = flDrawModel;
        models = flDrawModel.getModels();
        if (models == null) {
            models = new ArrayList<>();
        }

    }

    public boolean isDirty() {
        return dirty;
    }

    /**
     * Writes the current list back and clears dirty; drawModel must already be set by
     * loadFromDrawModel.
     */
    public FLDrawModel takeDrawModel() {
        drawModel.setModels(models);
        dirty = false;
        return drawModel;
    }

    /**
     * drawModel must be set before any edit, since it is used here directly. The list is assigned
     * on the calling thread, and JSON conversion and storage happen on a new background thread for
     * each call.
     */
    private void saveTempData() {
        drawModel.setModels(models);
        new Thread(new Runnable() {
            @Override
            public void run() {

                final String data = drawModel.toJson();
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                PreferenceHelper.getInstance().putString(TEMP_DATA_KEY, data);

            }
        }).start();

    }

    /**
     * Returns the last stored snapshot, or the empty string written by clearTempData.
     */
    public static String loadTempData() {
        return PreferenceHelper.getInstance().getString(TEMP_DATA_KEY);
    }

    /**
     * The clear runs on a background thread, so a loadTempData call made right after it may still
     * return the old snapshot.
     */
    public static void clearTempData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                PreferenceHelper.getInstance().putString(TEMP_DATA_KEY, "");
            }
        }).start();
    }

}
