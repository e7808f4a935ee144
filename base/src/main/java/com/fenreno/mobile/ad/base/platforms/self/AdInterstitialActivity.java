/*
 * Full-screen interstitial built entirely in code: a dark vertical gradient behind a centred ad
 * image, with a close button in the top-left corner. InterstitialAdController starts it with the
 * downloaded image as the "pic" extra and the click URL as the "url" extra. The listener is static
 * and set through setListener, so every instance shares it and the most recent setter wins. Taps
 * on the image and closing, by the button or the back key, are reported to that listener.
 */
package com.fenreno.mobile.ad.base.platforms.self;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenreno.mobile.ad.base.api.AdListener;
import com.fenreno.mobile.ad.base.utils.DensityUtils;
import com.fenreno.mobile.ad.base.utils.ImageUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class AdInterstitialActivity extends Activity {
    /**
     * It is static so the controller can set it before the activity exists, and it outlives any
     * one activity instance.
     */
    private static AdListener sListener;

    private ImageView adImage;
    private ImageView closeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout viewGroup = new FrameLayout(this);
        viewGroup.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        viewGroup.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] { 0xff323232,
                0xff000000
        }));

        adImage = new ImageView(this);
        FrameLayout.LayoutParams adImageLp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adImageLp.gravity = Gravity.CENTER;
        adImage.setLayoutParams(adImageLp);
        // CENTER_INSIDE shrinks a large image to fit but never enlarges a small one.
        adImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        closeButton = new ImageView(this);
        FrameLayout.LayoutParams closeButtonLp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int marginL = DensityUtils.dp2px(this, 5);
        closeButtonLp.setMargins(marginL, marginL, 0, 0);
        closeButton.setLayoutParams(closeButtonLp);
        int padding = DensityUtils.dp2px(this, 8);
        closeButton.setPadding(padding, padding, padding, padding);
        // If the asset cannot be opened, loadAsset returns null and the button shows no image,
        // though its padding still leaves an area that can be tapped.
        closeButton.setImageBitmap(loadAsset("close.png"));

        viewGroup.addView(adImage);
        viewGroup.addView(closeButton);
        setContentView(viewGroup);

        // Without a non-empty, decodable "pic" file the image stays blank and gets no click
        // handler, while the close button still works.
        if (getIntent() != null) {
            File file = (File)getIntent().getSerializableExtra("pic");
            if (file != null && file.length() > 0) {
                Bitmap bitmap = ImageUtils.decodeFile(file);
                if (bitmap != null) {
                    adImage.setImageBitmap(bitmap);
                    adImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The URL is read from the intent again at tap time, not captured when
                            // the view is built.
                            String clickUrl = getIntent().getStringExtra("url");
                            // As on the banner, a tap does nothing without a click URL.
                            if (clickUrl == null || clickUrl.isEmpty()) {
                                return;
                            }
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl));
                            startActivity(intent);
                            if (sListener != null) {
                                sListener.onAdLeftApplication();
                            }
                        }
                    });
                }
            }
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routing through onBackPressed gives the button and the back key one shared close
                // path, so onAdClosed fires once either way.
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The super call finishes the activity before the listener hears onAdClosed.
        super.onBackPressed();
        if (sListener != null) {
            sListener.onAdClosed();
        }
    }

    /**
     * Reads a bitmap from the app's assets; an IOException is printed and gives null.
     */
    private Bitmap loadAsset(String name) {
        AssetManager assetManager = getResources().getAssets();
        InputStream inputStream;
        Bitmap bitmap;
        try {
            inputStream = assetManager.open(name);
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (IOException e) {
            bitmap = null;
            e.printStackTrace();
        }
        return bitmap;
    }

    public static void setListener(AdListener listener) {
        sListener = listener;
    }
}
