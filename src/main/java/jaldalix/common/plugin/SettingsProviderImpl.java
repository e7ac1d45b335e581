/*
 * Keeps the SyncConfig given at construction in a final, package-private field that code of this
 * package reads.
 */
package jaldalix.common.plugin;

import com.bytedance.sync.SyncConfig;

/**
 * Registered as the settings service; it holds the SDK configuration.
 */
public class SettingsProviderImpl implements SettingsProvider {
    final SyncConfig config;

    public SettingsProviderImpl(SyncConfig config) {
        this.config = config;
    }
}
