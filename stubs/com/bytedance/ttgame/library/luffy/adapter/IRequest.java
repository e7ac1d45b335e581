// Stand-in for the settings library's request contract: fetches the remote config.
package com.bytedance.ttgame.library.luffy.adapter;

public interface IRequest {
    RequestData request();
}
