/*
 * Runs on the main thread after ResponseHandler.deliverResponse posts it. It wraps the raw
 * response body in SdkUtils before handing it to onResponse.
 */
package com.c3733.real.core.request;

import com.c3733.real.core.util.SdkUtils;

final class DeliverResponseRunnable implements Runnable {

    private ResponseHandler handler;
    private String body;

    DeliverResponseRunnable(ResponseHandler handler, String body) {
        this.handler = handler;
        this.body = body;
    }

    @Override
    public final void run() {
        this.handler.callback.onResponse(new SdkUtils(this.body));
    }
}
