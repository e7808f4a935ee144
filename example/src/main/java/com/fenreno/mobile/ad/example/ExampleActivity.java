/*
 * Shows the SDK's call order: the activity makes one FrameLayout its whole content, activates the
 * shared Ads instance with an app key, and asks for ads only inside the success callback. From
 * there it shows a banner into that layout and loads an interstitial, whose listener calls
 * showInterstitialAd once onAdLoaded arrives. All callbacks go through Printer, which logs each
 * under TAG with the ad's label in front. If activation fails, only that failure is logged and no
 * ad is requested.
 */
package com.fenreno.mobile.ad.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import com.fenreno.mobile.ad.base.api.AdListener;
import com.fenreno.mobile.ad.base.api.Ads;
import com.fenreno.mobile.ad.base.internal.service.AdError;

/**
 * What an app does with the SDK: activate it, show a banner in a layout of its own, and load an
 * interstitial that it shows once loaded. Each callback is logged under the tag "Example".
 */
public class ExampleActivity extends Activity {

    /**
     * Package-visible so the test in this package can collect this activity's log lines by tag.
     */
    static final String TAG = "Example";

    /**
     * The key handed to activate; every ad request below waits on that activation succeeding.
     */
    private static final String APP_KEY = "fenreno-demo-key";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same container is the content view and the banner's parent, so the banner sits
        // directly under the window content.
        final FrameLayout bannerContainer = new FrameLayout(this);
        setContentView(bannerContainer);

        final Ads ads = Ads.getInstance(this);
        // Ads are requested from onActiveSuccess rather than after activate returns, so they
        // follow a successful activation.
        ads.activate(APP_KEY, new Ads.IActive() {
            @Override
            public void onActiveSuccess() {
                Log.i(TAG, "activate: onActiveSuccess");
                ads.showBannerAd(ExampleActivity.this, "self-banner", bannerContainer, new Printer("banner"));
                // An anonymous Printer subclass keeps the logging through super and adds the show
                // step.
                ads.loadInterstitialAd(ExampleActivity.this, "self-interstitial", new Printer("interstitial") {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // Show runs only once the load callback has fired.
                        ads.showInterstitialAd();
                    }
                });
            }

            @Override
            public void onActiveFailed(String msg) {
                Log.i(TAG, "activate: onActiveFailed " + msg);
            }
        });
    }

    /**
     * One listener per ad; the label given at construction starts every log line, so banner and
     * interstitial callbacks can be told apart.
     */
    private static class Printer implements AdListener {
        private final String ad;

        Printer(String ad) {
            this.ad = ad;
        }

        @Override
        public void onAdLoaded() {
            Log.i(TAG, ad + ": onAdLoaded");
        }

        @Override
        public void onAdFailToLoad(AdError error, String msg) {
            // Error and message are joined with spaces, as in "banner: onAdFailToLoad <error>
            // <msg>".
            Log.i(TAG, ad + ": onAdFailToLoad " + error + " " + msg);
        }

        @Override
        public void onAdOpened() {
            Log.i(TAG, ad + ": onAdOpened");
        }

        @Override
        public void onAdLeftApplication() {
            Log.i(TAG, ad + ": onAdLeftApplication");
        }

        @Override
        public void onAdClosed() {
            Log.i(TAG, ad + ": onAdClosed");
        }
    }
}
