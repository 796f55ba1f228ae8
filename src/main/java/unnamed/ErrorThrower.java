/*
 * One throw helper called where a cast could not have held.
 */
package unnamed;

/**
 * Throws the exceptions that shortened code raises in one call.
 */
public final class ErrorThrower
{
    /**
     * Stands where a value could not have had the type the code needs.
     */
    public static void throwClassCast()
    {
        throw new ClassCastException();
    }
}
