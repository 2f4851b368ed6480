/*
 * Main-thread handler that shows the shared loading dialog. A message with no context uses the
 * SDK's default context, an Activity that is not finishing gets the dialog, and any other kind of
 * context is ignored.
 */
package com.c3733.real.core.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class DialogHandler extends Handler {

    DialogHandler(Looper looper) {
        super(looper);
    }

    @Override
    public final void handleMessage(Message msg) {
        Context context = (Context) msg.obj;
        if (context == null) {
            DialogUtil.showDialog();
            return;
        }
        if (context instanceof Activity) {
            if (!((Activity) context).isFinishing()) {
                DialogUtil.showDialog(context);
            }
        }
    }

}
