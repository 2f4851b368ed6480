package com.c3733.real.core.request;

/**
 * API HOST 配置
 */
public final class ApiHost {

    private static ApiHost instance = new ApiHost();

    /**
     * 上次切换时间
     */
    private long lastSwitchTime;

    /**
     * Starts on the c3733.baseUrl setting when set, else on the primary host; switchBaseUrl
     * toggles between exactly two hosts.
     */
    private String baseUrl = System.getProperty("c3733.baseUrl", "https://api.primary.example/");

    private ApiHost() {

    }

    public static ApiHost getInstance() {
        return instance;
    }

    /**
     * 切换 BaseUrl，切换相隔时间不少于 3 秒
     *
     * @return 是否切换成功
     */
    public final boolean switchBaseUrl() {
        long current = System.currentTimeMillis();
        // Calls within 3000 ms of the last switch return false and leave baseUrl unchanged, so
        // near-simultaneous failures switch only once.
        if ((current - lastSwitchTime) < 3000) {
            return false;
        }
        lastSwitchTime = current;
        // Any value other than the primary host goes back to primary, so repeated switches
        // alternate.
        if (baseUrl.equals("https://api.primary.example/")) {
            baseUrl = "https://api.backup.example/";
        } else {
            baseUrl = "https://api.primary.example/";
        }
        return true;
    }

    /**
     * 获得 BaseUrl
     */
    public final String getBaseUrl() {
        return baseUrl;
    }

}
