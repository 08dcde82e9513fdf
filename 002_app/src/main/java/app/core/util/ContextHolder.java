package app.core.util;

import android.app.Application;
import android.content.Context;

import java.lang.reflect.InvocationTargetException;

/**
 * Holds one process-wide Context. When none is set, it is taken from the current Application by
 * reflection on ActivityThread.
 */
public class ContextHolder {

    public static Context context;

    public static Context getContext() {
        if (context != null) {
            return context;
        }
        Context app = getApplicationReflectively();
        setContext(app);
        return context;
    }

    /**
     * Throws NullPointerException when the reflection fails or no Application exists yet.
     */
    public static Context getApplicationReflectively() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Object thread = activityThread.getMethod("currentActivityThread").invoke(null);
            Object app = activityThread.getMethod("getApplication").invoke(thread);
            if (app == null) {
                throw new NullPointerException("u should init first");
            }
            return (Application) app;
        } catch (final ClassNotFoundException
                | InvocationTargetException
                | NoSuchMethodException
                | IllegalAccessException e) {
            e.printStackTrace();
        }
        throw new NullPointerException("You should init first!");
    }

    public static void init(Application app) {
        // Only the first call sets the context and later calls are ignored, whereas setContext
        // always replaces it.
        if (context == null) {
            if (app == null) {
                context = getApplicationReflectively();
            } else {
                context = app;
            }
        }
    }

    public static void setContext(Context context) {
        if (context == null) {
            setContext(getApplicationReflectively());
            return;
        }
        ContextHolder.context = context;
    }
}
