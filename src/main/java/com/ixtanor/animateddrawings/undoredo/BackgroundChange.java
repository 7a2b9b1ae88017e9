/*
 * Records one background change on a DrawingView as a Changeable. It snapshots the view's current
 * color and image when it is built, and keeps either the new image or the new color, so undo and
 * redo switch between the two states.
 */
package com.ixtanor.animateddrawings.undoredo;

import com.ixtanor.animateddrawings.domain.Frame;
import com.ixtanor.animateddrawings.view.DrawingView;

public class BackgroundChange implements Changeable {

    DrawingView drawingView;
    Frame bitmap = null;
    Frame newBitmap = null;
    Integer color = null;
    Integer newColor = null;

    /**
     * Must be built before the view's background changes, because it reads the current color and
     * image as the undo state.
     */
    public BackgroundChange(DrawingView drawingView) {
        this.drawingView = drawingView;
        this.color = drawingView.getSelectedBackgroundColor();
        this.bitmap = drawingView.getSelectedBackground();
    }

    public BackgroundChange(DrawingView drawingView, Frame newBitmap) {
        this(drawingView);
        this.newBitmap = newBitmap;
    }

    public BackgroundChange(DrawingView drawingView, Integer newColor) {
        this(drawingView);
        this.newColor = newColor;
    }

    // The color setter clears the background image, so the image is restored last.
    @Override
    public void undo() {
        drawingView.setSelectedBackgroundColor(color, false);
        drawingView.setSelectedBackground(bitmap, false);
    }

    @Override
    public void redo() {
        // For an image change newColor is null, and the view's setter turns that into its default
        // color before the image is applied. For a color change newBitmap is null, so no image is
        // shown.
        drawingView.setSelectedBackgroundColor(newColor, false);
        drawingView.setSelectedBackground(newBitmap, false);
    }
}
