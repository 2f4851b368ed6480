/*
 * Tests certification through the box app. openWithBox installs a package with a given versionCode
 * in the shadow PackageManager, and ApiServer lists that package in android_push_url. The tests
 * check which page shows for each version, the link that authButton starts, and how the SDK acts
 * on the auth_status broadcast that answer sends.
 */
package com.c3733.real.core.auth;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.c3733.real.core.SdkTestBase;
import com.c3733.real.core.util.SdkPrefs;
import com.c3733.real.core.util.SdkUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: certification through the box app, which answers with a broadcast. */
public class AuthReceiverTest extends SdkTestBase {

    private static final String BOX = "com.c3733.box";

    /**
     * In these tests, versionCode 4020 and 5000 open promptLayout, and 4019 opens inputLayout
     * straight away.
     */
    private AuthView openWithBox(int versionCode) throws Exception {
        PackageInfo box = new PackageInfo();
        box.packageName = BOX;
        box.versionCode = versionCode;
        shadowOf(activity.getPackageManager()).installPackage(box);
        startServer(1, BOX);
        authenticate();
        return authView();
    }

    private static boolean visible(AuthView view, String name) throws Exception {
        // The explicit type argument is needed because the call to getVisibility gives the
        // compiler nothing to infer T from.
        return SdkTestBase.<View>field(view, name).getVisibility() == View.VISIBLE;
    }

    private void answer(int status) {
        // The action comes from SdkUtils.getAuthAction, the same value the link sends as its
        // action parameter. Idling the looper delivers the broadcast to the SDK's receiver.
        activity.sendBroadcast(new Intent(SdkUtils.getAuthAction(activity)).putExtra("auth_status", status));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void boxAppCertifiesAdult() throws Exception {
        AuthView view = openWithBox(4020);
        assertTrue(visible(view, "promptLayout"));
        assertFalse(visible(view, "inputLayout"));

        click(view, "authButton");
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The intent is aimed at the box package. Its a3733 link names the action to broadcast
        // back and the game's package.
        assertEquals(BOX, started.getPackage());
        Uri link = started.getData();
        assertEquals("a3733", link.getScheme());
        assertEquals(SdkUtils.getAuthAction(activity), link.getQueryParameter("action"));
        assertEquals(activity.getPackageName(), link.getQueryParameter("packageName"));

        // Status 2 is the adult status, as ApiServer uses it. The listener runs once, the dialog
        // closes and the prefs record the player as authenticated.
        answer(2);
        assertEquals(1, successCount);
        // The dialog field may be null after closing, so a null dialog counts as not showing.
        assertFalse(view.dialog != null && view.dialog.isShowing());
        assertTrue(SdkPrefs.getInstance().isAuthenticated());
    }

    @Test
    public void boxAnswerForMinorLocksInputs() throws Exception {
        AuthView view = openWithBox(5000);
        // Status 4, the minor status, keeps the dialog open and moves it to the input page with
        // its inputs disabled.
        answer(4);
        assertTrue(view.dialog.isShowing());
        assertTrue(visible(view, "inputLayout"));
        assertFalse(SdkTestBase.<EditText>field(view, "nameInput").isEnabled());
        assertEquals(0, successCount);
    }

    @Test
    public void confirmLeadsToInputPageAndBackReturns() throws Exception {
        AuthView view = openWithBox(4020);
        // Confirm opens the manual input page and shows a back button that returns to the prompt.
        click(view, "confirmButton");
        assertTrue(visible(view, "inputLayout"));
        assertFalse(visible(view, "promptLayout"));
        assertTrue(visible(view, "backButton"));

        click(view, "backButton");
        assertTrue(visible(view, "promptLayout"));
        assertFalse(visible(view, "inputLayout"));
    }

    @Test
    public void oldBoxOpensInputPage() throws Exception {
        // With 4019, one below the version the other tests use, the SDK opens the input page at
        // once and hides backButton.
        AuthView view = openWithBox(4019);
        assertTrue(visible(view, "inputLayout"));
        assertFalse(visible(view, "promptLayout"));
        assertFalse(visible(view, "backButton"));
    }
}
