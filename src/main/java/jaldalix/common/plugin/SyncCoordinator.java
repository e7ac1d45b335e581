/*
 * Relays host lifecycle events to registered listeners and supplies the device and user ids used
 * by sync. registerHostListeners subscribes to the host's ready, resume and pause events. Each one
 * runs notifyCallbacks, which calls each non-null listener in mCallbacks with a null event and
 * then passes SyncLogger a ready flag: true for ready and resume, false for pause. Listeners added
 * with addReadyCallback sit in both lists and are also called from setDeviceId. Every access to
 * the two lists happens under the instance lock.
 */
package jaldalix.common.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sync.SyncLogger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ss.android.ug.bus.EventBus.EventListener;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SyncCoordinator implements SyncCoordinatorApi {
   /**
    * Robust patch hook. When PatchProxy returns a result object, the method that asked skips its
    * own body and, if it has a return value, returns that result.
    */
   public static ChangeQuickRedirect changeQuickRedirect;
   private final Context context;
   /**
    * Id stored by setDeviceId. While it is null or empty, getDeviceInfo asks DeviceIdManager
    * instead.
    */
   private String deviceId;
   private final SyncHost host;
   /**
    * Every registered listener, called by notifyCallbacks on host ready, resume and pause events.
    */
   private final List<EventListener<Void>> mCallbacks = new ArrayList();
   /**
    * Subset of mCallbacks added through addReadyCallback. setDeviceId walks only this list.
    */
   private final List<EventListener<Void>> readyCallbacks = new ArrayList();

   /**
    * The stored context is the output of ZeusTransformUtils.wrapperContext. That stored context is
    * the one given to DeviceIdManager in getDeviceInfo and setDeviceId.
    */
   public SyncCoordinator(Context context, SyncHost host) {
      context = (Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "jaldalix.plugin.common");
      host = (SyncHost)ZeusTransformUtils.wrapperContextForParams(host, SyncHost.class, "jaldalix.plugin.common");
      this.context = ZeusTransformUtils.wrapperContext(context, "jaldalix.plugin.common");
      this.host = host;
   }

   @Override
   public void addCallback(EventListener<Void> callback) {
      PatchProxyResult result = PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, "5efce0f0d8199d99d3b2587b4da2d86c");
      if (result != null) {
         ;
      } else {
         // The callback is wrapped before the add, and removeCallback applies the same wrapping
         // before its lookup.
         callback = (EventListener)ZeusTransformUtils.wrapperContextForParams(callback, EventListener.class, "jaldalix.plugin.common");
         synchronized(this) {
            // There is no duplicate check. A listener added twice is called twice per event, and
            // removeCallback must run twice to drop both copies.
            this.mCallbacks.add(callback);
         }
      }
   }

   // a ready callback is also notified on every state change
   @Override
   public void addReadyCallback(EventListener<Void> callback) {
      PatchProxyResult result = PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, "acb58474cf4dc40c311bed56794290e3");
      if (result != null) {
         ;
      } else {
         callback = (EventListener)ZeusTransformUtils.wrapperContextForParams(callback, EventListener.class, "jaldalix.plugin.common");
         synchronized(this) {
            this.mCallbacks.add(callback);
            // Membership in this list is what makes setDeviceId call the listener. The mCallbacks
            // entry is what gives it the lifecycle events.
            this.readyCallbacks.add(callback);
         }
      }
   }

   @Override
   public SyncCoordinator.DeviceInfo getDeviceInfo() {
      PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "ffc1f48beb996a92fcfde2d8fef1e474");
      if (result != null) {
         return (SyncCoordinator.DeviceInfo)result.result;
      } else {
         // The fallback id is not cached in deviceId, so every call asks DeviceIdManager again
         // until setDeviceId stores a non-empty id.
         String did = this.deviceId;
         if (TextUtils.isEmpty(did)) {
            did = DeviceIdManager.getInstance(this.context).getDeviceId();
         }

         // The user id is read from the host on every call, so a login or logout shows up in the
         // next DeviceInfo without any cached state.
         String uid = this.host.getUid();
         // Example: a null or empty user id (logged out) yields DeviceInfo(did, "0").
         if (TextUtils.isEmpty(uid)) {
            uid = "0";
         }

         return new SyncCoordinator.DeviceInfo(did, uid);
      }
   }

   /**
    * Each call subscribes three new anonymous listeners, and nothing here unsubscribes them, so
    * calling it twice doubles every notification. These listeners are the only path into the
    * private notifyCallbacks.
    */
   @Override
   public void registerHostListeners() {
      PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "bd8346b8f2773f580ada144e33a7b912");
      if (result != null) {
         ;
      } else {
         this.host.subscribeReady(new EventListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onEvent(Object event) {
               PatchProxyResult result = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, "93f994ec58232f1c39e2853b23b327ff");
               if (result != null) {
                  ;
               } else {
                  // The event is only cast. Its contents are never read, and the registered
                  // callbacks receive null rather than this event.
                  this.handleReadyEvent((ReadyEvent)ZeusTransformUtils.preCheckCast(event, ReadyEvent.class, "jaldalix.plugin.common"));
               }
            }

            public void handleReadyEvent(ReadyEvent event) {
               PatchProxyResult result = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, "c56781489c3451d24dbba444e3996445");
               if (result != null) {
                  ;
               } else {
                  SyncCoordinator.this.notifyCallbacks(true);
               }
            }
         });
         this.host.subscribeResume(new EventListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onEvent(Object event) {
               PatchProxyResult result = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, "2e971c016a0cd782ca3063351efff593");
               if (result != null) {
                  ;
               } else {
                  this.handleResumeEvent((ResumeEvent)ZeusTransformUtils.preCheckCast(event, ResumeEvent.class, "jaldalix.plugin.common"));
               }
            }

            public void handleResumeEvent(ResumeEvent event) {
               PatchProxyResult result = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, "313f3f661cfededa3630124418339b39");
               if (result != null) {
                  ;
               } else {
                  // Resume is handled exactly like ready: the listeners run and SyncLogger is
                  // marked ready.
                  SyncCoordinator.this.notifyCallbacks(true);
               }
            }
         });
         this.host.subscribePause(new EventListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onEvent(Object event) {
               PatchProxyResult result = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, "b80112b611a61dc4755a179a2efea7cd");
               if (result != null) {
                  ;
               } else {
                  this.handlePauseEvent((PauseEvent)ZeusTransformUtils.preCheckCast(event, PauseEvent.class, "jaldalix.plugin.common"));
               }
            }

            public void handlePauseEvent(PauseEvent event) {
               PatchProxyResult result = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, "3989096500b92988f742c54bc69db12a");
               if (result != null) {
                  ;
               } else {
                  // Pause is the only event that reports false to SyncLogger. Listeners still get
                  // the same null argument, so they cannot tell pause from resume by it.
                  SyncCoordinator.this.notifyCallbacks(false);
               }
            }
         });
      }
   }

   @Override
   public void removeCallback(EventListener<Void> callback) {
      PatchProxyResult result = PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, "4e016f53e8956d4da49c4b4ff751541e");
      if (result != null) {
         ;
      } else {
         callback = (EventListener)ZeusTransformUtils.wrapperContextForParams(callback, EventListener.class, "jaldalix.plugin.common");
         synchronized(this) {
            // Removes only the first match from each list, so a ready callback no longer fires from
            // setDeviceId either.
            this.mCallbacks.remove(callback);
            this.readyCallbacks.remove(callback);
         }
      }
   }

   @Override
   public void setDeviceId(String deviceId) {
      PatchProxyResult result = PatchProxy.proxy(new Object[]{deviceId}, this, changeQuickRedirect, false, "00f19f4786785d659949da34e611852f");
      if (result != null) {
         ;
      } else {
         // The field is set before the ready callbacks run, so one that calls getDeviceInfo
         // already sees the new id. A null or empty id makes getDeviceInfo fall back to
         // DeviceIdManager again. Unlike notifyCallbacks, this never changes the SyncLogger ready
         // flag.
         this.deviceId = deviceId;
         DeviceIdManager.getInstance(this.context).setDeviceId(deviceId);
         synchronized(this) {
            // Uses the same copy-then-iterate pattern as notifyCallbacks, calling each non-null
            // ready callback with a null event while the lock is held.
            Iterator iterator = new ArrayList(this.readyCallbacks).iterator();

            while(true) {
               if (!iterator.hasNext()) {
                  break;
               }

               EventListener listener = (EventListener)ZeusTransformUtils.preCheckCast(iterator.next(), EventListener.class, "jaldalix.plugin.common");
               if (listener != null) {
                  listener.onEvent(null);
               }
            }
         }

      }
   }

   private void notifyCallbacks(boolean ready) {
      PatchProxyResult result = PatchProxy.proxy(new Object[]{ready ? (byte)1 : 0}, this, changeQuickRedirect, false, "059ce255c998250402c3638268382c9f");
      if (result != null) {
         ;
      } else {
         // Listeners run while the lock is held, over a copy of the list, so one that adds or
         // removes a callback from inside onEvent does not break the iteration.
         synchronized(this) {
            Iterator iterator = new ArrayList(this.mCallbacks).iterator();

            while(true) {
               if (!iterator.hasNext()) {
                  break;
               }

               EventListener listener = (EventListener)ZeusTransformUtils.preCheckCast(iterator.next(), EventListener.class, "jaldalix.plugin.common");
               if (listener != null) {
                  listener.onEvent(null);
               }
            }
         }

         // Runs after the lock is released and after all listeners. If a listener throws, the
         // exception leaves the method before this line: later listeners are skipped and the ready
         // flag is not updated.
         SyncLogger.getInstance().setReady(ready);
      }
   }

   /**
    * A value pair of device id and user id ("0" when logged out), compared field by field.
    */
   public static class DeviceInfo {
      public static ChangeQuickRedirect changeQuickRedirect;
      public String did;
      public String uid;

      public DeviceInfo(String did, String uid) {
         this.did = did;
         this.uid = uid;
      }

      @Override
      public boolean equals(Object other) {
         PatchProxyResult result = PatchProxy.proxy(new Object[]{other}, this, changeQuickRedirect, false, "8cc845bc0290a73bdf4ce60176bc18c0");
         if (result != null) {
            return (Boolean)result.result;
         } else if (this == other) {
            return true;
         } else if (other != null && this.getClass() == other.getClass()) {
            SyncCoordinator.DeviceInfo info = (SyncCoordinator.DeviceInfo)ZeusTransformUtils.preCheckCast(other, SyncCoordinator.DeviceInfo.class, "jaldalix.plugin.common");
            String ownValue = this.did;
            boolean same = false;
            if (ownValue != null) {
               if (!ownValue.equals(info.did)) {
                  return false;
               }
            } else if (info.did != null) {
               return false;
            }

            // At this point did matched, either both null or equal, so the result depends only on
            // uid.
            ownValue = this.uid;
            String otherValue = info.uid;
            if (ownValue != null) {
               same = ownValue.equals(otherValue);
            } else {
               if (otherValue == null) {
                  same = true;
               }
            }

            return same;
         } else {
            return false;
         }
      }

      public String getDid() {
         return this.did;
      }

      public String getUid() {
         return this.uid;
      }

      /**
       * Uses the same two fields as equals, so two DeviceInfo values that are equal always hash
       * alike.
       */
      @Override
      public int hashCode() {
         PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "d312fd179c9343950133b12a74cdd06f");
         if (result != null) {
            return (Integer)result.result;
         } else {
            String value = this.did;
            int hash;
            if (value != null) {
               hash = value.hashCode();
            } else {
               hash = 0;
            }

            // The hash is 31 * hash(did) + hash(uid), with null counted as 0. Example: a null
            // did with uid "0" gives 31*0 + 48 = 48. The fields are public and mutable, so
            // changing one after use as a map key changes the hash.
            int prefix = hash * 31;
            value = this.uid;
            hash = 0;
            if (value != null) {
               hash = value.hashCode();
            }

            return prefix + hash;
         }
      }
   }
}
