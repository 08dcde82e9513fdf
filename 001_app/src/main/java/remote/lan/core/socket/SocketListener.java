package remote.lan.core.socket;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;

/**
 * What SocketServer tells of its connections.
 */
public interface SocketListener {
    void onSocketStart();

    void onSocketOpen(WebSocket conn, ClientHandshake handshake);

    void onSocketMessage(WebSocket conn, String message);

    void onSocketClose(WebSocket conn, int code, String reason, boolean remote);

    void onSocketError(Exception ex);
}
