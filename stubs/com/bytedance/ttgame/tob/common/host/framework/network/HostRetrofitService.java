// Stand-in for the host SDK's network service: a small retrofit over okhttp and gson. It runs the
// installed network hooks (common params, results, monitoring) on each request. Host setting: requests
// for the placeholder hosts (*.example) go to the route given (the server replacement) instead.
package com.bytedance.ttgame.tob.common.host.framework.network;

import com.bytedance.frameworks.baselib.network.connectionclass.ConnectionClassManager;
import com.bytedance.frameworks.baselib.network.http.NetworkParams;
import com.bytedance.frameworks.baselib.network.http.exception.HttpResponseException;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.Query;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.ttnet.http.HttpRequestInfo;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HostRetrofitService implements IRetrofitService {
    private final OkHttpClient client;
    private final Gson gson = new Gson();

    public HostRetrofitService(HttpUrl exampleHostsRoute) {
        client = new OkHttpClient.Builder().addInterceptor(chain -> {
            Request request = chain.request();
            if (exampleHostsRoute != null && request.url().host().endsWith(".example")) {
                HttpUrl url = request.url().newBuilder().scheme(exampleHostsRoute.scheme())
                        .host(exampleHostsRoute.host()).port(exampleHostsRoute.port()).build();
                request = request.newBuilder().url(url).build();
            }
            return chain.proceed(request);
        }).build();
    }

    @Override
    public IRetrofit getRetrofit(String baseUrl) {
        return new IRetrofit() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> T create(Class<T> api) {
                return (T) Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[]{api}, (proxy, method, args) ->
                        method.getDeclaringClass() == Object.class ? method.invoke(this, args) : newCall(baseUrl, method, args));
            }
        };
    }

    @SuppressWarnings("unchecked")
    private Call<Object> newCall(String baseUrl, Method method, Object[] args) {
        GET get = method.getAnnotation(GET.class);
        String path = get != null ? get.value() : method.getAnnotation(POST.class).value();
        boolean addCommonParams = false;
        Request.Builder request = new Request.Builder();
        RequestBody body = null;
        Map<String, String> query = new LinkedHashMap<>();
        Annotation[][] annotations = method.getParameterAnnotations();
        for (int i = 0; i < args.length; i++) {
            Annotation a = annotations[i].length > 0 ? annotations[i][0] : null;
            if (a instanceof Url) {
                path = (String) args[i];
            } else if (a instanceof AddCommonParam) {
                addCommonParams = (Boolean) args[i];
            } else if (a instanceof Query) {
                query.put(((Query) a).value(), String.valueOf(args[i]));
            } else if (args[i] instanceof List) {
                for (Header h : (List<Header>) args[i]) {
                    request.addHeader(h.getName(), h.getValue());
                }
            } else if (args[i] instanceof Map) {
                FormBody.Builder form = new FormBody.Builder();
                ((Map<String, String>) args[i]).forEach(form::add);
                body = form.build();
            } else if (args[i] instanceof TypedByteArray) {
                TypedByteArray bytes = (TypedByteArray) args[i];
                body = RequestBody.create(MediaType.get(bytes.mimeType()), bytes.getBytes());
            }
        }
        HttpUrl.Builder urlBuilder = HttpUrl.get(baseUrl).resolve(path).newBuilder();
        query.forEach(urlBuilder::addQueryParameter);
        String url = urlBuilder.build().toString();
        NetworkParams.ApiProcessHook<?> apiHook = NetworkParams.getApiProcessHook();
        if (addCommonParams && apiHook != null) {
            url = apiHook.addCommonParams(url, true);
        }
        Request built = request.url(url).method(get != null ? "GET" : "POST", get != null ? null : body == null ? RequestBody.create(null, new byte[0]) : body).build();
        Type bodyType = ((ParameterizedType) method.getGenericReturnType()).getActualTypeArguments()[0];
        return () -> execute(built, method.getName(), bodyType);
    }

    private SsResponse<Object> execute(Request request, String apiName, Type bodyType) {
        String url = request.url().toString();
        HttpRequestInfo info = new HttpRequestInfo();
        long start = System.currentTimeMillis();
        info.appLevelRequestStart = start;
        info.beforeAllInterceptors = start;
        info.requestStart = start;
        NetworkParams.ApiProcessHook<?> apiHook = NetworkParams.getApiProcessHook();
        NetworkParams.MonitorProcessHook<?> monitorHook = NetworkParams.getMonitorProcessHook();
        try (Response response = client.newCall(request).execute()) {
            info.responseBack = response.receivedResponseAtMillis();
            info.ttfbMs = response.receivedResponseAtMillis() - response.sentRequestAtMillis();
            String text = response.body().string();
            long end = System.currentTimeMillis();
            info.completeReadResponse = end;
            info.requestEnd = end;
            info.totalTime = end - start;
            info.receivedByteCount = text.length();
            info.sentByteCount = request.body() == null ? 0 : request.body().contentLength();
            if (!response.isSuccessful()) {
                throw new HttpResponseException(response.code(), text);
            }
            Object body = bodyType == String.class ? text : gson.fromJson(text, bodyType);
            ConnectionClassManager.getInstance().addBandwidth(info.receivedByteCount, info.totalTime);
            if (monitorHook != null) {
                monitorHook.monitorApiOk(start, end, url, apiName, info);
            }
            if (apiHook != null) {
                apiHook.handleApiOk(url, start, info);
            }
            return new SsResponse<>(body);
        } catch (IOException | RuntimeException e) {
            info.requestEnd = System.currentTimeMillis();
            if (monitorHook != null) {
                monitorHook.monitorApiError(start, info.requestEnd, url, apiName, info, e);
            }
            if (apiHook != null) {
                apiHook.handleApiError(url, e, start, info);
            }
            throw e instanceof IOException ? new UncheckedIOException((IOException) e) : (RuntimeException) e;
        }
    }
}
