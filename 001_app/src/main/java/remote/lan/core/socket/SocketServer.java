/*
 * Runs a WebSocket server and forwards each connection event to an optional SocketListener after
 * logging it. Opens, closes, text messages, errors and startup are passed on, while binary frames
 * go only to the base class. An error also closes the affected connection and resets KeyHolder
 * before the listener hears of it.
 */
package remote.lan.core.socket;

import android.util.Log;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;

import app.core.common.util.KeyHolder;
import remote.lan.core.util.Logger;
import app.lang.text.builder.TextBuilder;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

public class SocketServer extends WebSocketServer {
    /**
     * Set after construction; events that arrive while it is null are only logged.
     */
    public SocketListener listener;

    public SocketServer(InetSocketAddress address) {
        super(address);
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        Logger.log(TextBuilder.start("onOpen->一个客户端连接成功：").
                append(conn.getRemoteSocketAddress()).toString());

        if (listener != null) {
            listener.onSocketOpen(conn, handshake);
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        try {
            Logger.log("socket closed on code is" + code + ",and reason is {" + reason + "} remote is " + remote);
        } catch (Exception e) {
            //do nothing
        }

        if (listener != null) {
            listener.onSocketClose(conn, code, reason, remote);
        }
    }

    @Override
    public void onMessage(WebSocket conn, ByteBuffer message) {
        super.onMessage(conn, message);
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        Logger.log(TextBuilder.start("onMessage->receive message from ").append(conn.getRemoteSocketAddress())
                .append(":").append(message).toString());

        if (listener != null) {
            listener.onSocketMessage(conn, message);
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        Logger.log(TextBuilder.start("onError-> exception is ").append(Log.getStackTraceString(ex)).toString());

        // The library passes a null connection for errors not tied to one client, so the check is
        // needed before closing.
        if (conn != null) {
            conn.close();
        }

        // Stored key state is cleared on any error, before the listener is notified.
        KeyHolder.reset();

        if (listener != null) {
            listener.onSocketError(ex);
        }
    }

    @Override
    public void onStart() {
        if (listener != null) {
            listener.onSocketStart();
        }
    }
}
