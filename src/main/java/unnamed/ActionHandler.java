/*
 * Single-method callback that receives a dialog, an operation code, an id and a payload array, and
 * returns a boolean.
 */
package unnamed;

public interface ActionHandler {
	boolean handle(ComponentDialog dialog, int op, int id, Object[] payload);
}
