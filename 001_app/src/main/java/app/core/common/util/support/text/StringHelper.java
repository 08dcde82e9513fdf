/*
 * Instance helper that maps a null string to the empty string.
 */
package app.core.common.util.support.text;

public class StringHelper {

    /**
     * 将null转换为空字符串
     */
    public String nullToEmpty(String str) {
        return (str == null ? "" : str);
    }

}
