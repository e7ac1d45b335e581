/*
 * A plain data class with public fields; beside the payload bytes it keeps an md5 string, the
 * business id, the consume and origin types, the bucket, and the publish and receive timestamps.
 */
package com.bytedance.sync.v2.presistence.table;

import jaldalix.common.plugin.Bucket;
import jaldalix.common.plugin.ConsumeType;
import jaldalix.common.plugin.OriginType;

/**
 * One row of t_synclog: a received payload not yet delivered, keyed by sync id and cursor.
 */
public class SyncLog {
    public String syncId;
    public String did;
    public String uid;
    public long syncCursor;
    public byte[] data;
    public String md5;
    public long business;
    public ConsumeType consumeType;
    public OriginType dataType;
    public long publishTs;
    public long receiveTs;
    public Bucket bucket;
}
