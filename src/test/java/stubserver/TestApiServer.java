package stubserver;

import com.peldeno.cc.config.UrlConst;

import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;

import okhttp3.HttpUrl;

/**
 * Starts the stand-in API server in-process, once per JVM, on the port that UrlConst's hosts name
 * (the setting cc.server is pointed at a free loopback port first when nothing set it), and the IM
 * server on the same State (msg_server names its port).
 */
public final class TestApiServer {
    private static State state;
    private static ImServer imServer;

    private TestApiServer() {
    }

    /** The servers' shared state, for a test to see what reached them. */
    public static State state() {
        return state;
    }

    /** The IM server, for a test that stops and restarts it (a dropped connection). */
    public static ImServer imServer() {
        return imServer;
    }

    public static synchronized void start() throws IOException {
        if (System.getProperty("cc.server") == null) {
            try (ServerSocket socket = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
                System.setProperty("cc.server", "http://127.0.0.1:" + socket.getLocalPort());
            }
        }
        if (state == null) {
            state = new State();
            try {
                new ApiServer(state).start(HttpUrl.get(UrlConst.BASE_MAIN_HOST).port());
                imServer = new ImServer(state);
                imServer.start(0);
            } catch (BindException e) {
                // Already serving: started from another test class loader of this JVM.
            }
        }
    }
}
