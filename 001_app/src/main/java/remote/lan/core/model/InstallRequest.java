package remote.lan.core.model;

public class InstallRequest {
    public final String pkg;
    public final String name;
    public final String path;

    public InstallRequest(String pkg, String name, String path) {
        this.pkg = pkg;
        this.name = name;
        this.path = path;
    }
}
