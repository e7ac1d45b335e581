/*
 * Lists the sync message kinds with their wire integers and converts between the two for
 * Wire-encoded headers. forValue maps an integer back to a constant through nested equality checks
 * and returns null for anything unlisted. MessageTypeAdapter routes Wire's enum decoding through
 * lookup into forValue, and PatchProxy can answer either adapter step instead.
 */
package jaldalix.common.plugin;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.squareup.wire.EnumAdapter;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum MessageType
        implements WireEnum {
    /**
     * None is 0, and every other constant is a distinct single bit, from 1 up to 64.
     */
    None(0),
    ACK(1),
    Data(2),
    Event(4),
    Notify(8),
    Pull(16),
    Calibration(32),
    Poll(64);

    /**
     * The adapter Wire uses to read and write this enum; it is built once in the static block.
     */
    public static final ProtoAdapter<MessageType> ADAPTER;
    public static ChangeQuickRedirect changeQuickRedirect;

    static {
        ADAPTER = new MessageTypeAdapter();
    }

    private final int value;

    private MessageType(int n2) {
        this.value = n2;
    }

    /**
     * Exact-match lookup: 16 gives Pull, while 3, though it is the ACK and Data bits together,
     * gives null, as does any other unlisted value.
     */
    public static MessageType forValue(int n2) {
        if (n2 != 0) {
            if (n2 != 1) {
                if (n2 != 2) {
                    if (n2 != 4) {
                        if (n2 != 8) {
                            if (n2 != 16) {
                                if (n2 != 32) {
                                    if (n2 != 64) {
                                        return null;
                                    }
                                    return Poll;
                                }
                                return Calibration;
                            }
                            return Pull;
                        }
                        return Notify;
                    }
                    return Event;
                }
                return Data;
            }
            return ACK;
        }
        return None;
    }

    @Override
    public int getValue() {
        return this.value;
    }

    private static final class MessageTypeAdapter
            extends EnumAdapter {
        public static ChangeQuickRedirect changeQuickRedirect;

        MessageTypeAdapter() {
            super(MessageType.class);
        }

        /**
         * Wire's decoding entry point; it delegates to lookup so both paths end in forValue.
         */
        @Override
        public WireEnum fromValue(int n2) {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{new Integer(n2)}, (Object) this, changeQuickRedirect, false, "c8593283d3e6cd559c08d0b002d6178b");
            if (patchProxyResult != null) {
                return (WireEnum) patchProxyResult.result;
            }
            return this.lookup(n2);
        }

        public MessageType lookup(int n2) {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{new Integer(n2)}, (Object) this, changeQuickRedirect, false, "c8593283d3e6cd559c08d0b002d6178b");
            if (patchProxyResult != null) {
                return (MessageType) patchProxyResult.result;
            }
            return MessageType.forValue(n2);
        }
    }

}
