/*
 * Keeps at most one loading dialog in a static field and shows it only on an Activity that is not
 * finishing. A second show while the dialog is visible updates its message instead of stacking a
 * new dialog. dismissDialog first drops queued what-1 messages from the main-thread DialogHandler,
 * so a delayed show cannot reopen the dialog after dismissal.
 */
package com.c3733.real.core.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.c3733.real.core.RealSdk;
import com.c3733.real.core.auth.LoadingDialog;

public final class DialogUtil {

    private static LoadingDialog dialog;
    private static Handler handler = new DialogHandler(Looper.getMainLooper());

    public static void showDialog() {
        showDialog(RealSdk.getDefault().getContext(), null, false);
    }

    public static void showDialog(Context context) {
        showDialog(context, null, false);
    }

    private static void showDialog(Context context, String msg, boolean cancelable) {
        if(context != null && (context instanceof Activity) && !((Activity) context).isFinishing()) {
            if(dialog != null && dialog.isShowing()) {
                dialog.setMessage(msg);
                dialog.setCancelable(false);
            } else {
                dialog = new LoadingDialog(context);
                if(msg != null) {
                    dialog.setMessage(msg);
                }
                dialog.setCancelable(false);
                dialog.show();
            }
        }
    }

    public static void dismissDialog() {
        handler.removeMessages(1);
        if(dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog is not showing, so the next show builds a fresh dialog on
        // the caller's context.
        dialog = null;
    }

}
