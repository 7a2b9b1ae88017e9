/*
 * Checks the live wallpaper service. Each test stores a drawing as JSON under
 * CURRENT_LIVE_WALLPAPER, creates the service's engine and shows it on a BitmapSurface, so every
 * frame the engine draws lands in a bitmap that the test reads by pixel. tick() moves the main
 * looper's clock on by 200 ms, which lets the engine draw and take up a drawing that was stored
 * again. The point and drawing helpers build the JSON for a 320x470 portrait drawing. Cross-promo
 * state is reset before and after each test because the settings test stores links.
 */
package com.ixtanor.animateddrawings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtanor.animateddrawings.start.BitmapSurface;
import com.ixtanor.animateddrawings.tools.Tools;
import com.ixtanor.crosspromo.CrossPromoTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The live wallpaper replays the stored drawing and follows CURRENT_LIVE_WALLPAPER.
 * Its settings screen lists the cross-promo "settings" links.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {
    /**
     * Opaque ARGB values, compared directly with getPixel results.
     */
    static final int BLUE = 0xFF0000FF, GREEN = 0xFF00FF00, RED = 0xFFFF0000;
    // a butterfly at 200,40 (96x96); a red line along y=400 from x=40 to 280, erased from 120 to 200
    static final String BRUSH = "{\"x\":200,\"y\":40,\"scale\":1,\"selectedAnim\":\"butterfly4\",\"width\":96,\"height\":96}";
    static final String STROKES = point("PAINT", "START", 40) + "," + point("PAINT", "MOVETO", 160) + ","
            + point("PAINT", "MOVETO", 280) + "," + point("PAINT", "END", -1) + ","
            + point("ERASER", "START", 120) + "," + point("ERASER", "MOVETO", 200) + "," + point("ERASER", "END", -1);

    /**
     * The application context holds the preferences the service reads, and it is cast to
     * WallpainterApplication to hand a drawing over directly.
     */
    final Context context = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void resetCrossPromo() throws Exception {
        CrossPromoTest.reset();
    }

    static String point(String type, String position, int x) {
        // Every point lies on y 400 with stroke 20 and the colour RED; only the type, position and
        // x change.
        return "{\"x\":" + x + ",\"y\":400,\"paintType\":\"" + type + "\",\"position\":\"" + position
                + "\",\"stroke\":20,\"color\":" + RED + "}";
    }

    static String drawing(String background, String brushes, String paints) {
        // The background part is spliced in as raw JSON text, so a test can give any background
        // key or none.
        return "{" + background + ",\"width\":320,\"height\":470,\"brushes\":[" + brushes + "],\"paints\":[" + paints + "]}";
    }

    void store(String json) {
        // commit() writes at once, so the next tick or start reads the new drawing.
        context.getSharedPreferences("WALLPAINTER_STATE", Context.MODE_PRIVATE).edit()
                .putString("CURRENT_LIVE_WALLPAPER", json).commit();
    }

    /** Starts the wallpaper as the system does, on a surface that draws into a bitmap. */
    Bitmap startWallpaper() throws Exception {
        // setupService creates the service and runs onCreate before the engine is asked for.
        WallpaperService.Engine engine = Robolectric.setupService(PainterWallpaperService.class).onCreateEngine();
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;
        // The surface matches the display's size, so screen pixels map straight onto the display.
        Bitmap screen = BitmapSurface.show(engine, width, height).bitmap;
        tick();
        return screen;
    }

    static void tick() {
        // idleFor moves the looper clock on and runs what falls due, including the engine's next
        // draw.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void replaysStoredDrawingAndReloadsWhenItChanges() throws Exception {
        store(drawing("\"backgroundColor\":" + BLUE, BRUSH, STROKES));
        Bitmap screen = startWallpaper();
        assertEquals(BLUE, screen.getPixel(10, 10));
        // x 60 and 260 lie on the red line outside the erased span from 120 to 200; x 160 lies
        // inside it and shows the blue background.
        assertEquals(RED, screen.getPixel(60, 400));
        assertEquals(RED, screen.getPixel(260, 400));
        assertEquals("erased part of the stroke", BLUE, screen.getPixel(160, 400));
        // The 96 px butterfly covers 200 to 296 across and 40 to 136 down, so x and y place its
        // top-left corner; any pixel there that isn't blue shows it was drawn.
        assertTrue("brush drawn", differs(screen, new Rect(200, 40, 296, 136), BLUE));

        // the bundled sand background, an asset, stretched over the screen
        store(drawing("\"backgroundFileAsset\":\"sand.png\"", "", ""));
        tick();
        // The expected image is the 320x470 sand asset stretched over the whole screen.
        Bitmap sand = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(sand).drawBitmap(Tools.getBitmapFromAsset(context, "sand.png", 320, 470),
                null, new Rect(0, 0, sand.getWidth(), sand.getHeight()), new Paint());
        // (248, 88) is where the butterfly was, so matching sand there also shows the brush is
        // gone.
        for (int[] p : new int[][]{{60, 400}, {10, 10}, {248, 88}}) {
            assertEquals(sand.getPixel(p[0], p[1]), screen.getPixel(p[0], p[1]));
        }

        // saved with neither colour nor image, or with a photo since deleted: the painter's default colour
        store(drawing("\"backgroundFile\":\"/sdcard/deleted.jpg\"", "", ""));
        tick();
        assertEquals(0xFFC169FB, screen.getPixel(10, 10));
        // No background key at all gives the same default colour.
        store(drawing("\"timestamp\":1", "", ""));
        tick();
        assertEquals(0xFFC169FB, screen.getPixel(10, 10));
    }

    @Test
    @Config(qualifiers = "land")
    public void inLandscapeTheWholeDrawingIsTurnedOntoTheScreen() throws Exception {
        store(drawing("\"backgroundColor\":" + BLUE, "", STROKES));
        Bitmap screen = startWallpaper();
        // the portrait drawing turned a quarter: (x, y) shows at (470 - y, x)
        assertEquals(RED, screen.getPixel(470 - 400, 60));
        // x 160 is in the erased span, so the turned line shows the background there.
        assertEquals(BLUE, screen.getPixel(470 - 400, 160));
    }

    @Test
    public void drawingHeldByApplicationWinsAtStart() throws Exception {
        store(drawing("\"backgroundColor\":" + BLUE, "", ""));
        ((WallpainterApplication) context).setJson(drawing("\"backgroundColor\":" + GREEN, "", ""));
        Bitmap screen = startWallpaper();
        // The application's drawing is green and the stored one blue, so green proves the
        // application's copy was used.
        assertEquals(GREEN, screen.getPixel(10, 10));
    }

    @Test
    public void settingsListTheCrossPromoLinksAndARowOpensItsLink() throws Exception {
        // One set of cross-promo links is stored for the settings screen to list.
        CrossPromoTest.store(CrossPromoTest.set(1));
        PainterPreferenceActivity activity = Robolectric.buildActivity(PainterPreferenceActivity.class).setup().get();
        tick();
        List<View> rows = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        ListView list = activity.getListView();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only rows with a link description are kept, so other preference rows are skipped.
            TextView label = list.getChildAt(i).findViewById(R.id.txvLinkDescription);
            if (label != null) {
                rows.add(list.getChildAt(i));
                labels.add(label.getText().toString());
            }
        }
        assertEquals(Arrays.asList("Settings app", "Settings app 2"), labels);
        // Tapping the second row opens its own link with ACTION_VIEW.
        rows.get(1).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/s2", opened.getDataString());
    }

    static boolean differs(Bitmap bitmap, Rect rect, int color) {
        // Scans the rectangle column by column and returns at the first pixel that differs from
        // color; false means the whole area is that colour.
        for (int x = rect.left; x < rect.right; x++) {
            for (int y = rect.top; y < rect.bottom; y++) {
                if (bitmap.getPixel(x, y) != color) {
                    return true;
                }
            }
        }
        return false;
    }
}
