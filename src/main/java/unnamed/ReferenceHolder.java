/*
 * Single-field holder for an AtomicReference; the field is public and stays null until something
 * assigns it.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class ReferenceHolder {
    public AtomicReference value;
}
