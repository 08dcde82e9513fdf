package app.core.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Package queries.
 */
public class PackageUtils {
    /**
     * Hex MD5 of the installed package's first signing certificate, or "" when it is not
     * installed.
     */
    public static String getSignature(Context context, String pkg) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(pkg, PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return "";
            }
            return HashUtil.hex(HashUtil.digest(info.signatures[0].toByteArray()));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
