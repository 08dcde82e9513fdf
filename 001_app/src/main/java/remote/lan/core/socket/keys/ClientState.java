package remote.lan.core.socket.keys;

import app.core.common.util.DeviceCheck;
import remote.common.base.input.key.KeyController;

/**
 * Key handling for remote clients: on while a client is connected, through the device's key
 * service when it has one, else through KeyController.
 */
public class ClientState {
    public static volatile boolean enabled;
    public static volatile RemoteClient remoteClient;
    public static volatile KeyController controller;

    public static synchronized void enable() {
        if (DeviceCheck.isDeviceSupported()) {
            remoteClient = RemoteClient.getInstance();
        } else if (controller == null) {
            controller = new KeyController();
        }
        enabled = true;
    }

    public static synchronized void disable() {
        enabled = false;
    }
}
