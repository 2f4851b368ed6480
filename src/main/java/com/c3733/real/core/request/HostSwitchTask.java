/*
 * Counts failures on the main thread in Authenticator's static fields and asks ApiHost to switch
 * hosts once enough accumulate.
 */
package com.c3733.real.core.request;

/**
 * 切换 Host 任务：累计失败 5 次且距上次切换超过 5 秒时切换 BaseUrl
 */
final class HostSwitchTask implements Runnable {

    private JsonRequest request;

    HostSwitchTask(JsonRequest request) {
        this.request = request;
    }

    @Override
    public final void run() {
        Authenticator.retryCount++;
        if (Authenticator.retryCount >= 5) {
            boolean canSwitch = (System.currentTimeMillis() - Authenticator.lastSwitchTime) > 5000;
            // The count is not reset inside the window, so it keeps climbing, and the first
            // failure after the window switches.
            if (!canSwitch) {
                return;
            }

            Authenticator.retryCount = 0;
            Authenticator.lastSwitchTime = System.currentTimeMillis();
            ApiHost.getInstance().switchBaseUrl();
        }
    }

}
