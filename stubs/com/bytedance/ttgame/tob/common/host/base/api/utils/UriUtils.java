// Stand-in for the host SDK's URI helpers, on android.net.Uri.
package com.bytedance.ttgame.tob.common.host.base.api.utils;

import android.net.Uri;

public final class UriUtils {
    private UriUtils() {
    }

    /** The URL without any query parameter named key; the other parameters keep their order. */
    public static Uri removeQuery(String url, String key) {
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (String name : uri.getQueryParameterNames()) {
            if (!name.equals(key)) {
                for (String value : uri.getQueryParameters(name)) {
                    builder.appendQueryParameter(name, value);
                }
            }
        }
        return builder.build();
    }

    public static Uri addUriParameter(Uri uri, String key, String value) {
        return uri.buildUpon().appendQueryParameter(key, value).build();
    }
}
