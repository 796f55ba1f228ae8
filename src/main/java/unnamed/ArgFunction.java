/*
 * Applies one of four Guava lookups to the argument, picked by kind and run against delegate.
 * delegate must be set to the matching type before apply, or the cast fails with
 * ClassCastException.
 */
package unnamed;

import com.google.common.base.Function;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.google.common.escape.Escaper;
import com.google.common.graph.EndpointPair;
import com.google.common.graph.ValueGraph;

import java.util.Map;

/**
 * {@link Function} whose behaviour is chosen by {@code kind}, applied against a captured delegate.
 */
public final class ArgFunction implements Function {
    /** Discriminates which function is applied. */
    public final int kind;
    /** Delegate instance. */
    public Object delegate;

    public ArgFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object arg) {
        switch (kind) {
            case 0:
                // Reads the value on the edge between the pair's two nodes and gives null when the
                // graph has no such edge.
                return ((ValueGraph) delegate).edgeValueOrDefault(((EndpointPair) arg).nodeU(), ((EndpointPair) arg).nodeV(), null);
            case 1:
                return ((Escaper) delegate).escape((String) arg);
            case 2:
                return ((Maps.EntryTransformer) delegate).transformEntry(((Map.Entry) arg).getKey(), ((Map.Entry) arg).getValue());
            default:
                // Every kind other than 0, 1 and 2 lands here.
                return ((Multimap) delegate).get(arg);
        }
    }
}
