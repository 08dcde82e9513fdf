/*
 * Finds a local IPv4 address of the device as a string. getIpAddress picks the source by
 * connectivity: with mobile data connected it scans all interfaces, with Wi-Fi connected it
 * converts the WifiManager integer, and otherwise it looks only at eth0. Failures give null, or an
 * empty string from the eth0 path.
 */
package app.filehelper.open;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import app.core.util.AppLog;

import org.apache.http.conn.util.InetAddressUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;

public class NetUtils {
    public static String tag = NetUtils.class.getSimpleName() + "----";

    /**
     * Only the interface whose display name is exactly "eth0" is examined. It returns its first
     * non-loopback IPv4 address, or "" when there is none or anything is thrown.
     */
    public static String getEth0Ip() {
        try {
            Enumeration<NetworkInterface> enumeration = NetworkInterface
                    .getNetworkInterfaces();
            while (enumeration.hasMoreElements()) {
                NetworkInterface nif = enumeration.nextElement();

                if (nif.getDisplayName().equals("eth0")) {
                    Enumeration<InetAddress> inetAddresses = nif.getInetAddresses();
                    while (inetAddresses.hasMoreElements()) {
                        InetAddress ip = inetAddresses.nextElement();
                        if (!ip.isLoopbackAddress()
                                && ip instanceof Inet4Address) {
                            return ip.getHostAddress();
                        }
                    }
                }
            }
        } catch (Throwable e) {
            AppLog.warn(tag, Log.getStackTraceString(e));
        }
        return "";
    }

    @Nullable
    public static String getIpAddress(@NotNull Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // 移动网的状态信息
            NetworkInfo mobileNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // wifi的状态信息
            NetworkInfo wifiNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (mobileNetworkInfo != null && mobileNetworkInfo.isConnected()) {//判断是否已经连接移动网
                return getWifiIp();
            } else if (wifiNetworkInfo != null && wifiNetworkInfo.isConnected()) {//判断是否已经连接wifi
                WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                int ipAddress = wifiInfo.getIpAddress();
                return intToIp(ipAddress);
            } else {//其他网络
                return getEth0Ip();
            }
        } catch (Exception e) {
            AppLog.warn(tag, Log.getStackTraceString(e));
        }
        return null;
    }

    /**
     * Returns the first non-loopback address that InetAddressUtils.isIPv4Address accepts, scanning interfaces in system
     * order, or null.
     */
    public static String getWifiIp() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress inetAddress : Collections.list(networkInterface.getInetAddresses())) {
                    if (!inetAddress.isLoopbackAddress()) {
                        String hostAddress = inetAddress.getHostAddress();
                        // Host strings of IPv6 addresses fail this check, so those addresses are
                        // skipped.
                        boolean isIPv4 = InetAddressUtils.isIPv4Address(hostAddress);

                        if (isIPv4) {
                            return hostAddress;
                        }
                    }
                }
            }

        } catch (SocketException e) {
            AppLog.warn(tag, Log.getStackTraceString(e));
        }
        return null;
    }


    public static String intToIp(int i) {
        return (i & 0xFF) + "." +
                ((i >> 8) & 0xFF) + "." +
                ((i >> 16) & 0xFF) + "." +
                (i >> 24 & 0xFF);
    }
}
