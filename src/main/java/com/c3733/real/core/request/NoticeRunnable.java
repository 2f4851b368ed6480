/*
 * Carries a handler and the requested URL as a task that ResponseHandler.deliverNotice posts to
 * the main thread.
 */
package com.c3733.real.core.request;

final class NoticeRunnable implements Runnable {

    private ResponseHandler handler;
    private String msg;

    NoticeRunnable(ResponseHandler handler, String msg) {
        this.handler = handler;
        this.msg = msg;
    }

    @Override
    public final void run() {
    }

}
