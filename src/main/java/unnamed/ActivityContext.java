/*
 * Plain holder grouping an activity with its handler, config and state objects, with no behavior.
 */
package unnamed;

import android.app.Activity;

public final class ActivityContext {
    public Activity activity;
    public Extras handler;
    public ContextConsumer config;
    public CallContext state;
}
