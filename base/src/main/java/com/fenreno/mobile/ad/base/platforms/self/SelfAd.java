/*
 * Self-served ad platform: a process-wide singleton that turns an AdSense configuration into a
 * banner SelfAdView or an interstitial InterstitialAdController. Each path wraps the caller's
 * listener, so load results also reach the ICallback, page views and clicks are recorded through
 * AdService, and load failures are only logged and sent to the callback. The banner path accepts
 * ad type 1 and the interstitial path accepts ad type 0. The opposite type gives the listener a
 * type-mismatch error, and any other value does nothing. After each interstitial is closed, the
 * controller is asked to load again.
 */
package com.fenreno.mobile.ad.base.platforms.self;

import android.content.Context;
import android.view.ViewGroup;

import com.fenreno.mobile.ad.base.api.AdListener;
import com.fenreno.mobile.ad.base.internal.service.AdError;
import com.fenreno.mobile.ad.base.internal.service.AdService;
import com.fenreno.mobile.ad.base.internal.service.pojo.AdSense;
import com.fenreno.mobile.ad.base.platforms.IPlatform;
import com.fenreno.mobile.ad.base.platforms.Platform;
import com.fenreno.mobile.ad.base.utils.Logger;

/**
 * 自己的广告
 *
 */
public class SelfAd implements IPlatform {
    private static final String TAG = SelfAd.class.getSimpleName();
    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile SelfAd mInstance = null;
    /**
     * Only the context from the first getInstance call is kept, and later calls with another
     * context still get this one. AdService and SelfAdStore are always opened with it.
     */
    private Context mContext;
    private InterstitialAdController mInterstitialAdController;

    private SelfAd(Context context) {
        this.mContext = context;
    }

    public static SelfAd getInstance(Context context) {
        if (mInstance == null) {
            synchronized (SelfAd.class) {
                if (mInstance == null) {
                    mInstance = new SelfAd(context);
                }
            }
        }
        return mInstance;
    }

    @Override
    public Platform.Type getType() {
        return Platform.Type.SELF;
    }

    /**
     * Builds and attaches a banner at once; SelfAdView's visibility and layout callbacks drive its
     * loading once it is in the container.
     */
    @Override
    public void showBannerAd(final Context context, final AdSense adSense, ViewGroup container, final AdListener listener,
                             final ICallback callback) {
        // 广告类型一致，可以拉取
        if (adSense.getAdType() == 1) {
            // 存放到布局中、加载监听配置
            SelfAdView adView = new SelfAdView(context);
            // The configured dimensions are used only when both are positive; otherwise the smart
            // banner fills the width. For example, width 320 with height 0 still gives
            // SMART_BANNER.
            adView.setAdSize(adSense.getWidth() > 0 && adSense.getHeight() > 0 ? new AdSize(adSense.getWidth(), adSense
                    .getHeight()) : AdSize.SMART_BANNER);
            adView.setUid(adSense.getRealUid());
            adView.setImageUrl(adSense.getUrl());
            adView.setClickUrl(adSense.getContentUrl());

            adView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            );
            // Any earlier ad in the container is removed, so a container holds only the newest
            // banner.
            container.removeAllViews();
            container.addView(adView);

            // The page view is recorded on load and the click when a tap leaves the app; load
            // failures reach only the callback, not the caller's listener.
            adView.setListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    callback.onAdLoaded();
                    listener.onAdLoaded();

                    // 记录PV数据
                    AdService.getInstance(mContext).savePv(adSense);
                }

                @Override
                public void onAdFailToLoad(AdError adError, String errorMsg) {
                    callback.onAdFailToLoad(adError, errorMsg);
                    Logger.e("%s->showBannerAd->onAdFailedToLoad=>AdError:%s,errorMsg:%s",
                            TAG, adError, errorMsg);
                }

                @Override
                public void onAdOpened() {
                    listener.onAdOpened();
                }

                @Override
                public void onAdLeftApplication() {
                    listener.onAdLeftApplication();

                    // 记录点击数据
                    AdService.getInstance(mContext).reportClick(adSense);
                }

                @Override
                public void onAdClosed() {
                    listener.onAdClosed();
                }
            });
        }
        // 广告类型不一致，不允许拉取广告
        else if (adSense.getAdType() == 0) {
            listener.onAdFailToLoad(AdError.ERROR_CODE_TYPE_DISMATCH,
                    AdError.ERROR_CODE_TYPE_DISMATCH.getDescription());
        }
    }

    @Override
    public void loadInterstitialAd(final Context context, final AdSense adSense, final AdListener listener, final ICallback callback) {
        // 广告类型一致，可以拉取
        if (adSense.getAdType() == 0) {
            // 存放到布局中、加载监听配置
            mInterstitialAdController = new InterstitialAdController(context);
            mInterstitialAdController.setUid(adSense.getRealUid());
            mInterstitialAdController.setImageUrl(adSense.getUrl());
            mInterstitialAdController.setClickUrl(adSense.getContentUrl());
            mInterstitialAdController.setListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    callback.onAdLoaded();
                    listener.onAdLoaded();
                }

                @Override
                public void onAdFailToLoad(AdError adError, String errorMsg) {
                    callback.onAdFailToLoad(adError, errorMsg);
                    Logger.e("%s->showInterstitialAd->onAdFailedToLoad=>AdError:%s,errorMsg:%s",
                            TAG, adError, errorMsg);
                }

                @Override
                public void onAdOpened() {
                    // Unlike the banner, the interstitial counts its page view when it is opened,
                    // not when it loads.
                    listener.onAdOpened();

                    // 记录PV数据
                    AdService.getInstance(mContext).savePv(adSense);
                }

                @Override
                public void onAdLeftApplication() {
                    listener.onAdLeftApplication();

                    // 记录点击数据
                    AdService.getInstance(mContext).reportClick(adSense);
                }

                @Override
                public void onAdClosed() {
                    listener.onAdClosed();
                    // 重新拉取
                    requestNextInterstitial();
                }
            });
            // This starts the first download, and the listener above is set first so that the
            // result reaches it.
            requestNextInterstitial();
        }
        // 广告类型不一致，不允许拉取广告
        else if (adSense.getAdType() == 1) {
            listener.onAdFailToLoad(AdError.ERROR_CODE_TYPE_DISMATCH,
                    AdError.ERROR_CODE_TYPE_DISMATCH.getDescription());
        }
    }

    @Override
    public void showInterstitialAd() {
        // Does nothing unless a load has finished successfully, and no callback reports the
        // skipped call.
        if (mInterstitialAdController != null && mInterstitialAdController.isLoaded()) {
            mInterstitialAdController.show();
        }
    }

    private void requestNextInterstitial() {
        if (mInterstitialAdController != null) {
            mInterstitialAdController.load();
        }
    }

    @Override
    public void clearCache() {
        // Clears the local table kept by SelfAdStore, opened with the stored context.
        SelfAdStore.getInstance(mContext).clear();
    }
}
