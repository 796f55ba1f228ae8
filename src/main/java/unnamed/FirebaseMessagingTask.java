/*
 * Runnable that applies one FirebaseMessaging static call to messaging and completionSource,
 * chosen by operation.
 */
package unnamed;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.messaging.FirebaseMessaging;

public final class FirebaseMessagingTask implements Runnable {

	public FirebaseMessaging messaging;
	public TaskCompletionSource completionSource;
	public final int operation;

	public FirebaseMessagingTask(int operation) {
		this.operation = operation;
	}

	@Override
	public void run() {
		switch (operation) {
			case 0:
				FirebaseMessaging.i(messaging, completionSource);
				return;
			case 1:
				FirebaseMessaging.h(messaging, completionSource);
				return;
			case 2:
				FirebaseMessaging.e(messaging, completionSource);
				return;
			// Every operation value other than 0, 1 or 2, negatives included, ends up here.
			default:
				FirebaseMessaging.d(messaging, completionSource);
				return;
		}
	}
}
