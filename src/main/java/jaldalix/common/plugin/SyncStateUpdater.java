/*
 * A single callback that carries the bound bucket and returns nothing to the caller.
 */
package jaldalix.common.plugin;

/**
 * Told when the server has bound a bucket to a sync id.
 */
public interface SyncStateUpdater {
    void markBound(Bucket bucket);
}
