/*
 * Wire enum for a polling mode, numbered 0 for Default and 1 for HttpPoll. The nested adapter maps
 * a wire number to a constant through the static fromValue, which returns null for any other
 * number. Its fromValue and lookupValue each consult PatchProxy first.
 */
package jaldalix.common.plugin;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.squareup.wire.EnumAdapter;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum PollMode implements WireEnum {
    Default(0),
    HttpPoll(1);

    private final int value;
    public static final ProtoAdapter<PollMode> ADAPTER = new PollModeAdapter();

    public static ChangeQuickRedirect changeQuickRedirect;

    private static final class PollModeAdapter extends EnumAdapter {
        public static ChangeQuickRedirect changeQuickRedirect;

        PollModeAdapter() {
            super(PollMode.class);
        }

        /**
         * Delegates to the enum's static fromValue, so any number other than 0 or 1 gives null.
         */
        public PollMode lookupValue(int value) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{Integer.valueOf(value)}, this, changeQuickRedirect, false, "993afa4607349549afece110cb5702b2");
            return proxy == null ? PollMode.fromValue(value) : (PollMode) proxy.result;
        }

        /**
         * The EnumAdapter decoding entry point; it forwards to lookupValue.
         */
        @Override // com.squareup.wire.EnumAdapter
        public WireEnum fromValue(int value) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{Integer.valueOf(value)}, this, changeQuickRedirect, false, "993afa4607349549afece110cb5702b2");
            return proxy == null ? lookupValue(value) : (WireEnum) proxy.result;
        }
    }

    PollMode(int value) {
        this.value = value;
    }

    /**
     * Maps 0 to Default and 1 to HttpPoll; for example, 5 returns null.
     */
    public static PollMode fromValue(int value) {
        if (value == 0) {
            return Default;
        }
        if (value != 1) {
            return null;
        }
        return HttpPoll;
    }

    @Override // com.squareup.wire.WireEnum
    public int getValue() {
        return this.value;
    }
}
