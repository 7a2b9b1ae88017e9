/*
 * Saves the drawing and loads scaled bitmaps. getJsonString copies the DrawingView's background,
 * brushes and strokes into a SavedChange, serialises it with Gson, and saveState stores that JSON
 * in the "WALLPAINTER_STATE" preferences. Each bitmap loader first reads only the image bounds,
 * picks a power-of-two sample size, then decodes and scales to the exact size asked. The rest are
 * small helpers for network state and rectangle overlap.
 */
package com.ixtanor.animateddrawings.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.google.gson.GsonBuilder;
import com.ixtanor.animateddrawings.domain.Brush;
import com.ixtanor.animateddrawings.domain.Frame;
import com.ixtanor.animateddrawings.undoredo.SavedBrush;
import com.ixtanor.animateddrawings.undoredo.SavedChange;
import com.ixtanor.animateddrawings.view.DrawingView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class Tools {

    /**
     * The drawing as JSON, sized as the view is.
     */
    public static String getJsonString(DrawingView view) {
        return getJsonString(view, view.getWidth(), view.getHeight());
    }

    /**
     * Background is the image's source when there is one, else the colour.
     */
    private static String getJsonString(DrawingView view, int width, int height) {
        SavedChange change = new SavedChange();
        // The timestamp is the wall-clock time of serialisation.
        change.setTimestamp(System.currentTimeMillis());
        Frame background = view.getSelectedBackground();
        if (background != null) {
            // Only the image source fields are set here; backgroundColor stays null, and Gson's
            // default setup leaves null fields out of the JSON.
            change.setBackgroundDrawable(background.drawableId);
            change.setBackgroundFile(background.filePath);
            change.setBackgroundFileAsset(background.assetPath);
        } else {
            change.setBackgroundColor(view.getSelectedBackgroundColor());
        }
        change.setWidth(width);
        change.setHeight(height);
        List<SavedBrush> brushes = new ArrayList<>();
        for (Brush b : view.getBrushes()) {
            // Each brush keeps its animation position (elapsed time and frame) as well as its
            // place and size, so the loaded drawing resumes mid-animation.
            brushes.add(new SavedBrush(b.x, b.y, b.scale, b.selectedAnim, b.width, b.height, b.getElapsedTime(), b.getCurrentFrame()));
        }
        change.setBrushes(brushes);
        change.setPaints(view.getSavedPaints());
        return new GsonBuilder().create().toJson(change);
    }

    public static void saveState(DrawingView view, Context context, String key, int width, int height) {
        // The width and height come from the caller, not the view, so the state can be recorded
        // for a size other than the view's current one. commit writes synchronously.
        context.getSharedPreferences("WALLPAINTER_STATE", Context.MODE_PRIVATE).edit()
                .putString(key, getJsonString(view, width, height)).commit();
    }

    public static Bitmap getBitmapFromAsset(Context context, String name, int width, int height) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // The bounds pass reads from the stream, so the asset is opened a second time for the
            // real decode.
            try (InputStream in = context.getAssets().open(name)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            setSampleSize(options, width, height);
            try (InputStream in = context.getAssets().open(name)) {
                // A failed decode yields null, which scale passes through unchanged.
                return scale(BitmapFactory.decodeStream(in, null, options), width, height);
            }
        } catch (IOException e) {
            Log.e("wallpainter", "Cannot read asset " + name, e);
            // Any read failure is logged and reported as a null bitmap rather than thrown.
            return null;
        }
    }

    public static Bitmap decodeSampledBitmapFromFile(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Unlike the asset loader, this catches no exception. If the file cannot be decoded, the
        // decode returns null and so does this method.
        BitmapFactory.decodeFile(path, options);
        setSampleSize(options, width, height);
        return scale(BitmapFactory.decodeFile(path, options), width, height);
    }

    // Decodes at the largest power-of-two reduction that still covers the size asked.
    private static void setSampleSize(BitmapFactory.Options options, int width, int height) {
        options.inSampleSize = 1;
        // Example: a 1000x800 image asked at 200x200 doubles to 2 (500x400 still covers it), then
        // to 4 (250x200), and stops before 8 (125x100). It decodes at 4 and is then scaled to
        // 200x200.
        while (options.outWidth / (options.inSampleSize * 2) >= width && options.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        // Reset so the next decode with these options returns pixels and not only the bounds.
        options.inJustDecodeBounds = false;
    }

    private static Bitmap scale(Bitmap bitmap, int width, int height) {
        // Scales to exactly width x height with filtering, so the aspect ratio is not kept.
        return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static boolean isNetAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when no network is active, which counts as unavailable.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Intersection area as a percent of the smaller rectangle's area; 0 when they don't intersect.
     */
    public static int calculatePercentOverlap(Rect a, Rect b) {
        Rect common = new Rect();
        if (!common.setIntersect(a, b)) {
            return 0;
        }
        // Areas are computed in long to avoid int overflow on large rectangles. Example: a =
        // (0,0,100,100) and b = (50,0,150,50) share a 50x50 area, the smaller area is 5000, and
        // 2500 * 100 / 5000 gives 50. Integer division rounds down.
        long smaller = Math.min((long) a.width() * a.height(), (long) b.width() * b.height());
        return (int) ((long) common.width() * common.height() * 100 / smaller);
    }
}
