package remote.lan.core.model;

/**
 * A package's state for the client: 0 not installed, 1 downloading, 2 installed and current,
 * 3 installed but older, 4 installing.
 */
public class PackageStatus {
    public final String pkg;
    public final int status;

    public PackageStatus(String pkg, int status) {
        this.pkg = pkg;
        this.status = status;
    }
}
