/*
 * Extends BaseFlags with the single constant NO_FLAGS, set to 0.
 */
package unnamed;

public abstract class NoFlags extends BaseFlags
{
    public static final int NO_FLAGS;

    static
    {
        NO_FLAGS = 0;
    }
}
