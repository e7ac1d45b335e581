/*
 * Abstract base of the keep-alive controllers. It keeps the configuration in a protected field for
 * subclasses, which implement connect and the connection events.
 */
package jaldalix.common.plugin;

import android.os.Handler;

/**
 * A keep-alive controller over a configuration of type C.
 */
public abstract class BaseConnectionController<C> implements ConnectionEventHandler {
    protected C config;

    public BaseConnectionController(C config) {
        this.config = config;
    }

    public abstract void connect(ConnectCallback callback, Handler handler);
}
