/*
 * Tests the AdMob path with the helpers of AdsTestBase, which supplies activeAds, container,
 * context, the events listener and expect. Each case names a slot, and the slot decides which
 * platforms are tried and in what order. The cases cover a banner's unit id and size, an
 * interstitial that loads and then shows, falling through to the next platform when one fails, and
 * the error reported once no platform is left.
 */
package com.fenreno.mobile.ad.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.fenreno.mobile.ad.base.AdsTestBase;
import com.fenreno.mobile.ad.base.api.Ads;
import com.fenreno.mobile.ad.base.platforms.self.SelfAdView;
import com.google.android.gms.ads.AdView;

import org.junit.Test;

/** Slots that list ad_google, served by GoogleAdmob through the AdMob stand-in. */
public class GoogleAdmobTest extends AdsTestBase {

    @Test
    public void bannerIsAnAdViewWithTheSlotsUnitAndSize() {
        Ads ads = activeAds();
        FrameLayout container = container();
        ads.showBannerAd(container.getContext(), "google-banner", container, events);
        expect("loaded");
        AdView adView = (AdView) container.getChildAt(0);
        // The unit id and the 320 by 50 size are read back from the AdView that the SDK placed
        // first in the container.
        assertEquals("ca-app-pub-0000000000000000/1000000001", adView.getAdUnitId());
        assertEquals(320, adView.getAdSize().getWidth());
        assertEquals(50, adView.getAdSize().getHeight());
    }

    @Test
    public void interstitialLoadsThenShows() {
        Ads ads = activeAds();
        ads.loadInterstitialAd(context, "google-interstitial", events);
        expect("loaded");
        // showInterstitialAd takes no slot; it shows the interstitial loaded just before.
        ads.showInterstitialAd();
        expect("opened");
    }

    @Test
    public void failingPlatformHandsOnToTheNext() {
        Ads ads = activeAds();
        FrameLayout container = container();
        // ad_gdt has no plugin, AdMob refuses the empty unit id, and self serves.
        ads.showBannerAd(container.getContext(), "google-fails-then-self", container, events);
        expect("loaded");
        assertTrue(container.getChildAt(0) instanceof SelfAdView);
    }

    @Test
    public void lastErrorWhenNoneIsLeft() {
        Ads ads = activeAds();
        FrameLayout container = container();
        // Self has no image (NO_FILL), then AdMob refuses the empty unit id.
        ads.showBannerAd(container.getContext(), "all-fail", container, events);
        // The listener gets the last platform's error, AdMob's invalid-request code, not the
        // NO_FILL from self.
        expect("failed ERROR_CODE_INVALID_REQUEST");
    }
}
