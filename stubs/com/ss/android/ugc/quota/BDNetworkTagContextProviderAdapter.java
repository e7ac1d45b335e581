// Stand-in for the quota library's request-tag context: tells the tag type (1 active, 0 not).
package com.ss.android.ugc.quota;

public abstract class BDNetworkTagContextProviderAdapter {
    public abstract int getTagType();
}
