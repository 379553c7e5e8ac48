package com.obdanex.yebabase;

import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.AppPreferences;
import com.telvinia.yeba.server.Server;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

/** Starts the REST server stand-in once and points the app's API and SMS address settings at it. */
public final class StandInServer {

    private static Server server;

    private StandInServer() {
    }

    public static synchronized Server start() throws IOException {
        if (server == null) {
            server = Server.start(0);
        }
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        AppGlobals.appCallback = builder -> { };
        AppGlobals.apiBaseUrl = server.getBaseUrl();
        AppGlobals.smsBaseUrl = server.getBaseUrl();
        AppGlobals.accessToken = null;
        AppGlobals.isSyncing = false;
        ApiClient.clientSecret = "yeba-stand-in-secret";
        AppPreferences.init(RuntimeEnvironment.getApplication());
        return server;
    }
}
