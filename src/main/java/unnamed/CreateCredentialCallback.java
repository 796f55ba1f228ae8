/*
 * Callback for a credential-save request. credentialManager, userId and password are set before
 * the request is sent, and the answer arrives through onResult or onError.
 */
package unnamed;

import android.util.Log;

import androidx.credentials.CredentialManagerCallback;

/**
 * kind 6 ends a password save: on success the password's hash is kept under the user id, so the
 * same pair is not saved twice; a failure is only logged.
 */
public final class CreateCredentialCallback implements CredentialManagerCallback {
    public GoogleCredentialManager credentialManager;
    public String userId;
    public String password;
    public final int kind;

    public CreateCredentialCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onResult(Object response) {
        // Stores the password's String.hashCode under userId, replacing any earlier entry for that
        // user.
        this.credentialManager.passwordHashes.put(this.userId, this.password.hashCode());
    }

    @Override
    public final void onError(Object e) {
        Log.w("GameJava", "Saving credentials failed: " + e);
    }
}
