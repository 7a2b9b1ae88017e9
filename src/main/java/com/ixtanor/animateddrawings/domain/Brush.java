package com.ixtanor.animateddrawings.domain;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * An animated brush. Copies share the frames of their template but keep their own position and
 * animation state.
 */
public class Brush {
    public List<Frame> frames = new ArrayList<>();
    public String selectedAnim;
    public float scale = 1f;
    public float x;
    public float y;
    public int width;
    public int height;
    public Rect screenRect = new Rect();
    private int currentFrame = 0;
    private long elapsedTime = 0;

    public Brush() {
    }

    public Brush(Brush brush) {
        this.frames = brush.frames;
        this.selectedAnim = brush.selectedAnim;
        this.scale = brush.scale;
        this.width = brush.width;
        this.height = brush.height;
    }

    public void init() {
        screenRect = new Rect((int) x, (int) y, (int) x + width, (int) y + height);
    }

    /**
     * Each frame shows for its duration, then the next one, looping. elapsedTime is the time spent
     * in the current frame, so whole loops can be dropped.
     */
    public void draw(Canvas canvas, long elapsedMs, Paint paint) {
        long loop = 0;
        for (Frame frame : frames) {
            loop += frame.duration;
        }
        elapsedTime += elapsedMs;
        if (loop > 0) {
            elapsedTime %= loop;
            while (elapsedTime >= frames.get(currentFrame).duration) {
                elapsedTime -= frames.get(currentFrame).duration;
                currentFrame = (currentFrame + 1) % frames.size();
            }
        }
        canvas.drawBitmap(frames.get(currentFrame).bitmap, null, screenRect, paint);
    }

    public int getCurrentFrame() {
        return currentFrame;
    }

    public void setCurrentFrame(int currentFrame) {
        this.currentFrame = currentFrame;
    }

    public long getElapsedTime() {
        return elapsedTime;
    }

    public void setElapsedTime(long elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public void recycle() {
        for (Frame frame : frames) {
            frame.bitmap.recycle();
        }
    }
}
