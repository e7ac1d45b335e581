/*
 * Wire enum of sync operation codes: Startup 0, Login 1, Logout 2, Switch2Foreground 3 and
 * SyncHeartbeat 4. getValue gives the number written on the wire, and fromValue maps a number back
 * to its constant. ADAPTER reads and writes the enum through an EnumAdapter whose lookup ends in
 * fromValue.
 */
package jaldalix.common.plugin;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.squareup.wire.EnumAdapter;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum SyncOperation implements WireEnum {
  Startup(0),

  Login(1),

  Logout(2),

  Switch2Foreground(3),

  SyncHeartbeat(4);

  public static final ProtoAdapter<SyncOperation> ADAPTER = new ProtoAdapter_SyncOperation();

  private final int value;

  public static ChangeQuickRedirect changeQuickRedirect;

   SyncOperation(int value) {
    this.value = value;
  }

  /**
   * Return the constant for {@code value} or null.
   */
  public static SyncOperation fromValue(int value) {
    // Numbers outside 0 to 4, for example 7, give null, and no exception is thrown.
    switch (value) {
      case 0: return Startup;
      case 1: return Login;
      case 2: return Logout;
      case 3: return Switch2Foreground;
      case 4: return SyncHeartbeat;
      default: return null;
    }
  }

  @Override
  public int getValue() {
    return value;
  }

  private static final class ProtoAdapter_SyncOperation extends EnumAdapter {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Decoding goes from fromValue to findConstant to SyncOperation.fromValue, unless PatchProxy
     * returns a result first; an unknown value yields null.
     */
    @Override public WireEnum fromValue(int value) {
      PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(value)}, this, changeQuickRedirect, false, "85f237d452273affa3fe997c8f0fbb6b");
      return proxy != null ? (WireEnum) proxy.result : findConstant(value);
    }

    ProtoAdapter_SyncOperation() {
      super(SyncOperation.class);
    }

    public SyncOperation findConstant(int value) {
      PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(value)}, this, changeQuickRedirect, false, "85f237d452273affa3fe997c8f0fbb6b");
      return proxy != null ? (SyncOperation) proxy.result : SyncOperation.fromValue(value);
    }
  }
}
