/*
 * Handles the retry button by issuing authenticate again with the same activity and listener. The
 * new request reads the current base URL, which a host switch may have changed.
 */
package com.c3733.real.core.request;

import android.content.DialogInterface;

final class AuthRetryListener implements DialogInterface.OnClickListener {

    private AuthCallback callback;

    AuthRetryListener(AuthCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Authenticator.authenticate(this.callback.activity, this.callback.listener);
    }
}
