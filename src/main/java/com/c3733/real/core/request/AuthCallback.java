/*
 * Reads the authentication-check response and either reports success, records a passed status, or
 * opens the real-name dialog. On request failure it shows a blocking dialog that offers retry or
 * exit. ResponseHandler posts both calls, so they run on the main thread.
 */
package com.c3733.real.core.request;

import android.app.Activity;
import android.app.AlertDialog;

import com.c3733.real.core.IAuthenticationListener;
import com.c3733.real.core.auth.AuthView;
import com.c3733.real.core.util.SdkPrefs;
import com.c3733.real.core.util.SdkUtils;

/**
 * 认证接口回调
 */
final class AuthCallback extends ResponseCallback {

    final IAuthenticationListener listener;
    final Activity activity;

    AuthCallback(IAuthenticationListener listener, Activity activity) {
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public final void onResponse(SdkUtils sdkUtils) {
        int needAuth = sdkUtils.getIntValue("need_auth");
        int authStatus = sdkUtils.getIntValue("auth_status");
        // 不需要认证，直接回调
        if (needAuth != 1) {
            // Success is reported here without persisting anything, so the next authenticate call
            // asks the server again.
            if (this.listener != null) {
                this.listener.success();
            }
            return;
        }
        // --------------------- 下面的是 need_auth == 1 的情况 ---------------------
        // 已经认证通过了，记录认证状态并回调
        if (authStatus == 2) {
            // Persisting the flag lets Authenticator.authenticate skip the network on later calls.
            SdkPrefs.getInstance().setAuthenticated(true);
            if (this.listener != null) {
                this.listener.success();
            }
            return;
        }
        // 打开实名认证界面
        new AuthView(this.activity, sdkUtils, this.listener).showDialog();
    }

    @Override
    public final void onFailure(String msg) {
        SdkUtils.logError("c3733", msg);
        // The dialog is not cancelable, so the user must pick retry or exit.
        new AlertDialog.Builder(this.activity)
                .setTitle("提示").setMessage(msg)
                .setNegativeButton("重试", new AuthRetryListener(this))
                .setPositiveButton("退出游戏", new AuthExitListener(this))
                .setCancelable(false)
                .show();
    }

}
