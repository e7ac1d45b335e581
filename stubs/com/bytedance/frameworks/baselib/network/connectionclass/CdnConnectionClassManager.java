// Stand-in for the network library's CDN bandwidth classifier: same rules, fed only by CDN downloads
// (none here, so it stays UNKNOWN).
package com.bytedance.frameworks.baselib.network.connectionclass;

public class CdnConnectionClassManager extends ConnectionClassManager {
    private static final CdnConnectionClassManager INSTANCE = new CdnConnectionClassManager();

    public static CdnConnectionClassManager getInstance() {
        return INSTANCE;
    }
}
