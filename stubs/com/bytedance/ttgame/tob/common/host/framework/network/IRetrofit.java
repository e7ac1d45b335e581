// Stand-in for the host SDK's retrofit: makes an implementation of an annotated request interface.
package com.bytedance.ttgame.tob.common.host.framework.network;

public interface IRetrofit {
    <T> T create(Class<T> api);
}
