/*
 * Wakes a thread waiting on lock once a task chain ends. Kind 0 notifies when its task completes,
 * whether it succeeded or not. Any other kind reads a list result; if it holds items, it starts
 * the first item's load and chains a kind-0 notifier sharing the same lock, so the wake-up waits
 * for that load. An empty or failed list notifies at once.
 */
package unnamed;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import java.lang.invoke.VarHandle;
import java.util.List;

public final class TaskCompletionNotifier implements Continuation
{
	/**
	 * Must be set before then runs; synchronizing on null throws NullPointerException.
	 */
	public Object lock;
	public final int kind;

	public TaskCompletionNotifier(int kind)
	{
		this.kind = kind;
	}

	@Override
	public final Object then(Task task)
	{
		Task result;
		switch (this.kind)
		{
			case 0:
			{
				task.isSuccessful();

				// notify needs the monitor held, hence the synchronized block.
				synchronized (lock)
				{
					lock.notify();
					return null;
				}
			}
			default:
			{
				// A failed listing has no result to read.
				List items = task.isSuccessful() ? (List) task.getResult() : null;
				boolean wasSuccessful = task.isSuccessful();

				if (wasSuccessful && (items != null) && !items.isEmpty())
				{
					BaseTask load = ((CloudItem) items.get(0)).createLoadTask();
					TaskCompletionNotifier notifier = new TaskCompletionNotifier(0);
					notifier.lock = lock;

					// Fence so lock is written before notifier is handed to the task.
					VarHandle.storeStoreFence();

					result = load.continueWithTask(notifier);
				}
				else
				{
					synchronized (lock)
					{
						lock.notify();
						return null;
					}
				}
			}
		}

		return result;
	}
}
