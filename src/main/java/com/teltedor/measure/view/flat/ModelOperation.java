/*
 * Holds one recorded edit for ModelEditHistory: its type, the model's number and up to two untyped
 * values that readers cast according to the type. ROTATE stores a Float angle, TRANSLATE stores a
 * float array {dx, dy}, and both scale types store the length ratio and the width ratio. ADD and
 * REMOVE store 0, and MIRROR stores nothing.
 */
package com.teltedor.measure.view.flat;

public class ModelOperation {

    /**
     * undo and redo leave SCALE entries without any change to the models.
     */
    public enum OperationType {ADD, REMOVE, ROTATE, MIRROR, SCALE, TRANSLATE, TOUCH_SCALE, DRAG_SCALE}

    private OperationType type;
    private String modelNo;

    private Object value;
    private Object value1;


    public ModelOperation(OperationType type, String modelNo) {
        this.type = type;
        this.modelNo = modelNo;
    }
    public ModelOperation(OperationType type, String modelNo, Object value) {
        this(type, modelNo);
        this.value = value;
    }
    public ModelOperation(OperationType type, String modelNo, Object value, Object value1) {
        this(type, modelNo, value);
        this.value1 = value1;
    }

    public OperationType getType() {
        return type;
    }

    public void setType(OperationType type) {
        this.type = type;
    }

    public String getModelNo() {
        return modelNo;
    }

    public void setModelNo(String modelNo) {
        this.modelNo = modelNo;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public Object getValue1() {
        return value1;
    }

    public void setValue1(Object value1) {
        this.value1 = value1;
    }

    @Override
    public String toString() {
        return "ModelOperation{" +
                "operation=" + type +
                ", modelNo='" + modelNo + '\'' +
                ", value=" + value +
                ", value1=" + value1 +
                '}';
    }
}
