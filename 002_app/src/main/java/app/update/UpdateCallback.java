package app.update;

import com.kk.filehelper.entity.AppVersionModel;

import org.jetbrains.annotations.NotNull;

/**
 * Callback for an update check: onVersion with a newer version, onError when the reply offers
 * none, onCheckFailed when the request itself fails.
 */
public interface UpdateCallback {
    void onError();
    void onVersion(@NotNull AppVersionModel it);
    void onCheckFailed();
}
