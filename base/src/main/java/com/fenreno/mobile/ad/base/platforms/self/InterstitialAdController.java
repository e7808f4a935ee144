/*
 * Loads one interstitial image in the background and shows it in AdInterstitialActivity on
 * request. load downloads the image URL on a new thread and records the file and the loaded flag;
 * dispatchResult then reports success or failure on the main looper. show starts the activity only
 * after a successful load. The listener is also put in the activity's static slot, so the activity
 * reports taps and closing to the same listener.
 */
package com.fenreno.mobile.ad.base.platforms.self;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.fenreno.mobile.ad.base.api.AdListener;
import com.fenreno.mobile.ad.base.internal.service.AdError;
import com.fenreno.mobile.ad.base.utils.ImageUtils;

import java.io.File;
import java.util.Map;

/**
 * 插屏广告
 *
 */
public final class InterstitialAdController {
    private Context context;
    private boolean loaded;
    private String uid;
    private String clickUrl;
    private String imageUrl;
    private File imageFile;
    private Handler handler;
    private AdListener listener;
    private boolean started;

    public InterstitialAdController(Context context) {
        this.context = context;
        handler = new Handler(this.context.getMainLooper());
    }

    public final void setUid(String uid) {
        this.uid = uid;
    }

    public final void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public final void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public final void setListener(AdListener listener) {
        this.listener = listener;
        AdInterstitialActivity.setListener(this.listener);
    }

    public final boolean isLoaded() {
        return loaded;
    }

    public final void load() {
        // started is set before the first download and is not cleared here, so every later call
        // returns at once with no callback.
        if (started) {
            return;
        }

        // A missing URL fails without a download but still reports no fill through the main
        // looper.
        if (imageUrl == null || imageUrl.isEmpty()) {
            loaded = false;
            dispatchResult(AdError.ERROR_CODE_NO_FILL);
            return;
        }

        // 开启线程处理
        started = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> objectMap = ImageUtils.download(imageUrl);

                File imageFile = (File) objectMap.get("file");
                if (imageFile != null && imageFile.length() > 0) {
                    // This is set on the download thread and read by show and by dispatchResult on
                    // the main thread.
                    loaded = true;
                    InterstitialAdController.this.imageFile = imageFile;
                }
                else {
                    loaded = false;
                }

                AdError error = (AdError) objectMap.get("error");
                dispatchResult(error);
            }
        }).start();
    }

    public final void show() {
        if (loaded && imageFile != null) {
            Intent intent = new Intent(context, AdInterstitialActivity.class);
            intent.putExtra("pic", imageFile);
            intent.putExtra("url", clickUrl);
            // The flag is needed because the context may not be an Activity, and starting an
            // activity from a non-activity context requires a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onAdOpened();
                    }
                }
            });
        }
    }

    /**
     * The outcome is chosen from loaded when the posted task runs, not from the error argument;
     * the error is used only on failure.
     */
    private void dispatchResult(final AdError error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    if (loaded) {
                        listener.onAdLoaded();
                    } else {
                        listener.onAdFailToLoad(error, error.getDescription());
                    }
                }
            }
        });
    }
}
