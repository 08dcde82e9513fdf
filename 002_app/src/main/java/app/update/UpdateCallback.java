package app.update;

import com.kk.filehelper.entity.AppVersionModel;

import org.jetbrains.annotations.NotNull;

/**
 * Callback for an update check: onError on failure, onVersion with the fetched version model,
 * onStart2 when the check starts.
 */
public interface UpdateCallback {
    void onError();
    void onVersion(@NotNull AppVersionModel it);
    void onStart2();
}
