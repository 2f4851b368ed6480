/*
 * Receives the broadcast that AuthView registers while attached, which carries the auth result
 * back after the user is sent to the target app, and applies its auth_status to the shared
 * AuthView fields. A missing extra reads as 0, which, like 3, just refreshes the form. Status 4
 * stores the returned identity and shows the notice, and 2 finishes authentication the same way
 * AuthCallback does.
 */
package com.c3733.real.core.auth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.c3733.real.core.util.SdkPrefs;
import com.c3733.real.core.util.SdkUtils;

final class AuthReceiver extends BroadcastReceiver {

    private AuthView authView;

    AuthReceiver(AuthView authView) {
        this.authView = authView;
    }

    @Override
    public final void onReceive(Context context, Intent data) {
        if (data == null) {
            return;
        }
        // The status is written to the view before the switch because showStatus reads authStatus
        // to decide whether to lock the form.
        authView.authStatus = data.getIntExtra("auth_status", 0);
        switch (authView.authStatus) {
            case 0:
            case 3:
                authView.showStatus("");
                break;
            case 4:
                authView.savedName = data.getStringExtra("");
                authView.savedIdCard = data.getStringExtra("");
                authView.showStatus("根据《国家新闻出版署关于防止未成年人沉迷网络游戏工作的通知》，本游戏未成年人无法进入");
                break;
            case 1:
                SdkUtils.showToast("");
                break;
            case 2:
                SdkUtils.showToast("");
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

}
