/*
 * Tests manual certification. Before each test, ApiServer answers need_auth 1 so the dialog opens.
 * submit then fills the name and ID inputs, clicks submitButton and waits for the request. The
 * tests cover the adult and minor outcomes, an empty name, and two small helpers.
 */
package com.c3733.real.core.auth;

import android.app.Dialog;
import android.widget.EditText;

import com.c3733.real.core.SdkTestBase;
import com.c3733.real.core.util.ImageLoader;
import com.c3733.real.core.util.SdkPrefs;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Job 2: certification by name and ID number on the dialog's input page. */
public class AuthViewTest extends SdkTestBase {

    private AuthView view;
    private Dialog dialog;

    @Before
    public void openDialog() throws Exception {
        startServer(1);
        authenticate();
        view = authView();
        // Kept so each test can check this same dialog after submitting.
        dialog = view.dialog;
    }

    private void submit(String name, String idNumber) throws Exception {
        this.<EditText>field(view, "nameInput").setText(name);
        this.<EditText>field(view, "idCardInput").setText(idNumber);
        click(view, "submitButton");
        finishRequests();
    }

    @Test
    public void adultCertifiesAndPasses() throws Exception {
        submit("张三", ADULT_ID);
        assertFalse(dialog.isShowing());
        assertEquals(1, successCount);
        assertTrue(SdkPrefs.getInstance().isAuthenticated());
    }

    @Test
    public void minorIsLockedOut() throws Exception {
        submit("李四", MINOR_ID);
        assertTrue(dialog.isShowing());
        assertEquals(0, successCount);
        // 4 is the status ApiServer returns for a minor. Both inputs are then disabled, and
        // nothing is saved as authenticated.
        assertEquals(4, view.authStatus);
        assertFalse(this.<EditText>field(view, "nameInput").isEnabled());
        assertFalse(this.<EditText>field(view, "idCardInput").isEnabled());
        assertFalse(SdkPrefs.getInstance().isAuthenticated());
    }

    @Test
    public void emptyNameSendsNothing() throws Exception {
        submit("", ADULT_ID);
        // The latest dialog is still this one and no success was counted, so the click opened no
        // new dialog and passed nobody.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(dialog.isShowing());
        assertEquals(0, successCount);
    }

    @Test
    public void loadingDialogNotShownBeforeShow() {
        assertFalse(new LoadingDialog(activity).isShowing());
    }

    @Test
    public void missingImageGivesNull() {
        // loadImage gives null, without throwing, for a name with no matching image.
        assertNull(ImageLoader.loadImage(activity, "missing"));
    }
}
