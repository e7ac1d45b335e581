// Stand-in for the host SDK's network service interface: a retrofit per base URL.
package com.bytedance.ttgame.tob.common.host.framework.network;

public interface IRetrofitService {
    IRetrofit getRetrofit(String baseUrl);
}
