/*
 * Receives the one signal that real-name authentication passed or was skipped.
 */
package com.c3733.real.core;

public interface IAuthenticationListener {

    void success();

}
