package unnamed;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Consumer;

/**
 * The window layout backend: hands each window layout (a CallContext) to the registered listeners.
 * Layouts come from the device's window layout extension through onLayoutChanged. A device without
 * one has no display features, so a new listener first hears a layout with none.
 */
public final class ExtensionLayoutBackend
{
    public static ExtensionLayoutBackend instance;
    public static final ReentrantLock globalLock = new ReentrantLock();

    public CopyOnWriteArrayList listeners;

    /**
     * Adds the listener and reports the current layout to it at once. Returns this backend, from
     * which unregister removes the listener again.
     */
    public final ExtensionLayoutBackend register(Consumer listener)
    {
        listeners.add(listener);
        CallContext layout = new CallContext();
        layout.displayFeatures = new ArrayList();
        listener.accept(layout);
        return this;
    }

    public final void unregister(Consumer listener)
    {
        listeners.remove(listener);
    }

    public final void onLayoutChanged(CallContext layout)
    {
        for (Object listener : listeners)
        {
            ((Consumer) listener).accept(layout);
        }
    }
}
