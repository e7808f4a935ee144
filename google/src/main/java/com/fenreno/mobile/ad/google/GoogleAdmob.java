/*
 * Adapts the Google Mobile Ads SDK to the IPlatform interface through a lazily created singleton.
 * A banner request builds an AdView into the given parent and loads it once. An interstitial
 * request creates one shared InterstitialAd, loads it, and reloads it after each close, so
 * showInterstitialAd has something to display. SDK events go to the app's AdListener, while load
 * failures and interstitial load success go to the ICallback, with SDK error codes mapped onto
 * AdError values.
 */
package com.fenreno.mobile.ad.google;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.fenreno.mobile.ad.base.api.AdListener;
import com.fenreno.mobile.ad.base.internal.service.AdError;
import com.fenreno.mobile.ad.base.internal.service.pojo.AdSense;
import com.fenreno.mobile.ad.base.platforms.IPlatform;
import com.fenreno.mobile.ad.base.platforms.Platform;
import com.fenreno.mobile.ad.base.utils.Logger;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * 谷歌Ad移动联盟 Google AdMob
 */
public class GoogleAdmob implements IPlatform {
	private static final String TAG = GoogleAdmob.class.getSimpleName();
	/**
	 * Volatile so the double-checked locking in getInstance never hands another thread a partly
	 * built instance.
	 */
	private static volatile GoogleAdmob instance;
	private Context context;
	private InterstitialAd interstitialAd;

	private GoogleAdmob(Context context) {
		this.context = context;
	}

	/**
	 * Only the first call's context is kept; later calls return the same instance and ignore their
	 * argument.
	 */
	public static GoogleAdmob getInstance(Context context) {
		if (null == instance) {
			synchronized (GoogleAdmob.class) {
				if (null == instance) {
					instance = new GoogleAdmob(context);
				}
			}
		}
		return instance;
	}

	/**
	 * 单次加载，单次展示
	 */
	@Override
	public void showBannerAd(Context context, final AdSense adSense, ViewGroup parent, final AdListener listener,
			final ICallback callback) {
		try {
			// Looks up the SDK class by reflection. If it is absent, the failure goes to the
			// callback as ERROR_CODE_NO_PLUGIN, with a message of the error description followed
			// by the platform description in parentheses, and no view is created.
			Class.forName("com.google.android.gms.ads.AdView");
		} catch (ClassNotFoundException e) {
			AdError error = AdError.ERROR_CODE_NO_PLUGIN;
			String errorMsg = String.format("%s(%s)", error.getDescription(), getType().getDescription());
			Logger.e("%s->showBannerAd->onAdFailedToLoad=>AdError:%s,errorMsg:%s", TAG, error.toString(), errorMsg);
			callback.onAdFailToLoad(error, errorMsg);
			e.printStackTrace();
			return;
		}
		// 广告类型: 1 为横幅, 0 为插屏
		if (adSense.getAdType() == 1) {
			AdView adView = new AdView(context);
			// Smart banner is the default; a custom size is used only when both dimensions are
			// positive, so 320x50 gives AdSize(320, 50) while 320x0 keeps the smart banner.
			AdSize adSize = AdSize.SMART_BANNER;
			if (adSense.getWidth() > 0 && adSense.getHeight() > 0) {
				adSize = new AdSize(adSense.getWidth(), adSense.getHeight());
			}
			adView.setAdSize(adSize);
			adView.setAdUnitId(adSense.getRealUid());
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			adView.setLayoutParams(params);
			// Clears the parent first so a new banner replaces any earlier one instead of stacking
			// beside it.
			parent.removeAllViews();
			parent.addView(adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
			adView.setAdListener(new com.google.android.gms.ads.AdListener() {

				@Override
				public final void onAdClosed() {
					super.onAdClosed();
					listener.onAdClosed();
				}

				@Override
				public final void onAdLoaded() {
					super.onAdLoaded();
					listener.onAdLoaded();
				}

				@Override
				public final void onAdOpened() {
					super.onAdOpened();
					listener.onAdOpened();
				}

				@Override
				public final void onAdFailedToLoad(int statusCode) {
					super.onAdFailedToLoad(statusCode);
					// Any status code not listed below falls through the default branch and is
					// reported as an invalid request.
					AdError error = AdError.ERROR_CODE_INVALID_REQUEST;
					switch (statusCode) {
						case AdRequest.ERROR_CODE_INTERNAL_ERROR:// 内部错误。
							error = AdError.ERROR_CODE_INTERNAL_ERROR;
							break;
						case AdRequest.ERROR_CODE_INVALID_REQUEST:// 广告请求无效；例如，广告单元ID可能不正确。
							error = AdError.ERROR_CODE_INVALID_REQUEST;
							break;
						case AdRequest.ERROR_CODE_NETWORK_ERROR:// 由于网络连接，广告请求失败。
							error = AdError.ERROR_CODE_NETWORK_ERROR;
							break;
						case AdRequest.ERROR_CODE_NO_FILL:// 广告请求成功，但没有返回的广告，由于广告单位配置问题或者广告显示次数上限问题。
							error = AdError.ERROR_CODE_NO_FILL;
							break;
						default:
							break;
					}
					String errorMsg = error.getDescription();
					Logger.e("%s->showBannerAd->onAdFailedToLoad=>AdError:%s,errorMsg:%s", TAG, error.toString(),
							errorMsg);
					callback.onAdFailToLoad(error, errorMsg);
				}

				@Override
				public final void onAdLeftApplication() {
					super.onAdLeftApplication();
					listener.onAdLeftApplication();
				}
			});
		} else if (adSense.getAdType() == 0) {
			// Type 0 is an interstitial, so asking for a banner with it is reported to the
			// listener as a type mismatch. Any other type value does nothing.
			listener.onAdFailToLoad(AdError.ERROR_CODE_TYPE_DISMATCH, AdError.ERROR_CODE_TYPE_DISMATCH.getDescription());
		}
	}

	@Override
	public void loadInterstitialAd(Context context, AdSense adSense, final AdListener listener, final ICallback callback) {
		try {
			Class.forName("com.google.android.gms.ads.InterstitialAd");
		} catch (ClassNotFoundException e) {
			AdError error = AdError.ERROR_CODE_NO_PLUGIN;
			String errorMsg = String.format("%s(%s)", error.getDescription(), getType().getDescription());
			Logger.e("%s->showInterstitialAd->onAdFailedToLoad=>AdError:%s,errorMsg:%s", TAG, error.toString(), errorMsg);
			callback.onAdFailToLoad(error, errorMsg);
			e.printStackTrace();
			return;
		}
		if (adSense.getAdType() == 0) {
			// One InterstitialAd is shared across calls. Its unit id is set only while it is still
			// empty, so the first non-null uid stays for later loads, while the listener is
			// replaced on each call.
			if (null == interstitialAd) {
				interstitialAd = new InterstitialAd(context);
			}
			if (adSense.getRealUid() != null && TextUtils.isEmpty(interstitialAd.getAdUnitId())) {
				interstitialAd.setAdUnitId(adSense.getRealUid());
			}
			interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {

				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					callback.onAdLoaded();
					listener.onAdLoaded();
				}

				@Override
				public void onAdFailedToLoad(int statusCode) {
					super.onAdFailedToLoad(statusCode);
					AdError error = AdError.ERROR_CODE_INVALID_REQUEST;
					switch (statusCode) {
						case AdRequest.ERROR_CODE_INTERNAL_ERROR:// 内部错误。
							error = AdError.ERROR_CODE_INTERNAL_ERROR;
							break;
						case AdRequest.ERROR_CODE_INVALID_REQUEST:// 广告请求无效；例如，广告单元ID可能不正确。
							error = AdError.ERROR_CODE_INVALID_REQUEST;
							break;
						case AdRequest.ERROR_CODE_NETWORK_ERROR:// 由于网络连接，广告请求失败。
							error = AdError.ERROR_CODE_NETWORK_ERROR;
							break;
						case AdRequest.ERROR_CODE_NO_FILL:// 广告请求成功，但没有返回的广告，由于广告单位配置问题或者广告显示次数上限问题。
							error = AdError.ERROR_CODE_NO_FILL;
							break;
						default:
							break;
					}
					String errorMsg = error.getDescription();
					Logger.e("%s->loadInterstitialAd->onAdFailedToLoad=>AdError:%s,errorMsg:%s", TAG, error.toString(),
							errorMsg);
					callback.onAdFailToLoad(error, errorMsg);
				}

				@Override
				public void onAdLeftApplication() {
					super.onAdLeftApplication();
					listener.onAdLeftApplication();
				}

				@Override
				public void onAdOpened() {
					super.onAdOpened();
					listener.onAdOpened();
				}

				@Override
				public void onAdClosed() {
					super.onAdClosed();
					listener.onAdClosed();
					// Starts the next load as soon as the ad closes, so a later showInterstitialAd
					// can display a fresh ad.
					loadInterstitial();// 继续加载广告
				}
			});
			// 加载广告
			loadInterstitial();
		} else if (adSense.getAdType() == 1) {
			listener.onAdFailToLoad(AdError.ERROR_CODE_TYPE_DISMATCH, AdError.ERROR_CODE_TYPE_DISMATCH.getDescription());
		}
	}

	@Override
	public void showInterstitialAd() {
		// Shows only a fully loaded ad; calling this before loadInterstitialAd or before loading
		// finishes does nothing.
		if (null != interstitialAd && interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}

	@Override
	public void clearCache() {
	}

	/**
	 * 加载插屏广告
	 */
	private void loadInterstitial() {
		// Guards against a reload before loadInterstitialAd has created the interstitial.
		if (null != interstitialAd) {
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitialAd.loadAd(adRequest);
		}
	}

	@Override
	public Platform.Type getType() {
		// Also supplies the platform description used in the missing-SDK error messages.
		return Platform.Type.GOOGLE;
	}
}
