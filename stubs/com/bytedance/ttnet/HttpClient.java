// Stand-in for the network library's client facade. There is no Cronet engine here, so it never
// failed to start: no start-up error message.
package com.bytedance.ttnet;

public final class HttpClient {
    private HttpClient() {
    }

    public static String getCronetExceptionMessage() {
        return null;
    }
}
