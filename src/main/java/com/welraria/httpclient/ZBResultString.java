package com.welraria.httpclient;

/**
 * Result of one request. Success means an HTTP 2xx reply whose body carries "code" 1; the raw
 * body is kept as the result, and the message is the body "message" or the transport error text.
 */
public class ZBResultString {
    private final boolean success;
    private final String result;
    private final String message;

    public ZBResultString(boolean success, String result, String message) {
        this.success = success;
        this.result = result;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }
}
