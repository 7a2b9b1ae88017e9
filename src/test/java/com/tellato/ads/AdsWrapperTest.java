/*
 * Tests AdsWrapper's static slot tables, which map the keys 0 to 99 to ad networks and are drawn
 * from through its random field. reset clears every static collection and map by reflection,
 * restores the flags and a real Random, and drops Tag Manager state; it is public so other tests
 * can use it. register fills a table's keys by hand and marks the wrapper initialised, so tests
 * can skip init. setUp swaps random for one that returns the drawn field, letting each test choose
 * the key. slots prints a table as owner ranges for comparison.
 */
package com.tellato.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.tagmanager.TagManager;
import com.ironsource.mobilcore.CallbackResponse;
import com.jalbeza.lw.helpers.TagManagerWrapper;
import com.mediation.ads.wrapper.networks.AdNetwork;
import com.mediation.ads.wrapper.networks.EndAdNetwork;
import com.mediation.ads.wrapper.networks.MobileCoreNetwork;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class AdsWrapperTest {

    /** Clears AdsWrapper's static slot tables and the stored Tag Manager state, as in a new process. */
    public static void reset() throws Exception {
        // Static collections and maps are cleared in place rather than replaced.
        for (Field f : AdsWrapper.class.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers())) continue;
            f.setAccessible(true);
            Object value = f.get(null);
            if (value instanceof Collection) ((Collection<?>) value).clear();
            if (value instanceof Map) ((Map<?, ?>) value).clear();
        }
        field("initialised").set(null, false);
        field("config").set(null, null);
        field("random").set(null, new Random());
        TagManagerWrapper.setContainerHolder(null);
        TagManagerWrapper.setTagManager(null);
        Field tagManager = TagManager.class.getDeclaredField("instance"); // the stand-in's singleton
        tagManager.setAccessible(true);
        tagManager.set(null, null);
    }

    /** A slot table ("adProbabilityMap" or "endProbabilityMap") as owner:from-to ranges of the keys 0..99. */
    public static String slots(String table) throws Exception {
        Map<?, ?> map = (Map<?, ?>) field(table).get(null);
        StringBuilder s = new StringBuilder();
        Object owner = null;
        // Runs one past the last key with a null owner, so the last range is closed. Example: keys
        // 0-9 on A and 10-29 on B give "A:0-9 B:10-29"; at key 10 it appends "9 " then "B:10-", at
        // key 30 it appends "29 ", and empty keys add nothing.
        for (int key = 0; key <= 100; key++) {
            Object o = key < 100 ? map.get(key) : null;
            // Compares by identity, so two distinct network objects of one class start separate
            // ranges.
            if (o == owner) continue;
            if (owner != null) s.append(key - 1).append(' ');
            if (o != null) s.append(o.getClass().getSimpleName()).append(':').append(key).append('-');
            owner = o;
        }
        return s.toString().trim();
    }

    private static Field field(String name) throws Exception {
        Field f = AdsWrapper.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Shows whenever available; an end ad stays open (its listener not called). */
    static class Fake implements EndAdNetwork {
        boolean available = true;
        int shown;

        public boolean isAvailable() { return available; }
        public boolean show(Activity activity) { shown++; return true; }
        public void show(Activity activity, AdClickListener listener) { shown++; }
    }

    private Activity activity;
    private int drawn;
    private int clicks;
    private final AdClickListener listener = () -> clicks++;

    @After
    public void tearDown() throws Exception {
        reset();
    }

    @Before
    public void setUp() throws Exception {
        reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        field("random").set(null, new Random() {
            @Override
            public int nextInt(int bound) { return drawn; }
        });
    }

    @SuppressWarnings("unchecked")
    private void register(String table, AdNetwork network, int from, int to) throws Exception {
        Map<Integer, Object> map = (Map<Integer, Object>) field(table).get(null);
        // Both ends are included: from 0 to 49 claims 50 keys.
        for (int key = from; key <= to; key++) map.put(key, network);
        List<Object> networks = (List<Object>) field("adNetworks").get(null);
        // A network enters the list once however many ranges it gets, in registration order.
        if (!networks.contains(network)) networks.add(network);
        // Marks the wrapper initialised so that the show calls use these hand-filled tables.
        field("initialised").set(null, true);
    }

    @Test
    public void onlyTheFirstInitTakesEffect() throws Exception {
        View button = new View(activity);
        AdsWrapper.showEndInterstitial(activity, listener);
        assertEquals("before init the end interstitial goes straight on", 1, clicks);
        assertNull(AdsWrapper.prepareOfferwall(activity, button));
        assertEquals(View.GONE, button.getVisibility());

        // The second init, with other AdMob settings, is ignored: the table still holds the first
        // init's 50 keys.
        AdsWrapper.init(activity, new AdConfigBuilder().setAdmob("admob", 50));
        AdsWrapper.init(activity, new AdConfigBuilder().setAdmob("other", 100));
        assertEquals("AdmobNetwork:0-49", slots("adProbabilityMap"));
    }

    @Test
    public void showAdPicksTheDrawnNetworkAndFallsBack() throws Exception {
        Fake first = new Fake(), second = new Fake();
        List<CallbackResponse.TYPE> mobileCore = new ArrayList<>();
        register("adProbabilityMap", first, 0, 49);
        register("adProbabilityMap", second, 50, 79);
        register("adProbabilityMap", new MobileCoreNetwork(mobileCore::add), 80, 89);

        // Key 60 lies in second's range 50-79.
        drawn = 60;
        AdsWrapper.showAd(activity);
        assertEquals(1, second.shown);
        drawn = 95; // unclaimed: the first registered network stands in
        AdsWrapper.showAd(activity);
        assertEquals(1, first.shown);
        first.available = false;
        // Key 10 belongs to first, which is now unavailable, so second is shown instead.
        drawn = 10;
        AdsWrapper.showAd(activity);
        assertEquals(2, second.shown);
        second.available = false;
        // Still key 10, now with both fakes unavailable.
        AdsWrapper.showAd(activity);
        assertEquals("MobileCore is asked as the last resort", 1, mobileCore.size());
        assertEquals(1, first.shown);
    }

    @Test
    public void endInterstitialShowsAnAvailableNetworkOrGoesOn() throws Exception {
        Fake first = new Fake(), second = new Fake();
        register("endProbabilityMap", first, 0, 49);
        register("endProbabilityMap", second, 50, 59);

        // Key 55 lies in second's range 50-59.
        drawn = 55;
        AdsWrapper.showEndInterstitial(activity, listener);
        assertEquals(1, second.shown);
        second.available = false;
        // Still key 55, but second is unavailable, so first is shown in its place.
        AdsWrapper.showEndInterstitial(activity, listener);
        assertEquals(1, first.shown);
        assertEquals("an ad on screen calls the listener itself", 0, clicks);
        first.available = false;
        // With no network available, the listener is called once so the app goes on.
        AdsWrapper.showEndInterstitial(activity, listener);
        assertEquals(1, clicks);
        assertEquals(1, second.shown);
    }
}
