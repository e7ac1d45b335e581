/*
 * Base for callbacks on ManagedWebSocket events: open, text and binary messages, pong, closing,
 * closed and failure. Every method has the same shape. It passes its arguments to PatchProxy.proxy
 * with its own key string and returns at once when that yields a non-null result. Otherwise it
 * passes the socket through ZeusTransformUtils.wrapperContextForParams under the plugin tag. The
 * class is abstract but every method has a body, so subclasses override only the events they
 * handle, and the order of calls is set by whatever dispatches the events.
 */
package jaldalix.common.plugin;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import okhttp3.Response;

import okio.ByteString;

public abstract class ManagedWebSocketListener {
    public static ChangeQuickRedirect changeQuickRedirect;

    public void onClosing(ManagedWebSocket managedWebSocket, int code, String reason) {
        // The int code is boxed into an Integer because PatchProxy takes its arguments as an
        // Object array.
        if (PatchProxy.proxy(new Object[]{managedWebSocket, new Integer(code), reason}, this, changeQuickRedirect, false,
                "5100079f064fe91a9c9b06e99f5c0381") != null) {
            return;
        }
        ManagedWebSocket wrapped = (ManagedWebSocket) ZeusTransformUtils.wrapperContextForParams(managedWebSocket,
                ManagedWebSocket.class, "jaldalix.plugin.common");
    }

    /**
     * Text frames arrive here and binary frames go to the ByteString overload below; Java picks
     * between them by the static type of the second argument.
     */
    public void onMessage(ManagedWebSocket managedWebSocket, String text) {
        if (PatchProxy.proxy(new Object[]{managedWebSocket, text}, this, changeQuickRedirect, false,
                "e07ea5ebbca9147c2914cd7568ae52f0") != null) {
            return;
        }
        ManagedWebSocket wrapped = (ManagedWebSocket) ZeusTransformUtils.wrapperContextForParams(managedWebSocket,
                ManagedWebSocket.class, "jaldalix.plugin.common");
    }

    /**
     * Only the socket goes through the wrapper; the throwable and response are passed only to
     * PatchProxy.
     */
    public void onFailure(ManagedWebSocket managedWebSocket, Throwable throwable, Response response) {
        if (PatchProxy.proxy(new Object[]{managedWebSocket, throwable, response}, this, changeQuickRedirect, false,
                "4d7b20ac7ff46db08f64d4ed84e0c644") != null) {
            return;
        }
        ManagedWebSocket wrapped = (ManagedWebSocket) ZeusTransformUtils.wrapperContextForParams(managedWebSocket,
                ManagedWebSocket.class, "jaldalix.plugin.common");
    }

    /**
     * The code is boxed here the same way as in onClosing.
     */
    public void onClosed(ManagedWebSocket managedWebSocket, int code, String reason) {
        if (PatchProxy.proxy(new Object[]{managedWebSocket, new Integer(code), reason}, this, changeQuickRedirect, false,
                "0ef5a526fea27ecba1e2dbaf9e6821da") != null) {
            return;
        }
        ManagedWebSocket wrapped = (ManagedWebSocket) ZeusTransformUtils.wrapperContextForParams(managedWebSocket,
                ManagedWebSocket.class, "jaldalix.plugin.common");
    }

    public void onOpen(ManagedWebSocket managedWebSocket, Response response) {
        if (PatchProxy.proxy(new Object[]{managedWebSocket, response}, this, changeQuickRedirect, false,
                "82d5f4c811f94001379e0681b8589028") != null) {
            return;
        }
        ManagedWebSocket wrapped = (ManagedWebSocket) ZeusTransformUtils.wrapperContextForParams(managedWebSocket,
                ManagedWebSocket.class, "jaldalix.plugin.common");
    }

    public void onMessage(ManagedWebSocket managedWebSocket, ByteString bytes) {
        if (PatchProxy.proxy(new Object[]{managedWebSocket, bytes}, this, changeQuickRedirect, false,
                "bc3fa67ea40513e76c300fb5daabcfd5") != null) {
            return;
        }
        ManagedWebSocket wrapped = (ManagedWebSocket) ZeusTransformUtils.wrapperContextForParams(managedWebSocket,
                ManagedWebSocket.class, "jaldalix.plugin.common");
    }

    /**
     * onPong has the same parameter types as the binary onMessage, so an override must use this
     * name to receive pong payloads rather than data frames.
     */
    public void onPong(ManagedWebSocket managedWebSocket, ByteString bytes) {
        if (PatchProxy.proxy(new Object[]{managedWebSocket, bytes}, this, changeQuickRedirect, false,
                "9c24edbed309d72a8202b4af399aebab") != null) {
            return;
        }
        ManagedWebSocket wrapped = (ManagedWebSocket) ZeusTransformUtils.wrapperContextForParams(managedWebSocket,
                ManagedWebSocket.class, "jaldalix.plugin.common");
    }
}
