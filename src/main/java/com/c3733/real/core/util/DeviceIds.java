/*
 * Process-wide singleton that fetches several device identifiers on demand, Base64-encodes each
 * one and caches the encoded string once it is non-empty.
 */
package com.c3733.real.core.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.github.gzuliyujiang.oaid3733.DeviceIdentifier;

public class DeviceIds {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private volatile static DeviceIds device;
    /**
     *  OAID：匿名设备标识符
     */
    private String oaid;
    private String deviceId;
    /**
     *  设备ID 获取用户 设备的唯一标识
     */
    private String serial;
    private String androidId;

    public static DeviceIds getInstance() {
        if (device == null) {
            synchronized (DeviceIds.class) {
                if (device == null){
                    device = new DeviceIds();
                }
            }
        }
        return device;
    }

    public final String getOaid(Context context) {
        // A null identifier encodes to an empty string, which the emptiness test treats as not
        // cached, so the lookup repeats on every call until it yields a value.
        return TextUtils.isEmpty(oaid) ?
                oaid = SdkUtils.base64Encode(DeviceIdentifier.a(context)) : oaid;
    }

    public final String getSerial() {
        return TextUtils.isEmpty(serial) ?
                serial = SdkUtils.base64Encode(Build.SERIAL) : serial;
    }

    public final String getDeviceId(Context context) {
        return TextUtils.isEmpty(deviceId) ?
                deviceId = SdkUtils.base64Encode(DeviceIdentifier.c(context)) : deviceId;
    }

    public final String getAndroidId(Context context) {
        return TextUtils.isEmpty(androidId) ?
                androidId = SdkUtils.base64Encode(DeviceIdentifier.b(context)) : androidId;
    }
}
