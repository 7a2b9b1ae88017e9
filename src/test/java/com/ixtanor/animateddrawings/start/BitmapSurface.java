package com.ixtanor.animateddrawings.start;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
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

    /** Starts the engine as the system does: created, on this surface, visible. */
    public static BitmapSurface show(WallpaperService.Engine engine, int width, int height) throws ReflectiveOperationException {
        BitmapSurface surface = new BitmapSurface(width, height).attach(engine);
        engine.onCreate(surface);
        engine.onSurfaceCreated(surface);
        engine.onSurfaceChanged(surface, PixelFormat.RGBA_8888, width, height);
        engine.onVisibilityChanged(true);
        return surface;
    }

    /**
     * Makes this the surface of the engine, and gives the engine the system's side of its
     * connection (a wallpaper that is no preview), which isPreview() reads.
     */
    public BitmapSurface attach(WallpaperService.Engine engine) throws ReflectiveOperationException {
        set(engine, "mSurfaceHolder", this);
        Field unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafe.setAccessible(true);
        Object connection = unsafe.getType().getMethod("allocateInstance", Class.class)
                .invoke(unsafe.get(null), Class.forName("android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper"));
        set(engine, "mIWallpaperEngine", connection);
        return this;
    }

    private static void set(WallpaperService.Engine engine, String name, Object value) throws ReflectiveOperationException {
        Field field = WallpaperService.Engine.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(engine, value);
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
