/*
 * Undoes and redoes one eraser gesture, which both removed brushes and added clearing stroke
 * points. Both lists move in the opposite direction to DrawChange's. Each call rebuilds the
 * offscreen stroke bitmap, because erased pixels stay in it until the strokes are replayed.
 */
package com.ixtanor.animateddrawings.undoredo;

import com.ixtanor.animateddrawings.Const;
import com.ixtanor.animateddrawings.domain.Brush;
import com.ixtanor.animateddrawings.view.DrawingView;

import java.util.List;

public class EraserChange extends DrawChange implements Const {

    protected List<SavedPaint> undoBufferPaint;

    public EraserChange(DrawingView drawingView, List<Brush> undoBuffer, List<SavedPaint> undoBufferPaint) {
        super(drawingView, undoBuffer);
        this.undoBufferPaint = undoBufferPaint;
    }

    @Override
    public void undo() {
        drawingView.getBrushes().addAll(undoBuffer);
        drawingView.getSavedPaints().removeAll(undoBufferPaint);
        drawingView.redrawPaint();
    }

    @Override
    public void redo() {
        drawingView.getBrushes().removeAll(undoBuffer);
        drawingView.getSavedPaints().addAll(undoBufferPaint);
        drawingView.redrawPaint();
    }

}
