/*
 * Undoes and redoes one freehand stroke by removing or appending its recorded points in the view's
 * saved stroke list. The offscreen bitmap is then rebuilt, since strokes exist there only as drawn
 * pixels.
 */
package com.ixtanor.animateddrawings.undoredo;

import com.ixtanor.animateddrawings.view.DrawingView;

import java.util.List;

public class FreePaintChange implements Changeable {

    DrawingView drawingView;
    final List<SavedPaint> undoBuffer;

    public FreePaintChange(DrawingView drawingView, List<SavedPaint> undoBuffer) {
        this.drawingView = drawingView;
        this.undoBuffer = undoBuffer;
    }

    @Override
    public void undo() {
        drawingView.getSavedPaints().removeAll(undoBuffer);
        drawingView.redrawPaint();
    }

    @Override
    public void redo() {
        drawingView.getSavedPaints().addAll(undoBuffer);
        drawingView.redrawPaint();
    }
}
