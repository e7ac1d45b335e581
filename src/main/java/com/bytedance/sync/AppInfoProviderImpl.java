/*
 * Wraps a Context as the AppInfoProvider; the field is package-private, so other classes in its
 * package read it directly.
 */
package com.bytedance.sync;

import android.content.Context;

import jaldalix.common.plugin.AppInfoProvider;

/**
 * Registered as the app-info service; it holds the application context.
 */
public class AppInfoProviderImpl implements AppInfoProvider {
    final Context context;

    public AppInfoProviderImpl(Context context) {
        this.context = context;
    }
}
