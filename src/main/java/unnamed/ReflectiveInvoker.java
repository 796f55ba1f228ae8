/*
 * An Invoker that ignores the activity and options and calls the consumer directly with a new
 * CallContext whose defaults are the shared Defaults instance; setCallback stores nothing.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;

public class ReflectiveInvoker implements Invoker {
    @Override
    public void setCallback(ContextConsumer callback) {
    }

    @Override
    public void invoke(BaseGameActivity activity, Extras opts, ContextConsumer func)
            throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        CallContext context = new CallContext();
        context.defaults = Defaults.INSTANCE;
        func.accept(context);
    }
}
