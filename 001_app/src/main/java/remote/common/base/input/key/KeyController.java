package remote.common.base.input.key;

import android.app.Instrumentation;
import android.util.Log;

import remote.lan.core.util.Logger;

/**
 * Presses a key on this device by injecting a down and an up event; must not run on the main
 * thread.
 */
public class KeyController {
    private final Instrumentation instrumentation = new Instrumentation();

    public boolean press(int keyCode) {
        try {
            instrumentation.sendKeyDownUpSync(keyCode);
            return true;
        } catch (Throwable t) {
            Logger.logInfo("press " + keyCode + " failed->" + Log.getStackTraceString(t));
            return false;
        }
    }
}
