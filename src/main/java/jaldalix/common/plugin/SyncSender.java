/*
 * Two requests without arguments or results, a sync and a poll, that an implementer sends.
 */
package jaldalix.common.plugin;

/**
 * What the v2 compensators send on each round: a sync request, or a poll.
 */
public interface SyncSender {
    void startSync();

    void startPoll();
}
