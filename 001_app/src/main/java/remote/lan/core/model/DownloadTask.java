package remote.lan.core.model;

/**
 * One download: what to fetch and where to, and how far it has come.
 */
public class DownloadTask {
    public String name;
    public String pkg;
    public String url;
    public String md5;
    public String path;
    public volatile long soFarBytes;
    public volatile long totalBytes;
}
