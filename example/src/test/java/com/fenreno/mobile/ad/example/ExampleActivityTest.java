/*
 * Runs the example app under Robolectric on top of AdsTestBase: it builds the activity, marks its
 * window visible, and waits until the banner has loaded and the interstitial has opened. The
 * interstitial is its own activity, so the test takes the intent the app started and builds that
 * activity itself, then waits for one savePv report per slot. The logged callbacks are printed and
 * must be exactly the four expected lines.
 */
package com.fenreno.mobile.ad.example;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fenreno.mobile.ad.base.AdsTestBase;
import com.fenreno.mobile.ad.base.platforms.self.AdInterstitialActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** Hosts the example app: starts it, lets its ads run, and prints its callbacks. */
public class ExampleActivityTest extends AdsTestBase {

    /**
     * Reads the messages logged under the activity's tag, in logging order; it is rebuilt on every
     * call so each await check sees new lines.
     */
    private static List<String> callbacks() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ExampleActivity.TAG)) {
            lines.add(item.msg);
        }
        return lines;
    }

    @Test
    public void showsBannerAndInterstitial() {
        ExampleActivity app = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        setWindowVisible(app, true);
        await(() -> callbacks().contains("banner: onAdLoaded") && callbacks().contains("interstitial: onAdOpened"));
        // Android starts the interstitial's activity.
        Intent shown = shadowOf(app).getNextStartedActivity();
        // Robolectric only records started intents, so the test builds the interstitial activity
        // from the recorded one.
        Robolectric.buildActivity(AdInterstitialActivity.class, shown).setup();
        await(() -> reports("savePv", "self-banner") == 1 && reports("savePv", "self-interstitial") == 1);

        for (String line : callbacks()) {
            System.out.println("[example] " + line);
        }
        // The banner and the interstitial load side by side.
        assertEquals(Set.of("activate: onActiveSuccess", "banner: onAdLoaded", "interstitial: onAdLoaded",
                "interstitial: onAdOpened"), Set.copyOf(callbacks()));
        // The set comparison ignores order and repeats; this size check also rules out a repeated
        // callback or an extra line such as a failure.
        assertEquals(4, callbacks().size());
    }
}
