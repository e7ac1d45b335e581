// Stand-in for the WebSocket channel SDK's message model: one message of the channel (service,
// method, ids, headers, payload), under the short names its callers use, with its builder.
package com.bytedance.common.wschannel.model;

import java.util.List;

public class af {
    private int channelId;
    private int priority;
    private long logId;
    private long seqId;
    private int service;
    private int method;
    private List<ac> headers;
    private String payloadEncoding;
    private String payloadType;
    private byte[] payload;

    public af() {
    }

    public void X(long logId) {
        this.logId = logId;
    }

    public void W(long seqId) {
        this.seqId = seqId;
    }

    public void bk(int service) {
        this.service = service;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public void q(List<ac> headers) {
        this.headers = headers;
    }

    public void cM(String payloadEncoding) {
        this.payloadEncoding = payloadEncoding;
    }

    public void cN(String payloadType) {
        this.payloadType = payloadType;
    }

    public void r(byte[] payload) {
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }

    public int getMethod() {
        return method;
    }

    public int getService() {
        return service;
    }

    public int oQ() {
        return service;
    }

    public long oR() {
        return seqId;
    }

    public long oS() {
        return logId;
    }

    public List<ac> oT() {
        return headers;
    }

    public String oU() {
        return payloadEncoding;
    }

    public String oV() {
        return payloadType;
    }

    /** One header of a message. */
    public static class ac {
        private String key;
        private String value;

        public ac() {
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    public static class Builder {
        private final af message = new af();

        private Builder(int channelId) {
            message.channelId = channelId;
        }

        public static Builder create(int channelId) {
            return new Builder(channelId);
        }

        public Builder setPayload(byte[] payload) {
            message.payload = payload;
            return this;
        }

        public Builder setMethod(int method) {
            message.method = method;
            return this;
        }

        public Builder setService(int service) {
            message.service = service;
            return this;
        }

        public Builder setPriority(int priority) {
            message.priority = priority;
            return this;
        }

        public Builder setPayloadType(String payloadType) {
            message.payloadType = payloadType;
            return this;
        }

        public Builder setPayloadEncoding(String payloadEncoding) {
            message.payloadEncoding = payloadEncoding;
            return this;
        }

        public af build() {
            return message;
        }
    }
}
