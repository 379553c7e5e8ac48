package com.obdanex.yebabase;

import com.telvinia.yeba.server.Server;

import java.io.IOException;
import java.net.URI;

/**
 * Starts the REST server stand-in once, on the port of the API address setting that the build gives the tests
 * (system property yeba.api.url, read by YebaApplication).
 */
public final class StandInServer {

    /**
     * One server for the whole test JVM, shared by every test class.
     */
    private static Server server;

    private StandInServer() {
    }

    public static synchronized Server start() throws IOException {
        if (server == null) {
            // The property must be set and carry an explicit port; getPort gives -1 when the
            // address has none.
            server = Server.start(URI.create(System.getProperty("yeba.api.url")).getPort());
        }
        return server;
    }
}
