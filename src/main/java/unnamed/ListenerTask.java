/*
 * Runnable that calls a cancel listener later.
 */
package unnamed;

import com.google.android.gms.tasks.OnCanceledListener;

/**
 * Kind 5 tells a cancel listener added after its task was canceled.
 */
public final class ListenerTask implements Runnable
{
    public final int kind;
    /**
     * Must be an OnCanceledListener set before run, or the cast in run throws.
     */
    public Object target;

    public ListenerTask(int kind)
    {
        this.kind = kind;
    }

    @Override
    public final void run()
    {
        ((OnCanceledListener) this.target).onCanceled();
    }
}
