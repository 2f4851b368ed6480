/*
 * Lazy singleton over the private preferences file real_sdk_core. It holds the authentication flag
 * and a device UUID that is generated on first request and reused afterwards. The constructor
 * reads the context from RealSdk, so that context must be set before first use.
 */
package com.c3733.real.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.c3733.real.core.RealSdk;

public class SdkPrefs {

    private SharedPreferences prefs;
    private volatile static SdkPrefs preference;

    public static SdkPrefs getInstance() {
        if (preference == null) {
            synchronized (SdkPrefs.class) {
                if (preference == null){
                    preference = new SdkPrefs();
                }
            }
        }
        return preference;
    }

    public SdkPrefs() {
        prefs = RealSdk.getDefault().getContext().getSharedPreferences("real_sdk_core", Context.MODE_PRIVATE);
    }

    public final void setAuthenticated(boolean isAuth) {
        prefs.edit().putBoolean("is_authentication", isAuth).apply();
    }

    public final String getUuid() {
        // An empty stored value means no UUID yet. apply writes to disk asynchronously, but later
        // reads in this process already see the new value.
        String uuid = prefs.getString("uuid", "");
        if(TextUtils.isEmpty(uuid)) {
            uuid = UuidGenerator.generateUuid(RealSdk.getDefault().getContext());
            prefs.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    /**
     * 用于判断用户是否完成过认证（true 已经认证完成 false 未完成认证）
     */
    public final boolean isAuthenticated() {
        return prefs.getBoolean("is_authentication", false);
    }

}
