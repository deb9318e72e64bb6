package com.oblavan.base.network;

/**
 * Receives the answer of a WebSerivceManager call. errorDescription is null on success, and then
 * result holds the call's data; otherwise errorDescription is the text to show.
 */
public interface WebServiceHandler {
    public void result(Object result, String errorDescription);
}
