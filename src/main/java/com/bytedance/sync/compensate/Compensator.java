package com.bytedance.sync.compensate;

import jaldalix.common.plugin.PollSettings;

/**
 * Chooses heartbeat or poll compensation and owns the running one. start must come before
 * updateConfig or switchToPoll.
 */
public interface Compensator {

    /**
     * start
     *
     * @param syncConfig      sync poll config
     * @param readyToPoll if {@code true}, starts with polling; otherwise starts with heartbeat
     */
    void start(PollSettings syncConfig, boolean readyToPoll);

    /**
     * update config
     */
    void updateConfig(PollSettings syncConfig);

    /**
     * destroy
     */
    void destroy();

    /**
     * switch to poll
     */
    void switchToPoll();
}
