/*
 * Drives CrossPromoActivity and CrossPromoLogic under Robolectric with a stored or downloaded
 * CrossPromoSet. store saves a set through the singleton, then reset drops the singleton and the
 * image loader, so each started activity reads the set as a fresh process would. set builds
 * launcher, settings and wall lists with a download date the given number of hours back. Download
 * tests start the local PromoServer through serve, which points the JVM's HTTP proxy at it, and
 * use waitFor so main-looper callbacks can arrive. tearDown clears the proxy, stops the server and
 * resets again, so no test sees another's state.
 */
package com.ixtanor.crosspromo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtanor.animateddrawings.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import promoserver.PromoServer;

/** The cross-promo list, its 24 h download from the promo server stand-in and its icons. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CrossPromoTest {
    /**
     * Null unless serve ran in this test.
     */
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Each test starts as a new process, even if an earlier one left the singleton or the
        // loader set up.
        reset();
    }

    @After
    public void tearDown() throws Exception {
        // The proxy properties are JVM-wide, so they are cleared for the tests that follow.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        if (server != null) {
            server.stop(0);
        }
        reset();
    }

    /** A new process: no CrossPromoLogic singleton, no image loader set up. */
    public static void reset() throws Exception {
        // destroy is only called on a loader that was initialised. Reflection then nulls the
        // private static instance field, dropping the singleton.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        java.lang.reflect.Field instance = CrossPromoLogic.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Stores the set as an earlier run of the app would have. */
    public static void store(CrossPromoSet set) throws Exception {
        // The logic is initialized with the app id and context before it saves.
        CrossPromoLogic.getInstance().initialize(CrossPromoConsts.appId, RuntimeEnvironment.getApplication());
        CrossPromoLogic.getInstance().saveCrossPromoSet(set);
        // Resetting after the save leaves only the stored data, so the activity's own code has to
        // load it.
        reset();
    }

    public static CrossPromoSet set(long hoursOld) {
        CrossPromoSet set = new CrossPromoSet();
        // hoursOld is a long, so the product cannot overflow. For 25 hours the date is 90,000,000
        // ms back, past the 24 h limit; for 1 hour it is 3,600,000 ms back and still fresh.
        set.downloadDate = new Date(System.currentTimeMillis() - hoursOld * 3600 * 1000);
        // Every item has its own title and drawable id, so a test can tell which list a screen
        // shows and which icon a row has.
        set.launcher.add(new CrossPromoItem(null, R.drawable.mountains, "Launcher app", "https://example.com/l"));
        set.settings.add(new CrossPromoItem(null, R.drawable.birds, "Settings app", "https://example.com/s1"));
        set.settings.add(new CrossPromoItem(null, R.drawable.fire, "Settings app 2", "https://example.com/s2"));
        set.wall.add(new CrossPromoItem(null, R.drawable.rose, "Wall app", "https://example.com/w1"));
        set.wall.add(new CrossPromoItem(null, R.drawable.space, "Wall app 2", "https://example.com/w2"));
        return set;
    }

    static CrossPromoActivity start(String crossType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CrossPromoActivity.class);
        // A null crossType leaves the extra out entirely, which is the no-type case tested below.
        if (crossType != null) {
            intent.putExtra("CROSS_TYPE", crossType);
        }
        CrossPromoActivity activity = Robolectric.buildActivity(CrossPromoActivity.class, intent).setup().get();
        // Idling runs posted work so the list rows exist before titles reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static List<String> titles(CrossPromoActivity activity) {
        List<String> titles = new ArrayList<>();
        ListView list = activity.getListView();
        // Counts the ListView's laid-out children, not adapter items, so it reports the rows
        // actually on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    static Drawable icon(CrossPromoActivity activity, int row) {
        // row is a child index among laid-out rows, as in titles.
        return ((ImageView) activity.getListView().getChildAt(row).findViewById(R.id.icon)).getDrawable();
    }

    /** Lets the main looper run (the download and icon callbacks arrive there) until done or time is up. */
    static boolean waitFor(BooleanSupplier done, int millis) throws InterruptedException {
        // done is checked before each 50 ms step, so the loop ends at once if it already holds. A
        // 5000 ms limit allows at most 100 steps, and the final check still counts a result that
        // arrived in the last step.
        for (int t = 0; t < millis && !done.getAsBoolean(); t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return done.getAsBoolean();
    }

    /** The promo server stand-in, reached as the app's endpoint host through the proxy setting. */
    void serve() throws Exception {
        // Port 0 lets the system pick a free port, which the proxy port below then reads.
        server = PromoServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @Test
    public void showsTheNamedListOpensALinkAndCloses() throws Exception {
        store(set(1));
        CrossPromoActivity activity = start("wall");
        assertEquals(Arrays.asList("Wall app", "Wall app 2"), titles(activity));
        assertEquals(R.drawable.rose, shadowOf(icon(activity, 0)).getCreatedFromResId());

        ListView list = activity.getListView();
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertNull("nothing can view the link", shadowOf(activity).getNextStartedActivity());

        // Registers a fake browser for a VIEW intent on that link with the BROWSABLE category, so
        // the second click has a target.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/w2")).addCategory(Intent.CATEGORY_BROWSABLE), browser);
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/w2", opened.getDataString());

        activity.findViewById(R.id.btnClose).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void crossTypeNoneShowsLauncherAndUnknownShowsWall() throws Exception {
        store(set(1));
        // Without the extra the launcher list shows; an unrecognised value falls back to the wall
        // list.
        assertEquals(Arrays.asList("Launcher app"), titles(start(null)));
        assertEquals(Arrays.asList("Wall app", "Wall app 2"), titles(start("other")));
    }

    @Test
    public void aRecreatedScreenKeepsItsList() throws Exception {
        store(set(1));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CrossPromoActivity.class).putExtra("CROSS_TYPE", "settings");
        // a rotation: the screen is rebuilt from its saved state
        ActivityController<CrossPromoActivity> controller = Robolectric.buildActivity(CrossPromoActivity.class, intent).setup().recreate();
        // controller.get() returns the rebuilt instance, not the first one.
        assertEquals(Arrays.asList("Settings app", "Settings app 2"), titles(controller.get()));
    }

    @Test
    public void downloadIsDueWhenNoSetNoDateOrOlderThanADay() throws Exception {
        // Steps the due-check through four stored states: nothing saved, the initial set for the
        // app id, 23 hours old and 25 hours old, either side of the 24 h limit.
        CrossPromoLogic logic = CrossPromoLogic.getInstance();
        logic.initialize(CrossPromoConsts.appId, RuntimeEnvironment.getApplication());
        assertTrue(logic.ifDownloadNewData());
        logic.saveCrossPromoSet(CrossPromoSet.initial(CrossPromoConsts.appId));
        assertTrue(logic.ifDownloadNewData());
        logic.saveCrossPromoSet(set(23));
        assertFalse(logic.ifDownloadNewData());
        logic.saveCrossPromoSet(set(25));
        assertTrue(logic.ifDownloadNewData());
    }

    @Test
    public void outdatedSetIsReplacedByTheDownloadAndUrlIconsLoad() throws Exception {
        store(set(25));
        serve();
        CrossPromoActivity activity = start("wall");
        // Four rows mean the served set replaced the stored one, whose wall list has two items.
        assertTrue(waitFor(() -> activity.getListView().getChildCount() == 4, 5000));
        assertEquals(Arrays.asList("Galaxy and Space", "Rose Magic Touch!", "Red Balloons Live Wallpaper",
                "Blue Ocean Live Wallpaper"), titles(activity));
        // The download is saved with a current date, so no second download is due.
        assertFalse("stored with its download date", CrossPromoLogic.getInstance().ifDownloadNewData());

        // The icon file the server serves, read straight from disk; its pixel at (8, 8) is the
        // reference for the third row's icon.
        Bitmap served = BitmapFactory.decodeStream(new FileInputStream(new File(PromoServer.DATA, "icons/a.png")));
        // The wait ends once the third row holds a BitmapDrawable whose pixel at (8, 8) matches
        // the served icon.
        assertTrue("icon from its URL", waitFor(() -> icon(activity, 2) instanceof BitmapDrawable
                && ((BitmapDrawable) icon(activity, 2)).getBitmap().getPixel(8, 8) == served.getPixel(8, 8), 5000));
    }

    @Test
    public void failedDownloadKeepsTheStoredSet() throws Exception {
        store(set(25));
        serve();
        // Stopping right after serve leaves the proxy pointed at a closed port, so the download
        // fails.
        server.stop(0);
        CrossPromoActivity activity = start("wall");
        // waitFor is expected to time out: the stored wall list keeps its 2 items for the whole
        // second.
        assertFalse(waitFor(() -> CrossPromoLogic.getInstance().getCrossPromoSet().wall.size() != 2, 1000));
        assertEquals(Arrays.asList("Wall app", "Wall app 2"), titles(activity));
        // A download is still due, since the kept set is still 25 hours old.
        assertTrue(CrossPromoLogic.getInstance().ifDownloadNewData());
    }
}
