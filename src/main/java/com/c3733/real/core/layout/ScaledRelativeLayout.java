/*
 * Base RelativeLayout that captures the display metrics, the short and long screen sides and the
 * orientation in its constructor, then calls the subclass initViews to build its children. dipToPx
 * converts density-independent sizes with the stored metrics. onConfigurationChanged replaces
 * those metrics with fresh ones, so later conversions follow the new configuration.
 */
package com.c3733.real.core.layout;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Base relative layout whose subclass fills itself in initViews, called from the constructor before
 * subclass fields are set.
 */
public abstract class ScaledRelativeLayout extends RelativeLayout implements View.OnClickListener {

    private DisplayMetrics displayMetrics;
    private int shortSide;
    private int longSide;
    private boolean landscape;
    /**
     * Starts true and is cleared on the first attach to a window.
     */
    private boolean firstAttach = true;

    public ScaledRelativeLayout(Context context) {
        super(context);
        displayMetrics = this.getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        shortSide = Math.min(height, width);
        longSide = Math.max(height, width);
        landscape = width > height;

        initViews(context);
    }

    /**
     * Converts dp to pixels with the current metrics.
     */
    protected final int dipToPx(float dp) {
        // applyDimension multiplies by the density and the cast truncates: 3 dp at density 1.5
        // gives 4.5, which is returned as 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }

    protected abstract void initViews(Context context);

    @Override
    protected void onAttachedToWindow() {
        firstAttach = false;
        super.onAttachedToWindow();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        displayMetrics = getResources().getDisplayMetrics();
        landscape = displayMetrics.widthPixels > displayMetrics.heightPixels;

        super.onConfigurationChanged(newConfig);
    }

}
