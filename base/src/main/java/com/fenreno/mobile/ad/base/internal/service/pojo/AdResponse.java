package com.fenreno.mobile.ad.base.internal.service.pojo;

import com.fenreno.mobile.ad.base.internal.service.AdService;

/**
 * The ad server's reply: ret, msg and data are its JSON keys. successful and type are not read from
 * JSON: AdService sets them.
 */
public class AdResponse<T> extends Pojo {

    /**
     * A reply without a ret key leaves 0 here, since parseJson only sets keys present in the JSON.
     */
    private int ret;            // 返回码, 0 为成功
    private String msg;         // 返回消息
    /**
     * Must stay a field of type variable T: parseJson fills only a variable named T.
     */
    private T data;             // 返回数据
    /**
     * Starts true, so a parsed reply counts as successful until setSuccessful(false) is called.
     */
    private boolean successful = true;
    private AdService.Type type;

    public boolean isSuccessful() {
        return successful;
    }

    public void setSuccessful(boolean successful) {
        this.successful = successful;
    }

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setType(AdService.Type type) {
        this.type = type;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("AdResponse{");
        sb.append("ret=").append(ret);
        sb.append(", msg='").append(msg).append('\'');
        sb.append(", data=").append(data);
        sb.append(", successful=").append(successful);
        sb.append(", type=").append(type);
        sb.append('}');
        return sb.toString();
    }
}
