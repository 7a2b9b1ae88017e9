package com.ixtanor.animateddrawings.domain;

/**
 * Erases with the eraser image named selectedAnim; not a PaintTool, so it never stamps.
 */
public class EraserTool extends Tool {
    public String selectedAnim;
}
