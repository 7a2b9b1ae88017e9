/*
 * One recorded point of a paint or eraser stroke, with the paint settings needed to replay it.
 * Position is START, MOVETO or END, and END points carry -1 coordinates that replay does not read.
 */
package com.ixtanor.animateddrawings.undoredo;

public class SavedPaint {
    public float x;
    public float y;
    public PaintType paintType;
    public String position;
    public float stroke = 1;
    public int color;
    public boolean glow = false;

    public SavedPaint(float x, float y, int color, float stroke, PaintType paintType, String position, boolean glow) {
        super();
        this.x = x;
        this.y = y;
        this.color = color;
        this.paintType = paintType;
        this.position = position;
        this.stroke = stroke;
        this.glow = glow;
    }
}
