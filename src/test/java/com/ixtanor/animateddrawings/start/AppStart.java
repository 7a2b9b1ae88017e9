package com.ixtanor.animateddrawings.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtanor.animateddrawings.PainterWallpaperService;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

/**
 * Starts the app with Robolectric as its Android host: "app" opens the launcher activity the
 * manifest names (and, given a view id, clicks it and opens the screen it starts), "wallpaper" runs
 * the live wallpaper on a stored drawing. Each prints what shows and writes a PNG (README).
 */
public class AppStart {

    public static void main(String[] arguments) {
        // read again inside Robolectric's sandbox, which loads its own copy of this class
        System.setProperty("start.args", String.join(" ", arguments));
        String what = arguments.length > 0 ? arguments[0] : "app";
        Result result = new JUnitCore().run(Request.method(Host.class, what));
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Robolectric leaves non-daemon threads behind.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    static String arg(int i, String otherwise) {
        String[] args = System.getProperty("start.args", "").split(" ");
        return args.length > i ? args[i] : otherwise;
    }

    /** Lets the main looper and the clock run for the given time. */
    static void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("[" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    static void write(Bitmap bitmap, String file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PNG written: " + file);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Host {

        @Test
        @SuppressWarnings("unchecked")
        public void app() throws Exception {
            Context context = RuntimeEnvironment.getApplication();
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            run(Long.parseLong(arg(2, "2500")));
            if (arg(3, null) != null) {
                // a user's click on the view of that id; the system then starts the screen it asks for
                activity.findViewById(activity.getResources().getIdentifier(arg(3, null), "id", activity.getPackageName())).performClick();
                Intent next = shadowOf(activity).getNextStartedActivity();
                activity = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
                run(Long.parseLong(arg(2, "2500")));
            }
            View root = activity.getWindow().getDecorView();
            System.out.println("Screen: " + activity.getClass().getName());
            print(root);
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            write(bitmap, arg(1, "target/app.png"));
        }

        @Test
        public void wallpaper() throws Exception {
            Context context = RuntimeEnvironment.getApplication();
            String json = new String(Files.readAllBytes(Paths.get(arg(2, "src/test/resources/drawing.json"))), StandardCharsets.UTF_8);
            // the drawing the app stored when it was set as the wallpaper
            context.getSharedPreferences("WALLPAINTER_STATE", Context.MODE_PRIVATE).edit().putString("CURRENT_LIVE_WALLPAPER", json).commit();
            PainterWallpaperService service = Robolectric.setupService(PainterWallpaperService.class);
            WallpaperService.Engine engine = service.onCreateEngine();
            int width = context.getResources().getDisplayMetrics().widthPixels;
            int height = context.getResources().getDisplayMetrics().heightPixels;
            BitmapSurface surface = BitmapSurface.show(engine, width, height);
            run(1000);
            System.out.println("Wallpaper frame " + width + "x" + height);
            write(surface.bitmap, arg(1, "target/wallpaper.png"));
        }
    }
}
