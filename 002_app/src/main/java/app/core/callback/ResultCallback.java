package app.core.callback;

/**
 * Neither method carries data: success gives no result and failure gives no cause.
 */
public interface ResultCallback {
    void onSuccess();
    void onFailure();
}
