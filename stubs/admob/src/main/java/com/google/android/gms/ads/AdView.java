/*
 * Stand-in for the AdMob SDK, which no registry here serves: only what GoogleAdmob calls, and no ads
 * are fetched. See README.md.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * The banner view; it shows nothing of its own.
 */
public class AdView extends View implements AdLoader.Target {

    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdSize getAdSize() {
        return adSize;
    }

    /**
     * The real AdView throws if the size is set twice.
     */
    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    @Override
    public String getAdUnitId() {
        return adUnitId;
    }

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
    }

    public void loadAd(AdRequest request) {
        AdLoader.load(this);
    }
}
