/*
 * Holds polling intervals, size limits and an event delay that Gson fills from snake_case JSON
 * keys; because the class has a no-argument constructor, keys absent from the JSON keep the field
 * defaults. Foreground intervals default to 60 and background ones to 300, the report size to
 * 20480, and the submit and store sizes to 51200. A channel of zero or less counts as invalid.
 * getExpireSeconds and shouldWait give the same results as eventSendDelay and that validity check.
 */
package jaldalix.common.plugin;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class PollSettings {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Stored as an int but read back by getChannel as a long.
     */
    @SerializedName("channel")
    private int channel;
    @SerializedName("heartbeat_poll")
    private long heartbeatPoll = 60;
    @SerializedName("pull_poll")
    private long pullPoll = 60;
    @SerializedName("background_heartbeat_poll")
    private long backgroundHeartbeatPoll = 60 * 5;
    @SerializedName("background_pull_poll")
    private long backgroundPullPoll = 60 * 5;
    @SerializedName("report_size_limit")
    private long reportSizeLimit = 20 * 1024;
    @SerializedName("submit_size_limit")
    private long submitSizeLimit = 50 * 1024;
    @SerializedName("event_send_delay")
    private long eventSendDelay = 5;
    @SerializedName("db_store_size_limit")
    private long dbStoreSizeLimit = 50 * 1024;


    public long getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public long getHeartbeatPoll() {
        return heartbeatPoll;
    }

    public void setHeartbeatPoll(long heartbeatPoll) {
        this.heartbeatPoll = heartbeatPoll;
    }

    public long getPullPoll() {
        return pullPoll;
    }

    public void setPullPoll(long pullPoll) {
        this.pullPoll = pullPoll;
    }

    public long getBackgroundHeartbeatPoll() {
        return backgroundHeartbeatPoll;
    }

    public void setBackgroundHeartbeatPoll(long backgroundHeartbeatPoll) {
        this.backgroundHeartbeatPoll = backgroundHeartbeatPoll;
    }

    public long getBackgroundPullPoll() {
        return backgroundPullPoll;
    }

    public void setBackgroundPullPoll(long backgroundPullPoll) {
        this.backgroundPullPoll = backgroundPullPoll;
    }

    public long getReportSizeLimit() {
        return reportSizeLimit;
    }

    public void setReportSizeLimit(long reportSizeLimit) {
        this.reportSizeLimit = reportSizeLimit;
    }

    public long getSubmitSizeLimit() {
        return submitSizeLimit;
    }

    public void setSubmitSizeLimit(long submitSizeLimit) {
        this.submitSizeLimit = submitSizeLimit;
    }

    public long getEventSendDelay() {
        return eventSendDelay;
    }

    public void setEventSendDelay(long eventSendDelay) {
        this.eventSendDelay = eventSendDelay;
    }


    /**
     * channel defaults to 0, so settings parsed without a channel key are invalid.
     */
    public boolean isChannelInvalid() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "4d2a683ad2c4a48da53410d5a48ddeac");
        if (proxy != null) {
            return ((Boolean) proxy.result).booleanValue();
        }
        return getChannel() <= 0;
    }

    public void setDbStoreSizeLimit(long dbStoreSizeLimit) {
        this.dbStoreSizeLimit = dbStoreSizeLimit;
    }

    public long getDbStoreSizeLimit() {
        return dbStoreSizeLimit;
    }

    /**
     * Seconds to wait before the delayed Login and Startup events: the event send delay.
     */
    public long getExpireSeconds() {
        // Returns the same field as getEventSendDelay, so setEventSendDelay changes both.
        return eventSendDelay;
    }

    /**
     * In WebSocket mode the Startup event waits for the socket.
     */
    public boolean shouldWait() {
        // Same result as isChannelInvalid: true when channel is 0 or less.
        return isChannelInvalid();
    }
}
