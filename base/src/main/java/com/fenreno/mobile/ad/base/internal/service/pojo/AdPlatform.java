package com.fenreno.mobile.ad.base.internal.service.pojo;

/**
 * One platform of an ad slot. equals is not overridden: Ads removes entries by identity.
 */
public class AdPlatform extends Pojo {

    /**
     * Must match a registered adapter's Platform.Type description exactly, or Platform skips this
     * entry and tries the next.
     */
    private String adPlatform;  // Platform.Type 的描述, 如 ad_self
    private int priority;       // 优先级
    private int weight;         // 权重

    public String getAdPlatform() {
        return adPlatform;
    }

    public int getPriority() {
        return priority;
    }

    public int getWeight() {
        return weight;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("AdPlatform{");
        sb.append("adPlatform='").append(adPlatform).append('\'');
        sb.append(", priority=").append(priority);
        sb.append(", weight=").append(weight);
        sb.append('}');
        return sb.toString();
    }
}
