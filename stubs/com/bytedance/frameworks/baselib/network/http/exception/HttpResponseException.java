// Stand-in for the network library's error for an answer outside 2xx: carries the status code.
package com.bytedance.frameworks.baselib.network.http.exception;

public class HttpResponseException extends RuntimeException {
    private final int statusCode;

    public HttpResponseException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
