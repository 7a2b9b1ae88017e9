/*
 * Robolectric tests of the launch screens: Splash, MenuActivity, Whatsnew and Settings. They check
 * that Splash restores stored settings and sets up the ad probability maps, and that premium users
 * skip the ads. They also check that the cross-promo list and buttons open the expected
 * activities, and that Settings saves its choice on pause. Shared state lives in the
 * WALLPAINTER_STATE preferences, AdsWrapper and CrossPromoLogic, so setUp and tearDown reset
 * AdsWrapper and tearDown clears the CrossPromoLogic instance.
 */
package com.ixtanor.animateddrawings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.ListPreference;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtanor.crosspromo.CrossPromoActivity;
import com.ixtanor.crosspromo.CrossPromoConsts;
import com.ixtanor.crosspromo.CrossPromoItem;
import com.ixtanor.crosspromo.CrossPromoLogic;
import com.ixtanor.crosspromo.CrossPromoSet;
import com.tellato.ads.AdsWrapper;
import com.tellato.ads.AdsWrapperTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.LinkedHashSet;

@RunWith(RobolectricTestRunner.class)
public class LaunchScreensTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The same preference file the app saves its state to, so values written here are what the
     * screens read at start.
     */
    private final SharedPreferences state = app.getSharedPreferences("WALLPAINTER_STATE", Context.MODE_PRIVATE);

    @Before
    public void setUp() throws Exception {
        // Reset before each test as well, so a test never starts with ads already set up.
        AdsWrapperTest.reset();
        // the container load runs at once instead of on a pool thread
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() throws Exception {
        AdsWrapperTest.reset();
        Field logic = CrossPromoLogic.class.getDeclaredField("instance"); // holds the set this test stored
        // setAccessible lets the test write the field whatever its declared access. Setting it to
        // null makes the next test load the cross-promo set again.
        logic.setAccessible(true);
        logic.set(null, null);
    }

    private static void idle() {
        // Runs every task posted to the main looper, since the paused looper does not run them by
        // itself.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The start button is revealed by a java.util.Timer after 2 s of real time, posted to the main looper. */
    private static void awaitShown(View view) throws InterruptedException {
        // Polls for at most 6 s, sleeping 50 ms and draining the looper each round, because the
        // Timer fires on its own thread in real time. The assert below fails the test if the view
        // is still hidden then.
        long end = System.currentTimeMillis() + 6000;
        while (view.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(View.VISIBLE, view.getVisibility());
    }

    private static Intent next(Activity activity, Class<?> expected) {
        // Takes the next started intent off the shadow's queue, so each call checks a different
        // start. If nothing was started, the intent is null and the test fails.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void splashRestoresStateSetsUpAdsAndOpensTheScreens() throws Exception {
        // Spacing is stored as a string; Splash must turn "25" into the integer spacing on the
        // application.
        state.edit().putString("SETTINGS_SPACING", "25").commit();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        WallpainterApplication application = (WallpainterApplication) splash.getApplication();
        assertEquals(25, (int) application.getSpacing());
        // Each map splits 0 to 99 among networks. The interstitial map gives MobileCore 30, AdMob
        // 40 and StartApp 30. The end map splits 50/50 between MobileCore and StartApp, both of
        // which implement EndAdNetwork.
        assertEquals("shipped container shares", "MobileCoreNetwork:0-29 AdmobNetwork:30-69 StartAppNetwork:70-99",
                AdsWrapperTest.slots("adProbabilityMap"));
        assertEquals("MobileCoreNetwork:0-49 StartAppNetwork:50-99", AdsWrapperTest.slots("endProbabilityMap"));
        splash.findViewById(R.id.buttonMyOtherApps).performClick();
        // From Splash the cross-promo screen opens with the "launcher" type; from the menu it uses
        // "wall".
        assertEquals("launcher", next(splash, CrossPromoActivity.class).getStringExtra("CROSS_TYPE"));
        splash.onBackPressed();
        assertTrue("Back closes through the end interstitial, which nothing fills", splash.isFinishing());

        View start = splash.findViewById(R.id.buttonStartPainting);
        awaitShown(start);
        // The loading spinner is gone once the start button appears.
        assertEquals(View.GONE, splash.findViewById(R.id.progressBarLoading).getVisibility());
        start.performClick();
        // Painter's banner request marks the test devices
        Painter screen = Robolectric.buildActivity(Painter.class, next(splash, Painter.class)).setup().get();
        // Compared as a set, so order and duplicates in TEST_DEVICES do not matter.
        assertEquals(new LinkedHashSet<>(BaseActivity.TEST_DEVICES), screen.adView.getAdRequest().getTestDevices());
    }

    @Test
    public void premiumScreensOpenPainterAtOnceWithoutAds() throws Exception {
        state.edit().putBoolean("PREMIUM", true).commit();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // With PREMIUM stored, Painter is the very first activity Splash starts, and it makes no
        // banner request.
        Painter screen = Robolectric.buildActivity(Painter.class, next(splash, Painter.class)).setup().get();
        assertNull(screen.adView.getAdRequest());

        ((WallpainterApplication) app).setPremium(false); // a new process starting at the menu
        storeCrossPromoSet();
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.onBackPressed();
        assertTrue(menu.isFinishing());
        // Even with the application flag cleared, PREMIUM is still true in the stored state, and
        // the menu closes on Back without setting up AdsWrapper.
        assertFalse(AdsWrapper.isInitialised());
    }

    /** A cross-promo set downloaded just now, so no download is due. */
    private void storeCrossPromoSet() throws Exception {
        CrossPromoSet set = new CrossPromoSet();
        // Two launcher items in this order; the menu test expects "Rose" in the second row.
        set.launcher.add(new CrossPromoItem(null, R.drawable.birds, "Birds", "https://example.com/birds"));
        set.launcher.add(new CrossPromoItem(null, R.drawable.rose, "Rose", "https://example.com/rose"));
        // Mode 0 is Context.MODE_PRIVATE. The set is written with Java serialisation under the
        // file name the cross-promo code reads.
        try (ObjectOutputStream out = new ObjectOutputStream(app.openFileOutput(CrossPromoConsts.dataFilename, 0))) {
            out.writeObject(set);
        }
    }

    @Test
    public void menuShowsCrossPromoAndOpensTheScreens() throws Exception {
        storeCrossPromoSet();
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // Lets the list adapter fill the rows posted after setup.
        idle();

        ListView list = menu.listView;
        assertEquals(2, list.getChildCount());
        assertEquals("Rose", ((TextView) list.getChildAt(1).findViewById(R.id.title)).getText().toString());
        // Tapping the second row starts a view intent whose data is that item's link.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("https://example.com/rose", shadowOf(menu).getNextStartedActivity().getDataString());

        menu.findViewById(R.id.buttonMyOtherApps).performClick();
        assertEquals("wall", next(menu, CrossPromoActivity.class).getStringExtra("CROSS_TYPE"));
        View start = menu.findViewById(R.id.buttonStartPainting);
        awaitShown(start);
        start.performClick();
        // Start opens Painter, and Back then finishes the menu.
        next(menu, Painter.class);
        menu.onBackPressed();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void whatsnewShowsStyledDisclaimerAndOkCloses() {
        Whatsnew whatsnew = Robolectric.buildActivity(Whatsnew.class).setup().get();
        CharSequence text = ((TextView) whatsnew.findViewById(R.id.textDisclaimer)).getText();
        assertTrue(text instanceof Spanned);
        // The disclaimer must carry style spans, so it is set as formatted text rather than plain
        // text.
        assertTrue(((Spanned) text).getSpans(0, text.length(), StyleSpan.class).length > 0);
        whatsnew.findViewById(R.id.buttonOkGotIt).performClick();
        assertTrue(whatsnew.isFinishing());
    }

    @Test
    public void settingsStoresTheChosenSpacingOnPause() {
        ActivityController<Settings> controller = Robolectric.buildActivity(Settings.class).setup();
        Settings settings = controller.get();
        idle();
        // With no spacing stored, the list preference falls back to its first entry.
        assertEquals("nothing stored: the first value", "25", ((ListPreference) settings.findPreference("listpref")).getValue());

        ListView rows = settings.getListView();
        // Tapping the first row opens the list preference's choice dialog.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        idle();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // middle
        idle();
        // The choice reaches the preferences only when the screen pauses, so the assertions must
        // follow pause.
        controller.pause();

        assertEquals("50", state.getString("SETTINGS_SPACING", null));
        // The application's spacing is updated together with the stored string.
        assertEquals(50, (int) ((WallpainterApplication) settings.getApplication()).getSpacing());
    }
}
