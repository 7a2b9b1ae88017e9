/*
 * Marks a saved stroke point as painted or erased; getType returns 1 or 2.
 */
package com.ixtanor.animateddrawings.undoredo;

public enum PaintType {
    PAINT(1),
    ERASER(2);

    private int type;

    PaintType(int value) {
        this.type = value;
    }
    public int getType(){
        return type;
    }
}
