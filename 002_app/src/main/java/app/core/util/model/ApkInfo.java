package app.core.util.model;

/**
 * What an APK's manifest says of it, and the label it is installed under.
 */
public class ApkInfo {
    public String pkg;
    /**
     * The manifest's integer version code, not a version name.
     */
    public int verCode;
    public String name;
}
