/*
 * Runs submitted work on a single background thread held in a static field, so every caller shares
 * it. The executor comes from executor.get(), whose LazyValue create method builds a single-thread
 * executor. execute discards the Future that submit returns, so an exception thrown by a task is
 * stored there and is not rethrown to the caller.
 */
package jaldalix.common.plugin;

import com.bytedance.sync.LazyValue;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SyncExecutor {
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final LazyValue<ExecutorService> executor = new LazyValue<ExecutorService>() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public ExecutorService create(Object... args) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{args}, this, changeQuickRedirect, false, "7e590384af173b9c362f591036222027");
            if (result != null) {
                return (ExecutorService) result.result;
            }
            return Executors.newSingleThreadExecutor();
        }
    };

    public static void execute(Runnable command) {
        if (PatchProxy.proxy(new Object[]{command}, null, changeQuickRedirect, true, "b0a6c6844263842ceab59016a588035e") != null) {
            return;
        }
        command = (Runnable) ZeusTransformUtils.wrapperContextForParams(command, Runnable.class, "jaldalix.plugin.common");
        ((ExecutorService) ZeusTransformUtils.preCheckCast(executor.get(), ExecutorService.class, "jaldalix.plugin.common")).submit(command);
    }
}
