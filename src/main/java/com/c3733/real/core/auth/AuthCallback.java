/*
 * Handles the server reply to a real-name submission made from AuthView's submit button. It closes
 * the global progress dialog and toasts any server message. On a successful reply it copies
 * auth_status into the view: statuses 1 and 4 store the submitted name and ID so showStatus can
 * lock the form with them, while status 2 records the user as authenticated in SdkPrefs, notifies
 * the listener and closes the auth dialog.
 */
package com.c3733.real.core.auth;

import android.text.TextUtils;

import com.c3733.real.core.request.ResponseCallback;
import com.c3733.real.core.util.DialogUtil;
import com.c3733.real.core.util.SdkPrefs;
import com.c3733.real.core.util.SdkUtils;

final class AuthCallback extends ResponseCallback {

    private AuthView authView;
    private String realName;
    private String idCard;

    AuthCallback(AuthView authView, String realName, String idCard) {
        this.authView = authView;
        this.realName = realName;
        this.idCard = idCard;
    }

    @Override
    public final void onResponse(SdkUtils data) {
        DialogUtil.dismissDialog();
        if (!TextUtils.isEmpty(data.getMessage())) {
            SdkUtils.showToast(data.getMessage());
        }
        // A failed reply changes nothing, and neither does any reply once AuthView has nulled its
        // dialog on detach, so a late response cannot touch a closed form.
        if (!data.isSuccess() || authView.dialog == null) {
            return;
        }
        authView.authStatus = data.getIntValue("auth_status");
        switch (authView.authStatus) {
            case 1:
            case 4:
                authView.savedName = realName;
                authView.savedIdCard = idCard;
                authView.showStatus("");
                break;
            case 2:
                SdkPrefs.getInstance().setAuthenticated(true);
                authView.hideKeyboard();
                if (authView.listener != null) {
                    authView.listener.success();
                }
                authView.dialog.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public final void onFailure(String msg) {
        DialogUtil.dismissDialog();
        SdkUtils.showToast(msg);
    }

}
