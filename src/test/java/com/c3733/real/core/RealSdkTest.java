package com.c3733.real.core;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RealSdkTest {

    @Test
    public void ignoredAuthenticationCallsListenerAtOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final AtomicInteger calls = new AtomicInteger();
        RealSdk.isIgnore = true;
        try {
            RealSdk.getDefault().authentication(activity, new IAuthenticationListener() {
                @Override
                public void success() {
                    calls.incrementAndGet();
                }
            });
        } finally {
            RealSdk.isIgnore = false;
        }
        assertEquals(1, calls.get());
    }
}
