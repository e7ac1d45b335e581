/*
 * Translates sync packets to and from the channel message type af, and lists of packets to and
 * from SyncPipeline bytes. toWire and fromWire handle single packets, stamping or checking the
 * instance's service id and method 1. encode and decode handle whole pipelines. A decoding
 * IOException is printed and turned into null, and null input also gives null, so results of
 * fromWire, encode and decode need a null check.
 */
package jaldalix.common.plugin;

import com.bytedance.common.wschannel.model.af;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.io.IOException;
import java.util.List;

/**
 * Converts between SyncProtocol and the channel message af, and between protocol lists and SyncPipeline
 * bytes. The channel id and service id are fixed per instance.
 */
public final class ChannelCodec implements SyncCodecService {
    /**
     * Static PatchProxy hook checked at the top of each method; a non-null proxy result is
     * returned in place of the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private final int channelId;
    private final int serviceId;

    public ChannelCodec(int channelId, int serviceId) {
        this.channelId = channelId;
        this.serviceId = serviceId;
    }

    @Override
    public af toWire(SyncProtocol syncProtocol) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{syncProtocol}, this, changeQuickRedirect, false, "37136611011387db8dcc8ad0fb16c910");
        if (patchProxyResult != null) {
            return (af) patchProxyResult.result;
        }
        // The encoded packet goes out with method 1 and with payload type and encoding "pb",
        // matching what fromWire checks, so a message built here decodes again in a codec with the
        // same serviceId.
        byte[] payload = SyncProtocol.ADAPTER.encode(syncProtocol);
        return af.Builder.create(this.channelId).setPayload(payload).setMethod(1).setService(this.serviceId).setPayloadType("pb").setPayloadEncoding("pb").build();
    }

    @Override
    public SyncProtocol fromWire(af message) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, "f436b4b1564ca8e85a057088ab5fc6e1");
        if (patchProxyResult != null) {
            return (SyncProtocol) patchProxyResult.result;
        }
        if (message == null) {
            return null;
        }
        // Only this codec's service (20032 for sync) with method 1 is decoded. Any other message, or a payload that throws
        // IOException, yields null, so callers must handle null.
        if (message.getService() == this.serviceId && message.getMethod() == 1) {
            try {
                return (SyncProtocol) ZeusTransformUtils.preCheckCast(SyncProtocol.ADAPTER.decode(message.getPayload()), SyncProtocol.class, "jaldalix.plugin.common");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public byte[] encode(List<SyncProtocol> protocols) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{protocols}, this, changeQuickRedirect, false, "5de0fe833ed3ff73b2e5f08db454e111");
        if (patchProxyResult != null) {
            return (byte[]) patchProxyResult.result;
        }
        protocols = (List) ZeusTransformUtils.wrapperContextForParams(protocols, List.class, "jaldalix.plugin.common");
        // A null or empty list yields null, not an empty pipeline, so callers must handle a null
        // byte array.
        if (protocols != null && !protocols.isEmpty()) {
            SyncPipeline syncPipeline = new SyncPipeline.SyncPipelineBuilder().setProtocols(protocols).buildPipeline();
            return SyncPipeline.ADAPTER.encode(syncPipeline);
        }
        return null;
    }

    @Override
    public SyncPipeline decode(byte[] bytes) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{bytes}, this, changeQuickRedirect, false, "5a1cb345652341024b59740804aab516");
        if (patchProxyResult != null) {
            return (SyncPipeline) patchProxyResult.result;
        }
        // Null bytes return null before the adapter is called; malformed bytes reach the catch
        // below and also give null.
        if (bytes == null) {
            return null;
        }
        try {
            return (SyncPipeline) ZeusTransformUtils.preCheckCast(SyncPipeline.ADAPTER.decode(bytes), SyncPipeline.class, "jaldalix.plugin.common");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
