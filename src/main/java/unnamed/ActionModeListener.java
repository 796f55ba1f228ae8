package unnamed;

/** Listener for AppCompat action mode lifecycle events. */
public interface ActionModeListener {
    /** Called when an action mode is started. */
    void onSupportActionModeStarted(CompatActionMode mode);

    /** Called when an action mode has finished. */
    void onSupportActionModeFinished(CompatActionMode mode);

    /** Called when the window is starting an action mode; returns the mode to use. */
    CompatActionMode onWindowStartingSupportActionMode(ActionModeCallbacks callback);
}
