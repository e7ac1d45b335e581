/*
 * Maps the header's control field between its wire number and a Ctrl constant: getValue gives the
 * number for encoding, and the EnumAdapter subclass decodes through fromValue. A new constant
 * needs its own case in fromValue, since fromValue only checks for 0.
 */
package com.bytedance.sync.v2.protocal;

import com.squareup.wire.EnumAdapter;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * Wire enum of the v2 header control. Only 0, Default, is known here; other numbers decode to null.
 */
public enum Ctrl implements WireEnum {
    Default(0);

    public static final ProtoAdapter<Ctrl> ADAPTER = new CtrlAdapter();

    private final int value;

    Ctrl(int value) {
        this.value = value;
    }

    public static Ctrl fromValue(int value) {
        return value == 0 ? Default : null;
    }

    @Override
    public int getValue() {
        return value;
    }

    private static final class CtrlAdapter extends EnumAdapter<Ctrl> {
        CtrlAdapter() {
            super(Ctrl.class);
        }

        @Override
        protected Ctrl fromValue(int value) {
            return Ctrl.fromValue(value);
        }
    }
}
