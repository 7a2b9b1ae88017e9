/*
 * Custom Android view that builds a drawing from three layers: a background image or color, an
 * offscreen bitmap of rasterized freehand and eraser strokes, and animated brush stamps redrawn
 * every frame. The selected tool decides how touches are handled: paint tools stamp brushes, free
 * paint draws recorded paths, and the eraser removes brushes it touches while clearing pixels
 * along its path. On release or cancel, each gesture's buffers become a Changeable in the
 * ChangeManager. Undo and redo edit the brush and stroke lists, and redrawPaint rebuilds the
 * bitmap from the stroke list.
 */
package com.ixtanor.animateddrawings.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.ixtanor.animateddrawings.Const;
import com.ixtanor.animateddrawings.R;
import com.ixtanor.animateddrawings.WallpainterApplication;
import com.ixtanor.animateddrawings.domain.Brush;
import com.ixtanor.animateddrawings.domain.EraserTool;
import com.ixtanor.animateddrawings.domain.Frame;
import com.ixtanor.animateddrawings.domain.FreePaintTool;
import com.ixtanor.animateddrawings.domain.PaintTool;
import com.ixtanor.animateddrawings.domain.Tool;
import com.ixtanor.animateddrawings.tools.Tools;
import com.ixtanor.animateddrawings.undoredo.BackgroundChange;
import com.ixtanor.animateddrawings.undoredo.ChangeManager;
import com.ixtanor.animateddrawings.undoredo.DrawChange;
import com.ixtanor.animateddrawings.undoredo.EraserChange;
import com.ixtanor.animateddrawings.undoredo.FreePaintChange;
import com.ixtanor.animateddrawings.undoredo.PaintType;
import com.ixtanor.animateddrawings.undoredo.SavedPaint;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DrawingView extends View implements Const {

    /**
     * Static, so every DrawingView instance shares it; onDraw measures the animation step from the
     * previous draw of any of them.
     */
    private static long lastRefresh = System.currentTimeMillis();
    /**
     * Glow setting used for new freehand points and for the live preview. redrawPaint overwrites
     * it for each replayed point and restores it afterwards.
     */
    private boolean glow = false;
    /**
     * These are grid cell indices of the last accepted point, not pixels.
     */
    private int lastX;
    private int lastY;
    private Path path;
    /**
     * Created in onSizeChanged together with bitmap, so redrawPaint and clearAll need the view to
     * have been sized first.
     */
    private Canvas canvas;
    private Paint bitmapPaint;
    private Paint paint;
    private Paint paintBlur;
    private Bitmap bitmap;
    private Frame selectedBackground;
    /**
     * The setter replaces null with DEFAULT_COLOR, the same value this field starts with.
     */
    private Integer selectedBackgroundColor = DEFAULT_COLOR;
    private Tool selectedTool;

    /**
     * Template brushes keyed by animation name. Each tool event copies the template under the
     * tool's selectedAnim key; erasers use the second map.
     */
    Map<String, Brush> availableAnims = new LinkedHashMap<>();
    Map<String, Brush> availableErasers = new LinkedHashMap<>();

    ChangeManager manager = new ChangeManager();
    /**
     * Live, animated stamps drawn in list order each frame, so later entries draw over earlier
     * ones. The change classes edit this same list through getBrushes.
     */
    List<Brush> brushes = new ArrayList<>();
    /**
     * Collects brushes placed during the current gesture until ACTION_UP (or a cancel) hands it to a
     * DrawChange.
     */
    List<Brush> undoBuffer = new ArrayList<>();

    List<Brush> undoBufferEraser = new ArrayList<>();
    /**
     * Ordered record of every freehand and eraser point since the last clearAll. redrawPaint
     * rebuilds the offscreen bitmap from it.
     */
    List<SavedPaint> savedPaints = new ArrayList<>();
    /**
     * Points of the current free paint or eraser gesture. Each point object is also added to
     * savedPaints, so a change can later remove these entries.
     */
    List<SavedPaint> undoBufferPaints = new ArrayList<>();
    WallpainterApplication wallpainterApplication;
    /**
     * Destination rectangle the whole background image is scaled into.
     */
    private Rect dst;

    public DrawingView(Context c) {
        super(c);
        init();
    }

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DrawingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        path = new Path();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paintBlur = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintBlur.set(paint);
        // The glow paint copies the stroke settings and adds a blur of radius 15.
        paintBlur.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL));
        bitmapPaint = new Paint();
        wallpainterApplication = (WallpainterApplication) getContext().getApplicationContext();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Resizing replaces the offscreen bitmap with a blank one, so the strokes are replayed
        // from savedPaints rather than lost.
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        redrawPaint();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        long currentTime = System.currentTimeMillis();
        long delta = currentTime - lastRefresh;
        lastRefresh = currentTime;
        // A background image takes precedence over the color. The color setter clears the image,
        // but setting an image leaves the color unchanged.
        if (selectedBackground != null && selectedBackground.bitmap != null) {
            canvas.drawBitmap(selectedBackground.bitmap, null, dst, null);
        } else if (selectedBackgroundColor != null) {
            canvas.drawColor(selectedBackgroundColor);
        }
        // Layer order: background, then rasterized strokes, then the live path and its glow, with
        // brush stamps on top.
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        canvas.drawPath(path, paint);
        if (glow) {
            canvas.drawPath(path, paintBlur);
        }
        for (Brush brush : brushes) {
            brush.draw(canvas, delta, bitmapPaint);
        }
        // Requesting another draw at the end of each frame keeps the brush animations running,
        // with delta giving each step in milliseconds.
        invalidate();
    }

    // Touch coordinates are snapped to an 8 pixel grid to smooth the path.
    private void onTouchStart(float x, float y) {
        path.reset();
        path.moveTo(x, y);
        lastX = (int) x / PIXEL_SIZE;
        lastY = (int) y / PIXEL_SIZE;
    }

    /**
     * Adds a curve segment only when the touch has moved at least TOUCH_TOLERANCE cells on either
     * axis, and returns whether it did. The decision depends only on lastX, lastY and the point,
     * so redrawPaint rebuilds the same path from the same recorded points.
     */
    private boolean onTouchMove(float x, float y) {
        boolean result = false;
        int curX = (int) x / PIXEL_SIZE;
        int curY = (int) y / PIXEL_SIZE;
        float dx = Math.abs(curX - lastX);
        float dy = Math.abs(curY - lastY);
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            result = true;
            // The previous cell is the control point and the midpoint between the two cells is the
            // end point. For example, moving from cell (10,10) to (12,14) ends the segment at
            // (11,12) times PIXEL_SIZE.
            path.quadTo(lastX * PIXEL_SIZE, lastY * PIXEL_SIZE, (lastX + curX) * PIXEL_SIZE / 2, (lastY + curY) * PIXEL_SIZE / 2);
            lastX = curX;
            lastY = curY;
        }
        return result;
    }

    /**
     * Ends the stroke at the last snapped cell and rasterizes it with the current paint. An eraser
     * paint in CLEAR mode cuts transparent pixels through to the background, and eraser strokes
     * never get the glow pass.
     */
    private void onTouchEnd(PaintType paintType) {
        path.lineTo(lastX * PIXEL_SIZE, lastY * PIXEL_SIZE);
        canvas.drawPath(path, paint);
        if(paintType==PaintType.PAINT&&glow) {
            canvas.drawPath(path, paintBlur);
        }
        // Resetting removes the live preview that onDraw would otherwise keep drawing.
        path.reset();
    }

    /**
     * Always returns true, so the view keeps receiving the rest of the gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        float x = event.getX();
        float y = event.getY();

        if (selectedTool instanceof PaintTool) {
            final PaintTool paintTool = ((PaintTool) selectedTool);
            // A new stamp is copied from the template on every event (down, each move and up), so
            // dragging lays a trail of stamps.
            final Brush brush = new Brush(availableAnims.get(paintTool.selectedAnim));
            brush.selectedAnim = paintTool.selectedAnim;
            // Any other size string leaves the scale as copied from the template.
            switch (paintTool.selectSize) {
                case "small":
                    brush.scale = 0.5f;
                    break;
                case "medium":
                    brush.scale = 0.75f;
                    break;
                case "big":
                    brush.scale = 1f;
                    break;
            }
            // Centers the scaled stamp on the touch. A 200 pixel wide first frame at medium scale
            // gives width 150, with x at the touch minus 75.
            brush.x = x - (brush.frames.get(0).bitmap.getWidth() * brush.scale) / 2;
            brush.y = y - (brush.frames.get(0).bitmap.getHeight() * brush.scale) / 2;
            brush.width = (int) (brush.frames.get(0).bitmap.getWidth() * brush.scale);
            brush.height = (int) (brush.frames.get(0).bitmap.getHeight() * brush.scale);
            brush.init();
            // Only place the brush if it doesn't overlap an existing one beyond the spacing setting.
            if (Collections2.filter(brushes, new Predicate<Brush>() {
                @Override
                public boolean apply(Brush br) {
                    return Tools.calculatePercentOverlap(br.screenRect, brush.screenRect) >= wallpainterApplication.getSpacing();
                }
            }).size() == 0) {
                brushes.add(brush);
                undoBuffer.add(brush);
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    invalidate();
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    invalidate();
                    DrawChange drawChange = new DrawChange(this, undoBuffer);
                    manager.addChangeable(drawChange);
                    // The buffer is replaced rather than cleared, because the DrawChange keeps
                    // this exact list. A gesture that placed nothing still records a change with
                    // an empty list.
                    undoBuffer = new ArrayList<>();
                    break;
            }
        } else if (selectedTool instanceof FreePaintTool) {
            final FreePaintTool freePaintTool = ((FreePaintTool) selectedTool);
            // Runs on every event and also removes any CLEAR mode the eraser left on paint.
            setPaint(freePaintTool.stroke.intValue(), freePaintTool.color);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    onTouchStart(x, y);
                    // Each point stores the paint's color, stroke width and glow, so replay draws
                    // it with the same settings.
                    SavedPaint sp = new SavedPaint(x, y, this.paint.getColor(), this.paint.getStrokeWidth(), PaintType.PAINT, "START", glow);
                    savedPaints.add(sp);
                    undoBufferPaints.add(sp);
                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A point is recorded only when onTouchMove added a segment.
                    if (onTouchMove(x, y)) {
                        sp = new SavedPaint(x, y, this.paint.getColor(), this.paint.getStrokeWidth(), PaintType.PAINT, "MOVETO", glow);
                        savedPaints.add(sp);
                        undoBufferPaints.add(sp);
                    }
                    invalidate();
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    onTouchEnd(PaintType.PAINT);
                    // Replay never reads these -1 coordinates, because END only calls onTouchEnd.
                    sp = new SavedPaint(-1, -1, this.paint.getColor(), this.paint.getStrokeWidth(), PaintType.PAINT, "END", glow);
                    savedPaints.add(sp);
                    undoBufferPaints.add(sp);
                    invalidate();
                    FreePaintChange freePaintChange = new FreePaintChange(this, undoBufferPaints);
                    manager.addChangeable(freePaintChange);
                    undoBufferPaints = new ArrayList<>();
                    break;
            }
        } else if (selectedTool instanceof EraserTool) {
            final EraserTool eraserTool = ((EraserTool) selectedTool);
            // Eraser stamps use smaller scales than paint stamps, and the scaled stamp width
            // becomes the width of the clearing stroke.
            final Brush brushEraser = new Brush(availableErasers.get(eraserTool.selectedAnim));
            brushEraser.selectedAnim = eraserTool.selectedAnim;
            switch (eraserTool.selectSize) {
                case "small":
                    brushEraser.scale = 0.1f;
                    break;
                case "medium":
                    brushEraser.scale = 0.2f;
                    break;
                case "big":
                    brushEraser.scale = 0.3f;
                    break;
            }
            brushEraser.x = x - (brushEraser.frames.get(0).bitmap.getWidth() * brushEraser.scale) / 2;
            brushEraser.y = y - (brushEraser.frames.get(0).bitmap.getHeight() * brushEraser.scale) / 2;
            brushEraser.width = (int) (brushEraser.frames.get(0).bitmap.getWidth() * brushEraser.scale);
            brushEraser.height = (int) (brushEraser.frames.get(0).bitmap.getHeight() * brushEraser.scale);
            brushEraser.init();
            paint.setStrokeWidth(brushEraser.width);
            paint.setColor(0xFFFFFFFF);
            // With CLEAR mode the stroke sets offscreen pixels to transparent, whatever its color.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            Collection<Brush> collection = Collections2.filter(brushes, new Predicate<Brush>() {
                @Override
                public boolean apply(Brush br) {
                    return Rect.intersects(br.screenRect, brushEraser.screenRect);
                }
            });
            // On every event, each brush whose screen rectangle intersects the eraser stamp is
            // removed and remembered for undo.
            if (collection.size() > 0) {
                undoBufferEraser.addAll(collection);
                brushes.removeAll(collection);
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    onTouchStart(x, y);
                    SavedPaint sp = new SavedPaint(x, y, this.paint.getColor(), this.paint.getStrokeWidth(), PaintType.ERASER, "START", false);
                    savedPaints.add(sp);
                    undoBufferPaints.add(sp);
                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Unlike free paint, every move is recorded; replay skips points that add no
                    // segment in the same way.
                    onTouchMove(x, y);
                    sp = new SavedPaint(x, y, this.paint.getColor(), this.paint.getStrokeWidth(), PaintType.ERASER, "MOVETO", false);
                    savedPaints.add(sp);
                    undoBufferPaints.add(sp);
                    invalidate();
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    onTouchEnd(PaintType.ERASER);
                    sp = new SavedPaint(-1, -1, this.paint.getColor(), this.paint.getStrokeWidth(), PaintType.ERASER, "END", false);
                    savedPaints.add(sp);
                    undoBufferPaints.add(sp);
                    invalidate();
                    EraserChange eraseChange = new EraserChange(this, undoBufferEraser, undoBufferPaints);
                    manager.addChangeable(eraseChange);
                    // Both buffers are replaced rather than cleared, because the EraserChange
                    // keeps these exact lists.
                    undoBufferEraser = new ArrayList<>();
                    undoBufferPaints = new ArrayList<>();
                    break;
            }
        }
        return true;
    }

    /**
     * Sets the stroke and glow paints for a freehand color and puts paint back into normal drawing
     * mode, so anyone who needs erasing must set CLEAR afterwards.
     */
    private void setPaint(float stroke, int color) {
        paint.setStrokeWidth(stroke);
        paintBlur.setStrokeWidth(stroke * 1.3f);
        paint.setColor(color);
        float[] hsb = new float[3];
        Color.colorToHSV(color, hsb);
        // The glow color lowers the HSV value to 80 percent, so a value of 1.0 becomes 0.8. The
        // glow stroke is 1.3 times wider, so a stroke of 10 gives 13.
        hsb[2] = hsb[2] * 0.8f;
        int light = Color.HSVToColor(hsb);
        paintBlur.setColor(light);
        paint.setXfermode(null);
    }

    // Replays all saved strokes onto the offscreen canvas.
    public void redrawPaint() {
        // onTouchEnd reads glow, and replay overwrites it with each point's saved value, so the
        // user's setting is saved here and restored at the end.
        boolean userGlow = this.glow;
        // Clearing first makes strokes removed from savedPaints disappear. Replay reuses path,
        // lastX, lastY and paint, and leaves them as the last point set them.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        for (SavedPaint sp : savedPaints) {
            setPaint(sp.stroke, sp.color);
            this.glow = sp.glow;
            switch (sp.paintType) {
                case PAINT:
                    paint.setXfermode(null);
                    break;
                case ERASER:
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                    break;
            }
            // Points go through the same handlers as live input, in the order they were recorded;
            // unknown position strings are ignored.
            switch (sp.position) {
                case "START":
                    onTouchStart(sp.x, sp.y);
                    break;
                case "MOVETO":
                    onTouchMove(sp.x, sp.y);
                    break;
                case "END":
                    onTouchEnd(sp.paintType);
                    break;
            }
        }
        this.glow = userGlow;
    }

    public Map<String, Brush> getAvailableAnims() {
        return availableAnims;
    }

    public Map<String, Brush> getAvailableErasers() {
        return availableErasers;
    }

    public Tool getSelectedTool() {
        return selectedTool;
    }

    public void setSelectedTool(Tool selectedTool) {
        this.selectedTool = selectedTool;
    }

    public Frame getSelectedBackground() {
        return selectedBackground;
    }

    /**
     * When fromUndo is true, a BackgroundChange is recorded before the field changes, so it
     * captures the old state. BackgroundChange passes false, so undo and redo add no new history.
     */
    public void setSelectedBackground(Frame selectedBackground, boolean fromUndo) {
        if (fromUndo) {
            BackgroundChange backgroundChange = new BackgroundChange(this, selectedBackground);
            manager.addChangeable(backgroundChange);
        }
        this.selectedBackground = selectedBackground;
    }

    public Integer getSelectedBackgroundColor() {
        return selectedBackgroundColor;
    }

    /**
     * Records a change like the image setter does; null selects DEFAULT_COLOR.
     */
    public void setSelectedBackgroundColor(Integer selectedBackgroundColor, boolean fromUndo) {
        if (fromUndo) {
            BackgroundChange backgroundChange = new BackgroundChange(this, selectedBackgroundColor);
            manager.addChangeable(backgroundChange);
        }
        if (selectedBackgroundColor == null) {
            this.selectedBackgroundColor = DEFAULT_COLOR;
        } else {
            this.selectedBackgroundColor = selectedBackgroundColor;
        }
        // Choosing a color always removes the background image.
        this.selectedBackground = null;
    }

    /**
     * Empties brushes, history and saved strokes, clears the bitmap and then saves the empty view
     * through Tools.saveState. Because the history is cleared too, the clear cannot be undone. The
     * background image and color are kept.
     */
    public void clearAll() {
        brushes.clear();
        manager.clear();
        savedPaints.clear();
        path = new Path();
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        Tools.saveState(this, getContext(), "CURRENT_VIEW", this.getWidth(), this.getHeight());
    }

    /**
     * Undo and redo delegate to the ChangeManager and show a short toast when there is nothing to
     * undo or redo.
     */
    public void undo() {
        if (manager.canUndo()) {
            manager.undo();
        } else {
            Toast.makeText(getContext(), getContext().getString(R.string.no_undo), Toast.LENGTH_SHORT).show();
        }
    }

    public void redo() {
        if (manager.canRedo()) {
            manager.redo();
        } else {
            Toast.makeText(getContext(), getContext().getString(R.string.no_redo), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the live list itself, which the change classes edit directly.
     */
    public List<Brush> getBrushes() {
        return brushes;
    }

    public List<SavedPaint> getSavedPaints() {
        return savedPaints;
    }

    public ChangeManager getManager() {
        return manager;
    }

    public Rect getDst() {
        return dst;
    }

    public void setDst(Rect dst) {
        this.dst = dst;
    }

    public boolean isGlow() {
        return glow;
    }

    /**
     * Affects only strokes drawn after the call; points already saved keep their own glow value.
     */
    public void setGlow(boolean glow) {
        this.glow = glow;
    }

}
