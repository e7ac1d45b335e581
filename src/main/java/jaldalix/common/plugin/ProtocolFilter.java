/*
 * A false result leaves the protocol for the later steps of the chain.
 */
package jaldalix.common.plugin;

/**
 * One step of the inbound chain; returns true when it has taken the protocol.
 */
public interface ProtocolFilter {
    boolean accept(SyncProtocol protocol);
}
