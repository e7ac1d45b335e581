/*
 * Result contract: onSuccess carries the value, and onFailure carries only a text message.
 */
package jaldalix.common.plugin;

/**
 * Told the result of a request.
 */
public interface ResultCallback<T> {
    void onSuccess(T result);

    void onFailure(String message);
}
