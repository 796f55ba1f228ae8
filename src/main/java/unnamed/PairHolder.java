package unnamed;

/**
 * Two values kept together. kind tells the pairs apart: 4 is a lock with the map it guards, 25 the
 * window layout backend with that lock pair, and the text input pair is the dialog with its
 * activity.
 */
public final class PairHolder
{
    public Object first;
    public Object second;

    public final int kind;

    public PairHolder(int kind)
    {
        this.kind = kind;
    }
}
