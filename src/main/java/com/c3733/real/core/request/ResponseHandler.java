/*
 * Moves results from the network thread to the main thread. Each deliver method wraps its data in
 * a runnable and posts it to the main looper, where the runnable calls the stored callback.
 */
package com.c3733.real.core.request;

import android.os.Handler;
import android.os.Looper;

/**
 * 响应 Handler，在主线程分发回调
 * <p>
 */
public final class ResponseHandler extends Handler {

    ResponseCallback callback;

    public ResponseHandler(ResponseCallback callback) {
        super(Looper.getMainLooper());
        this.callback = callback;
    }

    /**
     * 请求正常响应时调用
     */
    public final synchronized void deliverResponse(final String body) {
        // A null callback drops the result silently; JsonRequest.onError still posts
        // HostSwitchTask directly.
        if (callback != null) {
            post(new DeliverResponseRunnable(this, body));
        }
    }

    /**
     * 请求错误时调用
     * <p>
     * @param code 错误码
     * @param msg  错误消息
     */
    public final synchronized void deliverError(final int code, final String msg) {
        if (callback != null) {
            post(new DeliverErrorRunnable(this, code, msg));
        }
    }

    /**
     * 开始读取响应时调用
     * <p>
     * @param url 请求地址
     */
    public final void deliverNotice(final String url) {
        if (callback != null) {
            post(new NoticeRunnable(this, url));
        }
    }

}
