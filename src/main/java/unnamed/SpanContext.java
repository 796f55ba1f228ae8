/*
 * A trace span context whose equality, hash and text depend only on its trace options, because its
 * trace and span ids are always the shared singleton instances. INVALID is one with the default
 * options.
 */
package unnamed;

import java.util.Arrays;

public final class SpanContext {

    public static final SpanContext INVALID;

    public TraceOptions traceOptions;

    public SpanContext() {
        super();
    }

    static {
        Checks.checkNotNull(ParentState.ROOT, "parent");
        final SpanContext spanContext = new SpanContext();
        spanContext.traceOptions = TraceOptions.DEFAULT;
        INVALID = spanContext;
    }

    @Override
    public final boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof SpanContext)) {
            return false;
        }
        final SpanContext spanContext = (SpanContext) o;
        // The id checks compare each singleton with itself and are always true, so traceOptions
        // alone decides. For example, two contexts with equal options are equal.
        return TraceIdEmpty.INSTANCE.equals(TraceIdEmpty.INSTANCE)
                && SpanId.INSTANCE.equals(SpanId.INSTANCE)
                && this.traceOptions.equals(spanContext.traceOptions);
    }

    @Override
    public final int hashCode() {
        // Hashes the same singletons plus traceOptions, so equal contexts get equal hashes.
        return Arrays.hashCode(new Object[] { TraceIdEmpty.INSTANCE, SpanId.INSTANCE, this.traceOptions });
    }

    @Override
    public final String toString() {
        return "SpanContext{traceId=" + TraceIdEmpty.INSTANCE + ", spanId=" + SpanId.INSTANCE + ", traceOptions=" + this.traceOptions + "}";
    }
}
