/*
 * Callers get one handle per business id, and the factory decides how each handle is built.
 */
package jaldalix.common.plugin;

/**
 * Creates the handle of one business id.
 */
public interface SyncHandleFactory {
    SyncHandle create(long bizId);
}
