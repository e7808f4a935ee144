/*
 * SelfAdView posts this request on its handler, either at once or after a delay. It checks the
 * pause flag and the image URL, then either reports no fill on the main thread or starts a new
 * thread that runs AdImageLoadTask.
 */
package com.fenreno.mobile.ad.base.platforms.self;

import com.fenreno.mobile.ad.base.internal.service.AdError;

/** 广告请求 */
final class AdImageRequest implements Runnable {
    final SelfAdView adView;

    AdImageRequest(SelfAdView adView) {
        this.adView = adView;
    }

    @Override
    public final void run() {
        if (adView.paused) {
            return;
        }

        // A null URL and an empty URL are both treated as no fill.
        if (adView.imageUrl == null || adView.imageUrl.isEmpty()) {
            if (adView.listener != null) {
                adView.mainHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        adView.listener.onAdFailToLoad(AdError.ERROR_CODE_NO_FILL,
                                AdError.ERROR_CODE_NO_FILL.getDescription());
                    }
                });
            }
        } else {
            // 开启线程处理
            new Thread(new AdImageLoadTask(this)).start();
        }
    }
}
