/*
 * A plain data class with public fields and no logic; each row carries did, uid, topic type and
 * bucket beside its two cursors.
 */
package com.bytedance.sync.v2.presistence.table;

import jaldalix.common.plugin.Bucket;
import jaldalix.common.plugin.TopicType;

/**
 * One row of t_sync_cursor: the cursors received and reported for one sync id.
 */
public class SyncCursor {
    public String syncId;
    public String did;
    public String uid;
    public TopicType topicType;
    public Bucket bucket;
    public long recvCursor;
    public long reportCursor;
}
