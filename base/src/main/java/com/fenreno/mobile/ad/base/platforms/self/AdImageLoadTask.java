/*
 * Runs on its own thread to download the banner image and hand the result to the main thread. It
 * reads the file and the error from the map that ImageUtils.download returns. A non-empty file
 * goes to AdImageDisplay; anything else hides the image, clears the background and reports
 * onAdFailToLoad with the map's error.
 */
package com.fenreno.mobile.ad.base.platforms.self;

import android.view.View;

import com.fenreno.mobile.ad.base.internal.service.AdError;
import com.fenreno.mobile.ad.base.utils.ImageUtils;

import java.io.File;
import java.util.Map;

final class AdImageLoadTask implements Runnable {
    final AdImageRequest request;

    AdImageLoadTask(AdImageRequest request) {
        this.request = request;
    }

    @Override
    public final void run() {
        Map<String, Object> objectMap = ImageUtils.download(request.adView.imageUrl);

        // The download can be slow, and if the view was paused in the meantime the result is
        // dropped with no callback at all.
        if (request.adView.paused) {
            return;
        }

        File imageFile = (File) objectMap.get("file");
        if (imageFile != null && imageFile.length() > 0) {
            request.adView.mainHandler.post(new AdImageDisplay(this, imageFile));
        }
        else {
            request.adView.mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    request.adView.setBackgroundResource(0);
                    request.adView.imageView.setVisibility(View.INVISIBLE);
                }
            });

            // Both runnables go to the same main handler in order, so the view is hidden before
            // the listener hears of the failure.
            final AdError error = (AdError) objectMap.get("error");
            final SelfAdView adView = request.adView;
            if (adView.listener != null) {
                adView.mainHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        adView.listener.onAdFailToLoad(error, error.getDescription());
                    }
                });
            }
        }
    }
}
