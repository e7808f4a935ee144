/*
 * Public entry point of the ad SDK: a process-wide singleton that must be activated with an app
 * key before any ad request is honored. Activation and ad-slot lookups go through AdService. Once
 * a slot's platform list arrives, it is reordered so that equally ranked entries come in random
 * order. Any platform plugin not yet registered is then built by reflection and added to the
 * shared Platform registry, and Platform is asked to show or load the ad. The active flag gates
 * every ad method, and every listener callback is posted to the main thread through one Handler,
 * including errors found before any network call.
 */
package com.fenreno.mobile.ad.base.api;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.fenreno.mobile.ad.base.internal.service.AdError;
import com.fenreno.mobile.ad.base.internal.service.AdService;
import com.fenreno.mobile.ad.base.internal.service.pojo.AdPlatform;
import com.fenreno.mobile.ad.base.internal.service.pojo.AdResponse;
import com.fenreno.mobile.ad.base.internal.service.pojo.AdSense;
import com.fenreno.mobile.ad.base.platforms.IPlatform;
import com.fenreno.mobile.ad.base.platforms.Platform;
import com.fenreno.mobile.ad.base.utils.Logger;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unused", "WeakerAccess"})
public class Ads {

    private static final String TAG = Ads.class.getSimpleName();
    // Created lazily in getInstance; volatile so that the double-checked locking there only
    // publishes a fully constructed object.
    private static volatile Ads instance = null;

    // Set only by the activation response. While it is false, banner and interstitial requests
    // fail with ERROR_CODE_SDK_INACTIVE and showInterstitialAd does nothing.
    @SuppressWarnings({"FieldCanBeLocal", "unused"})
    private boolean active;
    // Context from the first getInstance call; used for AdService and passed to the constructor of
    // every plugin created by reflection.
    private Context context;
    // Bound to the main looper of context, so every callback posted through it runs on the main
    // thread.
    private Handler handler;

    private Ads(Context context) {
        this.context = context;
        this.handler = new Handler(this.context.getMainLooper());
    }

    /**
     * 获取单例对象
     *
     * @param context 上下文
     * @return Ads
     */
    public static Ads getInstance(Context context) {
        // Double-checked locking: the unlocked read skips the lock once the instance exists, and
        // the second check inside the lock stops two racing threads from each building one. The
        // context passed on later calls is ignored.
        if (instance == null) {
            synchronized (Ads.class) {
                if (instance == null) {
                    instance = new Ads(context);
                }
            }
        }
        return instance;
    }

    /**
     * 激活
     *
     * @param appkey   应用标识
     * @param listener 回调接口
     */
    public void activate(final String appkey, final IActive listener) {
        // Already active, so success is reported without a network call. It is still posted, so
        // the callback never runs inside the caller's own call.
        if (this.active) {
            this.handler.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onActiveSuccess();
                            }
                        }
                    }
            );
        } else {
            // Not active yet, so the app key goes to AdService and its response decides the flag.
            AdService.getInstance(this.context).requestActivation(appkey, new AdService.AdResponseListener() {
                @Override
                public void onResponse(final AdResponse response) {
                    // Both transport success and a server ret of 0 are needed. Any other ret, or a
                    // failed request, clears the flag and passes the server message to
                    // onActiveFailed.
                    if (response.isSuccessful() && response.getRet() == 0) {
                        active = true;
                        handler.post(new Runnable() {
                            public void run() {
                                if (listener != null) {
                                    listener.onActiveSuccess();
                                }
                            }
                        });
                    } else {
                        active = false;
                        handler.post(new Runnable() {
                            public void run() {
                                if (listener != null) {
                                    listener.onActiveFailed(response.getMsg());
                                }
                            }
                        });
                    }
                    Logger.d("%s->activate=>isActive:%b", TAG, active);
                }
            });
        }
    }

    /**
     * 展示广告
     *
     * @param context  上下文
     * @param unitId   广告位标识
     * @param container 广告展示容器
     * @param listener 回调接口
     */
    public void showBannerAd(final Context context, final String unitId, final ViewGroup container, final AdListener listener) {
        // Checked before the argument checks, so an inactive SDK reports ERROR_CODE_SDK_INACTIVE
        // even when the arguments are also invalid.
        if (!this.active) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onAdFailToLoad(AdError.ERROR_CODE_SDK_INACTIVE, AdError.ERROR_CODE_SDK_INACTIVE.getDescription());
                    }
                }
            });
            return;
        }

        //1、获取广告位
        if (context != null && !TextUtils.isEmpty(unitId) && container != null) {
            // Reached only with a non-null context and container and a non-empty unitId. The slot
            // lookup uses the singleton's stored context, not the caller's.
            AdService.getInstance(this.context).requestAdSense(unitId, new AdService.AdResponseListener() {
                @Override
                public void onResponse(final AdResponse response) {
                    // A failed request, a non-zero ret or a missing AdSense body all fall through
                    // to the ERROR_CODE_ADSENSE_ERROR report below.
                    if (response.isSuccessful() && response.getRet() == 0) {
                        AdSense adSense = (AdSense) response.getData();
                        if (adSense != null) {
                            // The requested unit id is copied onto the slot object, where
                            // AdService.savePv and reportClick read it.
                            adSense.setUnitId(unitId);

                            //2、构建广告渠道链
                            List<AdPlatform> tempPlatforms = adSense.getPlatForm();
                            // A null or empty platform list skips reordering and plugin creation
                            // but still reaches Platform.showBannerAd below.
                            if (!(tempPlatforms == null || tempPlatforms.size() == 0)) {
                                Logger.d("%s->initAdPlugins=>adSense:%s", TAG, tempPlatforms);
                                Logger.d("%s->initAdPlugins=>Platform.Type:%s", TAG, Platform.Type.values().toString());

                                List<AdPlatform> tempOdered = new ArrayList<>();
                                // Reversing puts the server's first entry at the tail, so taking
                                // entries from the tail walks the list in its original order.
                                Collections.reverse(tempPlatforms);

                                // Each pass takes the next entry in original order plus the run of
                                // entries right after it that share its priority and weight,
                                // shuffles that run and appends it. Example: server order
                                // A(p1,w5), B(p1,w5), C(p2,w3) reverses to C,B,A. A is taken, B
                                // matches, and C stops the scan, so A and B are appended in random
                                // order and then C alone. Equal entries that are not adjacent are
                                // never grouped.
                                while (tempPlatforms.size() > 0) {

                                    if (tempPlatforms.size() == 1) {
                                        tempOdered.add(tempPlatforms.remove(0));
                                    } else {
                                        ArrayList<AdPlatform> tempShuffle = new ArrayList<>();
                                        AdPlatform eldest = tempPlatforms.remove(tempPlatforms.size() - 1);
                                        tempShuffle.add(eldest);

                                        // Each match is the current last element, so removing it
                                        // keeps the next lower index valid.
                                        for (int indx = tempPlatforms.size() - 1; indx >= 0; indx--) {
                                            AdPlatform candidate = tempPlatforms.get(indx);
                                            if (candidate.getPriority() == eldest.getPriority() && candidate.getWeight() == eldest.getWeight()) {
                                                tempShuffle.add(candidate);
                                                tempPlatforms.remove(candidate);
                                            } else {
                                                break;
                                            }
                                        }
                                        // A run of one entry keeps its place unshuffled.
                                        if (tempShuffle.size() > 1) {
                                            Collections.shuffle(tempShuffle);
                                        }
                                        tempOdered.addAll(tempShuffle);
                                    }
                                }

                                Logger.d("%s->initAdPlugins=>orderedList:%s", TAG, tempOdered.toString());
                                // The slot now carries the ordered list; the loop has emptied
                                // tempPlatforms.
                                adSense.setPlatForm(tempOdered);

                                //3、创建插件
                                for (AdPlatform adPlatform : tempOdered) {
                                    String type = adPlatform.getAdPlatform();
                                    // Types already registered are skipped, so each platform's
                                    // plugin is created at most once across all calls.
                                    if (!Platform.getInstance().hasPlatform(type)) {
                                        // A null or empty class name means no plugin is known for
                                        // this type, and nothing is created for it.
                                        String path = Platform.Type.contains(type);
                                        if (path != null && !path.isEmpty()) {
                                            try {
                                                Class<?> cls = Class.forName(path);
                                                Constructor<?>[] constructors = cls.getDeclaredConstructors();
                                                // The first declared constructor is called with one
                                                // Context, so each plugin class must declare a
                                                // single constructor taking a Context.
                                                Constructor<?> constructor = constructors[0];
                                                constructor.setAccessible(true);
                                                IPlatform plugin = (IPlatform) constructor.newInstance(Ads.this.context);
                                                if (plugin != null) {
                                                    Platform.getInstance().addPlatform(plugin);
                                                }
                                            } catch (ClassNotFoundException e) {
                                                // Reflection failures are only printed. That
                                                // platform stays unregistered, and the request still
                                                // goes on to Platform.
                                                e.printStackTrace();
                                            } catch (IllegalAccessException e) {
                                                e.printStackTrace();
                                            } catch (InstantiationException e) {
                                                e.printStackTrace();
                                            } catch (InvocationTargetException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            }

                            // Posted so that the work on the container view happens on the main
                            // thread. Platform receives the ordered slot and the caller's context.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    //显示广告
                                    Platform.getInstance().showBannerAd(context, adSense, container, listener, null);
                                }
                            });
                            // Returning here skips the adsense-error report that follows.
                            return;
                        }
                    }
                    //failed to load adSense
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onAdFailToLoad(AdError.ERROR_CODE_ADSENSE_ERROR, AdError.ERROR_CODE_ADSENSE_ERROR.getDescription());
                            }
                        }
                    });
                }
            });
        } else {
            // Reached for a null context, a null container or an empty unitId; no request is made.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onAdFailToLoad(AdError.ERROR_CODE_INVALID_ARGUMENT, AdError.ERROR_CODE_INVALID_ARGUMENT.getDescription());
                    }
                }
            });
        }
    }

    /**
     * 加载插屏广告
     *
     * @param context  上下文
     * @param unitId   广告位标识
     * @param listener 回调接口
     */
    public void loadInterstitialAd(final Context context, final String unitId, final AdListener listener) {

        // Same gating as showBannerAd: an inactive SDK fails first, before the argument checks.
        if (!this.active) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onAdFailToLoad(AdError.ERROR_CODE_SDK_INACTIVE, AdError.ERROR_CODE_SDK_INACTIVE.getDescription());
                    }
                }
            });
            return;
        }

        //1、获取广告位
        if (context != null && !TextUtils.isEmpty(unitId)) {
            // Only context and unitId are checked. No container is taken here because this call
            // only loads the ad; showing it takes showInterstitialAd.
            AdService.getInstance(this.context).requestAdSense(unitId, new AdService.AdResponseListener() {
                @Override
                public void onResponse(final AdResponse response) {
                    if (response.isSuccessful() && response.getRet() == 0) {
                        AdSense adSense = (AdSense) response.getData();
                        if (adSense != null) {
                            adSense.setUnitId(unitId);
                            Logger.e("%s->showInterstitialAd=>unitId:%s,adSense:%s", TAG, unitId, adSense.toString());

                            //2、构建广告渠道链
                            List<AdPlatform> tempPlatforms = adSense.getPlatForm();
                            // Same reordering and plugin creation as in showBannerAd. A change to
                            // one copy must be repeated in the other, so that both ad types order
                            // platforms the same way.
                            if (!(tempPlatforms == null || tempPlatforms.size() == 0)) {
                                Logger.d("%s->initAdPlugins=>adSense:%s", TAG, tempPlatforms);
                                Logger.d("%s->initAdPlugins=>Platform.Type:%s", TAG, Platform.Type.values().toString());

                                List<AdPlatform> tempOdered = new ArrayList<>();
                                Collections.reverse(tempPlatforms);

                                while (tempPlatforms.size() > 0) {

                                    if (tempPlatforms.size() == 1) {
                                        tempOdered.add(tempPlatforms.remove(0));
                                    } else {
                                        ArrayList<AdPlatform> tempShuffle = new ArrayList<>();
                                        AdPlatform eldest = tempPlatforms.remove(tempPlatforms.size() - 1);
                                        tempShuffle.add(eldest);

                                        for (int indx = tempPlatforms.size() - 1; indx >= 0; indx--) {
                                            AdPlatform candidate = tempPlatforms.get(indx);
                                            if (candidate.getPriority() == eldest.getPriority() && candidate.getWeight() == eldest.getWeight()) {
                                                tempShuffle.add(candidate);
                                                tempPlatforms.remove(candidate);
                                            } else {
                                                break;
                                            }
                                        }
                                        if (tempShuffle.size() > 1) {
                                            Collections.shuffle(tempShuffle);
                                        }
                                        tempOdered.addAll(tempShuffle);
                                    }
                                }

                                Logger.d("%s->initAdPlugins=>orderedList:%s", TAG, tempOdered.toString());
                                adSense.setPlatForm(tempOdered);

                                //3、创建插件
                                for (AdPlatform adPlatform : tempOdered) {
                                    String type = adPlatform.getAdPlatform();
                                    if (!Platform.getInstance().hasPlatform(type)) {
                                        String path = Platform.Type.contains(type);
                                        if (path != null && !path.isEmpty()) {
                                            try {
                                                Class<?> cls = Class.forName(path);
                                                Constructor<?>[] constructors = cls.getDeclaredConstructors();
                                                Constructor<?> constructor = constructors[0];
                                                constructor.setAccessible(true);
                                                IPlatform plugin = (IPlatform) constructor.newInstance(Ads.this.context);
                                                if (plugin != null) {
                                                    Platform.getInstance().addPlatform(plugin);
                                                }
                                            } catch (ClassNotFoundException e) {
                                                e.printStackTrace();
                                            } catch (IllegalAccessException e) {
                                                e.printStackTrace();
                                            } catch (InstantiationException e) {
                                                e.printStackTrace();
                                            } catch (InvocationTargetException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            }

                            // Loading is posted to the main thread; nothing is shown until
                            // showInterstitialAd is called.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    //加载广告
                                    Platform.getInstance().loadInterstitialAd(context, adSense, listener, null);
                                }
                            });
                            return;
                        }
                    }
                    //failed to load adSense
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onAdFailToLoad(AdError.ERROR_CODE_ADSENSE_ERROR, AdError.ERROR_CODE_ADSENSE_ERROR.getDescription());
                            }
                        }
                    });
                }
            });
        } else {
            // A null context or an empty unitId ends here without a request.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onAdFailToLoad(AdError.ERROR_CODE_INVALID_ARGUMENT, AdError.ERROR_CODE_INVALID_ARGUMENT.getDescription());
                    }
                }
            });
        }
    }

    /**
     * 显示插屏广告
     */
    public void showInterstitialAd() {
        // An inactive SDK returns silently, since there is no listener here to report to.
        if (!this.active) {
            return;
        }
        Platform.getInstance().showInterstitialAd();
    }

    public void clearCache() {
        // Delegates to the Platform registry without checking activation.
        Platform.getInstance().clearCache();
    }


    // Activation results, always delivered on the main thread through the handler.
    public interface IActive {
        void onActiveSuccess();

        void onActiveFailed(String msg);
    }

}
