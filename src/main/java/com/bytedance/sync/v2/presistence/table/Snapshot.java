/*
 * A plain data class with public fields and no behaviour; did and uid are strings, and publishTs
 * and receiveTs hold the two timestamps as longs.
 */
package com.bytedance.sync.v2.presistence.table;

import jaldalix.common.plugin.Bucket;
import jaldalix.common.plugin.ConsumeType;
import jaldalix.common.plugin.OriginType;

/**
 * One row of t_snapshot: the latest data of one business under one sync id; notified is the
 * cursor last delivered.
 */
public class Snapshot {
    public String syncId;
    public long business;
    public String uid;
    public String did;
    public long cursor;
    public byte[] data;
    public long notified;
    public Bucket bucket;
    public OriginType dataType;
    public long publishTs;
    public long receiveTs;
    public ConsumeType consumeType;
    public int patchCnt;
}
