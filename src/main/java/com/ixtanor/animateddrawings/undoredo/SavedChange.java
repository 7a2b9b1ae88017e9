/*
 * Gson data object for one saved drawing, filled by Tools.getJsonString and stored as JSON in the
 * preferences. Fields map to JSON keys by name, so renaming a field breaks reading drawings saved
 * before.
 */
package com.ixtanor.animateddrawings.undoredo;

import java.util.List;

/**
 * The saved drawing, written and read as JSON: the background (a colour, or the image from a
 * drawable, a file or an asset), the screen size it was saved at, the brushes and the strokes.
 */
public class SavedChange {
    /**
     * Epoch milliseconds of the moment it was serialised.
     */
    private long timestamp;
    /**
     * Null when an image background was saved. The drawable, file and asset fields are then copied
     * from the background frame, and any of them may be null.
     */
    private Integer backgroundColor;
    private Integer backgroundDrawable;
    private String backgroundFile;
    private String backgroundFileAsset;
    /**
     * The size the drawing was saved at, which lets brush positions be related to the screen it is
     * restored on.
     */
    private int width;
    private int height;
    /**
     * Each entry holds a brush's position, scale, animation name, size, elapsed time and current
     * frame.
     */
    private List<SavedBrush> brushes;
    /**
     * Taken as-is from the view's saved strokes.
     */
    private List<SavedPaint> paints;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public Integer getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(Integer backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public Integer getBackgroundDrawable() {
        return backgroundDrawable;
    }

    public void setBackgroundDrawable(Integer backgroundDrawable) {
        this.backgroundDrawable = backgroundDrawable;
    }

    public String getBackgroundFile() {
        return backgroundFile;
    }

    public void setBackgroundFile(String backgroundFile) {
        this.backgroundFile = backgroundFile;
    }

    public String getBackgroundFileAsset() {
        return backgroundFileAsset;
    }

    public void setBackgroundFileAsset(String backgroundFileAsset) {
        this.backgroundFileAsset = backgroundFileAsset;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public List<SavedBrush> getBrushes() {
        return brushes;
    }

    public void setBrushes(List<SavedBrush> brushes) {
        this.brushes = brushes;
    }

    public List<SavedPaint> getPaints() {
        return paints;
    }

    public void setPaints(List<SavedPaint> paints) {
        this.paints = paints;
    }
}
