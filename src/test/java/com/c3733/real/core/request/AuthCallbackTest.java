/*
 * Tests failed requests. With no server, no network or an HTTP error, the SDK shows a
 * non-cancelable AlertDialog whose negative button sends the request again. The @After puts back
 * ApiHost's baseUrl, which one test rewrites and the host switch changes, so later tests reach the
 * test server again.
 */
package com.c3733.real.core.request;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;

import com.c3733.real.core.SdkTestBase;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: a failed request opens the retry/exit dialog; repeated failures switch the API host. */
public class AuthCallbackTest extends SdkTestBase {

    /**
     * This is the same property SdkTestBase reads for the server's port.
     */
    private static final String BASE_URL = System.getProperty("c3733.baseUrl");

    @After
    public void restoreHost() throws Exception {
        setField(ApiHost.class, ApiHost.getInstance(), "baseUrl", BASE_URL);
    }

    private static AlertDialog failureDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Because it is non-cancelable, back or a tap outside can't close it, so only its buttons
        // lead out.
        assertFalse(shadowOf(dialog).isCancelable());
        return dialog;
    }

    private static void retry(AlertDialog dialog) throws InterruptedException {
        // Here the negative button sends the request again. finishRequests waits for that request
        // and its new outcome.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        finishRequests();
    }

    @Test
    public void serverDownThenRetryOpensRealNameDialog() throws Exception {
        // No server was started, so the connection fails and no AuthView exists yet.
        authenticate();
        AlertDialog dialog = failureDialog();
        assertNull(authView());

        startServer(1);
        retry(dialog);
        assertNotNull(authView());
        assertEquals(0, successCount);
    }

    @Test
    public void noNetworkFailsWithoutRequest() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the SDK fails before sending anything, and retryCount stays 0.
        shadowOf(manager).setActiveNetworkInfo(null);
        authenticate();
        assertEquals("网络连接失败", shadowOf(failureDialog()).getMessage().toString());
        assertEquals(0, Authenticator.retryCount);
    }

    @Test
    public void httpErrorOpensFailureDialog() throws Exception {
        startServer(1);
        // With missing/ added, no context of ApiServer's HttpServer matches the path. It answers
        // 404, and the dialog shows the reason phrase Not Found.
        setField(ApiHost.class, ApiHost.getInstance(), "baseUrl", BASE_URL + "missing/");
        authenticate();
        assertEquals("Not Found", shadowOf(failureDialog()).getMessage().toString());
    }

    @Test
    public void fiveFailuresSwitchHost() throws Exception {
        authenticate();
        // authenticate gave the first failure, and each of the four retries fails again, five in
        // all. The host holds through the fourth failure, changes after the fifth, and retryCount
        // goes back to 0.
        for (int failures = 1; failures < 5; failures++) {
            assertEquals(BASE_URL, ApiHost.getInstance().getBaseUrl());
            retry(failureDialog());
        }
        assertNotEquals(BASE_URL, ApiHost.getInstance().getBaseUrl());
        assertEquals(0, Authenticator.retryCount);
    }
}
