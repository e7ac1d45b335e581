// Stand-in for the network library's per-request routing context (CDN retry index, https→http index).
package com.bytedance.ttnet.http;

public class RequestContext {
    public int cdn_request_num;
    public int https_to_http;
}
