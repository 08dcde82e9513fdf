package app.common.util;

public class StringUtils {
    /**
     * Joins the parts in order; a null part adds nothing.
     */
    public static String concat(CharSequence... parts) {
        StringBuilder builder = new StringBuilder();
        for (CharSequence part : parts) {
            if (part != null) {
                builder.append(part);
            }
        }
        return builder.toString();
    }
}
