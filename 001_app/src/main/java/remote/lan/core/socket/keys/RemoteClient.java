/*
 * Keeps a WebSocket connection to the key service at the stored server IP and turns Android key
 * codes into the text commands it accepts. connect() builds and starts the socket,
 * ensureConnected() rebuilds it when it is missing or closed, and close() drops it and shuts down
 * its executor. The socket's own close and error callbacks call close(), so the next
 * ensureConnected() starts a fresh connection. Key sends run as ClientSendTask jobs on the
 * executor.
 */
package remote.lan.core.socket.keys;

import android.util.Log;
import android.view.KeyEvent;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.core.common.util.DeviceCheck;
import app.core.common.util.KeyHolder;
import remote.lan.core.util.Logger;
import app.lang.text.builder.TextBuilder;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

public class RemoteClient {
    /**
     * Created lazily by getInstance(); the constructor is public, so other instances can exist as
     * well.
     */
    public static RemoteClient instance;
    public WebSocketClient client = null;
    public ExecutorService executor;

    public RemoteClient() {
        connect();
    }

    public static synchronized RemoteClient getInstance() {
        if (instance == null) {
            instance = new RemoteClient();
        }

        return instance;
    }

    /**
     * WebSocketClient.connect() returns before the handshake completes, so a call that had to
     * reconnect may still return false; only a socket that is already open yields true.
     */
    public boolean ensureConnected() {
        if (client == null || client.isClosed()) {
            connect();
        }

        return client != null && client.isOpen();
    }

    /**
     * Unmapped key codes yield an empty string, which ClientSendTask skips. Both volume keys share
     * one command and differ only in the sign inside the appended JSON.
     */
    public final String keyCodeToCommand(int keyCode) {
        String toCommand;

        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
                toCommand = "lerad_home";
                break;
            case KeyEvent.KEYCODE_BACK:
                toCommand = "lerad_back";
                break;
            case KeyEvent.KEYCODE_MENU:
                toCommand = "lerad_menu";
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                toCommand = "lerad_up";
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                toCommand = "lerad_down";
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                toCommand = "lerad_left";
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                toCommand = "lerad_right";
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
                toCommand = "lerad_ok";
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                toCommand = "lerad_volumn_add#&&#{\"relative\":\"+\"}";
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                toCommand = "lerad_volumn_add#&&#{\"relative\":\"-\"}";
                break;
            case KeyEvent.KEYCODE_POWER:
                toCommand = "lerad_power";
                break;
            default:
                toCommand = "";
                break;
        }

        return toCommand;
    }

    public final void connect() {
        try {
            if (client == null || client.isClosed()) {
                String serverIp = KeyHolder.getServerIp();
                String wsUrl = String.format("ws://%s:%d", serverIp, DeviceCheck.KEY_SERVICE_PORT);
                client = new WebSocketClient(new URI(wsUrl)) {
                    @Override
                    public void onOpen(ServerHandshake handshakedata) {

                    }

                    @Override
                    public void onMessage(String message) {

                    }

                    @Override
                    public void onClose(int code, String reason, boolean remote) {
                        Logger.logDebug("======dangBei onClose code=" + code + ",reason=" + reason);

                        // A socket that was already replaced leaves the new one alone.
                        if (client == this) {
                            RemoteClient.close(RemoteClient.this);
                        }
                    }

                    @Override
                    public void onError(Exception ex) {
                        Logger.logInfo(TextBuilder.start("======dangBei onError ").
                                append(Log.getStackTraceString(ex)).toString());

                        if (client == this) {
                            RemoteClient.close(RemoteClient.this);
                        }
                    }
                };

                // Starts the handshake on the library's own thread; the outcome arrives through
                // the callbacks above.
                client.connect();
            }

            // A fresh pool is needed after close(), which shuts the previous one down and leaves
            // it rejecting new tasks.
            executor = Executors.newCachedThreadPool();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes and forgets the socket and stops the executor. shutdown() lets queued key sends
     * finish but refuses new ones, and the null field makes the next connect() build a new socket.
     */
    public static void close(RemoteClient remoteClient) {
        if (remoteClient.client != null) {
            if (!remoteClient.client.isClosed() || !remoteClient.client.isClosing()) {
                remoteClient.client.close();
            }
            remoteClient.client = null;
        }

        if (remoteClient.executor != null && !remoteClient.executor.isShutdown()) {
            remoteClient.executor.shutdown();
        }
    }
}
