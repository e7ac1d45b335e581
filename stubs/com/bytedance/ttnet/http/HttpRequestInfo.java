// Stand-in for the network library's per-request record: stage times (ms), sizes and the peer.
package com.bytedance.ttnet.http;

import com.bytedance.frameworks.baselib.network.http.BaseHttpRequestInfo;

public class HttpRequestInfo extends BaseHttpRequestInfo {
    public long appLevelRequestStart;
    public long beforeAllInterceptors;
    public long requestStart;
    public long responseBack;
    public long completeReadResponse;
    public long requestEnd;
    public long dnsTime;
    public long connectTime;
    public long sslTime;
    public long sendTime;
    public long ttfbMs;
    public long receiveTime;
    public long totalTime;
    public long sentByteCount;
    public long receivedByteCount;
    public int recycleCount;
    public int httpClientType;
    public boolean isSocketReused;
    public boolean downloadFile;
    public String remoteIp;
    public String requestLog;
    public Object extraInfo;
    public Object reqContext;
}
