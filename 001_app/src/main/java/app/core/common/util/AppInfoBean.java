package app.core.common.util;

/**
 * A launchable app: package name and version code.
 */
public class AppInfoBean {
    public String pkg;
    public int verCode;
}
