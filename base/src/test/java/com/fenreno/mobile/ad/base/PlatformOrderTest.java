/*
 * Checks how Ads orders a slot's platform list before handing it to Platform. Neighbouring entries
 * with equal priority and weight swap at random, while equal entries with another entry between
 * them keep the server's order. Each run registers two recording platforms. The first one asked to
 * show a banner records the order it got and never calls back, so the run ends there.
 */
package com.fenreno.mobile.ad.base;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenreno.mobile.ad.base.api.AdListener;
import com.fenreno.mobile.ad.base.internal.service.pojo.AdPlatform;
import com.fenreno.mobile.ad.base.internal.service.pojo.AdSense;
import com.fenreno.mobile.ad.base.platforms.IPlatform;
import com.fenreno.mobile.ad.base.platforms.Platform;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The order in which Ads hands a slot's platforms to Platform. */
public class PlatformOrderTest extends AdsTestBase {

    /** The platform order that the first platform tried was handed. */
    private List<String> firstTriedOrder(String unitId) {
        // Clears the registry so that only the two recorders of this run are known; otherwise the
        // recorders of earlier runs would pile up.
        ReflectionHelpers.setStaticField(Platform.class, "instance", null);
        List<List<String>> seen = new ArrayList<>();
        Platform.getInstance().addPlatform(new Recorder(Platform.Type.GDT, seen));
        Platform.getInstance().addPlatform(new Recorder(Platform.Type.GOOGLE, seen));
        activeAds().showBannerAd(context, unitId, new FrameLayout(context), events);
        // The recorder is called asynchronously after the slot request, so wait for its first
        // record.
        await(() -> !seen.isEmpty());
        return seen.get(0);
    }

    @Test
    public void adjacentEqualPriorityAndWeightAreShuffled() {
        Set<List<String>> orders = new HashSet<>();
        // Up to 40 runs, stopping once both orders are seen; if the shuffle is even, missing the
        // second order in 40 runs is very unlikely.
        for (int i = 0; i < 40 && orders.size() < 2; i++) {
            orders.add(firstTriedOrder("order-adjacent"));
        }
        // Set equality demands exactly these two orders and no third; in both of them the self
        // entry stays last.
        assertEquals(Set.of(List.of("ad_google", "ad_gdt", "ad_self"), List.of("ad_gdt", "ad_google", "ad_self")), orders);
    }

    @Test
    public void equalEntriesApartKeepTheServerOrder() {
        for (int i = 0; i < 5; i++) {
            // Five runs, and every one must match the server's order.
            assertEquals(List.of("ad_gdt", "ad_self", "ad_google"), firstTriedOrder("order-separated"));
        }
    }

    /** A platform that records the order it was handed, and holds. */
    private static final class Recorder implements IPlatform {
        private final Platform.Type type;
        private final List<List<String>> seen;

        Recorder(Platform.Type type, List<List<String>> seen) {
            this.type = type;
            this.seen = seen;
        }

        public Platform.Type getType() {
            return type;
        }

        /**
         * callback is never called, so this record ends the run and no later platform is tried
         * through it.
         */
        public void showBannerAd(Context context, AdSense adSense, ViewGroup adWrapper, AdListener adListener, ICallback callback) {
            List<String> order = new ArrayList<>();
            for (AdPlatform platform : adSense.getPlatForm()) {
                order.add(platform.getAdPlatform());
            }
            seen.add(order);
        }

        public void loadInterstitialAd(Context context, AdSense adSense, AdListener adListener, ICallback callback) {
        }

        public void showInterstitialAd() {
        }

        public void clearCache() {
        }
    }
}
