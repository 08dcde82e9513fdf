/*
 * Sends one key press to the remote key service: run() turns the key code into a command string
 * through RemoteClient and writes it to the socket, skipping codes that have no mapping and
 * logging any send failure.
 */
package remote.lan.core.socket.keys;

import android.text.TextUtils;
import android.util.Log;

import remote.lan.core.util.Logger;

public class ClientSendTask implements Runnable {
    public final int keyCode;
    public final RemoteClient client;

    public ClientSendTask(RemoteClient client, int keyCode) {
        this.client = client;
        this.keyCode = keyCode;
    }

    @Override
    public void run() {
        try {
            String command = client.keyCodeToCommand(keyCode);

            if (!TextUtils.isEmpty(command)) {
                client.client.send(command);
            }
        } catch (Exception e) {
            Logger.logInfo(Log.getStackTraceString(e));
        }
    }
}
