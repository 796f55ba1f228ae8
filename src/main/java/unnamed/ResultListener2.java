package unnamed;

/**
 * Callback receiving the task once it has finished.
 */
public interface ResultListener2 {
    public void onTaskComplete(BaseTask task);
}
