/*
 * Contract for an object that has a name and can be attached to a ValueWriter.
 */
package unnamed;

public interface NamedListener {
    String getName();

    void attach(ValueWriter valueWriter);
}
