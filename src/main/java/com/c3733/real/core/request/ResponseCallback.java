package com.c3733.real.core.request;

import com.c3733.real.core.util.SdkUtils;

/**
 * HTTP 响应回调
 */
public abstract class ResponseCallback {

    /**
     * 请求正常响应时调用
     */
    public void onResponse(SdkUtils sdkUtils) {
    }

    /**
     * 请求错误时调用
     * <p>
     * @param msg 错误消息
     */
    public void onFailure(String msg) {
    }

}
