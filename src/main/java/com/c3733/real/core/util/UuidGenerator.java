/*
 * Builds a UUID string whose high 64 bits come from the hash of the Android ID, or from a random
 * long when that ID is empty. The low bits come from SHA1PRNG, falling back to Random. The inputs
 * and the result are logged at debug level under the tag uuid.
 */
package com.c3733.real.core.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;
import java.util.UUID;

public final class UuidGenerator {

    public static String generateUuid(Context activity) {
        String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);

        long mostSigBits;
        if (TextUtils.isEmpty(androidId)) {
            mostSigBits = new Random().nextLong();
        } else {
            mostSigBits = androidId.hashCode();
        }

        long leastSigBits;
        try {
            // nextInt gives only 32 bits; when widened to long, a negative value fills the upper
            // 32 bits with ones.
            leastSigBits = SecureRandom.getInstance("SHA1PRNG").nextInt();
        } catch (NoSuchAlgorithmException e) {
            leastSigBits = new Random().nextLong();
        }

        UUID uuid = new UUID(mostSigBits, leastSigBits);

        String debugInfo = androidId + ", " + mostSigBits + ", " + leastSigBits + ", " + uuid.toString();
        if (debugInfo != null) {
            Log.d("uuid", debugInfo);
        }

        return uuid.toString();
    }
}
