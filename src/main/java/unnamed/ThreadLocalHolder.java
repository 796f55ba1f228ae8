/*
 * Gives each thread its own lazily created LoopContext. The first call on a thread builds a
 * ThreadLoopContext bound to that thread and stores it, and later calls on the same thread return
 * that same object.
 */
package unnamed;

import java.lang.invoke.VarHandle;

public abstract class ThreadLocalHolder
{
    public static final ThreadLocal<LoopContext> threadLocal = new ThreadLocal<LoopContext>();

    public static LoopContext getThreadInstance()
    {
        final ThreadLocal<LoopContext> tl = threadLocal;
        LoopContext value = tl.get();
        if (value == null)
        {
            final Thread currentThread = Thread.currentThread();
            final ThreadLoopContext qk = new ThreadLoopContext();
            qk.thread = currentThread;
            // The fence orders the thread write before the object is stored and returned.
            VarHandle.storeStoreFence();
            value = qk;
            tl.set(value);
        }
        return value;
    }
}
