/*
 * Adds each element to a Multiset accumulator under the key keyFunction derives, with the count
 * countFunction gives. Both functions must be set first, and a null key throws
 * NullPointerException.
 */
package unnamed;

import com.google.common.base.Preconditions;
import com.google.common.collect.Multiset;

import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.ToIntFunction;

public final class SortedMultisetAdder implements BiConsumer {
    public Function keyFunction;
    public ToIntFunction countFunction;

    @Override
    public void accept(Object accumulator, Object element) {
        ((Multiset) accumulator).add(Preconditions.checkNotNull(keyFunction.apply(element)), countFunction.applyAsInt(element));
    }
}
