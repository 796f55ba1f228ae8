/*
 * Plain data holder grouping a context, a callback, a label and two flags, with no behaviour of
 * its own.
 */
package unnamed;

import android.content.Context;

public final class StartupParams {
    public Context context;
    public StartupCallback callback;
    public String label;
    public boolean primaryFlag;
    public boolean secondaryFlag;
}
