/*
 * Maps a collection to its stream, so flatMap can join several lists into one stream.
 */
package unnamed;

import java.util.Collection;
import java.util.function.Function;

/**
 * Turns a list into a stream of its items, for flatMap over several device lists. Only variant 16
 * is used.
 */
public final class ListStreamFunction implements Function {
    public final int variant;

    public ListStreamFunction(int variant) {
        this.variant = variant;
    }

    @Override
    public final Object apply(Object list) {
        // A value that is not a Collection throws ClassCastException; variant is not read.
        return ((Collection) list).stream();
    }
}
