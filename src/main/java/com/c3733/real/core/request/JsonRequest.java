/*
 * POST request that sends a preformed JSON string and routes every outcome through a
 * ResponseHandler bound to the main thread, so callbacks never run on the network thread. Failures
 * after a network attempt also feed HostSwitchTask.
 */
package com.c3733.real.core.request;

import android.content.Context;
import android.net.ConnectivityManager;

import com.c3733.real.core.RealSdk;
import com.c3733.real.core.util.SdkUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 以 JSON 格式提交参数的 POST 请求
 * <p>
 */
public class JsonRequest extends HttpTask {

    private static final String TAG = JsonRequest.class.getSimpleName();
    private String params;
    private ResponseHandler handler;

    public JsonRequest(String url, String params, ResponseCallback callback) {
        this.url = url;
        this.params = params;
        // The handler is tied to the main looper, so it works no matter which thread constructs
        // the request.
        this.handler = new ResponseHandler(callback);
        setContentType("application/json");
    }

    @Override
    protected final String readStream(InputStream inputStream) throws IOException {
        // Posted once per 200 response, before the body is read.
        handler.deliverNotice(url);
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = inputStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        inputStream.close();
        byte[] data = outStream.toByteArray();
        outStream.close();
        return SdkUtils.readStream(new ByteArrayInputStream(data));
    }

    @Override
    protected final void onError(int code, String msg) {
        SdkUtils.logError(TAG, "onError(): code -> " + code + ", msg -> " + msg);
        handler.deliverError(code, msg);
        // Posted after the error delivery on the same main-thread queue, so onFailure runs before
        // the failure is counted.
        handler.post(new HostSwitchTask(this));
    }

    @Override
    public final byte[] getRequestBody() {
        if (!SdkUtils.isNullOrEmpty(params)) {
            SdkUtils.logInfo("request params", params);
            // Encoded with the platform default charset; null or empty params send no body.
            return params.getBytes();
        }
        return null;
    }

    public final void send() {
        // RealSdk.authentication must have stored an activity first, otherwise getContext returns
        // null here.
        ConnectivityManager manager = (ConnectivityManager) RealSdk.getDefault().getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isConnected = manager.getActiveNetworkInfo() != null;
        if (!isConnected) {
            SdkUtils.logWarn("c3733", "network not available!");
            // This path returns before onError is ever called, so offline failures do not count
            // toward a host switch.
            handler.deliverError(-100001, "网络连接失败");
            return;
        }
        SdkUtils.logInfo("c3733", "post");
        setRequestMethod("POST");
        start();
    }

    @Override
    protected final void onSuccess(String jsonStr) {
        handler.deliverResponse(jsonStr);
    }

}
