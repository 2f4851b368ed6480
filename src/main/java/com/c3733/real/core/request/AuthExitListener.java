/*
 * Handles the exit button of the failure dialog by finishing the stored activity and then ending
 * the whole process.
 */
package com.c3733.real.core.request;

import android.content.DialogInterface;

final class AuthExitListener implements DialogInterface.OnClickListener {

    private AuthCallback callback;

    AuthExitListener(AuthCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.callback.activity.finish();
        System.exit(0);
    }
}
