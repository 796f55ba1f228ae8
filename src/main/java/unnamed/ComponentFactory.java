/*
 * Factory that builds a gx from a scope, an int and options.
 */
package unnamed;

public interface ComponentFactory extends gx {
    gx create(eg coroutineScope, int i, ComponentOptions componentState);
}
