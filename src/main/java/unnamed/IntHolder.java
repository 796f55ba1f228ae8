/*
 * Mutable box for one int, shared by reference between callers.
 */
package unnamed;

public final class IntHolder {

    public int value;
}
