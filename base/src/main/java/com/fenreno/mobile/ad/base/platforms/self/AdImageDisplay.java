/*
 * Main-thread step that puts a downloaded banner image on screen and wires its tap.
 * AdImageLoadTask posts it to the view's main handler once the file is non-empty. It reaches the
 * banner's image view, click URL, background and listener through the loader's request, and it
 * ends by making the image visible and reporting onAdLoaded.
 */
package com.fenreno.mobile.ad.base.platforms.self;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.fenreno.mobile.ad.base.utils.ImageUtils;

import java.io.File;

final class AdImageDisplay implements Runnable {
    private final File imageFile;
    final AdImageLoadTask loader;

    AdImageDisplay(AdImageLoadTask loaderTask, File imageFile) {
        this.loader = loaderTask;
        this.imageFile = imageFile;
    }

    @Override
    public final void run() {
        this.loader.request.adView.imageView.setImageBitmap(ImageUtils.decodeFile(imageFile));
        this.loader.request.adView.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty click URL makes the tap do nothing. onAdLeftApplication fires
                // only after the browse intent has been started.
                if (loader.request.adView.clickUrl != null
                        && !loader.request.adView.clickUrl.isEmpty()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(loader.request.adView.clickUrl));
                    loader.request.adView.context.startActivity(intent);
                    if (loader.request.adView.listener != null) {
                        loader.request.adView.listener.onAdLeftApplication();
                    }
                }
            }
        });
        this.loader.request.adView.setBackgroundDrawable(this.loader.request.adView.background);
        this.loader.request.adView.imageView.setVisibility(View.VISIBLE);
        if (this.loader.request.adView.listener != null) {
            this.loader.request.adView.listener.onAdLoaded();
        }
    }
}
