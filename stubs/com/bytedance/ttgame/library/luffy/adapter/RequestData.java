// Stand-in for the settings library's request result: success, message and the config data.
package com.bytedance.ttgame.library.luffy.adapter;

public final class RequestData {
    public final boolean success;
    public final String message;
    public final Object data;

    public RequestData(boolean success, String message, Object data) {
        this.success = success;
        this.message = message;
        this.data = data;
    }
}
