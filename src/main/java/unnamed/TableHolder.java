package unnamed;

/**
 * Holds the root table of the emoji metadata (a Table).
 */
public final class TableHolder
{
    public Object table;
}
