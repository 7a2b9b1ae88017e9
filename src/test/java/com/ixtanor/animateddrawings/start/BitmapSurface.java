package com.ixtanor.animateddrawings.start;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.service.wallpaper.WallpaperService;

import com.android.internal.view.BaseSurfaceHolder;

import java.lang.reflect.Field;

/**
 * The host's part of a live wallpaper: Robolectric never attaches an engine to a surface, so this
 * holder, handed to the engine as the system would, draws into a bitmap.
 */
public class BitmapSurface extends BaseSurfaceHolder {

    public final Bitmap bitmap;

    public BitmapSurface(int width, int height) {
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        setSurfaceFrameSize(width, height);
    }

    /** Makes this the surface of the engine. */
    public BitmapSurface attach(WallpaperService.Engine engine) throws ReflectiveOperationException {
        Field field = WallpaperService.Engine.class.getDeclaredField("mSurfaceHolder");
        field.setAccessible(true);
        field.set(engine, this);
        return this;
    }

    @Override
    public Canvas lockCanvas() {
        return new Canvas(bitmap);
    }

    @Override
    public void unlockCanvasAndPost(Canvas canvas) {
    }

    @Override
    public void onUpdateSurface() {
    }

    @Override
    public void onRelayoutContainer() {
    }

    @Override
    public boolean onAllowLockCanvas() {
        return true;
    }

    @Override
    public void setKeepScreenOn(boolean screenOn) {
    }

    @Override
    public boolean isCreating() {
        return false;
    }
}
