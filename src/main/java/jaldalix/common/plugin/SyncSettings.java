/*
 * Holds sync intervals, size limits, an event delay, a version and an Android WebSocket poll
 * interval that Gson fills from snake_case JSON keys. Through the no-argument constructor, keys
 * absent from the JSON keep the field defaults. Most values are ints, but eventSendDelay and
 * androidWsPollInterval are longs. The effective WebSocket poll interval is the configured one
 * when positive and poll otherwise, so the defaults give 300. A channel of zero or less marks the
 * settings invalid.
 */
package jaldalix.common.plugin;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class SyncSettings {
    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializedName("channel")
    private int channel;
    /**
     * Foreground sync defaults to 60; background_sync defaults to 300 and background_poll to 600.
     */
    @SerializedName("sync")
    private int sync = 60;
    @SerializedName("poll")
    private int poll = 300;
    @SerializedName("background_sync")
    private int backgroundSync = 300;
    @SerializedName("background_poll")
    private int backgroundPoll = 600;
    /**
     * 6 * 1024 = 6144; the submit and store limits are 50 * 1024 = 51200.
     */
    @SerializedName("report_size_limit")
    private int reportSizeLimit = 6 * 1024;
    @SerializedName("submit_size_limit")
    private int submitSizeLimit = 50 * 1024;
    @SerializedName("db_store_size_limit")
    private int dbStoreSizeLimit = 50 * 1024;

    /**
     * Stored as a long, unlike the int intervals above, and defaults to 5.
     */
    @SerializedName("event_send_delay")
    private long eventSendDelay = 5L;


    @SerializedName("version")
    private int version;


    //android 建连轮询间隔
    @SerializedName("android_ws_poll_interval")
    private long androidWsPollInterval =-1L;


    /**
     * Zero, the default when the key is absent, and negative values count as invalid.
     */
    public boolean isChannelInvalid() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "e8597ed839e74fd5b92e599bcd7a4810");
        if (proxy != null) {
            return ((Boolean) proxy.result).booleanValue();
        }
        return getChannel() <= 0;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getSync() {
        return sync;
    }

    public void setSync(int sync) {
        this.sync = sync;
    }

    public int getPoll() {
        return poll;
    }

    public void setPoll(int poll) {
        this.poll = poll;
    }

    public int getBackgroundSync() {
        return backgroundSync;
    }

    public void setBackgroundSync(int backgroundSync) {
        this.backgroundSync = backgroundSync;
    }

    public int getBackgroundPoll() {
        return backgroundPoll;
    }

    public void setBackgroundPoll(int backgroundPoll) {
        this.backgroundPoll = backgroundPoll;
    }

    public int getReportSizeLimit() {
        return reportSizeLimit;
    }

    public void setReportSizeLimit(int reportSizeLimit) {
        this.reportSizeLimit = reportSizeLimit;
    }

    public int getSubmitSizeLimit() {
        return submitSizeLimit;
    }

    public void setSubmitSizeLimit(int submitSizeLimit) {
        this.submitSizeLimit = submitSizeLimit;
    }

    public int getDbStoreSizeLimit() {
        return dbStoreSizeLimit;
    }

    public void setDbStoreSizeLimit(int dbStoreSizeLimit) {
        this.dbStoreSizeLimit = dbStoreSizeLimit;
    }

    public long getEventSendDelay() {
        return eventSendDelay;
    }

    public void setEventSendDelay(long eventSendDelay) {
        this.eventSendDelay = eventSendDelay;
    }

    /**
     * Resolves the effective interval: a configured 120 returns 120, while 0 or the default -1
     * returns getPoll(), which is 300 unless changed.
     */
    public long getAndroidWsPollInterval() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "c7ad580882dbbac4b0ec6c5ce3b04ece");
        if (patchProxyResult != null) {
            return (long) patchProxyResult.result;
        }

        if(androidWsPollInterval>0){
            return androidWsPollInterval;
        }
        //不大于0时回退到poll
        return getPoll();
    }

    /**
     * Storing 0 or a negative value makes the getter fall back to poll again.
     */
    public void setAndroidWsPollInterval(long androidWsPollInterval) {
        this.androidWsPollInterval = androidWsPollInterval;
    }

    /**
     * True only for a value the getter uses; zero and the default -1 fall back to poll.
     */
    public boolean hasAndroidWsPollInterval(){
        return androidWsPollInterval > 0;
    }
}
