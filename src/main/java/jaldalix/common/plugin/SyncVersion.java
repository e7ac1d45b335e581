/*
 * Wire enum of the sync protocol version: Unknown 0 and V1 1. getValue gives the wire number, and
 * fromValue maps it back, returning null for any other number such as 2. ADAPTER decodes through
 * findConstant, which calls fromValue.
 */
package jaldalix.common.plugin;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.squareup.wire.EnumAdapter;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum SyncVersion implements WireEnum {
  Unknown(0),

  V1(1);

  /**
   * Shared adapter instance that encodes and decodes this enum for Wire messages.
   */
  public static final ProtoAdapter<SyncVersion> ADAPTER = new ProtoAdapter_SyncVersion();

  private final int value;

  public static ChangeQuickRedirect changeQuickRedirect;

   SyncVersion(int value) {
    this.value = value;
  }

  /**
   * Return the constant for {@code value} or null.
   */
  public static SyncVersion fromValue(int value) {
    switch (value) {
      case 0: return Unknown;
      case 1: return V1;
      default: return null;
    }
  }

  @Override
  public int getValue() {
    return value;
  }

  private static final class ProtoAdapter_SyncVersion extends EnumAdapter {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override public WireEnum fromValue(int value) {
      PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(value)}, this, changeQuickRedirect, false, "bc8a823ece3e5fd8cf38f505ea2bb8c0");
      return proxy != null ? (WireEnum) proxy.result : findConstant(value);
    }

    ProtoAdapter_SyncVersion() {
      super(SyncVersion.class);
    }

    /**
     * Returns the constant for value, or null when fromValue knows no constant, unless PatchProxy
     * supplies a result.
     */
    public SyncVersion findConstant(int value) {
      PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(value)}, this, changeQuickRedirect, false, "bc8a823ece3e5fd8cf38f505ea2bb8c0");
      return proxy != null ? (SyncVersion) proxy.result : SyncVersion.fromValue(value);
    }
  }
}
