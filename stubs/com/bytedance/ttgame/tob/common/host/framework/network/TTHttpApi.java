// Stand-in for the host SDK's generic request interface: GET or POST to any URL, body as text.
package com.bytedance.ttgame.tob.common.host.framework.network;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.retrofit2.mime.TypedByteArray;

import java.util.List;
import java.util.Map;

public interface TTHttpApi {
    /** queryMap and extraInfo are not used by this stand-in. */
    @GET
    Call<String> get(@AddCommonParam boolean addCommonParams, @Url String url, Object queryMap, List<Header> headers, Object extraInfo);

    @POST
    Call<String> doPost(@Url String url, List<Header> headers, Map<String, String> fields);

    @POST
    Call<String> doPost(@Url String url, List<Header> headers, TypedByteArray body);
}
