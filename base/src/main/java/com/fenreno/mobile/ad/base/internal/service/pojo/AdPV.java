/*
 * Carries the key, unit id and xuId for one ad placement, set through the constructor and
 * adjustable with setters.
 */
package com.fenreno.mobile.ad.base.internal.service.pojo;

public class AdPV extends Pojo {

    private String appKey;      // 平台Key
    private String unitId;      // Unit ID
    private String xuId;        // pv ID

    /**
     * With only this three-argument constructor the class cannot be created by Pojo.parseJson,
     * whose newInstance call needs a no-argument one and returns null when that fails;
     * toJsonString still works and writes all three fields as strings.
     */
    public AdPV(String appKey, String unitId, String xuId) {
        this.appKey = appKey;
        this.unitId = unitId;
        this.xuId = xuId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getXuId() {
        return xuId;
    }

    public void setXuId(String xuId) {
        this.xuId = xuId;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("AdPV{");
        sb.append("appKey='").append(appKey).append('\'');
        sb.append(", unitId='").append(unitId).append('\'');
        sb.append(", xuId='").append(xuId).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
