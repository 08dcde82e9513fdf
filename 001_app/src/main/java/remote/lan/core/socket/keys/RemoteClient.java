package remote.lan.core.socket.keys;

import android.util.Log;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.core.common.util.KeyHolder;
import remote.lan.core.util.Logger;
import app.lang.text.builder.TextBuilder;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

public class RemoteClient {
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

    public boolean ensureConnected() {
        if (client == null || client.isClosed()) {
            connect();
        }

        return client != null && client.isOpen();
    }

    public final String keyCodeToCommand(int keyCode) {
        String toCommand;

        switch (keyCode) {
            case 3: //home
                toCommand = "lerad_home";
                break;
            case 4: //back
                toCommand = "lerad_back";
                break;
            case 82: //menu
                toCommand = "lerad_menu";
                break;
            case 19: //up
                toCommand = "lerad_up";
                break;
            case 20: //down
                toCommand = "lerad_down";
                break;
            case 21: //left
                toCommand = "lerad_left";
                break;
            case 22: //right
                toCommand = "lerad_right";
                break;
            case 23: //ok
                toCommand = "lerad_ok";
                break;
            case 24: //volumn +
                toCommand = "lerad_volumn_add#&&#{\"relative\":\"+\"}";
                break;
            case 25: //volumn -
                toCommand = "lerad_volumn_add#&&#{\"relative\":\"-\"}";
                break;
            case 26: //power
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
                String wsUrl = String.format("ws://%s:6689", serverIp);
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

                client.connect();
            }

            executor = Executors.newCachedThreadPool();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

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
