package app.transfer.lan.model;

import remote.lan.core.model.InstallRequest;

/**
 * A pushed APK waiting in the install queue.
 */
public class InstallTask extends InstallRequest {
    public InstallTask(String pkg, String name, String path) {
        super(pkg, name, path);
    }
}
