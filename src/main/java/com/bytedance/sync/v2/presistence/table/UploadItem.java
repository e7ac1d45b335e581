/*
 * A plain data class with public fields; id is a long row id, and md5 is a string kept beside the
 * payload bytes.
 */
package com.bytedance.sync.v2.presistence.table;

import jaldalix.common.plugin.Bucket;

/**
 * One row of t_report_synclog: a payload to send. cursor 0 or below is pending; above 0 it was
 * sent under syncId.
 */
public class UploadItem {
    public long id;
    public String syncId;
    public long business;
    public String did;
    public String uid;
    public Bucket bucket;
    public long cursor;
    public byte[] data;
    public String md5;
}
