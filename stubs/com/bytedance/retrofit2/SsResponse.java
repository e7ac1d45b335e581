// Stand-in for the network library's response: the converted body of a successful call.
package com.bytedance.retrofit2;

public final class SsResponse<T> {
    private final T body;

    public SsResponse(T body) {
        this.body = body;
    }

    public T body() {
        return body;
    }
}
