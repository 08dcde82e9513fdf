package remote.lan.core.bootstrap;

import android.util.Log;

import java.net.InetSocketAddress;

import app.core.common.util.KeyHolder;
import app.transfer.lan.server.CorsRouterServer;
import app.transfer.lan.server.DefaultUploadHandler;
import fi.iki.elonen.NanoHTTPD;
import remote.lan.core.socket.HeartbeatListener;
import remote.lan.core.socket.SocketServer;
import remote.lan.core.util.Logger;

/**
 * Starts and stops the LAN remote core: the WebSocket command server on SOCKET_PORT and the LAN
 * HTTP server on HOST_PORT.
 */
public class Bootstrap {
    public static final int SOCKET_PORT = 23578;
    public static final int HOST_PORT = 23579;

    public static class SingletonHolder {
        public static final Bootstrap INSTANCE = new Bootstrap();
    }

    private SocketServer socketServer;
    private CorsRouterServer hostServer;

    public synchronized void start() {
        if (socketServer == null) {
            socketServer = new SocketServer(new InetSocketAddress(SOCKET_PORT));
            socketServer.setReuseAddr(true);
            socketServer.listener = new HeartbeatListener();
            socketServer.start();
        }
        startHostServer();
    }

    public synchronized void startHostServer() {
        if (hostServer != null) {
            return;
        }
        CorsRouterServer server = new CorsRouterServer(HOST_PORT);
        server.register(new DefaultUploadHandler());
        try {
            server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
            hostServer = server;
            KeyHolder.serverPort = HOST_PORT;
        } catch (Exception e) {
            Logger.log("start host server failed->" + Log.getStackTraceString(e));
        }
    }

    public synchronized void stop() {
        if (socketServer != null) {
            try {
                socketServer.stop(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            socketServer = null;
        }
        if (hostServer != null) {
            hostServer.stop();
            hostServer = null;
        }
        KeyHolder.serverPort = 0;
    }
}
