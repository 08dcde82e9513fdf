package app.core.common.util;

import app.core.util.ContextHolder;

/**
 * The device's own LAN address, read once and kept until reset, and the port of the LAN HTTP
 * server, 0 while it is not running.
 */
public class KeyHolder {
    public static volatile int serverPort;
    private static volatile String serverIp;

    public static String getServerIp() {
        String ip = serverIp;
        if (ip == null) {
            ip = serverIp = StorageUtils.getLocalIpAddress(ContextHolder.getContext());
        }
        return ip;
    }

    /** Forgets the address, so the next use reads it again. */
    public static void reset() {
        serverIp = null;
    }
}
