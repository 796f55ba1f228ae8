/*
 * Delivers an already finished task's outcome to a listener that was added late, for example when
 * run through an executor. task and listener are set after construction, and kind fixes which
 * callback is called and which part of the task it gets.
 */
package unnamed;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

/**
 * Hands a finished task to a listener added after completion: kind 0 to a failure listener, 1 to a
 * complete listener, 2 to a success listener.
 */
public final class CompletionNotifier implements Runnable
{
    public final int kind;
    public Task task;
    public Object listener;

    public CompletionNotifier(int kind)
    {
        this.kind = kind;
    }

    @Override
    public final void run()
    {
        switch (this.kind)
        {
            // Kind 0 gets getException(); every kind other than 0 and 1 is treated as a success
            // listener and gets getResult(), so the listener must implement the interface that
            // matches its kind.
            case 0:
                ((OnFailureListener) this.listener).onFailure(this.task.getException());
                return;
            case 1:
                ((OnCompleteListener) this.listener).onComplete(this.task);
                return;
            default:
                ((OnSuccessListener) this.listener).onSuccess(this.task.getResult());
                return;
        }
    }
}
