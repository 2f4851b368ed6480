/*
 * Gives each Robolectric test a fresh Activity, resets the SDK's static fields before each test
 * and stops any ApiServer after it. A test starts the server on the port named in the
 * c3733.baseUrl system property. It then drives the main looper and the HttpTask threads to
 * completion through authenticate or finishRequests. Last, it inspects the latest dialog through
 * authView, showsText and reflective field access.
 */
package com.c3733.real.core;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.c3733.real.core.auth.AuthView;
import com.c3733.real.core.request.Authenticator;
import com.c3733.real.core.request.HttpTask;
import com.c3733.real.core.util.SdkPrefs;
import com.c3733.real.core.util.SdkUtils;
import com.c3733.real.stub.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.URI;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts each test as a game does: a fresh Activity, the SDK's static state as a new process has it,
 * and the API stand-in on the port of the c3733.baseUrl setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    /**
     * ApiServer reads the eight digits from index 6 as a birth date. These digits make the holder
     * at least 18, so certification records status 2.
     */
    protected static final String ADULT_ID = "110101199003071234";
    /**
     * Its birth digits make the holder under 18, so ApiServer records status 4. The final X is the
     * one letter the server's ID pattern allows.
     */
    protected static final String MINOR_ID = "11010120200307123X";

    protected Activity activity;
    protected ApiServer server;
    /**
     * JUnit builds a new instance for each test, so this count starts at 0 each time.
     */
    protected int successCount;
    protected final IAuthenticationListener listener = () -> successCount++;

    @Before
    public void newProcess() throws Exception {
        RealSdk.isIgnore = false;
        // Static fields outlive a test in the same JVM. Nulling these makes each test start with
        // the values they hold in a new process.
        setField(SdkPrefs.class, null, "preference", null);
        // If these were left over, an earlier test's failures would change when AuthCallbackTest
        // sees the host switch.
        Authenticator.retryCount = 0;
        Authenticator.lastSwitchTime = 0L;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    protected void startServer(int needAuth, String... boxPackages) throws Exception {
        // URI.getPort gives -1 when the URL names no port, and a socket address rejects -1, so the
        // property must carry an explicit port.
        server = new ApiServer(URI.create(System.getProperty("c3733.baseUrl")).getPort(), needAuth, boxPackages);
        server.start();
    }

    protected void authenticate() throws InterruptedException {
        RealSdk.getDefault().authentication(activity, listener);
        finishRequests();
    }

    /**
     * Runs what waits on the main thread, waits for the requests that it started on their own
     * threads, then runs what they posted back.
     */
    protected static void finishRequests() throws InterruptedException {
        // The first idle runs the queued main-thread work that starts the requests.
        shadowOf(Looper.getMainLooper()).idle();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof HttpTask) {
                // Waits at most 10 s for each live HttpTask. A thread still running after that is
                // left, and its result is not seen.
                thread.join(10000);
            }
        }
        // The second idle delivers the results the threads posted back to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static AuthView authView() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The first child of the content frame is the view given to setContentView. The method
        // returns null when that view is not an AuthView.
        View view = ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        return view instanceof AuthView ? (AuthView) view : null;
    }

    /**
     * Searches depth-first through the views. Only a TextView whose whole text equals the given
     * text counts as a match.
     */
    protected static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Clicks as a player does, past the SDK's one-second guard against rapid clicks. */
    protected static void click(Object view, String name) throws Exception {
        // A last-click time of zero makes the previous click look long past, so the guard lets
        // this click through.
        setField(SdkUtils.class, null, "lastClickTime", 0L);
        ((View) field(view, name)).performClick();
    }

    @SuppressWarnings("unchecked")
    protected static <T> T field(Object owner, String name) throws Exception {
        // getDeclaredField searches only the runtime class itself, so a field declared in a
        // superclass is not found.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    /**
     * Pass a null owner for a static field.
     */
    protected static void setField(Class<?> type, Object owner, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }
}
