/*
 * Exposes a coroutine job handle and whether it is active.
 */
package unnamed;

public interface JobHolder {
    CoroutineJobHandle getJob();

    boolean isActive();
}
