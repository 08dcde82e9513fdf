package app.core.annotation;

public @interface ModeFlags {
    /**
     * Single-bit values, so flags combine with OR: MODE_SINGLE | MODE_MULTIPLE = 3.
     */
    int MODE_SINGLE = 1;

    int MODE_MULTIPLE = 1 << 1;
}
