/*
 * Holds the position, scale, size and animation state of a placed brush as plain public fields. A
 * Guava toString helper lists all of these values.
 */
package com.ixtanor.animateddrawings.undoredo;

import com.google.common.base.MoreObjects;

public class SavedBrush {
    public float x;
    public float y;
    public float scale;
    public String selectedAnim;
    public int width = 0;
    public int height = 0;
    public long elapsedTime = 0;
    public int currentFrame = 0;

    public SavedBrush(float x, float y, float scale, String selectedAnim,
                      int width, int height, long elapsedTime, int currentFrame) {
        super();
        this.x = x;
        this.y = y;
        this.scale = scale;
        this.selectedAnim = selectedAnim;
        this.width = width;
        this.height = height;
        // Only the remainder after 1000 is kept: 2350 becomes 350, while a negative value such as
        // -250 stays -250 under Java's remainder operator.
        this.elapsedTime = elapsedTime % 1000;
        this.currentFrame = currentFrame;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("width", width)
                .add("height", height)
                .add("x", x)
                .add("y", y)
                .add("elapsedTime", this.elapsedTime)
                .add("currentFrame", this.currentFrame)
                .add("selectedAnim", this.selectedAnim)
                .add("scale", this.scale)
                .toString();
    }

}
