/*
 * Checked exception type offering the four standard Exception constructors, each passing its
 * message and cause straight to Exception.
 */
package app.core.common.util.support;

/**
 * General app exception
 */
public class AppException extends Exception {

    public AppException() {
        super();
    }

    public AppException(String detailMessage) {
        super(detailMessage);
    }

    public AppException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public AppException(Throwable throwable) {
        super(throwable);
    }
}
