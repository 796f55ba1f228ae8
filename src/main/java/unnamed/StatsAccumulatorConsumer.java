/*
 * Adds each double to the Guava StatsAccumulator given as the object, which fits
 * DoubleStream.collect's accumulator shape.
 */
package unnamed;

import com.google.common.math.StatsAccumulator;

import java.util.function.ObjDoubleConsumer;

public final class StatsAccumulatorConsumer implements ObjDoubleConsumer
{
    @Override
    public final void accept(final Object accumulator, final double value) {
        ((StatsAccumulator)accumulator).add(value);
    }
}
