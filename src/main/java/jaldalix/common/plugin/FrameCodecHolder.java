/*
 * Keeps one process-wide FrameCodec in a static field. It starts as a WireFrameCodec and can be
 * replaced through setCodec, which returns early when PatchProxy yields a result and otherwise
 * stores the wrapped form of the new codec.
 */
package jaldalix.common.plugin;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.volcengine.zeus.transform.ZeusTransformUtils;

public class FrameCodecHolder {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static FrameCodec defaultCodec = new WireFrameCodec();
    private static FrameCodec codec;

    public static FrameCodec getCodec() {
        return codec;
    }

    static {
        // Static initializers run in textual order, so defaultCodec is already built when this
        // line copies it into codec.
        FrameCodecHolder.codec = defaultCodec;
    }

    public static void setCodec(FrameCodec newCodec) {
        if (PatchProxy.proxy(new Object[]{newCodec}, null, changeQuickRedirect, true,
                "2736e465ef302f7b96ebf41dd7164e1a") != null) {
            return;
        }
        FrameCodec wrapped = (FrameCodec) ZeusTransformUtils.wrapperContextForParams(newCodec, FrameCodec.class,
                "jaldalix.plugin.common");
        // A null codec leaves the current one in place
        if (wrapped == null) {
            return;
        }
        codec = wrapped;
    }
}
