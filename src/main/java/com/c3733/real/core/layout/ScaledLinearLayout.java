/*
 * Base LinearLayout that records the screen's short and long sides and its orientation from the
 * display metrics, then runs the subclass hooks initData, initViews and initListeners in that
 * order. Subclasses size their views with scaleToScreen, which maps lengths drawn against a
 * 750-pixel-wide design onto the real short side. The hooks run while the base constructor is
 * still executing, so subclass field initializers have not run yet when they are called.
 */
package com.c3733.real.core.layout;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

/**
 * so Your views and text will scale correctly in vary resolution device
 */
public abstract class ScaledLinearLayout extends LinearLayout implements View.OnClickListener {

    private DisplayMetrics displayMetrics;
    /**
     * Handed in by the caller and stored before initData runs, so all three hooks can read it.
     */
    protected Object data;
    private int shortSide;
    private int longSide;
    private boolean landscape;
    private boolean firstAttach = true;

    public ScaledLinearLayout(Context context, Object data) {
        super(context);
        this.data = data;

        displayMetrics = getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        shortSide = Math.min(height, width);
        longSide = Math.max(height, width);
        landscape = width > height;

        // Order matters: the data is read before initViews builds the views from it, and the views
        // exist before initListeners wires them.
        initData();
        initViews(context);
        initListeners();
    }

    // 以 750 为设计基准宽度，按屏幕短边换算尺寸
    public final int scaleToScreen(int size) {
        // Zero and negative sizes both map to 0.
        if (size <= 0) {
            return 0;
        }
        if (shortSide == 750) {
            return size;
        }
        // Example with a 1080-pixel short side: 100 gives 144. With 1 on a 500-pixel side the
        // product is 0.66, which truncates to 0 and is raised to 1, so a positive size never
        // disappears.
        size = (int) ((size / 750f) * (float) shortSide);
        return size <= 0 ? 1 : size;
    }

    protected abstract void initData();

    protected abstract void initViews(Context context);

    protected abstract void initListeners();

    @Override
    protected void onAttachedToWindow() {
        firstAttach = false;
        super.onAttachedToWindow();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // Reads the current metrics because a rotation swaps widthPixels and heightPixels.
        landscape = getContext().getResources().getDisplayMetrics().widthPixels > getContext().getResources().getDisplayMetrics().heightPixels;
        super.onConfigurationChanged(newConfig);
    }

}
