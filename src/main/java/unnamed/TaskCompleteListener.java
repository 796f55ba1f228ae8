/*
 * Gives a single callback through which a finished BaseTask is passed on to whoever waits for it.
 */
package unnamed;

/**
 * Callback receiving the task once it has finished.
 */
public interface TaskCompleteListener {
    public void onTaskComplete(BaseTask task);
}
