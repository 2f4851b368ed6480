/*
 * Shows a spinner above a line of text in a lazily created AlertDialog. The first call to show
 * builds the dialog, and every call restarts an endless one-second rotation of the spinner. The
 * dialog's dismiss listener clears that animation, so the spinner stops however the dialog closes.
 * The cancelable flag is kept in a field so that a value set before the first show still applies
 * when the dialog is created.
 */
package com.c3733.real.core.auth;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.c3733.real.core.layout.ScaledRelativeLayout;
import com.c3733.real.core.util.ImageLoader;
import com.c3733.real.core.util.SdkUtils;

public final class LoadingDialog extends ScaledRelativeLayout implements DialogInterface.OnDismissListener {

    private boolean cancelable = false;
    private ImageView spinner;
    private TextView messageView;
    private Dialog dialog;

    /**
     * Applies a full-screen, no-title theme to the host, so context must be an Activity.
     */
    public LoadingDialog(Context context) {
        super(context);
        ((Activity) context).setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }


    public final void show() {
        if (dialog == null) {
            dialog = new AlertDialog.Builder(getContext()).create();
            dialog.setCancelable(cancelable);
            dialog.setOnDismissListener(this);
            dialog.show();
            dialog.setContentView(this, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            dialog.show();
        }
        // The pivot at half the view's own width and height spins the image about its center; 0 to
        // 359 degrees with linear timing gives a steady turn every second.
        Animation animation = new RotateAnimation(0.0f, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(1000L);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        spinner.startAnimation(animation);
    }

    public final void setMessage(String msg) {
        messageView.setText(msg);
    }

    public final void setCancelable(boolean flag) {
        cancelable = flag;
        if (dialog != null) {
            dialog.setCancelable(flag);
        }
    }

    /**
     * False before the first show as well as after a dismiss.
     */
    public final boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Only closes the dialog; onDismiss then stops the spinner, and a later show reuses the same
     * dialog.
     */
    public final void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }


    @Override
    protected final void initViews(Context context) {
        // Semi-transparent black rounded background: alpha 0x88 is 136 of 255, about 53% opaque.
        setBackgroundDrawable(SdkUtils.createRoundRect(0x88000000, dipToPx(5f)));
        setPadding(dipToPx(10f), dipToPx(10f), dipToPx(10f), dipToPx(10f));

        spinner = new ImageView(context);
        spinner.setScaleType(ImageView.ScaleType.FIT_XY);
        spinner.setImageDrawable(ImageLoader.loadImage(context, "ic_waiting"));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dipToPx(30f), dipToPx(30f));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(spinner, params);

        messageView = new TextView(context);
        messageView.setTextSize(14);
        messageView.setTextColor(Color.WHITE);
        messageView.setSingleLine();
        messageView.setText("");
        params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The 40dp top margin places the text below the 30dp spinner with a 10dp gap.
        params.topMargin = dipToPx(40f);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(messageView, params);
    }


    @Override
    public final void onClick(View v) {
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        spinner.clearAnimation();
    }

}
