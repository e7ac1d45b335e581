/*
 * Stands in for the host app in plugin tests. It writes the given settings JSON to a temp file
 * served through SettingsHandler, records every /api/ request and answers each with "pong", and
 * registers core data, retrofit and monitor services. The server is started before
 * HostRetrofitService is built from server.url(). AppLog and CoreDataService share app id 10001,
 * which is the key the settings JSON uses for the app. close only stops the server; the registered
 * services stay until the next fixture registers its own.
 */
package com.bytedance.ttgame.tob.common;

import android.app.Application;
import android.util.Pair;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService;
import com.bytedance.ttgame.tob.common.host.base.api.monitor.IMonitorService;
import com.bytedance.ttgame.tob.common.host.base.impl.CoreDataService;
import com.bytedance.ttgame.tob.common.host.framework.network.HostRetrofitService;
import com.bytedance.ttgame.tob.common.host.framework.network.IRetrofitService;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import server.ServerReplacement;
import server.SettingsHandler;

/** The host's side for the tests: server replacement, AppLog, core data, retrofit and a recording monitor. */
public final class HostFixture implements IMonitorService, AutoCloseable {
    public final Application app = RuntimeEnvironment.getApplication();
    public final ServerReplacement server = new ServerReplacement();
    /**
     * Copy-on-write lists, so tests can read them while server or network threads append.
     */
    public final List<RecordedRequest> apiRequests = new CopyOnWriteArrayList<>();
    public final List<String> monitorEvents = new CopyOnWriteArrayList<>();

    public HostFixture(String settingsJson) throws IOException {
        // A new temp file per fixture, so each fixture serves only its own settings.
        Path settings = Files.createTempFile("settings", ".json");
        Files.write(settings, settingsJson.getBytes(StandardCharsets.UTF_8));
        server.route(SettingsHandler.PATH, new SettingsHandler(settings)).route("/api/", request -> {
            apiRequests.add(request);
            return new MockResponse().setBody("pong");
        });
        server.start();
        AppLog.init(app, new InitConfig("10001", "test", 1));
        ServiceManager.registerService(ICoreDataService.class, new CoreDataService(app, "10001", Pair.create("1.0.0", 100), Pair.create("2.1.0.2", 21002), "test"));
        ServiceManager.registerService(IRetrofitService.class, new HostRetrofitService(server.url()));
        // The fixture registers itself as the monitor, so monitor callbacks end up in
        // monitorEvents.
        ServiceManager.registerService(IMonitorService.class, this);
    }

    @Override
    public boolean getLogTypeSwitch(String logType) {
        // Switches every log type on, so every call to the monitor gets recorded.
        return true;
    }

    @Override
    public void monitorApiError(long startTime, long endTime, String url, String ip, String apiName, int status, JSONObject extra) {
        // Stored as "error <apiName> <status>", which tests can compare as plain strings.
        monitorEvents.add("error " + apiName + " " + status);
    }

    @Override
    public void monitorSLA(long startTime, long endTime, String url, String ip, String apiName, int status, JSONObject extra) {
        monitorEvents.add("sla " + apiName + " " + status);
    }

    @Override
    public void close() throws IOException {
        server.stop();
    }
}
