/*
 * Builds the real-name authentication dialog content and switches between two pages: a prompt page
 * offering to verify through an installed app, and an input page whose name and ID number are
 * submitted to the server. The texts and the starting page chosen in initViews depend on fields
 * that initData fills. authStatus, savedName, savedIdCard, listener and dialog are package-visible
 * so that AuthCallback (server reply) and AuthReceiver (broadcast reply) can update them, and both
 * finish a successful authentication by notifying listener and dismissing dialog. The broadcast
 * receiver is registered only while the view is attached to a window.
 */
package com.c3733.real.core.auth;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.c3733.real.core.IAuthenticationListener;
import com.c3733.real.core.layout.ScaledLinearLayout;
import com.c3733.real.core.request.Authenticator;
import com.c3733.real.core.util.CompatFlags;
import com.c3733.real.core.util.DialogUtil;
import com.c3733.real.core.util.ImageLoader;
import com.c3733.real.core.util.SdkUtils;
import com.c3733.real.core.widget.ViewFactory;

public final class AuthView extends ScaledLinearLayout {

    private String title;
    private String haveBoxText;
    private String noBoxText;
    private String choice1Text;
    private String choice2Text;
    /**
     * Last known status: 1 and 4 make the input page read-only, 2 means verification finished, and
     * 3 triggers a toast when the views are built.
     */
    int authStatus;
    /**
     * Identity shown in the locked form, filled from the initial data, a successful server reply
     * or the broadcast.
     */
    String savedName;
    String savedIdCard;
    /**
     * Whatever SdkUtils.findInstalledApp returned for the pushed package name; when it is empty,
     * neither the prompt page nor the back button is offered after initViews.
     */
    private String targetPackage;
    private AuthReceiver statusReceiver;
    IAuthenticationListener listener;
    /**
     * Created lazily by showDialog and nulled on detach; AuthCallback checks it for null before
     * touching the view.
     */
    Dialog dialog;
    private ImageView backButton;
    private LinearLayout promptLayout, inputLayout;
    private Button confirmButton, authButton, submitButton;
    private EditText nameInput, idCardInput;


    public AuthView(Context context, SdkUtils data, IAuthenticationListener listener) {
        super(context, data);
        this.listener = listener;
    }


    /**
     * Always shows the input page. For statuses 1 and 4 it hides the keyboard and back button,
     * fills in the saved identity and disables both fields so they cannot be edited again; the
     * submit label differs for 4. For other statuses the back button appears only when a target
     * app exists, letting the user return to the prompt page. msg is toasted only in the locked
     * case.
     */
    void showStatus(String msg) {
        inputLayout.setVisibility(VISIBLE);
        promptLayout.setVisibility(GONE);
        if (1 == authStatus || 4 == authStatus) {
            hideKeyboard();
            backButton.setVisibility(GONE);
            submitButton.setText(4 == authStatus ? "已认证（未成年）" : "");
            // A blank saved value leaves the field's current text in place instead of clearing it.
            if (!TextUtils.isEmpty(savedName)) {
                nameInput.setText(savedName);
            }
            if (!TextUtils.isEmpty(savedIdCard)) {
                idCardInput.setText(savedIdCard);
            }
            idCardInput.setEnabled(false);
            nameInput.setEnabled(false);
            if (!TextUtils.isEmpty(msg)) {
                SdkUtils.showToast(msg);
            }
        } else {
            if (hasTargetPackage()) {
                backButton.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * The field is nulled after unregistering so a second call does nothing; exceptions from
     * unregisterReceiver are printed, not thrown.
     */
    private void unregisterStatusReceiver() {
        try {
            if (statusReceiver != null) {
                getContext().unregisterReceiver(statusReceiver);
                statusReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The prompt page is the top level, so there is nothing for the back button to return to.
     */
    private void showPromptPage() {
        hideKeyboard();
        inputLayout.setVisibility(GONE);
        promptLayout.setVisibility(VISIBLE);
        backButton.setVisibility(GONE);
    }

    private boolean hasTargetPackage() {
        return !TextUtils.isEmpty(targetPackage);
    }

    /**
     * Focus moves to the input container first so neither EditText keeps it, then the soft
     * keyboard is closed using the ID field's window token; failures are only printed.
     */
    final void hideKeyboard() {
        try {
            inputLayout.requestFocus();
            InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(idCardInput.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected final void initData() {
        if (data != null) {
            title = ((SdkUtils) data).getStringValue("title");
            haveBoxText = ((SdkUtils) data).getStringValue("have_box_show");
            noBoxText = ((SdkUtils) data).getStringValue("no_box_show");
            choice1Text = ((SdkUtils) data).getStringValue("choice_1");
            choice2Text = ((SdkUtils) data).getStringValue("choice_2");
            String targetPackageName = ((SdkUtils) data).getStringValue("android_push_url");
            authStatus = ((SdkUtils) data).getIntValue("auth_status");
            savedName = ((SdkUtils) data).getStringValue("");
            savedIdCard = ((SdkUtils) data).getStringValue("");
            targetPackage = SdkUtils.findInstalledApp(targetPackageName);
        }
    }

    @Override
    protected final void initViews(Context context) {
        setOrientation(VERTICAL);
        setBackgroundDrawable(SdkUtils.createRoundRect(Color.WHITE, scaleToScreen(24)));
        setFocusableInTouchMode(true);
        setFocusable(true);

        RelativeLayout titleLayout = new RelativeLayout(getContext());
        titleLayout.setGravity(Gravity.CENTER_VERTICAL);
        // The title fills the width in a bar 107 scaled units high; the back button is laid over
        // it on the left.
        titleLayout.addView(ViewFactory.createText(context, title, Color.BLACK, Gravity.CENTER, true, scaleToScreen(32)), LayoutParams.MATCH_PARENT, scaleToScreen(107));
        addView(titleLayout);

        backButton = new ImageView(context);
        backButton.setId(backButton.hashCode());
        backButton.setScaleType(ImageView.ScaleType.FIT_XY);
        backButton.setImageDrawable(ImageLoader.loadImage(context, "ic_back"));
        backButton.setPadding(scaleToScreen(24), scaleToScreen(24), scaleToScreen(24), scaleToScreen(24));
        titleLayout.addView(backButton);

        // The layout params exist only after addView, where RelativeLayout generates default
        // RelativeLayout.LayoutParams, so the margin and centering rule are set on those attached
        // params.
        RelativeLayout.LayoutParams backParams = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
        backParams.leftMargin = scaleToScreen(16);
        backParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // Hidden by default; showStatus reveals it only for an unlocked form when a target app
        // exists.
        backButton.setVisibility(GONE);

        promptLayout = new LinearLayout(context);
        promptLayout.setOrientation(VERTICAL);

        promptLayout.setPadding(scaleToScreen(40), 0, scaleToScreen(40), scaleToScreen(40));
        // The prompt page holds the explanatory text, two icon-led choices and a row of two
        // buttons.
        TextView textView = ViewFactory.createText(context, haveBoxText, Color.BLACK, Gravity.LEFT, false, scaleToScreen(28));
        textView.setLineSpacing(1f, 1.2f);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = scaleToScreen(20);
        promptLayout.addView(textView, params);

        textView = ViewFactory.createText(context, choice1Text, 0xFF3ABE69, Gravity.LEFT, false, scaleToScreen(26));
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = scaleToScreen(36);
        Drawable textIcon = ImageLoader.loadImage(context, "");
        // setCompoundDrawables draws the drawable at its own bounds, so each icon is sized to 36
        // scaled units before it is attached.
        textIcon.setBounds(0, 0, scaleToScreen(36), scaleToScreen(36));
        textView.setCompoundDrawables(textIcon, null, null, null);
        textView.setCompoundDrawablePadding(scaleToScreen(12));
        promptLayout.addView(textView, params);

        textView = ViewFactory.createText(context, choice2Text, 0xFF3ABE69, Gravity.LEFT, false, scaleToScreen(26));
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = scaleToScreen(36);
        textIcon = ImageLoader.loadImage(context, "");
        textIcon.setBounds(0, 0, scaleToScreen(36), scaleToScreen(36));
        textView.setCompoundDrawables(textIcon, null, null, null);
        textView.setCompoundDrawablePadding(scaleToScreen(12));
        promptLayout.addView(textView, params);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.setOrientation(HORIZONTAL);
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = scaleToScreen(58);
        promptLayout.addView(linearLayout, params);

        float radius = scaleToScreen(12);
        confirmButton = new Button(context);
        confirmButton.setId(confirmButton.hashCode());
        confirmButton.setText("");
        confirmButton.setPadding(0, 0, 0, 0);
        confirmButton.setGravity(Gravity.CENTER);
        // The text is white while pressed and green otherwise, the reverse of the background
        // colors set below.
        confirmButton.setTextColor(new ColorStateList(new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{}}, new int[]{Color.WHITE, 0xFF3ABE69}));
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, SdkUtils.scaleSize(30));
        // The pressed state is added before the empty state set because StateListDrawable uses the
        // first matching entry, and an empty set matches every state.
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, SdkUtils.createRoundRect(0xFF3ABE69, radius));
        int width = SdkUtils.dpToPx(1f);
        // White rounded background with an outline for the normal state
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        drawable.setCornerRadius(radius);
        // The outline is drawn only when the 1dp width converts to a nonzero pixel count.
        if (width != 0) {
            drawable.setStroke(width, 0xFF3ABE69);
        }
        stateListDrawable.addState(new int[]{}, drawable);
        confirmButton.setBackgroundDrawable(stateListDrawable);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, SdkUtils.scaleSize(78));
        params.topMargin = scaleToScreen(10);
        params.bottomMargin = scaleToScreen(10);
        // Both buttons have weight 1, so the row's spare width is shared equally between confirm
        // and auth.
        params.weight = 1;
        linearLayout.addView(confirmButton, params);

        authButton = ViewFactory.createButton(context, scaleToScreen(12), "");
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, SdkUtils.scaleSize(78));
        params.leftMargin = scaleToScreen(24);
        params.topMargin = scaleToScreen(10);
        params.bottomMargin = scaleToScreen(10);
        params.weight = 1;
        linearLayout.addView(authButton, params);

        addView(promptLayout);


        // Built hidden; the page choice at the end of this method decides which of the two pages
        // is visible.
        inputLayout = new LinearLayout(context);
        inputLayout.setOrientation(VERTICAL);
        inputLayout.setPadding(scaleToScreen(40), 0, scaleToScreen(40), scaleToScreen(40));

        textView = ViewFactory.createText(context, noBoxText, Color.BLACK, Gravity.LEFT, false, scaleToScreen(28));
        textView.setLineSpacing(1f, 1.2f);
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = scaleToScreen(20);
        inputLayout.addView(textView, params);

        nameInput = ViewFactory.createEditText(context, "", true);
        params = new LayoutParams(LayoutParams.MATCH_PARENT, SdkUtils.scaleSize(78));
        params.topMargin = scaleToScreen(25);
        inputLayout.addView(nameInput, params);
        // Turns off the input method's full-screen extract editor on releases flagged as before
        // Android 11.
        if (CompatFlags.beforeAndroid11) {
            nameInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        }

        idCardInput = ViewFactory.createEditText(context, "", true);
        params = new LayoutParams(LayoutParams.MATCH_PARENT, SdkUtils.scaleSize(78));
        params.topMargin = scaleToScreen(25);
        inputLayout.addView(idCardInput, params);
        if (CompatFlags.beforeAndroid11) {
            idCardInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        }

        submitButton = ViewFactory.createButton(context, scaleToScreen(12), "");
        params = new LayoutParams(LayoutParams.MATCH_PARENT, SdkUtils.scaleSize(78));
        params.topMargin = scaleToScreen(40);
        params.bottomMargin = scaleToScreen(10);
        inputLayout.addView(submitButton, params);
        inputLayout.setVisibility(GONE);

        addView(inputLayout);

        // Without a target app, or with a locked status, the input page shows; otherwise the
        // prompt page does. For example, status 4 with the app installed still opens on the locked
        // input page, while status 0 with the app installed opens on the prompt page.
        if (!hasTargetPackage() || authStatus == 1 || authStatus == 4) {
            showStatus("");
        } else {
            showPromptPage();
        }

        // Status 3 still opens the normal page chosen above and only adds a toast.
        if (authStatus == 3) {
            SdkUtils.showToast("");
        }
    }

    @Override
    protected final void initListeners() {
        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        authButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }


    /**
     * Creates the non-cancelable AlertDialog once and reuses it afterwards. setContentView follows
     * show() so this view replaces the content AlertDialog installs when first shown. Clearing
     * FLAG_ALT_FOCUSABLE_IM lets the EditTexts raise the soft keyboard, and ADJUST_PAN shifts the
     * window instead of resizing it.
     */
    public final void showDialog() {
        if (dialog == null) {
            dialog = new AlertDialog.Builder(getContext()).create();
            dialog.setCancelable(false);
            dialog.show();
            dialog.setContentView(this);
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialog.getWindow().setDimAmount(0.4f);
            // With no window background, this view's rounded white background is the only visible
            // frame.
            dialog.getWindow().setBackgroundDrawable(null);
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.gravity = Gravity.CENTER;
            params.width = scaleToScreen(622);
            dialog.getWindow().setAttributes(params);
        } else {
            dialog.show();
        }
    }

    @Override
    protected final void onAttachedToWindow() {
        try {
            if (statusReceiver != null) {
                unregisterStatusReceiver();
            }
            String action = SdkUtils.getAuthAction(getContext());
            IntentFilter filter = new IntentFilter();
            filter.addAction(action);
            statusReceiver = new AuthReceiver(this);
            getContext().registerReceiver(statusReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onAttachedToWindow();
    }

    @Override
    public final void onClick(View v) {
        // Quick repeated clicks are filtered out before any branch runs.
        if (SdkUtils.isRapidCall()) {
            return;
        }
        if (v == backButton) {
            showPromptPage();
        } else if (v == authButton) {
            Context context = getContext();
            // Opens the target app with a URI carrying this app's package name and the broadcast
            // action, and setPackage limits the intent to targetPackage. Any failure, including no
            // activity handling the URI, ends in a toast.
            String packageName = targetPackage;
            String action = SdkUtils.getAuthAction(getContext());
            try {
                // The result is sent back as a broadcast with this action
                String uriString = "a3733://real-name-authorization?action=" + action + "&packageName=" + context.getPackageName();
                Intent intent = Intent.getIntent(uriString);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setPackage(packageName);
                context.startActivity(intent);
            } catch (Exception exception) {
                SdkUtils.showToast("游戏盒版本过低");
            }
        } else if (v == confirmButton) {
            // Confirm moves from the prompt page to the input page so the identity can be entered
            // by hand.
            showStatus("");
        } else if (v == submitButton) {
            // Locked statuses only toast. Otherwise an empty name or ID produces a message, and a
            // complete pair shows the progress dialog and is sent to Authenticator.certify, whose
            // AuthCallback dismisses that dialog.
            if (authStatus == 1) {
                SdkUtils.showToast("");
            } else if (authStatus == 4) {
                SdkUtils.showToast("根据《国家新闻出版署关于防止未成年人沉迷网络游戏工作的通知》，本游戏未成年人无法进入");
            } else {
                String realName = nameInput.getText().toString();
                String idCard = idCardInput.getText().toString();
                if (TextUtils.isEmpty(realName)) {
                    SdkUtils.showMessage("");
                } else if (TextUtils.isEmpty(idCard)) {
                    SdkUtils.showToast("");
                } else {
                    DialogUtil.showDialog();
                    Authenticator.certify(realName, idCard, new AuthCallback(this, realName, idCard));
                }
            }
        }
    }

    @Override
    protected final void onDetachedFromWindow() {
        unregisterStatusReceiver();
        dialog.dismiss();
        dialog = null;
        super.onDetachedFromWindow();
    }

}
