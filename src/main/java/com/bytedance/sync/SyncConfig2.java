/*
 * Holds the settings for one sync business (a bizId, a SyncContext and a listener list) and
 * assembles them with the nested ConfigBuilder. Callers create a builder with the bizId, chain
 * setContext and addListener, then call build. build rejects a negative bizId before copying the
 * builder's fields into the config.
 */
package com.bytedance.sync;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import jaldalix.common.plugin.SyncListener;

import java.util.ArrayList;
import java.util.List;

public class SyncConfig2 {
    public final long bizId;

    final SyncContext context;

    final List<SyncListener> listeners;

    public SyncConfig2(ConfigBuilder builder) {
        bizId = builder.bizId;
        context = builder.context;
        // The config shares the builder's list object rather than copying it, so listeners added
        // to the builder after build also appear in the config.
        this.listeners = builder.listeners;
    }

    public static class ConfigBuilder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private final long bizId;
        private final List<SyncListener> listeners = new ArrayList<>();
        /**
         * Stays null unless setContext is called; build does not require it.
         */
        private SyncContext context;

        public ConfigBuilder(long bizId) {
            this.bizId = bizId;
        }

        public ConfigBuilder setContext(SyncContext context) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false,
                    "39a51ef602dd7b03051aeeaebed3a63f");
            if (result != null) {
                return (ConfigBuilder) result.result;
            }
            this.context = (SyncContext) ZeusTransformUtils.wrapperContextForParams(context, SyncContext.class,
                    "jaldalix.plugin.common");
            return this;
        }

        public ConfigBuilder addListener(SyncListener syncListener) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{syncListener}, this, changeQuickRedirect, false,
                    "37cf73043c55c1c29787c72ee6ca5f49");
            if (result != null) {
                return (ConfigBuilder) result.result;
            }
            syncListener = (SyncListener) ZeusTransformUtils.wrapperContextForParams(syncListener, SyncListener.class,
                    "jaldalix.plugin.common");
            // Entries are appended in call order with no null or duplicate filtering.
            listeners.add(syncListener);
            return this;
        }

        public SyncConfig2 build() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                    "cf5a85580967e406aa9a412f28dc4275");
            if (result != null) {
                return (SyncConfig2) result.result;
            }
            // Only negative ids fail here: bizId -1 throws IllegalArgumentException while 0 builds
            // normally, and the constructor does no check, so a bad id surfaces only at build.
            if (bizId < 0) {
                throw new IllegalArgumentException("bizId < 0");
            }
            return new SyncConfig2(this);
        }
    }
}
