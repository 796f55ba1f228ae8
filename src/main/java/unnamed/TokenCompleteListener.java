/*
 * Completion callback for a token fetch whose branch is picked by kind at construction; each kind
 * handles the finished Task in its own case.
 */
package unnamed;

import com.belrebex.nativeframework.firebase.FeralCloudMessagingServiceInterface;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * kind picks the listener. 0 hands a fetched push token to native code; a failed fetch hands on
 * nothing.
 */
public final class TokenCompleteListener implements OnCompleteListener<String> {
    public final int kind;

    public TokenCompleteListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onComplete(Task<String> task) {
        // Any kind other than 0 matches no case and does nothing.
        switch (this.kind) {
            case 0:
                // getResult is only called after a success check, since on a failed Task it throws
                // instead of returning.
                if (task.isSuccessful()) {
                    FeralCloudMessagingServiceInterface.nativeTokenObtained(task.getResult());
                }
                return;
        }
    }
}
