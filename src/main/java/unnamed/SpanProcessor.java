package unnamed;

/**
 * A step of the emoji span pass: matchSpan is asked for each candidate span and returns whether the
 * pass goes on; getResult gives what the pass produced.
 */
public interface SpanProcessor
{
    boolean matchSpan(CharSequence text, int start, int end, FontCmap fontCmap);

    Object getResult();
}
