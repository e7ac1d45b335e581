// Stand-in for the quota library's request tagger: the header pair that marks a request's tag type.
package com.ss.android.ugc.quota;

import android.util.Pair;

public final class BDNetworkTagManager {
    private static final BDNetworkTagManager INSTANCE = new BDNetworkTagManager();

    public static BDNetworkTagManager getInstance() {
        return INSTANCE;
    }

    public Pair<String, String> buildBDNetworkTag(BDNetworkTagContextProviderAdapter provider) {
        return new Pair<>("x-tt-request-tag", "t=" + provider.getTagType());
    }
}
