package server;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Starts the backend replacement (stubs/server) once per JVM and points the app's hosts at it
 * through the system property app.backend.url. Call before the app's URLs class is first used.
 */
public final class TestServer {
    public static final String PROPERTY = "app.backend.url";
    /** The running server's upload log, kept where every class loader (and Robolectric sandbox) sees it. */
    private static final String UPLOADS = "app.backend.uploads";
    private static BackendServer server;

    private TestServer() {
    }

    /** The server's base URL, e.g. http://127.0.0.1:40123; the property may come from an earlier sandbox. */
    public static synchronized String start() throws Exception {
        String running = System.getProperty(PROPERTY);
        if (running != null) return running;
        server = BackendServer.start(new File("stubs/server/data"));
        System.setProperty(PROPERTY, server.baseUrl());
        System.getProperties().put(UPLOADS, server.uploads);
        return server.baseUrl();
    }

    /** The uploads (reports, analytics) the running server has recorded, whichever class loader started it. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, String>> uploads() {
        return (List<Map<String, String>>) System.getProperties().get(UPLOADS);
    }

    /** The server started by this class loader, or null when another sandbox started it. */
    public static BackendServer server() {
        return server;
    }
}
