// Stand-in for the app's API server, its start: runs HadesServer once per test JVM before the first test (a surefire listener), or on its own from main().
package com.ixvira.stub.server;

import org.junit.runner.notification.RunListener;

/**
 * Reads -Dserver.port (default 18443), -Dserver.filePort (default the next one), -Dserver.keystore
 * and -Dserver.storepass; publishes the ports it took as server.port and server.filePort (a system
 * property: each Robolectric sandbox loads its own copy of this class).
 */
public class ServerStarter extends RunListener {
    private static HadesServer server;

    /**
     * No RunListener callback is overridden, so the server starts once this listener is
     * constructed, and no test event ever stops it.
     */
    public ServerStarter() throws Exception {
        start();
    }

    public static synchronized HadesServer start() throws Exception {
        if (server == null) {
            int port = Integer.getInteger("server.port", 18443);
            int filePort = Integer.getInteger("server.filePort", port == 0 ? 0 : port + 1);
            HadesServer s = new HadesServer();
            s.start(port, filePort, System.getProperty("server.keystore"), System.getProperty("server.storepass", ""));
            System.setProperty("server.port", String.valueOf(s.port()));
            System.setProperty("server.filePort", String.valueOf(s.filePort()));
            server = s;
        }
        return server;
    }

    public static void main(String[] args) throws Exception {
        HadesServer s = start();
        System.out.println("API https://localhost:" + s.port() + "/hades/ , files http://127.0.0.1:"
                + s.filePort() + "/files/ (Ctrl-C stops)");
    }
}
