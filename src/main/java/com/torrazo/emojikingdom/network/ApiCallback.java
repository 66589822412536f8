/*
 * Receives the result of a request: the response text, or the error.
 */
package com.torrazo.emojikingdom.network;

public interface ApiCallback {
    void onSuccess(String result);
    void onError(Throwable e);
}
