/*
 * Process-wide entry point that hands out SyncHandle proxies at once and binds each one to a real
 * handle from SyncCore once initialization has finished. triggerInit starts initialization on the
 * CPU thread pool only when the InitGate's tryStart allows it, and register queues each binding
 * through runWhenReady. Until binding, a proxy rejects sends. It also records listener changes in
 * the listeners of its own config, the same config that is later passed to SyncCore.createHandle.
 */
package com.bytedance.sync;

import android.content.Context;

import com.bytedance.common.utility.concurrent.TTExecutors;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import jaldalix.common.plugin.LogUtils;
import jaldalix.common.plugin.SyncHandle;
import jaldalix.common.plugin.SyncListener;

public final class SyncManager {

  private static final SyncManager INSTANCE = new SyncManager();
  private final InitGate initGate = new InitGate();

  SyncManager() {

  }

  public static SyncManager getInstance() {
    return INSTANCE;
  }

  public void triggerInit() {
    if (initGate.tryStart()) {
      TTExecutors.getCPUThreadPool().submit(new Runnable() {
        @Override
        public void run() {
          initGate.onReady();
        }
      });
    }
  }

  public SyncHandle register(final SyncConfig2 config) {
    // The proxy is returned before any real handle exists, so register never waits on
    // initialization.
    final ProxyHandle proxy = new ProxyHandle(config);
    initGate.runWhenReady(new Runnable() {
      @Override
      public void run() {
        //delegate==null表示尚未初始化
        //delegate!=null并且是valid表示正在工作
        //delegate!=null并且是invalid表示已经调用了remove
        if (proxy.isValid()) {
          // Built from the same config object the proxy has been editing, so listener changes made
          // through the proxy before this point are part of what it receives.
          SyncHandle handle = SyncCore.createHandle(config);
          proxy.setDelegate(handle);
          // A remove that ran while the handle was being made found no delegate to remove.
          if (!proxy.isValid()) {
            handle.remove();
          }
        }
      }
    });
    return proxy;
  }

  private static final class ProxyHandle implements SyncHandle {

    final private SyncConfig2 request;
    /**
     * Volatile because it may be set on a different thread from the ones calling the proxy's
     * methods.
     */
    private volatile SyncHandle delegate;
    //当处于队列中时设置的状态，也就是说使用了代理者真实的工作状态
    private volatile boolean mValid = true;

    private ProxyHandle(SyncConfig2 request) {
      this.request = request;
    }

    @Override
    public void remove() {
      // The flag is cleared before the delegate is checked, so the register task, which checks it
      // again after setDelegate, still sees the removal.
      mValid = false;
      if (delegate != null) {
        //工作状态
        delegate.remove();
      }
    }

    @Override
    public void addListener(SyncListener listener) {
      listener = (SyncListener) ZeusTransformUtils.wrapperContextForParams(listener, SyncListener.class, "jaldalix.plugin.common");
      // Before binding, the listener goes into the config's collection rather than to any handle.
      if (delegate == null) {
        request.listeners.add(listener);
      } else {
        delegate.addListener(listener);
      }
    }

    @Override
    public void removeListener(SyncListener listener) {
      listener = (SyncListener) ZeusTransformUtils.wrapperContextForParams(listener, SyncListener.class, "jaldalix.plugin.common");
      if (delegate == null) {
        request.listeners.remove(listener);
      } else {
        delegate.removeListener(listener);
      }
    }

    @Override
    public SendResult send(Context context, byte[] data) {
      context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "jaldalix.plugin.common");
      // A send before binding returns a result with false and an error message, and nothing is
      // kept to send later.
      if (delegate != null) {
        return delegate.send(context, data);
      } else {
        LogUtils.e("sdk not init yet");
        return new SendResult(false, "sdk not init yet");
      }
    }

    public void setDelegate(SyncHandle delegate) {
      delegate = (SyncHandle) ZeusTransformUtils.wrapperContextForParams(delegate, SyncHandle.class, "jaldalix.plugin.common");
      this.delegate = delegate;
    }

    public boolean isValid() {
      return mValid;
    }
  }

}
