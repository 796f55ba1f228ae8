package unnamed;

/**
 * Plain string joins for resource names and paths. No separator is added: callers pass "/"
 * themselves where one is needed.
 */
public final class PathUtils {
    public static String join(String... parts) {
        return appendAll(new StringBuilder(), parts);
    }

    public static String appendPath(StringBuilder builder, String... parts) {
        return appendAll(builder, parts);
    }

    public static String appendAll(StringBuilder builder, String... parts) {
        for (String part : parts)
            builder.append(part);

        return builder.toString();
    }
}
