/*
 * Tests the decision RealSdk.authentication makes at start-up, with ApiServer on loopback giving
 * the answers. The ignore flag passes at once, need_auth 0 passes with no dialog, and need_auth 1
 * opens the AuthView dialog. A player recorded as an adult passes later without being asked again.
 */
package com.c3733.real.core;

import com.c3733.real.core.auth.AuthView;
import com.c3733.real.core.request.Authenticator;
import com.c3733.real.core.request.ResponseCallback;
import com.c3733.real.core.util.SdkPrefs;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 1: the check at start. */
public class RealSdkTest extends SdkTestBase {

    @Test
    public void ignoredAuthenticationCallsListenerAtOnce() {
        // No server runs and finishRequests isn't called, so the count of 1 shows the listener ran
        // synchronously inside authentication.
        RealSdk.isIgnore = true;
        RealSdk.getDefault().authentication(activity, listener);
        assertEquals(1, successCount);
    }

    @Test
    public void newPlayerGetsRealNameDialogWithServerTitle() throws Exception {
        startServer(1);
        authenticate();
        AuthView view = authView();
        assertNotNull(view);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The text the test looks for is the one ApiServer sends in its title field.
        assertTrue(showsText(view, "实名认证"));
        assertEquals(0, successCount);
    }

    @Test
    public void noAuthNeededCallsListenerWithoutDialog() throws Exception {
        startServer(0);
        authenticate();
        assertEquals(1, successCount);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void recordedAdultPassesAndIsNotAskedAgain() throws Exception {
        startServer(1);
        // A null listener opens the dialog without adding to successCount, so only the later
        // call's outcome is counted.
        RealSdk.getDefault().authentication(activity, null);
        finishRequests();
        // This certifies directly rather than through the dialog, and the empty callback ignores
        // the answer. ApiServer records status 2 under the uuid that was sent.
        Authenticator.certify("张三", ADULT_ID, new ResponseCallback() {
        });
        finishRequests();
        // Clears the dialog from the first call, so the null check below can only see a dialog
        // from the second call.
        ShadowDialog.reset();
        authenticate();
        assertEquals(1, successCount);
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(SdkPrefs.getInstance().isAuthenticated());

        // The server is gone and finishRequests isn't run, so the second pass comes from state the
        // SDK kept locally, not from a request.
        server.stop();
        server = null;
        RealSdk.getDefault().authentication(activity, listener);
        assertEquals(2, successCount);
    }
}
