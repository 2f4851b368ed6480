/*
 * Entry point holding a lazily created singleton and the last activity passed to authentication.
 * Request code reads that activity back through getContext. authentication either answers at once
 * or hands off to Authenticator.
 */
package com.c3733.real.core;

import android.app.Activity;

import com.c3733.real.core.request.Authenticator;

public class RealSdk {

    private static volatile RealSdk instance;

    private Activity context;

    public static boolean isIgnore;

    /**
     * The volatile field makes the instance built inside the lock visible to threads that skip the
     * lock.
     */
    public static RealSdk getDefault() {
        if (instance == null) {
            synchronized (RealSdk.class) {
                if (instance == null) {
                    instance = new RealSdk();
                }
            }
        }
        return instance;
    }

    /**
     * SDK 实名认证接口（无回调）
     * <p>
     * @param activity 当前 Activity
     */
    public void authentication(Activity activity) {
        authentication(activity, null);
    }


    /**
     * SDK 实名认证接口
     * <p>
     * @param activity 当前 Activity
     * @param callback 认证成功回调
     */
    public void authentication(Activity activity, IAuthenticationListener callback) {
        // Stored even when isIgnore skips the request, because JsonRequest.send reads it back
        // through getContext for its connectivity check.
        this.context = activity;
        if (isIgnore) {
            if (callback != null) {
                callback.success();
            }
        } else {
            Authenticator.authenticate(activity, callback);
        }
    }

    public Activity getContext() {
        return context;
    }
}
