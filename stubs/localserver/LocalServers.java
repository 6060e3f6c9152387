// Stand-in for the servers the app and its engine talk to: starts the engine's server and the app's REST
// server (which also serves the whiteboard's files) on this machine, on the ports of the settings
// cube.server (host:port) and shixin.api.url.
package localserver;

import java.net.URL;

public class LocalServers {

    public static void main(String[] args) throws Exception {
        String cube = System.getProperty("cube.server", "127.0.0.1:7000");
        int enginePort = new EngineServer().start(Integer.parseInt(cube.substring(cube.lastIndexOf(':') + 1)));
        URL api = new URL(System.getProperty("shixin.api.url", "http://127.0.0.1:8080/"));
        int restPort = new RestServer().start(api.getPort() < 0 ? 80 : api.getPort());
        System.out.println("engine server on port " + enginePort + ", REST server on port " + restPort);
        Thread.currentThread().join();
    }
}
