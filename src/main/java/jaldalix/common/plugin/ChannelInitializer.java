/*
 * Process-wide entry point that swaps in the plug-in's network client and request hooks through
 * static setters of the network library.
 */
package jaldalix.common.plugin;

import com.bytedance.common.utility.NetworkClient;
import com.bytedance.frameworks.baselib.network.http.NetworkParams;
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;

/**
 * Channel init: installs the plug-in's network parts, the default network client and the two
 * network hooks, before the services are initialised.
 */
public class ChannelInitializer {
    public static final ChannelInitializer instance = new ChannelInitializer();

    public void init() {
        NetworkClient.setDefault(new TtNetworkClient());
        NetworkParams.setApiProcessHook(new CommonParamsApiProcessHook());
        // The monitor hook takes the app context from ICoreDataService, so that service must
        // already be available. Each init call installs fresh hook instances over the old ones.
        NetworkParams.setMonitorProcessHook(new ApiMonitorHook(ServiceManager.getService(ICoreDataService.class).getAppContext()));
    }
}
