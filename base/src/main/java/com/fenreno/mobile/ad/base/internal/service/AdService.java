/*
 * Network layer for the SDK: a process-wide singleton that sends activation, ad-slot, page-view
 * and click requests through ApiClient, to endpoint paths that ApiPathBuilder decodes at call
 * time. It keeps one AdAccount shared by all requests. requestActivation stores the app key on it
 * and requestAdSense stores the unit id, so slot requests carry the key set by an earlier
 * activation. Activation and slot replies, including HTTP errors and transport failures, become
 * one AdResponse tagged with its Type and handed to an AdResponseListener. Page-view and click
 * reports only log their outcome.
 */
package com.fenreno.mobile.ad.base.internal.service;

import android.content.Context;

import com.fenreno.mobile.ad.base.internal.service.pojo.AdAccount;
import com.fenreno.mobile.ad.base.internal.service.pojo.AdPV;
import com.fenreno.mobile.ad.base.internal.service.pojo.AdResponse;
import com.fenreno.mobile.ad.base.internal.service.pojo.AdSense;
import com.fenreno.mobile.ad.base.utils.ApiPathBuilder;
import com.fenreno.mobile.ad.base.utils.Logger;
import com.fenreno.mobile.ad.base.utils.typetoken.TypeToken;

@SuppressWarnings("WeakerAccess")
public class AdService {

    private static final String TAG = AdService.class.getSimpleName();

    /**
     * Created lazily with double-checked locking in getInstance; volatile so the reference is
     * published only after construction.
     */
    private static volatile AdService instance = null;

    private Context context;

    /**
     * A single mutable account reused by every request; the request methods overwrite one of its
     * fields before sending.
     */
    private AdAccount account;

    private AdService(Context context) {
        this.context = context;

        this.account = new AdAccount();
    }

    public static AdService getInstance(Context context) {
        // Later calls return the existing instance, whatever context they pass.
        if (instance == null) {
            synchronized (AdService.class) {
                if (instance == null) {
                    instance = new AdService(context);
                }
            }
        }
        return instance;
    }

    /**
     * 激活接口
     *
     * @param appkey   应用标识
     * @param listener 响应监听器
     */
    public final void requestActivation(String appkey, final AdResponseListener listener) {
        // The app key is stored before sending because the account object itself goes with the
        // request, and later slot and report requests reuse it.
        this.account.setAppkey(appkey);
        // The endpoint path is decoded from a fixed string, and the reply is parsed as a raw
        // AdResponse.
        ApiClient.getInstance()
         .new ApiRequest<AdResponse>(
                new ApiPathBuilder().decode("rtmqIXp4qHEbkDuikwYOx1zrIze3EEnweoLQ3mJheQ6CT0T6YIVfbi%2Bz0bc8Qv%2BHjhOug1Os78QjIJ1Eb2tw1Dl0oqWX%2Bu1QYy7%2F7hdtZJVOPP0pVvl5Ig%3D%3D"),
                this.account,
                new TypeToken<AdResponse>() {
                }.getType())
                    .enqueue(new ApiClient.RequestCallback<AdResponse>() {
                        public final void onResponse(ApiClient.ServiceResponse<AdResponse> response) {
                            // With no listener, the reply is dropped.
                            if (listener != null) {
                                final Type type = AdService.Type.ACTIVATE;
                                AdResponse adResponse;
                                // On HTTP success the server body is used as it is, only tagged
                                // ACTIVATE; its ret and msg come from the server.
                                if (response.isSuccessful()) {
                                    adResponse = response.body();
                                    adResponse.setType(type);
                                    Logger.d("%s->onResponse=>type:%s, adResponse:%s", AdService.TAG, type, adResponse.toString());
                                } else {
                                    // For an unsuccessful HTTP response, a local AdResponse is
                                    // built with successful false and the response message, or a
                                    // fixed fallback text when that is null. Callers therefore
                                    // read every failure the same way.
                                    adResponse = new AdResponse();
                                    adResponse.setSuccessful(false);
                                    String msg;
                                    if (response.message() == null) {
                                        msg = "请求失败";
                                    } else {
                                        msg = response.message();
                                    }
                                    adResponse.setMsg(msg);
                                    adResponse.setType(type);
                                    Logger.e("%s->onResponse=>type:%s, error:%s", AdService.TAG, type, msg);
                                }
                                listener.onResponse(adResponse);
                            }
                        }

                        // Transport failures also arrive through onResponse as an AdResponse. The
                        // message is the throwable's own, which may be null.
                        public final void onFailure(Throwable error) {
                            if (listener != null) {
                                final Type type = AdService.Type.ACTIVATE;
                                AdResponse adResponse;
                                String message = error.getMessage();
                                adResponse = new AdResponse();
                                adResponse.setSuccessful(false);
                                adResponse.setMsg(message);
                                adResponse.setType(type);
                                Logger.e("%s->onFailure=>type:%s, error:%s", AdService.TAG, type, message);
                                listener.onResponse(adResponse);
                            }
                        }
                    });
    }

    /**
     * 广告位接口
     *
     * @param unitId   广告位标识
     * @param listener 响应监听器
     */
    public final void requestAdSense(String unitId, final AdResponseListener listener) {
        // The unit id goes onto the shared account, which still holds the app key from activation,
        // before the request is sent.
        this.account.setUnitld(unitId);
        // The reply is parsed with AdSense as its data type, which lets Ads cast getData() to
        // AdSense.
        ApiClient.getInstance()
         .new ApiRequest<AdResponse<AdSense>>(new ApiPathBuilder().decode("rtmqIXp4qHEbkDuikwYOx1zrIze3EEnweoLQ3mJheQ6CT0T6YIVfbi%2Bz0bc8Qv%2BHjhOug1Os78QjIJ1Eb2tw1G3lUVtWe3tY"),
                this.account,
                new TypeToken<AdResponse<AdSense>>() {
                }.getType())
                    .enqueue(new ApiClient.RequestCallback<AdResponse<AdSense>>() {
                        public final void onResponse(ApiClient.ServiceResponse<AdResponse<AdSense>> response) {
                            //转换参数
                            if (listener != null) {
                                final Type type = AdService.Type.ADSENSE;
                                AdResponse<AdSense> adResponse;
                                // Same normalization as activation, tagged ADSENSE.
                                if (response.isSuccessful()) {
                                    adResponse = response.body();
                                    adResponse.setType(type);
                                    Logger.d("%s->onResponse=>type:%s, adResponse:%s", AdService.TAG, type, adResponse.toString());
                                } else {
                                    adResponse = new AdResponse<>();
                                    adResponse.setSuccessful(false);
                                    String msg;
                                    if (response.message() == null) {
                                        msg = "请求失败";
                                    } else {
                                        msg = response.message();
                                    }
                                    adResponse.setMsg(msg);
                                    adResponse.setType(type);
                                    Logger.e("%s->onResponse=>type:%s, error:%s", AdService.TAG, type, msg);
                                }
                                listener.onResponse(adResponse);
                            }
                        }

                        public final void onFailure(Throwable error) {
                            if (listener != null) {
                                final Type type = AdService.Type.ADSENSE;
                                AdResponse<AdSense> adResponse;
                                String message = error.getMessage();
                                adResponse = new AdResponse<>();
                                adResponse.setSuccessful(false);
                                adResponse.setMsg(message);
                                adResponse.setType(type);
                                Logger.e("%s->onFailure=>type:%s, error:%s", AdService.TAG, type, message);
                                listener.onResponse(adResponse);
                            }
                        }
                    });
    }

    /**
     * Page-view report built from the stored app key and the slot's unit id and xuid. Replies and
     * failures are only logged and are never passed on.
     */
    public final void savePv(final AdSense adSense) {
        ApiClient.getInstance()
                .new ApiRequest<AdResponse>(new ApiPathBuilder().decode("rtmqIXp4qHEbkDuikwYOx1zrIze3EEnweoLQ3mJheQ6CT0T6YIVfbi%2Bz0bc8Qv%2BHjhOug1Os78QjIJ1Eb2tw1Pe081xGrli9j%2BdTx637jOR5TWdGs6zOBQ%3D%3D"),
                        new AdPV(this.account.getAppkey(), adSense.getUnitId(), String.valueOf(adSense.getXuid())),
                        new TypeToken<AdResponse>() {
                        }.getType())
                .enqueue(new ApiClient.RequestCallback<AdResponse>() {
                    @Override
                    final public void onResponse(ApiClient.ServiceResponse<AdResponse> response) {
                        Logger.d("%s->pvSave->onResponse=>appkey:%s,AdSense:%s", AdService.TAG, AdService.this.account.getAppkey(), adSense.toString());
                    }

                    @Override
                    final public void onFailure(Throwable error) {
                        Logger.d("%s->pvSave->onFailure=>appkey:%s,AdSense:%s,error:%s", AdService.TAG, AdService.this.account.getAppkey(), adSense.toString(), error.getMessage());
                    }
                });
    }

    /**
     * Sends the same AdPV payload as savePv, but to the click endpoint; outcomes are only logged.
     */
    public final void reportClick(final AdSense adSense) {
        ApiClient.getInstance()
          .new ApiRequest<AdResponse>(new ApiPathBuilder().decode("rtmqIXp4qHEbkDuikwYOx1zrIze3EEnweoLQ3mJheQ6CT0T6YIVfbi%2Bz0bc8Qv%2BHjhOug1Os78QjIJ1Eb2tw1Pe081xGrli9RHO%2FjIBkti2KcfAI0WgMBQ%3D%3D"),
                      new AdPV(this.account.getAppkey(), adSense.getUnitId(), String.valueOf(adSense.getXuid())),
                      new TypeToken<AdResponse>() {
                      }.getType())
               .enqueue(new ApiClient.RequestCallback<AdResponse>() {
                   @Override
                   final public void onResponse(ApiClient.ServiceResponse<AdResponse> response) {
                       Logger.d("%s->pvClick->onResponse=>appkey:%s,AdSense:%s", AdService.TAG, AdService.this.account.getAppkey(), adSense.toString());
                   }

                   @Override
                   final public void onFailure(Throwable error) {
                       Logger.d("%s->pvClick->onFailure=>appkey:%s,AdSense:%s,error:%s", AdService.TAG, AdService.this.account.getAppkey(), adSense.toString(), error.getMessage());
                   }
               });
    }

    /**
     * A single callback for both success and failure; callers tell them apart with isSuccessful,
     * ret and msg on the response.
     */
    public interface AdResponseListener {
        void onResponse(AdResponse response);
    }

    /**
     * Tags each AdResponse with the request that produced it.
     */
    public enum Type {
        ACTIVATE,
        ADSENSE
    }
}
