/*
 * Checks, one test per code path, which AdError the public calls of Ads report through
 * onAdFailToLoad. They use slots defined by the local test server: slots of each kind, an unknown
 * unit and one whose image fails. Each test expects the failure as the next event.
 */
package com.fenreno.mobile.ad.base;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenreno.mobile.ad.base.api.Ads;
import com.fenreno.mobile.ad.base.platforms.self.SelfAdView;
import com.fenreno.mobile.ad.base.utils.ApiPathBuilder;

import org.junit.Test;

/** Each error that the public calls report, by its own code path. */
public class AdsErrorsTest extends AdsTestBase {

    @Test
    public void inactiveSdkRefusesBothKinds() {
        Ads ads = Ads.getInstance(context);
        ads.showBannerAd(context, "self-banner", new FrameLayout(context), events);
        expect("failed ERROR_CODE_SDK_INACTIVE");
        ads.loadInterstitialAd(context, "self-interstitial", events);
        expect("failed ERROR_CODE_SDK_INACTIVE");
    }

    @Test
    public void emptyUnitIsInvalid() {
        Ads ads = activeAds();
        // A detached FrameLayout is enough here because the argument check fails before any view
        // is used.
        ads.showBannerAd(context, "", new FrameLayout(context), events);
        expect("failed ERROR_CODE_INVALID_ARGUMENT");
        ads.loadInterstitialAd(context, "", events);
        expect("failed ERROR_CODE_INVALID_ARGUMENT");
    }

    @Test
    public void unknownUnitIsAnAdSenseError() {
        Ads ads = activeAds();
        // The test server defines no slot by this name.
        ads.showBannerAd(context, "no-such-unit", new FrameLayout(context), events);
        expect("failed ERROR_CODE_ADSENSE_ERROR");
        ads.loadInterstitialAd(context, "no-such-unit", events);
        expect("failed ERROR_CODE_ADSENSE_ERROR");
    }

    @Test
    public void slotOfTheOtherTypeIsAMismatch() {
        Ads ads = activeAds();
        // Each call names a slot of the other kind: the banner call gets the interstitial slot,
        // and the reverse.
        ads.showBannerAd(context, "self-interstitial", new FrameLayout(context), events);
        expect("failed ERROR_CODE_TYPE_DISMATCH");
        ads.loadInterstitialAd(context, "self-banner", events);
        expect("failed ERROR_CODE_TYPE_DISMATCH");
    }

    @Test
    public void imageThatCannotBeHadFailsWithTheDownloadsError() {
        Ads ads = activeAds();
        FrameLayout container = container();
        ads.showBannerAd(container.getContext(), "missing-image", container, events);
        // NO_FILL is the code ImageUtils.download gives for a reply other than 2xx or an empty
        // body.
        expect("failed ERROR_CODE_NO_FILL");
    }

    @Test
    public void imageThatFailsOnReloadHidesTheShownBanner() {
        Ads ads = activeAds();
        FrameLayout container = container();
        ads.showBannerAd(container.getContext(), "self-banner", container, events);
        expect("loaded");
        SelfAdView view = (SelfAdView) container.getChildAt(0);
        // decode("") yields the server address alone, so this URL points to an image the server
        // does not have.
        view.setImageUrl(new ApiPathBuilder().decode("") + "images/missing.png");

        Activity activity = (Activity) container.getContext();
        // Hiding the window and then showing it again makes the view load its image anew; the wait
        // for GONE ensures that the hide took effect first.
        setWindowVisible(activity, false);
        await(() -> view.getWindowVisibility() == View.GONE);
        setWindowVisible(activity, true);
        expect("failed ERROR_CODE_NO_FILL");
        // After the failed reload the inner image view is left INVISIBLE.
        assertEquals(View.INVISIBLE, ((ViewGroup) view).getChildAt(0).getVisibility());
    }
}
