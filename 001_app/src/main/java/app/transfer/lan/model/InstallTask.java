package app.transfer.lan.model;

public class InstallTask {
    public final String pkg;
    public final String name;
    public final String path;

    public InstallTask(String pkg, String name, String path) {
        this.pkg = pkg;
        this.name = name;
        this.path = path;
    }
}
