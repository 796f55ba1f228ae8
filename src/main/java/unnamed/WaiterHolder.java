/*
 * Holds one ECallback and prints it inside a WaiterEB(...) label.
 */
package unnamed;

public final
class WaiterHolder {
    public ECallback waiter;

    @Override
    public final String toString() {
        return "WaiterEB(" + this.waiter + ")";
    }
}
