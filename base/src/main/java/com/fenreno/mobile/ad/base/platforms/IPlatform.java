/*
 * Contract each ad network adapter meets: banner display, interstitial loading separate from
 * showing, cache clearing, and a callback through which an adapter reports load success or
 * failure.
 */
package com.fenreno.mobile.ad.base.platforms;

import android.content.Context;
import android.view.ViewGroup;

import com.fenreno.mobile.ad.base.api.AdListener;
import com.fenreno.mobile.ad.base.internal.service.AdError;
import com.fenreno.mobile.ad.base.internal.service.pojo.AdSense;

/**
 * <p>
 * IPlatform 广告平台接口
 */
@SuppressWarnings("unused")
public interface IPlatform {
    Platform.Type getType();

    void showBannerAd(Context context, AdSense adSense, ViewGroup adWrapper, AdListener adListener, ICallback callback);

    void loadInterstitialAd(Context context, AdSense adSense, AdListener adListener, ICallback callback);

    void showInterstitialAd();

    void clearCache();

    interface ICallback {
        void onAdLoaded();

        /**
         * Platform answers a failure here by trying the next adapter in its priority list.
         */
        void onAdFailToLoad(AdError code, String msg);
    }
}
