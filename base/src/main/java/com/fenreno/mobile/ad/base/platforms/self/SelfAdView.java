/*
 * Banner view that loads one remote image into a centred image view and drives its own loading
 * from window visibility and layout. resume posts a single AdImageRequest on handler, either at
 * once or after a minute. pause removes that request and sets the paused flag, which the request
 * and the download task both check. AdImageRequest, AdImageLoadTask and AdImageDisplay read the
 * package-private fields directly. Layout checks fail the ad when no size is set or when the image
 * does not fit.
 */
package com.fenreno.mobile.ad.base.platforms.self;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenreno.mobile.ad.base.api.AdListener;
import com.fenreno.mobile.ad.base.internal.service.AdError;

/**
 * 自有广告实现
 *
 */
public final class SelfAdView extends FrameLayout {
    Context context;

    AdListener listener;
    private AdSize adSize;
    private String uid;
    String imageUrl;
    String clickUrl;

    ImageView imageView;
    GradientDrawable background;

    /**
     * Bound to the main looper, so the loader classes can post UI work and callbacks from the
     * download thread.
     */
    Handler mainHandler;
    /**
     * A no-argument Handler uses the looper of the thread that builds the view; this one only
     * carries loadRunnable.
     */
    private Handler handler;
    boolean paused;

    public SelfAdView(Context context) {
        this(context, null);
    }

    private SelfAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private SelfAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        mainHandler = new Handler(this.context.getMainLooper());
        handler = new Handler();
        background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0xff323232, 0xff000000});

        setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        imageView = new ImageView(this.context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setVisibility(View.INVISIBLE);
        addView(imageView);
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        pause();
    }

    @Override
    protected final void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        // INVISIBLE changes nothing; only GONE pauses, and only VISIBLE starts a load at once.
        if (visibility == View.GONE) {
            pause();
        } else if (visibility == View.VISIBLE) {
            // 立即开始加载
            resume(false);
        }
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
    }

    public final void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        if (adSize != null) {
            // The cast holds because addView in the constructor gave the image view FrameLayout's
            // default layout params.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)
                    imageView.getLayoutParams();
            layoutParams.width = adSize.getWidthPixels(context);
            layoutParams.height = adSize.getHeightPixels(context);
            layoutParams.gravity = Gravity.CENTER;
            imageView.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // This is checked on every layout pass, so a missing size reports ERROR_CODE_NO_SIZE again
        // each time the view is laid out.
        if (adSize == null) {
            pause();

            imageView.setVisibility(View.INVISIBLE);
            setBackgroundResource(0);

            if (listener != null) {
                listener.onAdFailToLoad(AdError.ERROR_CODE_NO_SIZE,
                        AdError.ERROR_CODE_NO_SIZE.getDescription());
            }
        } else if (imageView.getMeasuredWidth() > 0) {
            // The image is measured against this view's own measured size, so LEADERBOARD_728X90
            // on a screen narrower than 728 dp fails with no space. When the image fits, only a
            // paused view is resumed here, and with a delay.
            if (imageView.getMeasuredWidth() > getMeasuredWidth()
                    || imageView.getMeasuredHeight() > getMeasuredHeight()) {
                pause();

                imageView.setVisibility(View.INVISIBLE);
                setBackgroundResource(0);

                if (listener != null) {
                    listener.onAdFailToLoad(AdError.ERROR_CODE_NO_SPACE,
                            AdError.ERROR_CODE_NO_SPACE.getDescription());
                }
            } else if (paused) {
                // 1分钟后开始加载
                resume(true);
            }
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * A single shared instance lets removeCallbacks in pause cancel the pending request. A
     * download already running on its own thread is stopped only by the paused check after it
     * finishes.
     */
    private Runnable loadRunnable = new AdImageRequest(this);

    private void resume(boolean scheduled) {
        paused = false;
        handler.postDelayed(loadRunnable, scheduled ? 60000 : 0);
    }

    private void pause() {
        paused = true;
        handler.removeCallbacks(loadRunnable);
    }
}
