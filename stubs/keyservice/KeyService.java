/*
 * Stand-in for the TV's key-injection service, for runs and tests on this machine: a WebSocket
 * server on 127.0.0.1:6689 that prints and keeps each command it gets, and presses nothing.
 *
 * Start: mvn -q compile exec:java -Dexec.mainClass=keyservice.KeyService
 */
package keyservice;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class KeyService extends WebSocketServer {
    public final List<String> received = new CopyOnWriteArrayList<>();

    public KeyService() {
        super(new InetSocketAddress("127.0.0.1", 6689));
        setReuseAddr(true);
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        received.add(message);
        System.out.println("key service got: " + message);
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        System.out.println("key service error: " + ex);
    }

    @Override
    public void onStart() {
        System.out.println("key service on ws://127.0.0.1:6689");
    }

    public static void main(String[] args) throws Exception {
        KeyService service = new KeyService();
        service.start();
        while (System.in.read() != -1) {
            // runs until stdin closes
        }
        service.stop();
    }
}
