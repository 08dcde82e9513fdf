package app.core.common.util;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Whether the device runs the key-injection service that RemoteClient talks to: something
 * answers on its port at the device's own address.
 */
public class DeviceCheck {
    public static final int KEY_SERVICE_PORT = 6689;

    public static boolean isDeviceSupported() {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(KeyHolder.getServerIp(), KEY_SERVICE_PORT), 300);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
