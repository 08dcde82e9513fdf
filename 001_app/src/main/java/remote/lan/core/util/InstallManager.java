package remote.lan.core.util;

import app.install.FileCleaner;
import remote.lan.core.model.InstallRequest;

/**
 * Installs the APKs that remote clients ask for.
 */
public class InstallManager {
    public static final InstallManager INSTANCE = new InstallManager();

    public void install(InstallRequest request) {
        Logger.log("install " + request.pkg + " from " + request.path);
        FileCleaner.installApkFromPath(request.path);
    }
}
