/*
 * Holds one ad slot as the server sends it; Pojo.parseJson fills it field by field, so each field
 * name must equal its JSON key exactly, including the casing of platForm. Only unitId and platForm
 * have setters, so the other fields keep their parsed values.
 */
package com.fenreno.mobile.ad.base.internal.service.pojo;

import java.util.List;

/**
 * An ad slot ("ad sense"). Each field name is also its JSON key.
 */
public class AdSense extends Pojo {

    private String unitId;              // 广告位标识
    /**
     * The ordering tests read this list back from the platform that is tried first, to see how the
     * client reorders entries that tie.
     */
    private List<AdPlatform> platForm;  // 广告平台, 按服务端顺序
    private long xuid;                  // pv ID
    private int adType;                 // 广告类型: 1 为横幅, 0 为插屏
    private int width;                  // 宽度 dp
    private int height;                 // 高度 dp
    private String realUid;             // 广告平台上的广告位标识
    private String url;                 // 图片地址
    private String contentUrl;          // 点击打开的地址

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public List<AdPlatform> getPlatForm() {
        return platForm;
    }

    /**
     * Stores the list reference as given; later changes to that list show through getPlatForm.
     */
    public void setPlatForm(List<AdPlatform> platForm) {
        this.platForm = platForm;
    }

    public long getXuid() {
        return xuid;
    }

    public int getAdType() {
        return adType;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getRealUid() {
        return realUid;
    }

    public String getUrl() {
        return url;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    @Override
    public String toString() {
        // The platform list prints through each AdPlatform's own toString.
        final StringBuilder sb = new StringBuilder("AdSense{");
        sb.append("unitId='").append(unitId).append('\'');
        sb.append(", platForm=").append(platForm);
        sb.append(", xuid=").append(xuid);
        sb.append(", adType=").append(adType);
        sb.append(", width=").append(width);
        sb.append(", height=").append(height);
        sb.append(", realUid='").append(realUid).append('\'');
        sb.append(", url='").append(url).append('\'');
        sb.append(", contentUrl='").append(contentUrl).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
