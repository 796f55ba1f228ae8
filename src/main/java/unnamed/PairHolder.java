/*
 * A mutable pair of untyped fields; callers cast first and second back to the types that their
 * kind implies.
 */
package unnamed;

/**
 * Two values kept together. kind tells the pairs apart: 0, the only one built, is the text input
 * dialog with its activity.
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
