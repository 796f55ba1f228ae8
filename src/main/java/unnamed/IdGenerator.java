/*
 * Hands out increasing ids from a static counter, the first call returning 1, and holds a pattern
 * for integer strings that may start with a minus sign.
 */
package unnamed;

import java.util.regex.Pattern;

public abstract class IdGenerator {
    public static final Pattern NUMBER_PATTERN = Pattern.compile("^-?[0-9]+$");
    public static int counter = 0;

    public static int nextId() {
        return ++counter;
    }
}
