/*
 * Runs one blocking HTTP exchange. It opens an HttpURLConnection to url, writes what
 * getRequestBody returns, reads the body on 200 through readStream, and reports through onSuccess
 * or onError. Subclasses supply the URL, the body and both hooks. They must set the method and
 * content type before the thread starts, because run reads those fields when it builds the
 * connection.
 */
package com.c3733.real.core.request;

import android.util.Log;

import com.c3733.real.core.util.SdkUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * One request per instance; it runs on its own thread, so onSuccess and onError are called off
 * the main thread.
 */
public abstract class HttpTask extends Thread {

    protected String url;
    private String contentType = "application/octet-stream";
    private String requestMethod = "POST";
    private int timeout = 5000;
    /**
     * Set only while run executes, so the finally block can disconnect it.
     */
    private HttpURLConnection connection;

    /**
     * 处理输入流
     */
    protected String readStream(InputStream inputStream) throws IOException {
        // Collects all bytes first, then decodes them with the platform default charset through
        // toString.
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = inputStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        inputStream.close();
        return outStream.toString();
    }

    /**
     * 错误响应时调用
     *
     * @param code 错误码
     * @param msg  描述信息
     */
    protected abstract void onError(int code, String msg);

    /**
     * Like setRequestMethod, this only takes effect if called before start, since run reads the
     * field when it builds the connection.
     */
    public final void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * Null means no body is written, though output is still enabled on the connection.
     */
    public byte[] getRequestBody() {
        return null;
    }

    public final void setRequestMethod(String requestMethod) {
        this.requestMethod = requestMethod;
    }

    /**
     * 请求正常响应时调用
     */
    protected abstract void onSuccess(String result);

    @Override
    public void run() {
        // Stays -1 unless the server answered, so exceptions thrown before getResponseCode report
        // -1.
        int code = -1;
        try {
            SdkUtils.logInfo("url", url);
            // setDefault(null) clears the process-wide default handler, so it neither stores nor
            // sends cookies for this connection or any later one.
            if (CookieHandler.getDefault() != null) {
                CookieHandler.setDefault(null);
            }
            URL urlObj = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) urlObj.openConnection();
            conn.setConnectTimeout(timeout);
            conn.addRequestProperty("Charset", "UTF-8");
            conn.addRequestProperty("content-type", contentType);
            conn.setRequestMethod(requestMethod);
            conn.setDoOutput(true);
            connection = conn;
            connection.connect();

            byte[] data = getRequestBody();
            if (data != null) {
                SdkUtils.logInfo("c3733", "write param data");
                OutputStream out = connection.getOutputStream();
                out.write(data);
                out.flush();
            }

            code = connection.getResponseCode();
            SdkUtils.logInfo("c3733", "getResponseCode , code:" + code);
            // Only 200 counts as success; other 2xx codes go to onError with the response
            // message.
            if (code == 200) {
                // An exception from readStream or onSuccess also lands in the catch blocks below,
                // so onError can then run with code 200.
                InputStream is = connection.getInputStream();
                String result = readStream(is);
                if (result == null) {
                    SdkUtils.logWarn("c3733", "result is null");
                } else {
                    SdkUtils.logInfo("result", result);
                }
                onSuccess(result);
            } else {
                String msg = connection.getResponseMessage();
                onError(code, msg);
                SdkUtils.logWarn("request error", "code:" + code + ";msg:" + msg);
            }
        } catch (SocketTimeoutException e) {
            // This catch must come before IOException, its superclass, to report the fixed timeout
            // message; the later catches pass the exception's own message.
            SdkUtils.logWarn("SocketTimeoutException", Log.getStackTraceString(e));
            onError(code, "请求超时");
        } catch (MalformedURLException e) {
            SdkUtils.logWarn("MalformedURLException", Log.getStackTraceString(e));
            onError(code, e.getMessage());
        } catch (IOException e) {
            SdkUtils.logWarn("IOException", Log.getStackTraceString(e));
            onError(code, e.getMessage());
        } catch (Exception e) {
            SdkUtils.logWarn("Exception", Log.getStackTraceString(e));
            onError(code, e.getMessage());
        } finally {
            // Runs on every path, including after a hook throws, so the connection is released and
            // the field cleared.
            if (connection != null) {
                connection.disconnect();
            }
            connection = null;
        }
    }

}
