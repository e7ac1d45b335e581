/*
 * Gson model of the settings reply; isSuccess decides whether the experiment data may be used.
 */
package jaldalix.common.plugin;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * The settings answer (gson): "success" as the message, the experiment settings and the client
 * features whose values make the external A/B version.
 */
public class AbTestResponse {
    public String message;
    public Experiment experiment;

    /**
     * True only when message equals "success" exactly, case included, and an experiment object was
     * present; a null message gives false.
     */
    public boolean isSuccess() {
        return "success".equals(message) && experiment != null;
    }

    public static class Experiment {
        public Map<String, Object> experiment;
        @SerializedName("client_features")
        public Map<String, Object> clientFeatures;
    }
}
