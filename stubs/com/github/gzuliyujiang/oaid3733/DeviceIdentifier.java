package com.github.gzuliyujiang.oaid3733;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Stand-in for the device-identifier library that the SDK links against and no registry serves:
 * only the three calls that DeviceIds makes. The OAID comes from a phone maker's ID service, which
 * no machine here has, so it is always empty.
 */
public final class DeviceIdentifier {

    /** OAID. */
    public static String a(Context context) {
        return "";
    }

    /** Android ID. */
    public static String b(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The phone's device id, "" where the platform refuses it. */
    public static String c(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = manager.getDeviceId();
            return deviceId == null ? "" : deviceId;
        } catch (Exception e) {
            return "";
        }
    }

}
