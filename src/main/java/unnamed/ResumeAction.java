/*
 * Plain pair of fields with no logic of its own. Whoever queues the action sets both fields.
 */
package unnamed;

/**
 * An action held back until the activity resumes, with the thread it must run on.
 */
public final class ResumeAction
{
    public Runnable action;
    public boolean onUiThread;
}
