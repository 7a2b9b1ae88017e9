package com.ixtanor.animateddrawings.domain;

import android.graphics.Bitmap;

/**
 * One image of an animation (or a background) shown for duration ms, with where it came from so a
 * saved drawing can load it again.
 */
public class Frame {
    public Bitmap bitmap;
    public int duration;
    public Integer drawableId;
    public String filePath;
    public String assetPath;

    public Frame(Bitmap bitmap, int duration) {
        this.bitmap = bitmap;
        this.duration = duration;
    }
}
