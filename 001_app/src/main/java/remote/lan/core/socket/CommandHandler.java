/*
 * Decodes JSON commands that arrive as strings and acts on them on a private background thread.
 * sendMessage posts each string to the handler, and handleMessage reads its integer "cmd" and its
 * "data" object and dispatches on the cmd. Command 5 reports the HTTP server address or starts the
 * host server, 1 injects a key press, 2 launches or installs a package, 3 lists launchable apps
 * and 4 reports a package's install state. Replies go back only through the HeartbeatListener,
 * each tagged with a numeric code, and a null listener drops them. Since all messages pass through
 * one looper, commands are handled one at a time in arrival order.
 */
package remote.lan.core.socket;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.List;

import app.core.common.utils.general.CommonUtils;
import remote.common.base.input.key.KeyController;
import remote.lan.core.bootstrap.Bootstrap;
import remote.lan.core.model.ActionResult;
import remote.lan.core.model.DownloadTask;
import remote.lan.core.model.InstallRequest;
import remote.lan.core.model.PackageListResponse;
import remote.lan.core.model.PackageStatus;
import remote.lan.core.model.RemoteResponse;
import remote.lan.core.model.ServerAddress;
import remote.lan.core.socket.keys.ClientSendTask;
import remote.lan.core.socket.keys.ClientState;
import remote.lan.core.socket.keys.RemoteClient;
import sdk.client.core.net.download.DownloadManager;
import app.core.common.util.AppInfoBean;
import app.core.common.util.DeviceCheck;
import remote.lan.core.util.InstallManager;
import app.core.common.util.KeyHolder;
import remote.lan.core.util.Logger;
import app.core.common.util.StorageUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handler.Callback whose handleMessage runs on the "remote_socket" thread created in the
 * constructor; the listener may be null.
 */
public class CommandHandler implements Handler.Callback {
    public final HeartbeatListener listener;
    public final Handler handler;

    public CommandHandler(HeartbeatListener listener) {
        this.listener = listener;
        // The thread must be started before getLooper() is called, since getLooper() returns null
        // for a thread that isn't alive.
        HandlerThread handlerThread = new HandlerThread("remote_socket");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), this);
    }

    @Override
    public boolean handleMessage(Message message) {
        // Any failure, such as text that isn't JSON or that lacks "cmd" or "data", is caught below
        // and only logged, so a bad message doesn't stop the handler thread.
        try {
            JSONObject jsonObject = new JSONObject((String) message.obj);

            int cmd = jsonObject.getInt("cmd");
            JSONObject data = jsonObject.getJSONObject("data");

            // Unknown cmd values match no case and are ignored without a reply.
            switch (cmd) {
                case 5:
                    handleServerInfo(data);

                    break;
                case 1:
                    //判断是否已经打开了按键处理
                    if (!ClientState.enabled) {
                        // When key handling is off, the client gets code 104 with a failed
                        // ActionResult; this is the only path that answers a key command.
                        sendResponse(104, new ActionResult(false));
                        return false;
                    }

                    int keyCode = data.getInt("keyCode");
                    boolean result;

                    // Supported devices forward the key over the RemoteClient websocket, and
                    // others press it locally through the KeyController held in ClientState.
                    if (DeviceCheck.isDeviceSupported()) {

                        if (ClientState.remoteClient != null && ClientState.remoteClient.ensureConnected()) {
                            RemoteClient remoteClient = ClientState.remoteClient;
                            if (remoteClient.ensureConnected()) {
                                // The send runs on the client's executor so the handler thread
                                // doesn't wait on the network; result becomes true once the
                                // connection check passes, whether or not the key is later
                                // delivered.
                                remoteClient.executor.execute(new ClientSendTask(remoteClient, keyCode));
                            }
                            result = true;
                        } else {
                            result = false;
                        }
                    } else {

                        KeyController controller = ClientState.controller;
                        result = controller != null && controller.press(keyCode);
                    }

                    // The outcome is only logged; no response is sent for a handled key.
                    Logger.logInfo("keyCode=" + keyCode + "->" + (result ? "操作成功" : "操作失败"));
                    break;
                case 2:
                    installPackage(data);
                    break;
                case 3:
                    try {
                        // A missing "system" flag ends this case here with no reply.
                        boolean system = data.getBoolean("system");
                        List<AppInfoBean> packageNames = StorageUtils.getInstalledLaunchableApps(CommonUtils.getContext(), system);
                        sendResponse(103, new PackageListResponse(packageNames));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 4:
                    queryPackage(data);
                    break;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.log("parse message exception" + Log.getStackTraceString(e));
        }

        return false;
    }

    /**
     * Reports a package's state under code 102. For an installed version v and requested verCode
     * r, v >= r gives state 2 and v < r gives state 3, so v=10 with r=12 gives 3; v <= 0 (not
     * found) gives state 0. verCode is read only when the app is installed, so a missing verCode
     * matters only in that case.
     */
    public final void queryPackage(JSONObject data) {
        try {
            String pkg = data.getString("pkg");
            if (TextUtils.isEmpty(pkg)) {
                Logger.log("PackageName or Name cannot be null!!");
            } else {
                int versionCode = StorageUtils.getAppVersionCode(CommonUtils.getContext(), pkg);

                if (versionCode > 0) {
                    if (versionCode >= data.getInt("verCode")) {

                        sendStatus(new PackageStatus(pkg, 2));
                    } else {

                        sendStatus(new PackageStatus(pkg, 3));
                    }
                } else {
                    sendStatus(new PackageStatus(pkg, 0));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts the text to the handler thread and returns at once; handleMessage doesn't look at the
     * what value.
     */
    public void sendMessage(String content) {
        Message msg = Message.obtain();
        msg.what = 0x110;
        msg.obj = content;
        handler.sendMessage(msg);
    }

    public final void handleServerInfo(JSONObject data) {
        Logger.log("------handlerServerInfo---1");

        if (KeyHolder.serverPort > 0) {
            Logger.log("------handlerServerInfo---2");
            String serverUrl = "http://" + KeyHolder.getServerIp() + ":" + KeyHolder.serverPort;
            String token = null;

            try {
                // A missing "from" leaves token null, but the address is still reported.
                token = data.getString("from");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Logger.log("------handlerServerInfo---3 serverUrl is " + serverUrl);
            ServerAddress address = new ServerAddress(serverUrl);

            try {
                if (listener != null) {
                    listener.notifyServer(105, address, token);
                }
            } catch (Exception e) {
                Logger.log(Log.getStackTraceString(e));
            }
        } else {
            Logger.log("------handlerServerInfo---4 serverPort < 0");
            Bootstrap.SingletonHolder.INSTANCE.startHostServer();
        }
    }

    /**
     * An installed version at least verCode is launched, reported as state 2 and counted as an
     * event, and nothing else happens. An older installed version is reported as state 3 and then
     * handled like a missing one. An APK already cached under its md5 path is installed and
     * reported as state 4; otherwise state 1 is sent and a download is queued. Missing fields
     * throw JSONException, which is caught and logged.
     */
    public final void installPackage(JSONObject json) {
        try {
            String pkg = json.getString("pkg");
            String name = json.getString("name");

            if (TextUtils.isEmpty(pkg) || TextUtils.isEmpty(name)) {
                Logger.log("PackageName or Name cannot be null!!");
            } else {
                // All spaces are removed from the package name before lookup, so "com.a b" becomes
                // "com.ab".
                pkg = pkg.replace(" ", "");

                int versionCode = StorageUtils.getAppVersionCode(CommonUtils.getContext(), pkg);

                if (versionCode > 0) {
                    if (versionCode >= json.getInt("verCode")) {
                        StorageUtils.launchApp(CommonUtils.getContext(), pkg);
                        sendStatus(new PackageStatus(pkg, 2));
                        CommonUtils.reportEvent("LAN_C_OPEN_APP", "1", pkg);

                        return;
                    } else {

                        sendStatus(new PackageStatus(pkg, 3));
                    }
                }

                String url = json.getString("url");
                String md5 = json.getString("md5");
                // The cached APK is located by its md5, so repeat requests for the same file reuse
                // it.
                String filePath = CommonUtils.getApkFilePath(md5);
                File file = new File(filePath);

                if (file.exists()) {
                    Logger.log("download->pkg=" + pkg + ",start install");
                    InstallRequest request = new InstallRequest(pkg, name, filePath);
                    InstallManager.INSTANCE.install(request);
                    sendStatus(new PackageStatus(pkg, 4));
                } else {

                    // State 1 is sent even when url or md5 is empty and no download is queued.
                    sendStatus(new PackageStatus(pkg, 1));

                    if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(md5)) {
                        DownloadTask task = new DownloadTask();
                        task.name = name;
                        task.pkg = pkg;
                        task.url = url;
                        task.md5 = md5.toLowerCase();
                        DownloadManager.getInstance().addTask(task);
                    }
                }
            }
        } catch (Exception e) {
            Logger.log(Log.getStackTraceString(e));
        }
    }

    /**
     * Exceptions from the listener are logged rather than thrown, so a failing reply can't abort
     * command handling.
     */
    public final void sendResponse(int cmd, RemoteResponse response) {
        try {
            if (listener != null) {
                listener.notifyResponse(cmd, response);
            }
        } catch (Exception e) {
            Logger.log(Log.getStackTraceString(e));
        }
    }

    /**
     * Every package state goes out under code 102, with the same exception handling as
     * sendResponse.
     */
    public final void sendStatus(PackageStatus pkg) {
        try {
            if (listener != null) {
                listener.notifyStatus(102, pkg);
            }
        } catch (Exception e) {
            Logger.log(Log.getStackTraceString(e));
        }
    }
}
