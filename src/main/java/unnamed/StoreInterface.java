/*
 * Combines the readable and writable store contracts into one type.
 */
package unnamed;

public interface StoreInterface extends ReadableStore, WritableStore {

}
