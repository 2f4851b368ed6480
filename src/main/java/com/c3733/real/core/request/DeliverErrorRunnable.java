/*
 * ResponseHandler.deliverError posts this runnable, so it runs on the main thread and passes the
 * message to the callback's onFailure.
 */
package com.c3733.real.core.request;

final class DeliverErrorRunnable implements Runnable {

    private ResponseHandler handler;
    private int code;
    private String msg;

    DeliverErrorRunnable(ResponseHandler handler, int code, String msg) {
        this.handler = handler;
        this.code = code;
        this.msg = msg;
    }

    @Override
    public final void run() {
        this.handler.callback.onFailure(this.msg);
    }

}
