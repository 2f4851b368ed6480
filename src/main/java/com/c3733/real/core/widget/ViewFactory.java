/*
 * Creates a TextView, Button or EditText with fixed styling. Text sizes are set in pixel units, so
 * callers pass sizes they have already scaled, while the button scales its own fixed size through
 * SdkUtils.scaleSize.
 */
package com.c3733.real.core.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.c3733.real.core.util.SdkUtils;

/**
 * Builds the plain views of the real-name dialog; sizes are already pixels.
 */
public final class ViewFactory {

    public static TextView createText(Context context, String text, int color, int gravity, boolean bold, int sizePx) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(color);
        textView.setGravity(gravity);
        // COMPLEX_UNIT_PX skips the platform's sp scaling, so sizePx is used as given and the
        // user's font-size setting doesn't change it.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
        if (bold) {
            textView.setTypeface(Typeface.DEFAULT_BOLD);
        }
        return textView;
    }

    public static Button createButton(Context context, int cornerRadius, String text) {
        Button button = new Button(context);
        button.setText(text);
        // Zeroing the padding lets the centred text use the button's full bounds.
        button.setPadding(0, 0, 0, 0);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(Color.WHITE);
        // The fixed size 30 goes through SdkUtils.scaleSize, and its result is treated as pixels.
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, SdkUtils.scaleSize(30));
        // This drawable replaces the platform's default button background.
        button.setBackgroundDrawable(SdkUtils.createButtonBackground(cornerRadius));
        return button;
    }

    public static EditText createEditText(Context context, String hint, boolean singleLine) {
        EditText editText = new EditText(context);
        editText.setHint(hint);
        editText.setSingleLine(singleLine);
        return editText;
    }

}
