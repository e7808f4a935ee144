/*
 * Callbacks through which the SDK reports a single ad's load result, opening, leaving the app and
 * closing.
 */
package com.fenreno.mobile.ad.base.api;

import com.fenreno.mobile.ad.base.internal.service.AdError;

@SuppressWarnings({"unused", "WeakerAccess"})
public interface AdListener {

    void onAdLoaded();

    void onAdFailToLoad(AdError error, String msg);

    void onAdOpened();

    void onAdLeftApplication();

    void onAdClosed();
}
