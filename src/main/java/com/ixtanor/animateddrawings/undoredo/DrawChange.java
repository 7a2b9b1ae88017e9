/*
 * Undoes and redoes one paint-tool gesture by removing its placed brushes from the view's live
 * brush list or adding them back.
 */
package com.ixtanor.animateddrawings.undoredo;

import com.ixtanor.animateddrawings.domain.Brush;
import com.ixtanor.animateddrawings.view.DrawingView;

import java.util.List;

public class DrawChange implements Changeable {

    protected DrawingView drawingView;
    protected final List<Brush> undoBuffer;

    public DrawChange(DrawingView drawingView, List<Brush> undoBuffer) {
        this.drawingView = drawingView;
        this.undoBuffer = undoBuffer;
    }

    @Override
    public void undo() {
        drawingView.getBrushes().removeAll(undoBuffer);
    }

    @Override
    public void redo() {
        // Re-added brushes go to the end of the list, so they draw over any brushes placed since.
        drawingView.getBrushes().addAll(undoBuffer);
    }

}
