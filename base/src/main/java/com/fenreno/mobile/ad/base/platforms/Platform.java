/*
 * Acts as the single entry point for ad requests: adapters, registered once per Type description,
 * are looked up by the platform names an AdSense lists, in order. Banner and interstitial requests
 * try the first listed platform and, on each failure reported through ICallback, drop it and try
 * the next, reporting to the AdListener only when the list runs out. A successful interstitial
 * load remembers its adapter so showInterstitialAd can display it later; clearCache fans out to
 * every registered adapter.
 */
package com.fenreno.mobile.ad.base.platforms;

import android.content.Context;
import android.view.ViewGroup;

import com.fenreno.mobile.ad.base.api.AdListener;
import com.fenreno.mobile.ad.base.internal.service.AdError;
import com.fenreno.mobile.ad.base.internal.service.pojo.AdPlatform;
import com.fenreno.mobile.ad.base.internal.service.pojo.AdSense;
import com.fenreno.mobile.ad.base.utils.Logger;
import com.fenreno.mobile.ad.base.utils.PluginResolver;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Platform 广告平台适配器
 */
@SuppressWarnings("unused")
public class Platform implements IPlatform {

    private static final String TAG = Platform.class.getSimpleName();

    /**
     * 单例模式
     */
    private static volatile Platform instance = null;

    /**
     * Registered adapters keyed by Type description, which must equal the name returned by
     * AdPlatform.getAdPlatform for that platform to be tried.
     */
    private Map<String, IPlatform> platforms;
    /**
     * Adapter of the last successful interstitial load; null until one succeeds.
     */
    private IPlatform currentPlatform;

    private Platform() {
        platforms = new HashMap<>();
        Logger.d("%s->getInstance", TAG);
    }

    /**
     * Double-checked creation on a volatile field.
     */
    public static Platform getInstance() {
        if (null == instance) {
            synchronized (Platform.class) {
                if (null == instance) {
                    instance = new Platform();
                }
            }
        }
        return instance;
    }

    /**
     * 广告平台枚举
     */
    public enum Type {

        // 自有 Ad SDK 平台
        SELF("ad_self", "tbRyNBS8K%2Bnpwg3thV51muFWeYORxGYVVu63SHXB2x9ghTeKb4AWmzqClvubV0C7XxlwoqI5jlMML95m01bjGZ%2FqwZCSQjJgO8HblQSXd73dJfnnpRj9GSfCeDULuGxxwn%2FxzCr%2FiAo%3D"),

        // Google 平台
        GOOGLE("ad_google", "tbRyNBS8K%2Bnpwg3thV51muFWeYORxGYVVu63SHXB2x9ghTeKb4AWmzqClvubV0C7XdvVMS0XfQYJH%2BRiEj%2FagpVa5ZUgU05gpN92waADKP9RX3wDycLFeg%3D%3D"),

        // GDT 腾讯广点通 平台
        GDT("ad_gdt", "tbRyNBS8K%2Bnpwg3thV51muFWeYORxGYVVu63SHXB2x9ghTeKb4AWmzqClvubV0C7P4NQ1ARTlanAUtZksrj3BQ%3D%3D");

        private final String description;
        private final String plugin;

        /**
         * description is both the registry key used by addPlatform and the name that contains
         * matches; plugin is stored encoded and resolved only on request.
         */
        Type(String description, String plugin) {
            this.description = description;
            this.plugin = plugin;
        }

        public final String getDescription() {
            return description;
        }

        /**
         * 解析该平台的插件字符串
         *
         * @return 解析后的插件字符串
         */
        private String getPlugin() {
            return new PluginResolver().resolve(plugin);
        }

        /**
         * Returns the resolved plugin string, not a boolean, for the type whose description equals
         * the argument exactly, or null for a null, empty or unknown description.
         */
        public static String contains(final String description) {
            if (description == null || description.isEmpty()) {
                return null;
            }
            final Type[] types = Type.values();
            for (Type type : types) {
                if (type.getDescription().equals(description)) {
                    return type.getPlugin();
                }
            }
            return null;
        }
    }

    public final synchronized boolean hasPlatform(final String key) {
        return platforms.containsKey(key);
    }

    public final synchronized void addPlatform(IPlatform platform) {
        if (platform == null) {
            return;
        }
        // The first adapter registered for a description wins; later ones with the same Type are
        // ignored, and a null adapter or description is dropped.
        String key = platform.getType().getDescription();
        if (key == null) {
            return;
        }
        if (!platforms.containsKey(key)) {
            platforms.put(key, platform);
        }
    }

    @Override
    public Type getType() {
        // The dispatcher reports no Type of its own.
        return null;
    }

    @Override
    public void showBannerAd(final Context context, final AdSense adSense, final ViewGroup adWrapper, final AdListener adListener, ICallback callback) {
        // A missing or empty platform list ends the request at once with a no-fill error.
        final List<AdPlatform> adPlatforms = adSense.getPlatForm();
        if (adPlatforms == null || adPlatforms.size() == 0) {
            if (adListener != null) {
                adListener.onAdFailToLoad(AdError.ERROR_CODE_NO_FILL, AdError.ERROR_CODE_NO_FILL.getDescription());
            }
            return;
        }
        showBannerWithPriority(context, adSense, adWrapper, adListener, adPlatforms, null, null);
    }

    /**
     * 优先级渲染 Banner 广告, 如果高优先级错误渲染失败, 则由低优先级继续渲染
     *
     * @param context      Activity上下文
     * @param adSense      广告位Model实例
     * @param adWrapper    广告容器
     * @param adListener   广告监听器
     * @param adPlatforms  广告平台优先级
     * @param code         请求渲染返回错误码
     * @param errorMessage 请求渲染返回错误消息
     */
    private void showBannerWithPriority(final Context context, final AdSense adSense, final ViewGroup adWrapper, final AdListener adListener,
                                        final List<AdPlatform> adPlatforms, AdError code, String errorMessage) {
        // Reached when every listed platform was skipped or failed; if no adapter ever reported an
        // error, code is still null and a no-fill error is reported instead. Example: [A
        // unregistered, B fails with X] reports X, while [A unregistered] alone reports no fill.
        if (adPlatforms.size() == 0) {
            if (adListener != null) {
                if (code == null) {
                    code = AdError.ERROR_CODE_NO_FILL;
                    errorMessage = AdError.ERROR_CODE_NO_FILL.getDescription();
                }
                adListener.onAdFailToLoad(code, errorMessage);
            }
            return;
        }

        final String platformKey = adPlatforms.get(0).getAdPlatform();
        // Unregistered platforms are skipped without an error of their own; the last adapter error
        // is carried forward.
        if (!platforms.containsKey(platformKey)) {
            adPlatforms.remove(0);
            showBannerWithPriority(context, adSense, adWrapper, adListener, adPlatforms, code, errorMessage);
            return;
        }

        final IPlatform platform = platforms.get(platformKey);
        // The adapter gets the caller's AdListener directly, while this callback only drives the
        // fallback.
        platform.showBannerAd(context, adSense, adWrapper, adListener, new ICallback() {
            // Nothing is recorded after a banner loads, since banners have no separate show step
            // here.
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailToLoad(AdError code, String msg) {
                // Drops the entry just tried, which is still at the head of the list, then retries
                // with this adapter's error as the one to report if nothing else succeeds.
                if (adPlatforms.size() > 0) {
                    adPlatforms.remove(0);
                }
                showBannerWithPriority(context, adSense, adWrapper, adListener, adPlatforms, code, msg);
            }
        });
    }

    @Override
    public void loadInterstitialAd(Context context, AdSense adSense, AdListener adListener, ICallback callback) {
        // Same no-fill shortcut as for banners.
        final List<AdPlatform> adPlatforms = adSense.getPlatForm();
        if (adPlatforms == null || adPlatforms.size() == 0) {
            if (adListener != null) {
                adListener.onAdFailToLoad(AdError.ERROR_CODE_NO_FILL, AdError.ERROR_CODE_NO_FILL.getDescription());
            }
            return;
        }
        loadInterstitialWithPriority(context, adSense, adListener, adPlatforms, null, null);
    }

    /**
     * 优先级渲染 Interstitial 广告, 如果高优先级错误渲染失败, 则由低优先级继续渲染
     *
     * @param context      Activity上下文
     * @param adSense      广告位Model实例
     * @param adListener   广告监听器
     * @param adPlatforms  广告平台优先级
     * @param code         请求渲染返回错误码
     * @param errorMessage 请求渲染返回错误消息
     */
    private void loadInterstitialWithPriority(final Context context, final AdSense adSense, final AdListener adListener,
                                              final List<AdPlatform> adPlatforms, AdError code, String errorMessage) {
        // Mirrors the banner fallback: running out of the list reports the last adapter error, or
        // no fill when none was reported.
        if (adPlatforms.size() == 0) {
            if (adListener != null) {
                if (code == null) {
                    code = AdError.ERROR_CODE_NO_FILL;
                    errorMessage = AdError.ERROR_CODE_NO_FILL.getDescription();
                }
                adListener.onAdFailToLoad(code, errorMessage);
            }
            return;
        }

        final String platformKey = adPlatforms.get(0).getAdPlatform();
        // An unregistered platform is passed over without touching code, so an earlier adapter's
        // error survives to the end.
        if (!platforms.containsKey(platformKey)) {
            adPlatforms.remove(0);
            loadInterstitialWithPriority(context, adSense, adListener, adPlatforms, code, errorMessage);
            return;
        }

        final IPlatform platform = platforms.get(platformKey);
        Logger.e("%s->showInterstitialAdWithPriority=>platform:%s,adSense:%s,platformKey:%s", TAG, platform.toString(), adSense.toString(), platformKey);
        platform.loadInterstitialAd(context, adSense, adListener, new ICallback() {
            @Override
            public void onAdLoaded() {
                // Remembered so that showInterstitialAd reaches the adapter holding a loaded ad; a
                // failed later load does not clear an earlier value.
                currentPlatform = platform;
            }

            @Override
            public void onAdFailToLoad(AdError code, String msg) {
                // Each failure moves on to the next listed platform, carrying this error forward.
                if (adPlatforms.size() > 0) {
                    adPlatforms.remove(0);
                }
                loadInterstitialWithPriority(context, adSense, adListener, adPlatforms, code, msg);
            }
        });
    }

    /**
     * 清除广告 CacheView
     */
    @Override
    public void clearCache() {
        // Forwards to every registered adapter; currentPlatform is left unchanged.
        for (Map.Entry<String, IPlatform> entry : platforms.entrySet()) {
            entry.getValue().clearCache();
        }
    }

    @Override
    public void showInterstitialAd() {
        // Does nothing unless an earlier interstitial load succeeded.
        if (currentPlatform != null) {
            currentPlatform.showInterstitialAd();
        }
    }
}
