package remote.lan.core.socket;

import com.blankj.utilcode.util.GsonUtils;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import remote.lan.core.socket.keys.ClientState;
import remote.lan.core.util.Logger;

/**
 * Hands each text message to CommandHandler and sends its answers, as {"cmd":N,"data":{...}},
 * to the client that spoke last. Key handling is on while a client is connected.
 */
public class HeartbeatListener implements SocketListener {
    public final CommandHandler commandHandler = new CommandHandler(this);
    private final Set<WebSocket> clients = new CopyOnWriteArraySet<>();
    private volatile WebSocket client;

    @Override
    public void onSocketStart() {
        Logger.log("socket server started");
    }

    @Override
    public void onSocketOpen(WebSocket conn, ClientHandshake handshake) {
        clients.add(conn);
        client = conn;
        ClientState.enable();
    }

    @Override
    public void onSocketMessage(WebSocket conn, String message) {
        client = conn;
        commandHandler.sendMessage(message);
    }

    @Override
    public void onSocketClose(WebSocket conn, int code, String reason, boolean remote) {
        clients.remove(conn);
        if (clients.isEmpty()) {
            ClientState.disable();
        }
    }

    @Override
    public void onSocketError(Exception ex) {
    }

    public void notifyServer(int cmd, Object address, String from) {
        Map<String, Object> message = message(cmd, address);
        message.put("from", from);
        send(message);
    }

    public void notifyResponse(int cmd, Object response) {
        send(message(cmd, response));
    }

    public void notifyStatus(int cmd, Object status) {
        send(message(cmd, status));
    }

    private static Map<String, Object> message(int cmd, Object data) {
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("cmd", cmd);
        message.put("data", data);
        return message;
    }

    private void send(Map<String, Object> message) {
        WebSocket conn = client;
        if (conn != null && conn.isOpen()) {
            conn.send(GsonUtils.toJson(message));
        }
    }
}
