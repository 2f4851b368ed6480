/*
 * Serves two roles. An instance parses a server reply made of code, msg and data, and exposes the
 * fields of data when data is an object. Static helpers build request parameters, check installed
 * apps, scale sizes, draw backgrounds and toasts, encode Base64, log, and throttle rapid calls.
 * Several helpers read the Activity held by RealSdk, so it must be set before they run.
 */
package com.c3733.real.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.c3733.real.core.RealSdk;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkUtils {

    /**
     * Filled by makeToast with 10 dp in pixels on first use; 0 means not yet computed.
     */
    private static int toastSize = 0;
    // 上次调用时间（ms）
    private static long lastClickTime;
    private String rawJson;

    private int code;
    private String msg;
    private String data;

    private JSONObject json;
    /**
     * Set only when data is text starting with {. Otherwise it stays null and the value getters
     * return defaults.
     */
    private JSONObject dataJson;


    public SdkUtils() {

    }

    public SdkUtils(String jsonString) {
        this.rawJson = jsonString;

        try {
            json = new JSONObject(rawJson);

            // Missing or null fields default to 0 or an empty string. getString also turns a
            // nested object into its JSON text, which is why data can be parsed a second time
            // below.
            code = json.isNull("code") ? 0 : json.getInt("code");
            msg = json.isNull("msg") ? "" : json.getString("msg");
            data = json.isNull("data") ? "" : json.getString("data");

            if ((!isNullOrEmpty(data))
                    && data.startsWith("{")) {
                dataJson = new JSONObject(data);
            }
        } catch (Exception e) {
            // Any parse failure is printed and swallowed. code is left at 0, so isSuccess is
            // false, and msg stays null if it had not been read yet.
            e.printStackTrace();
        }
    }

    public static int scaleSize(int size) {
        // Uses the system resources, not the app's, and maps against a 750-pixel design width:
        // size 100 on a 1080-pixel short side gives 144. Only an exact zero returns 0; a negative
        // size gives a negative product and is returned as 1.
        if (size == 0) {
            return 0;
        } else {
            Resources resources = Resources.getSystem();
            int widthPixels = resources.getDisplayMetrics().widthPixels;
            int heightPixels = resources.getDisplayMetrics().heightPixels;
            int shortSide = widthPixels < heightPixels ? widthPixels : heightPixels;
            size = (int) ((size / 750f) * (float) shortSide);
            return size <= 0 ? 1 : size;
        }
    }


    /**
     *
     * 按钮背景
     */
    public static Drawable createButtonBackground(float corners) {
        StateListDrawable states = new StateListDrawable();
        // The pressed state is added before the empty state set because StateListDrawable picks
        // the first match, and an empty set matches every state.
        states.addState(new int[]{android.R.attr.state_pressed}, createRoundRect(0xFF0FB089, corners));
        GradientDrawable normal = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{0xFF0FB089, 0xFF5BE06F});
        normal.setCornerRadius(corners);
        states.addState(new int[]{}, normal);

        return states;
    }

    public static Drawable createRoundRect(int color, float corners) {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(color);
        bg.setCornerRadius(corners);
        return bg;
    }


    public int getIntValue(String key) {
        // Returns 0 when data was not an object or the key is absent, since optInt defaults to 0.
        if (dataJson == null) {
            return 0;
        } else {
            return dataJson.optInt(key);
        }
    }

    public String getMessage() {
        return msg;
    }

    /**
     * 获取 data**/
    public String getStringValue(String key) {
        if (dataJson == null) {
            return "";
        } else {
            return dataJson.optString(key);
        }
    }

    public boolean isSuccess() {
        return this.code == 1;
    }

    @Override
    public String toString() {
        return rawJson;
    }

    /**
     * 实名认证的 action 名称（包名 + 固定后缀）
     */
    public static String getAuthAction(Context context) {
        return context.getPackageName() + ".3733RealNameAuthentication";
    }

    public static String readStream(InputStream inputStream) {
        BufferedReader reader = null;
        StringBuilder builder = null;
        try {
            // Lines are appended without separators, so line breaks in the input are dropped.
            // After a read error the text gathered so far is returned; null comes back only when
            // the failure happens before the builder exists.
            reader = new BufferedReader(new InputStreamReader(inputStream));
            builder = new StringBuilder();
            String info;
            while ((info = reader.readLine()) != null) {
                builder.append(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (builder == null) {
            return null;
        }
        return builder.toString();
    }

    /**
     * 构建认证参数
     */
    public static String buildAuthParams(String realName, String idCard) {
        // Starts from buildCommonParams and adds the encoded name as rn and the encoded ID card as
        // ic. Any failure yields an empty string.
        JSONObject json;
        try {
            json = buildCommonParams();
            json.put("rn", base64Encode(realName));
            json.put("ic", base64Encode(idCard));
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 判断工具是否符合 RealAuthentication 要求
     * （已安装且版本号不低于 4020）
     **/
    public static boolean isVersionSupported(Context context, String pkgName) {
        try {
            // 版本检测
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(pkgName, 0);
            // An app that is installed but older than 4020 is rejected the same way as one that is
            // not installed; lookup failures land in the catch.
            if (packageInfo.versionCode >= 4020)
                return true;
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    public static int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                Resources.getSystem().getDisplayMetrics());
    }

    public static void logInfo(String tag, String info) {
        if (info == null) return;
        Log.i(tag, info);
    }

    /**
     * 从 JSON 数组形式的包名列表中返回第一个已安装且版本符合要求的应用包名
     **/
    public static String findInstalledApp(String pkgNames) {
        // pkgNames is JSON array text such as ["a.b","c.d"]. Entries are checked in order, and the
        // first one that isVersionSupported accepts wins. Malformed JSON is rethrown as a
        // RuntimeException rather than returning an empty string.
        if (TextUtils.isEmpty(pkgNames)) {
            return "";
        }
        try {
            JSONArray jsonArray = new JSONArray(pkgNames);
            int size = jsonArray.length();
            for (int i = 0; i < size; i++) {
                String pkgName = jsonArray.get(i).toString();
                if (isVersionSupported(RealSdk.getDefault().getContext(), pkgName)) {
                    return pkgName;
                }
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return "";
    }

    public static JSONObject buildCommonParams() {
        // Every value except from is read through SdkPrefs or DeviceIds, so the first call may
        // generate and store the UUID. A JSONException is printed and the partly filled object is
        // returned.
        Activity activity = RealSdk.getDefault().getContext();
        JSONObject json = new JSONObject();
        try {
            String uuid = SdkPrefs.getInstance().getUuid();
            json.put("uuid", uuid);

            json.put("from", "3");
            json.put("i", DeviceIds.getInstance().getAndroidId(activity));
            json.put("d", DeviceIds.getInstance().getDeviceId(activity));
            json.put("r", DeviceIds.getInstance().getSerial());
            json.put("e", DeviceIds.getInstance().getOaid(activity));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static void logError(String tag, String info) {
        if (info == null) return;
        Log.e(tag, info);
    }

    public static String base64Encode(String str) {
        if (str != null) {
            try {
                // NO_WRAP keeps the output on one line; for example, abc encodes to YWJj. Null
                // input yields an empty string.
                return new String(Base64.encode(str.getBytes("utf-8"), Base64.NO_WRAP), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public static void logWarn(String tag, String info) {
        if (info == null) return;
        Log.w(tag, info);
    }

    /**
     *  短时间内，防止点击事件生效
     */
    public static synchronized boolean isRapidCall() {
        // Synchronized because lastClickTime is shared. The timestamp moves only when a call is
        // let through, so calls at t, t+500 and t+1200 ms return false, true and false. Repeated
        // blocked calls do not extend the window.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < 1000) {
            return true;
        } else {
            lastClickTime = currentTime;
            return false;
        }
    }

    public static boolean isNullOrEmpty(String s) {
        if (s == null) return true;
        if (s.length() == 0) return true;
        // The text null, in any letter case, also counts as empty, which catches the text form of
        // a JSON null.
        if ("null".equalsIgnoreCase(s)) {
            return true;
        }
        return false;
    }

    public static void showToast(String str) {
        if (!TextUtils.isEmpty(str)){
            makeToast(str);
        }
    }

    public static void showMessage(String str) {
        if (!TextUtils.isEmpty(str)){
            makeToast(str);
        }
    }

    private static void makeToast(String str) {
        // 保证大小只计算一次
        toastSize = toastSize == 0 ? dpToPx(10) : toastSize;
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(0xFF0FB089);
        // With density 3, toastSize is 30, giving a corner radius of 15, a horizontal padding of
        // 60 and a vertical padding of 24.
        gd.setCornerRadius(toastSize / 2);

        Toast toast = new Toast(RealSdk.getDefault().getContext());
        TextView textView = new TextView(RealSdk.getDefault().getContext());
        textView.setPadding(toastSize * 2, (int)(toastSize * 0.8),
                toastSize * 2, (int) (toastSize * 0.8));
        textView.setBackgroundDrawable(gd);
        textView.setTextColor(0xFFFFFFFF);
        textView.setTextSize(14f);
        textView.setGravity(Gravity.CENTER);
        textView.setText(str);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(textView);
        toast.show();
    }

}
