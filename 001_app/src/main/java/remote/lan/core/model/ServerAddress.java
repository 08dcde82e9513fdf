package remote.lan.core.model;

public class ServerAddress {
    public final String url;

    public ServerAddress(String url) {
        this.url = url;
    }
}
