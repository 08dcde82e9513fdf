package app.lang.text.builder;

/**
 * Chained string building: TextBuilder.create("a").append(b).toString().
 */
public class TextBuilder {
    private final StringBuilder builder;

    private TextBuilder(Object start) {
        builder = new StringBuilder(String.valueOf(start));
    }

    public static TextBuilder create(Object start) {
        return new TextBuilder(start);
    }

    public static TextBuilder start(Object start) {
        return new TextBuilder(start);
    }

    public TextBuilder append(Object part) {
        builder.append(part);
        return this;
    }

    @Override
    public String toString() {
        return builder.toString();
    }
}
