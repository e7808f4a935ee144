/*
 * Stand-in for the AdMob SDK, which no registry here serves: only what GoogleAdmob calls, and no ads
 * are fetched. See README.md.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * What loadAd does for both ad kinds: it answers on the main looper after it returns, to the
 * listener set by then. No unit id is an invalid request; any other is filled.
 */
final class AdLoader {

    interface Target {
        String getAdUnitId();

        AdListener getAdListener();

        void setLoaded();
    }

    private AdLoader() {
    }

    static void load(final Target target) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = target.getAdListener();
                if (TextUtils.isEmpty(target.getAdUnitId())) {
                    if (listener != null) {
                        listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                    }
                    return;
                }
                // Any non-empty unit id loads; the real SDK fetches remotely.
                target.setLoaded();
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
    }
}
