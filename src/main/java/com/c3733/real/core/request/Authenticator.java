/*
 * Sends the two server calls: the initial authentication check, answered through AuthCallback, and
 * the certification submit, which takes a caller-supplied callback. Both append their path to
 * ApiHost's base URL at call time, so a host switch affects the next request. retryCount and
 * lastSwitchTime are shared with HostSwitchTask.
 */
package com.c3733.real.core.request;

import android.app.Activity;

import com.c3733.real.core.IAuthenticationListener;
import com.c3733.real.core.util.SdkPrefs;
import com.c3733.real.core.util.SdkUtils;

/**
 * Sdk 验证
 * <p>
 */
public final class Authenticator {

    /**
     * 请求失败次数，用于决定是否切换 Host
     */
    public static int retryCount = 0;
    public static boolean switchPending = false;
    /**
     * 上次切换 Host 的时间
     */
    public static long lastSwitchTime = 0L;

    /**
     * sdk 验证
     * <p>
     * @param activity         activity 上下文
     * @param listener         SDK 认证结果监听器
     */
    public static void authenticate(Activity activity, IAuthenticationListener listener) {
        // 已经认证通过了，什么也不用做，直接回调
        if (SdkPrefs.getInstance().isAuthenticated()) {
            // A previously persisted pass short-circuits the request, and with a null listener
            // nothing further happens.
            if (listener != null) {
                listener.success();
            }
            return;
        }

        String params = SdkUtils.buildCommonParams().toString();
        String url = ApiHost.getInstance().getBaseUrl() + "api/danji/text";
        AuthCallback callback = new AuthCallback(listener, activity);
        postRequest(url, params, callback);
    }

    /**
     * 认证接口
     *
     * @param callback 认证回调
     */
    public static void certify(String realName, String idCard, ResponseCallback callback) {
        String params = SdkUtils.buildAuthParams(realName, idCard);
        String url = ApiHost.getInstance().getBaseUrl() + "api/danji/certification";
        postRequest(url, params, callback);
    }

    /**
     * JsonRequest.send may deliver an offline error without ever starting the network thread.
     */
    private static void postRequest(String url, String params, ResponseCallback callback) {
        JsonRequest request = new JsonRequest(url, params, callback);
        request.send();
    }

}
