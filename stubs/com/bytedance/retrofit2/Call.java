// Stand-in for the network library's call: execute() runs the request on the calling thread and
// throws unchecked on failure.
package com.bytedance.retrofit2;

public interface Call<T> {
    SsResponse<T> execute();
}
