/*
 * Annotation type that holds five int constants, numbered one to five.
 */
package app.constant;

public @interface FileTypeFlag {
    public static final int ONE = 1;
    public static final int TWO = 2;
    public static final int THREE = 3;
    public static final int FOUR = 4;
    public static final int FIVE = 5;
}
