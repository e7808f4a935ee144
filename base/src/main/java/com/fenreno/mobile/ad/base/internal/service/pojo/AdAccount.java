/*
 * Holds the ids and keys for one ad placement: application id, key and unit id each appear under
 * two spellings, plus the xuId value. Pojo.parseJson fills fields only by exact name match on the
 * class's own declared fields, so either spelling in the JSON lands in its own field, and
 * toJsonString writes every one of them back.
 */
package com.fenreno.mobile.ad.base.internal.service.pojo;

public class AdAccount extends Pojo {

    private String appid;        // 平台 id
    private String appkey;       // 平台Key
    private String appId;       // 平台 id
    private String appKey;      // 平台Key
    private String unitId;      // Unit ID
    private String unitld;      // Unit ID
    private String xuId;        // pv ID

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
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

    public String getUnitld() {
        return unitld;
    }

    public void setUnitld(String unitld) {
        this.unitld = unitld;
    }

    public String getXuId() {
        return xuId;
    }

    public void setXuId(String xuId) {
        this.xuId = xuId;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("AdAccount{");
        // toString prints the two id spellings side by side, then both key spellings; the unit and
        // xuId values are written without quotes.
        sb.append("appid='").append(appid).append('\'');
        sb.append(", appId='").append(appId).append('\'');
        sb.append(", appkey='").append(appkey).append('\'');
        sb.append(", appKey='").append(appKey).append('\'');
        sb.append(", unitId=").append(unitId);
        sb.append(", unitld=").append(unitld);
        sb.append(", xuId=").append(xuId);
        sb.append('}');
        return sb.toString();
    }
}
