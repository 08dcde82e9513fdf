package app.core.annotation;

public @interface LevelFlags {
    /**
     * Single-bit values, so flags combine with OR: LEVEL_LOW | LEVEL_HIGH = 3.
     */
    int LEVEL_LOW = 1;

    int LEVEL_HIGH = 1 << 1;
}
