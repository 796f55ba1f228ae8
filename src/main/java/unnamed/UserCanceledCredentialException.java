package unnamed;

import androidx.credentials.exceptions.GetCredentialException;

/**
 * Exception thrown when a get request was canceled by the user.
 */
public final class UserCanceledCredentialException extends GetCredentialException {
   public UserCanceledCredentialException(CharSequence message) {
        // Type string is fixed; only the message varies.
        super("android.credentials.GetCredentialException.TYPE_USER_CANCELED", message);
    }
}
