/*
 * Wire mapping of the encryption numbers; fromValue and the adapter share one check.
 */
package jaldalix.common.plugin;

import com.squareup.wire.EnumAdapter;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * Wire enum of the v1 header encryption. Only 0, Plaintext, is known here; other numbers decode to null.
 */
public enum Encryption implements WireEnum {
    Plaintext(0);

    public static final ProtoAdapter<Encryption> ADAPTER = new EncryptionAdapter();

    private final int value;

    Encryption(int value) {
        this.value = value;
    }

    public static Encryption fromValue(int value) {
        // For example, 0 gives Plaintext; any other number gives null, which Wire's EnumAdapter
        // reports as an unknown constant during decoding.
        return value == 0 ? Plaintext : null;
    }

    @Override
    public int getValue() {
        return value;
    }

    private static final class EncryptionAdapter extends EnumAdapter<Encryption> {
        EncryptionAdapter() {
            super(Encryption.class);
        }

        @Override
        protected Encryption fromValue(int value) {
            return Encryption.fromValue(value);
        }
    }
}
