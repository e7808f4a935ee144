/*
 * Stand-in for the AdMob SDK, which no registry here serves: only what GoogleAdmob calls, and no ads
 * are fetched. See README.md.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd implements AdLoader.Target {

    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    @Override
    public String getAdUnitId() {
        return adUnitId;
    }

    /**
     * Overwrites; the real InterstitialAd throws if one is already set.
     */
    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    @Override
    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void setLoaded() {
        loaded = true;
    }

    public void loadAd(AdRequest request) {
        loaded = false;
        AdLoader.load(this);
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Shows a loaded ad: it opens, and is used up.
     */
    public void show() {
        if (loaded) {
            loaded = false;
            if (adListener != null) {
                adListener.onAdOpened();
            }
        }
    }
}
