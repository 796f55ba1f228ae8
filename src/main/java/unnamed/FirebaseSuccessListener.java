/*
 * One success listener class serves two tasks, chosen by kind. Kind 0 passes a Void result to
 * FirebaseMessaging.j, and any other kind casts the result to CloudMessage for
 * FirebaseMessaging.r. The messaging field must be set before the task succeeds.
 */
package unnamed;

import com.google.android.gms.cloudmessaging.CloudMessage;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.messaging.FirebaseMessaging;

public final class FirebaseSuccessListener implements OnSuccessListener {
    public FirebaseMessaging messaging;
    public final int kind;

    public FirebaseSuccessListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onSuccess(Object obj) {
        switch (this.kind) {
            case 0:
                FirebaseMessaging.j(this.messaging, (Void) obj);
                return;
            default:
                FirebaseMessaging.r(this.messaging, (CloudMessage) obj);
                return;
        }
    }
}
