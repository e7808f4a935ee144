/*
 * Stand-in for the AdMob SDK, which no registry here serves: only what GoogleAdmob calls, and no ads
 * are fetched. See README.md.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
