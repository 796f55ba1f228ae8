/*
 * Implements the Play services Task contract with lock-guarded state and four listener lists.
 * Callers set result, exception, canceled and successful, then call dispatchCompletion. That call
 * settles the outcome once and invokes the registered listeners directly on the calling thread
 * while the lock is held. A listener added after completion whose outcome matches is wrapped in a
 * notifier and handed to an executor instead. A single completion callback, set through
 * setCompletionCallback or the continueWith methods, links this task to the ContinuationTask that
 * follows it.
 */
package unnamed;

import android.app.Activity;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.lang.invoke.VarHandle;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public abstract class BaseTask extends Task {
	public final Object lock;
	/**
	 * Default executor for the listener overloads that take neither an executor nor an Activity,
	 * and the executor passed to continuation tasks.
	 */
	public final ExecutorService executor;

	public boolean completed;
	public boolean canceled;
	/**
	 * Must already be true when dispatchCompletion runs for the task to succeed: dispatch only
	 * ANDs it with the not-canceled and no-exception conditions, so false always ends in failure.
	 */
	public boolean successful;
	public Exception exception;
	public Object result;

	public ArrayList successListeners;
	public ArrayList canceledListeners;
	public ArrayList completeListeners;
	public ArrayList failureListeners;

	public TaskCompleteListener completionCallback;

	public BaseTask(ExecutorService executor) {
		this.executor = executor;
		completed = false;
		canceled = false;
		successful = false;
		exception = null;
		result = null;
		lock = new Object();
	}

	public final Task addOnCanceledListener(Executor executor, OnCanceledListener listener) {
		synchronized (lock) {
			if (canceledListeners == null)
				canceledListeners = new ArrayList<>(1);
			canceledListeners.add(listener);

			// Only a task that finished canceled replays to a late listener; before completion the
			// listener just waits in the list for dispatchCompletion.
			if (completed && canceled) {
				ListenerTask task = new ListenerTask(5);
				task.target = listener;
				// The fence orders the writes to the new wrapper's fields before the wrapper is
				// handed to another thread through the executor.
				VarHandle.storeStoreFence();
				executor.execute(task);
			}
		}

		return this;
	}

	public final Task addOnCompleteListener(Executor executor, OnCompleteListener listener) {
		synchronized (lock) {
			if (completeListeners == null)
				completeListeners = new ArrayList<>(1);
			completeListeners.add(listener);

			if (completed){
				CompletionNotifier notifier = new CompletionNotifier(1);
				notifier.task = this;
				notifier.listener = listener;
				VarHandle.storeStoreFence();
				executor.execute(notifier);
			}
		}

		return this;
	}

	public final Task addOnFailureListener(Executor executor, OnFailureListener listener) {
		synchronized (lock) {
			if (failureListeners == null)
				failureListeners = new ArrayList<>(1);
			failureListeners.add(listener);

			// Canceled tasks also match here, since dispatch forces successful to false when
			// canceled is set.
			if (completed && !successful){
				CompletionNotifier notifier = new CompletionNotifier(0);
				notifier.task = this;
				notifier.listener = listener;
				VarHandle.storeStoreFence();
				executor.execute(notifier);
			}
		}

		return this;
	}

	public final Task addOnSuccessListener(Executor executor, OnSuccessListener listener) {
		synchronized (lock) {
			if (successListeners == null)
				successListeners = new ArrayList<>(1);
			successListeners.add(listener);

			if (completed && successful){
				CompletionNotifier notifier = new CompletionNotifier(2);
				notifier.task = this;
				notifier.listener = listener;
				VarHandle.storeStoreFence();
				executor.execute(notifier);
			}
		}

		return this;
	}

	public final Task addOnCanceledListener(Activity activity, OnCanceledListener listener) {
		// Activity overloads deliver on the activity's main executor; the single-argument
		// overloads use this task's own executor.
		return this.addOnCanceledListener(activity.getMainExecutor(), listener);
	}

	public final Task addOnCanceledListener(OnCanceledListener listener) {
		return this.addOnCanceledListener(executor, listener);
	}

	public final Task addOnCompleteListener(Activity activity, OnCompleteListener listener) {
		return this.addOnCompleteListener(activity.getMainExecutor(), listener);
	}

	public final Task addOnCompleteListener(OnCompleteListener listener) {
		return this.addOnCompleteListener(executor, listener);
	}

	public final Task addOnFailureListener(Activity activity, OnFailureListener listener) {
		return this.addOnFailureListener(activity.getMainExecutor(), listener);
	}

	public final Task addOnFailureListener(OnFailureListener listener) {
		return this.addOnFailureListener(executor, listener);
	}

	public final Task addOnSuccessListener(Activity activity, OnSuccessListener listener) {
		return this.addOnSuccessListener(activity.getMainExecutor(), listener);
	}

	public final Task addOnSuccessListener(OnSuccessListener listener) {
		return this.addOnSuccessListener(executor, listener);
	}

	// Marks the task complete once and notifies the listeners registered so far
	public final void dispatchCompletion(){
		synchronized (lock) {
			// A second call returns at once, so listeners never see the outcome twice.
			if (completed)
				return;

			// Example: successful true, canceled true, exception null gives false, so the canceled
			// listeners run, then an empty Exception is created for the failure listeners, then
			// the complete listeners run.
			successful &= !canceled && exception == null;
			completed = true;

			if (canceled && canceledListeners != null) {
				int count = canceledListeners.size();
				for (int i = 0; i < count; i++) {
					// Each listener call is wrapped so a throwing listener is only logged and does
					// not stop the rest or the completion callback.
					try {
						((OnCanceledListener)canceledListeners.get(i)).onCanceled();
					}
					catch (Exception e){
						e.printStackTrace();
					}
				}
			}

			if (successful) {
				if (successListeners != null){
					int count = successListeners.size();
					for (int i = 0; i < count; i++) {
						try {
							((OnSuccessListener)successListeners.get(i)).onSuccess(result);
						}
						catch (Exception e){
							e.printStackTrace();
						}
					}
				}
			}
			else {
				// Ensures getException is non-null for every failed or canceled task after
				// dispatch.
				if (exception == null)
					exception = new Exception();
				if (failureListeners != null){
					int count = failureListeners.size();
					for (int i = 0; i < count; i++) {
						try {
							((OnFailureListener)failureListeners.get(i)).onFailure(exception);
						}
						catch (Exception e){
							e.printStackTrace();
						}
					}
				}
			}

			if (completeListeners != null) {
				int count = completeListeners.size();
				for (int i = 0; i < count; i++) {
					try {
						((OnCompleteListener)completeListeners.get(i)).onComplete(this);
					}
					catch (Exception e){
						e.printStackTrace();
					}
				}
			}

			// Runs last, after every listener, and is cleared so this path calls it only once.
			if (completionCallback != null) {
				completionCallback.onTaskComplete(this);
				completionCallback = null;
			}
		}
	}

	/**
	 * A task holds one callback: a second call throws InvalidParameterException, so calling
	 * continueWith or continueWithTask twice on the same task fails. On an already completed task
	 * the callback runs at once on the caller's thread.
	 */
	public final void setCompletionCallback(TaskCompleteListener callback) {
		synchronized(lock) {
			if (completionCallback != null)
				throw new InvalidParameterException();
			completionCallback = callback;
			if (completed)
				completionCallback.onTaskComplete(this);
		}
	}

	public final Task continueWith(Continuation cont) {
		// The two continuation methods differ only in the mode argument given to ContinuationTask.
		ContinuationTask task = new ContinuationTask(executor, 0);
		task.source = this;
		task.continuation = cont;
		setCompletionCallback(task);
		VarHandle.storeStoreFence();
		return task;
	}

	public final Task continueWithTask(Continuation cont) {
		ContinuationTask task = new ContinuationTask(executor, 1);
		task.source = this;
		task.continuation = cont;
		setCompletionCallback(task);
		VarHandle.storeStoreFence();
		return task;
	}

	public final Exception getException() {
		return exception;
	}

	public final Object getResult() {
		return result;
	}

	public final boolean isCanceled() {
		return canceled;
	}

	public final boolean isComplete() {
		return completed;
	}

	public final boolean isSuccessful() {
		return completed && !canceled && successful;
	}

	/**
	 * Ignores the class argument and returns the same value as getResult().
	 */
	public final Object getResult(Class type) {
		return result;
	}
}
