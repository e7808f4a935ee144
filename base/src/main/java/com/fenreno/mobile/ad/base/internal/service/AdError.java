/*
 * A fixed set of error codes reported through AdListener.onAdFailToLoad. Each code carries a
 * readable description that callers pass on as the message.
 */
package com.fenreno.mobile.ad.base.internal.service;

@SuppressWarnings("WeakerAccess")
public enum AdError {

    /**
     * 激活错误
     */
    ERROR_CODE_SDK_INACTIVE("SDK未激活"),

    /**
     * 内部错误
     */
    ERROR_CODE_INTERNAL_ERROR("系统内部错误"),

    /**
     * 网络错误
     */
    ERROR_CODE_NETWORK_ERROR("网络连接错误"),

    /**
     * 请求错误
     */
    ERROR_CODE_INVALID_REQUEST("无效请求,请检查unitId"),

     /**
     * 广告位类型请求不匹配
     */
    ERROR_CODE_TYPE_DISMATCH("unitId与请求的广告位类型不匹配"),

    /**
     * 没有广告
     */
    ERROR_CODE_NO_FILL("暂无可用广告"),

     /**
     * 无效参数
     */
    ERROR_CODE_INVALID_ARGUMENT("无效参数"),

    /**
     * 无法获取广告位信息
     */
    ERROR_CODE_ADSENSE_ERROR("无法获取广告位信息"),

     /**
     * 没有尺寸
     */
    ERROR_CODE_NO_SIZE("未设置广告尺寸"),

    /**
     * 空间不足
     */
    ERROR_CODE_NO_SPACE("分配的屏幕空间无法完整显示广告"),

     /**
     * 缺少插件
     */
    ERROR_CODE_NO_PLUGIN("不存在对应广告平台的依赖插件"),

    /**
     * 未知错误
     */
    ERROR_CODE_UNKNOWN_ERROR("未知错误");

    /**
     * The text given in each constant's declaration. getDescription returns it unchanged, and Ads
     * passes it as the msg argument.
     */
    private final String description;

    AdError(String description) {
        this.description = description;
    }

    public final String getDescription() {
        return this.description;
    }
}
