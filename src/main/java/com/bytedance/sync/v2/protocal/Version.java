/*
 * Maps the header's version field between its wire number and a Version constant: getValue
 * supplies the number when encoding, and the EnumAdapter subclass decodes through fromValue. A new
 * constant needs its own case in fromValue, which recognises only 0.
 */
package com.bytedance.sync.v2.protocal;

import com.squareup.wire.EnumAdapter;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * Wire enum of the v2 header version. Only 0, Unknown, is known here; other numbers decode to null.
 */
public enum Version implements WireEnum {
    Unknown(0);

    public static final ProtoAdapter<Version> ADAPTER = new VersionAdapter();

    private final int value;

    Version(int value) {
        this.value = value;
    }

    public static Version fromValue(int value) {
        return value == 0 ? Unknown : null;
    }

    @Override
    public int getValue() {
        return value;
    }

    private static final class VersionAdapter extends EnumAdapter<Version> {
        VersionAdapter() {
            super(Version.class);
        }

        @Override
        protected Version fromValue(int value) {
            return Version.fromValue(value);
        }
    }
}
