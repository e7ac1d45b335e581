/*
 * Converts between the Wire-generated Frame message and af objects. decode parses bytes with
 * Frame.ADAPTER, swaps every absent field for a default through Wire.get, and copies each field
 * and header into a new af. encode goes the other way through the Frame.ab builder and
 * Frame.ADAPTER.encode. Both methods first offer their arguments to PatchProxy.proxy and return
 * its result when it is non-null. The codec keeps no state of its own, so one instance can serve
 * any number of calls.
 */
package jaldalix.common.plugin;

import com.bytedance.common.wschannel.model.Frame;
import com.bytedance.common.wschannel.model.af;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.squareup.wire.Wire;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okio.ByteString;

public class WireFrameCodec implements FrameCodec {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Package-private, so only code in this package, such as FrameCodecHolder, can create one.
     */
    WireFrameCodec() {
    }

    @Override
    public af decode(byte[] bytes) throws IOException {
        // Hot-patch hook: a patched implementation takes over when present
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{bytes}, this, changeQuickRedirect, false,
                "bfc07184203ccec84b3ab2798dffa26c");
        if (proxy != null) {
            return (af) proxy.result;
        }
        // Malformed input makes Frame.ADAPTER.decode throw IOException, which reaches the caller
        // before any af is built.
        Frame decoded = (Frame) ZeusTransformUtils.preCheckCast(Frame.ADAPTER.decode(bytes), Frame.class,
                "jaldalix.plugin.common");
        // Wire.get returns its second argument when the first is null. A frame without seqid
        // therefore yields Frame.DEFAULT_SEQID instead of a null that would fail when unboxed to
        // long.
        long seqId = (Long) ZeusTransformUtils.preCheckCast(Wire.get(decoded.seqid, Frame.DEFAULT_SEQID), Long.class,
                "jaldalix.plugin.common");
        long logId = (Long) ZeusTransformUtils.preCheckCast(Wire.get(decoded.logid, Frame.DEFAULT_LOGID), Long.class,
                "jaldalix.plugin.common");
        int service = (Integer) ZeusTransformUtils.preCheckCast(Wire.get(decoded.service, Frame.DEFAULT_SERVICE),
                Integer.class, "jaldalix.plugin.common");
        int method = (Integer) ZeusTransformUtils.preCheckCast(Wire.get(decoded.method, Frame.DEFAULT_METHOD),
                Integer.class, "jaldalix.plugin.common");
        List list = (List) ZeusTransformUtils.preCheckCast(Wire.get(decoded.headers, Collections.emptyList()),
                List.class, "jaldalix.plugin.common");
        // Missing string fields become empty strings, so cM and cN never receive null.
        String payloadEncoding = (String) ZeusTransformUtils.preCheckCast(Wire.get(decoded.payload_encoding, ""),
                String.class, "jaldalix.plugin.common");
        String payloadType = (String) ZeusTransformUtils.preCheckCast(Wire.get(decoded.payload_type, ""),
                String.class, "jaldalix.plugin.common");
        byte[] byteArray = ((ByteString) ZeusTransformUtils.preCheckCast(Wire.get(decoded.payload, Frame.DEFAULT_PAYLOAD),
                ByteString.class, "jaldalix.plugin.common")).toByteArray();
        af wsFrame = new af();
        wsFrame.X(logId);
        wsFrame.W(seqId);
        wsFrame.bk(service);
        wsFrame.setMethod(method);
        if (list != null && list.size() >= 0) {
            // With no headers on the wire, list is the empty list from Wire.get, so q receives an
            // empty list.
            List<af.ac> headers = new ArrayList<>();
            for (Object item : list) {
                Frame.ac header = (Frame.ac) ZeusTransformUtils.preCheckCast(item, Frame.ac.class,
                        "jaldalix.plugin.common");
                af.ac entry = new af.ac();
                // Header keys and values missing on the wire become empty strings, the same as the
                // top-level string fields.
                entry.setKey((String) ZeusTransformUtils.preCheckCast(Wire.get(header.key, ""), String.class,
                        "jaldalix.plugin.common"));
                entry.setValue((String) ZeusTransformUtils.preCheckCast(Wire.get(header.value, ""), String.class,
                        "jaldalix.plugin.common"));
                headers.add(entry);
            }
            wsFrame.q(headers);
        }
        wsFrame.cM(payloadEncoding);
        wsFrame.cN(payloadType);
        wsFrame.r(byteArray);
        return wsFrame;
    }

    @Override
    public byte[] encode(af frame) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{frame}, this, changeQuickRedirect, false,
                "f322088a741b8f31d1c3e623c9e5ec05");
        if (proxy != null) {
            return (byte[]) proxy.result;
        }
        // A null frame encodes to null rather than to an empty byte array, so callers must check
        // the result.
        if (frame == null) {
            return null;
        }
        // A null payload is replaced by ByteString.EMPTY, so the builder's payload setter always
        // gets a non-null value.
        ByteString byteString = frame.getPayload() != null ? ByteString.of(frame.getPayload()) : ByteString.EMPTY;
        Frame.ab builder = new Frame.ab().c(frame.oS()).b(frame.oR()).f(frame.oQ()).cD(frame.oU()).cE(frame.oV()).i(byteString).g(frame.getMethod());
        List<af.ac> headers = frame.oT();
        List<Frame.ac> frameHeaders = new ArrayList<>();
        if (headers != null) {
            for (Object item : headers) {
                af.ac header = (af.ac) ZeusTransformUtils.preCheckCast(item, af.ac.class, "jaldalix.plugin.common");
                frameHeaders.add(new Frame.ac.ab().cF(header.getKey()).cG(header.getValue()).oL());
            }
        }
        // Headers are set on the builder only when at least one exists. A null or empty header
        // list leaves the builder's headers unset.
        if (!frameHeaders.isEmpty()) {
            builder.o(frameHeaders);
        }
        return Frame.ADAPTER.encode(builder.oJ());
    }
}
