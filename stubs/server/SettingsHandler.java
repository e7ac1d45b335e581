// Stand-in for the A/B settings server (part of the server replacement): answers the settings GET
// with the experiment and client features that the JSON file given at start holds for the request's
// app_id ({"<app id>": {"experiment": {...}, "client_features": {...}}}), and a 404 error answer for
// an app it does not know.
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public final class SettingsHandler implements ServerReplacement.Handler {
    public static final String PATH = "/service/settings/v3";
    private final JsonObject settingsByApp;

    public SettingsHandler(Path settingsFile) throws IOException {
        settingsByApp = JsonParser.parseString(new String(Files.readAllBytes(settingsFile), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    @Override
    public MockResponse handle(RecordedRequest request) {
        String appId = request.getRequestUrl().queryParameter("app_id");
        JsonObject answer = new JsonObject();
        if (appId == null || !settingsByApp.has(appId)) {
            answer.addProperty("message", "unknown app_id: " + appId);
            return new MockResponse().setResponseCode(404).setBody(answer.toString());
        }
        answer.addProperty("message", "success");
        answer.add("experiment", settingsByApp.get(appId));
        return new MockResponse().setBody(answer.toString());
    }
}
