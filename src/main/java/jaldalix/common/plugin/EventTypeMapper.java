/*
 * Classifies a SyncProtocol message into an EventType, mostly by its header flag. Messages flagged
 * Event need a second step: the AppEvent entry in the header's infos map is read as an operation
 * code, and that code picks the startup, login, foreground or heartbeat type. Both static methods
 * first consult the Robust patch hook. When the hook returns a result object, its value is
 * returned in place of the method's own logic.
 */
package jaldalix.common.plugin;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.nio.ByteOrder;
import java.util.Map;

import okio.ByteString;

public class EventTypeMapper {
   public static ChangeQuickRedirect changeQuickRedirect;

   /**
    * A null protocol and any flag without a case give None. Pull and Notify share the PullNotify
    * type, while Poll maps to the plain Pull type.
    */
   public static EventTypeMapper.EventType mapEventType(SyncProtocol protocol) {
      PatchProxyResult result = PatchProxy.proxy(new Object[]{protocol}, null, changeQuickRedirect, true, "53ce9722b0f861bb37079df3d42fba0a");
      if (result != null) {
         return (EventTypeMapper.EventType)result.result;
      } else if (protocol == null) {
         return EventTypeMapper.EventType.BDUGSyncSDKEventTypeNone;
      } else {
         switch(protocol.header.flag) {
         case Data:
            return EventTypeMapper.EventType.BDUGSyncSDKEventTypeReport;
         case Pull:
         case Notify:
            return EventTypeMapper.EventType.BDUGSyncSDKEventTypePullNotify;
         case Event:
            return mapAppEvent(protocol);
         case Calibration:
            return EventTypeMapper.EventType.BDUGSyncSDKEventTypeCalibration;
         case Poll:
            return EventTypeMapper.EventType.BDUGSyncSDKEventTypePull;
         case ACK:
            return EventTypeMapper.EventType.BDUGSyncSDKEventTypeAck;
         default:
            return EventTypeMapper.EventType.BDUGSyncSDKEventTypeNone;
         }
      }
   }

   private static EventTypeMapper.EventType mapAppEvent(SyncProtocol protocol) {
      PatchProxyResult result = PatchProxy.proxy(new Object[]{protocol}, null, changeQuickRedirect, true, "460fecce545faea230012b0b77739aa9");
      if (result != null) {
         return (EventTypeMapper.EventType)result.result;
      } else {
         // Falls through to None when the infos map is absent or has no entry under
         // ContentType.AppEvent's key, so an Event message without that entry is not an error.
         Map infos = protocol.header.infos;
         if (infos != null) {
            ByteString appEvent = (ByteString)ZeusTransformUtils.preCheckCast(infos.get(ContentType.AppEvent.getValue()), ByteString.class, "jaldalix.plugin.common");
            // Only the first four bytes are read. An entry shorter than four bytes makes getInt
            // throw BufferUnderflowException.
            if (appEvent != null) {
               // the app event is a little-endian int
               int operation = appEvent.asByteBuffer().order(ByteOrder.LITTLE_ENDIAN).getInt();
               if (operation == SyncOperation.Startup.getValue()) {
                  return EventTypeMapper.EventType.BDUGSyncSDKEventTypeStartup;
               } else if (operation == SyncOperation.Login.getValue()) {
                  return EventTypeMapper.EventType.BDUGSyncSDKEventTypeLogin;
               } else if (operation == SyncOperation.Switch2Foreground.getValue()) {
                  return EventTypeMapper.EventType.BDUGSyncSDKEventTypeSwitch2Foreground;
               } else if (operation == SyncOperation.SyncHeartbeat.getValue()) {
                  return EventTypeMapper.EventType.BDUGSyncSDKEventTypeHeartbeat;
               } else {
                  // An unknown operation code throws instead of returning None. Callers of
                  // mapEventType get that exception for Event messages whose code matches none of
                  // the four operations.
                  throw new IllegalStateException("not support app event : " + operation);
               }
            }
         }

         return EventTypeMapper.EventType.BDUGSyncSDKEventTypeNone;
      }
   }

   /**
    * Each constant carries a fixed int code, and getValue widens it to long. None uses -1.
    */
   public enum EventType {
      BDUGSyncSDKEventTypeNone(-1),
      BDUGSyncSDKEventTypeStartup(0),
      BDUGSyncSDKEventTypeLogin(1),
      BDUGSyncSDKEventTypeSwitch2Foreground(3),
      BDUGSyncSDKEventTypeHeartbeat(4),
      BDUGSyncSDKEventTypePull(5),
      BDUGSyncSDKEventTypeAck(6),
      BDUGSyncSDKEventTypeCalibration(7),
      BDUGSyncSDKEventTypeReport(8),
      BDUGSyncSDKEventTypePullNotify(9);

      public static ChangeQuickRedirect changeQuickRedirect;
      private final int value;

      private EventType(int value) {
         this.value = value;
      }

      public long getValue() {
         return this.value;
      }
   }
}
