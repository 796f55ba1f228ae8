/*
 * A contract for running a consumer against an activity and options. invoke may throw the
 * reflection exceptions it declares, and a separate setter supplies a callback.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;

public interface Invoker {
    void invoke(BaseGameActivity activity, Extras opts, ContextConsumer consumer)
        throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException;

    void setCallback(ContextConsumer callback);
}
