package com.ixtanor.animateddrawings.domain;

/**
 * Free hand strokes of the given width and colour.
 */
public class FreePaintTool extends Tool {
    public Integer stroke;
    public int color;
}
