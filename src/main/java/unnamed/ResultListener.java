/*
 * Single-method callback that receives one result object.
 */
package unnamed;

public interface ResultListener {
    void onResult(cy0 result);
}
