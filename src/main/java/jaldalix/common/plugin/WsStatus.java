/*
 * Holds integer and string constants used by the channel code: connection states, WebSocket close
 * codes and reasons, and HTTP-style status codes. The state values do not follow the connection
 * lifecycle in numeric order, e.g. STATE_CONNECTING is 1 while STATE_CONNECTED is 4, and the shown
 * callers compare them only by equality.
 */
package jaldalix.common.plugin;

public class WsStatus {
    public static final int STATE_CLOSED = 3;
    public static final int STATE_CLOSING = 5;
    public static final int STATE_CONNECTED = 4;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_ERROR = 6;
    public static final int STATE_IDLE = 0;
    public static final int STATE_RECONNECTING = 2;

    /**
     * 1000 and 1001 match the normal-closure and going-away close codes of the WebSocket protocol.
     */
    class CloseCode {
        public static final int CLOSE_CODE_GOING_AWAY = 1001;
        public static final int CLOSE_CODE_NORMAL = 1000;

        CloseCode() {
        }
    }

    class CloseReason {
        public static final String CLOSE_REASON_ABNORMAL = "abnormal close";
        public static final String CLOSE_REASON_NORMAL = "normal close";

        CloseReason() {
        }
    }

    /**
     * OK is 0 rather than 200, so it does not follow the HTTP numbering of the other constants
     * here.
     */
    public class HttpCode {
        public static final int HTTP_CONFLICT = 409;
        public static final int HTTP_EXPECTATION_FAILED = 417;
        public static final int HTTP_GONE = 410;
        public static final int HTTP_LENGTH_REQUIRED = 411;
        public static final int HTTP_NETWORK_AUTH_REQUIRED = 511;
        public static final int HTTP_NOT_EXTENDED = 510;
        public static final int HTTP_NOT_FOUND = 404;
        public static final int HTTP_PAYLOAD_TOO_LARGE = 413;
        public static final int HTTP_PRECONDITION_FAILED = 412;
        public static final int HTTP_RANGE_NOT_SATISFIABLE = 416;
        public static final int HTTP_UNSUPPORTED_MEDIA_TYPE = 415;
        public static final int HTTP_URI_TOO_LONG = 414;
        public static final int OK = 0;
        public static final int STATUS_512 = 512;
        public static final int STATUS_513 = 513;
        public static final int STATUS_514 = 514;

        public HttpCode() {
        }
    }
}
