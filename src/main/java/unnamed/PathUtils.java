/*
 * join appends its arguments in order with one StringBuilder. Passing no parts gives an empty
 * string, and a null part adds the text "null".
 */
package unnamed;

/**
 * Plain string joins for resource names and paths. No separator is added: callers pass "/"
 * themselves where one is needed.
 */
public final class PathUtils {
    public static String join(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts)
            builder.append(part);

        return builder.toString();
    }
}
