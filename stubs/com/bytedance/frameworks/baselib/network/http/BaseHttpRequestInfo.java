// Stand-in for the network library's base per-request record handed to the hooks.
package com.bytedance.frameworks.baselib.network.http;

public class BaseHttpRequestInfo {
}
