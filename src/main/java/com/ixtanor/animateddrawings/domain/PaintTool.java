package com.ixtanor.animateddrawings.domain;

/**
 * Stamps copies of the animated brush named selectedAnim.
 */
public class PaintTool extends Tool {
    public String selectedAnim;
}
