/*
 * Runs the self platform end to end against the test server. A banner loads, is reported once
 * through savePv, and on a tap opens its content URL and reports the click. An interstitial loads
 * and shows through AdInterstitialActivity, reports its impression once, then handles click and
 * close. clearCache empties the ad_self table. A slot whose first platform has no plugin falls
 * through to self. An interstitial without a url extra ignores taps. Robolectric records started
 * activities without running them, so tests take the started intent and build the activity from
 * it.
 */
package com.fenreno.mobile.ad.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.DatabaseUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenreno.mobile.ad.base.api.Ads;
import com.fenreno.mobile.ad.base.platforms.self.AdInterstitialActivity;
import com.fenreno.mobile.ad.base.platforms.self.SelfAdView;
import com.fenreno.mobile.ad.base.utils.DbHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The self platform: banner, interstitial, clear cache, and a slot whose first platform has no plugin. */
public class SelfAdTest extends AdsTestBase {

    /**
     * Each call takes the next recorded intent off the queue and returns null when none is left.
     */
    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void bannerShowsItsImageAndReportsImpressionAndClick() {
        Ads ads = activeAds();
        FrameLayout container = container();
        ads.showBannerAd(container.getContext(), "self-banner", container, events);
        expect("loaded");
        // The impression report reaches the server asynchronously, so the test waits for the count
        // instead of reading it once.
        await(() -> reports("savePv", "self-banner") == 1);

        SelfAdView view = (SelfAdView) container.getChildAt(0);
        // The ad view's first child is the clickable image; performClick returns true only when a
        // click listener ran.
        assertTrue(((ViewGroup) view).getChildAt(0).performClick());
        Intent opened = nextStarted();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The slot's contentUrl as the test server defines it; the ACTION_VIEW intent carries it
        // as its data.
        assertEquals("https://www.example.com/ads/self-banner", opened.getDataString());
        expect("left");
        await(() -> reports("reportClick", "self-banner") == 1);
    }

    @Test
    public void interstitialOpensOnceAndReportsImpressionClickAndClose() {
        Ads ads = activeAds();
        ads.loadInterstitialAd(context, "self-interstitial", events);
        expect("loaded");
        ads.showInterstitialAd();
        Intent shown = nextStarted();
        assertEquals(AdInterstitialActivity.class.getName(), shown.getComponent().getClassName());
        // setup takes the activity through create, start and resume, as a real launch would.
        AdInterstitialActivity activity = Robolectric.buildActivity(AdInterstitialActivity.class, shown).setup().get();
        // The page under the content frame holds the image as child 0 and the close button as
        // child 1.
        ViewGroup page = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        expect("opened");
        // Waiting here with no further event shows that opening reports "opened" once, and that
        // only one savePv follows.
        expectNoMore();
        assertEquals(1, reports("savePv", "self-interstitial"));
        // "close.png" is only the failure message; the test checks that the close button has a
        // drawable.
        assertNotNull("close.png", ((android.widget.ImageView) page.getChildAt(1)).getDrawable());

        page.getChildAt(0).performClick();
        assertEquals("https://www.example.com/ads/self-interstitial", nextStarted().getDataString());
        expect("left");
        await(() -> reports("reportClick", "self-interstitial") == 1);
        page.getChildAt(1).performClick();
        expect("closed");
        // Closing finishes the activity after reporting "closed".
        assertTrue(activity.isFinishing());
    }

    @Test
    public void clearCacheEmptiesTheSelfTable() {
        Ads ads = activeAds();
        FrameLayout container = container();
        ads.showBannerAd(container.getContext(), "self-banner", container, events);
        expect("loaded");
        // The first clearCache runs after a banner has used the table; the row then inserted by
        // hand gives the second call something to delete.
        ads.clearCache();
        SQLiteDatabase db = DbHelper.getInstance(context).getWritableDatabase();
        ContentValues row = new ContentValues();
        row.put("image_url", "http://host/a.png");
        row.put("image_file", "a.png");
        row.put("ad_url", "http://host/");
        db.insertOrThrow("ad_self", null, row);
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "ad_self"));

        ads.clearCache();
        assertEquals(0, DatabaseUtils.queryNumEntries(DbHelper.getInstance(context).getReadableDatabase(), "ad_self"));
    }

    @Test
    public void platformWithoutPluginIsSkipped() {
        Ads ads = activeAds();
        FrameLayout container = container();
        ads.showBannerAd(container.getContext(), "gdt-then-self", container, events);
        expect("loaded");
        // The first platform of this slot has no plugin class in the settings, so it is skipped
        // and the self view fills the container.
        assertTrue(container.getChildAt(0) instanceof SelfAdView);
    }

    @Test
    public void interstitialWithoutClickUrlIgnoresTaps() {
        Ads ads = activeAds();
        ads.loadInterstitialAd(context, "self-interstitial", events);
        expect("loaded");
        ads.showInterstitialAd();
        Intent shown = nextStarted();
        // Removing the extra before building the activity leaves the page with no click URL.
        shown.removeExtra("url");
        AdInterstitialActivity activity = Robolectric.buildActivity(AdInterstitialActivity.class, shown).setup().get();
        ViewGroup page = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        expect("opened");

        page.getChildAt(0).performClick();
        // null means the tap started no activity.
        assertNull(nextStarted());
        expectNoMore();
    }
}
