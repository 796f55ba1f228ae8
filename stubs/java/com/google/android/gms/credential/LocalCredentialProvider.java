package com.google.android.gms.credential;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.CancellationSignal;
import android.util.Base64;

import androidx.credentials.ClearCredentialStateRequest;
import androidx.credentials.CreateCredentialRequest;
import androidx.credentials.CreateCredentialResponse;
import androidx.credentials.CreatePasswordRequest;
import androidx.credentials.CreatePasswordResponse;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.CredentialOption;
import androidx.credentials.CredentialProvider;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.GetPasswordOption;
import androidx.credentials.PasswordCredential;
import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.CreateCredentialException;
import androidx.credentials.exceptions.CreateCredentialUnsupportedException;
import androidx.credentials.exceptions.GetCredentialException;
import androidx.credentials.exceptions.NoCredentialException;

import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.Executor;

/**
 * Stand-in for the credential provider of Google Play services (Google Password Manager and Sign in
 * with Google), which the host lacks. androidx.credentials finds it through the manifest's
 * androidx.credentials.CREDENTIAL_PROVIDER_KEY meta-data. It keeps the passwords it is asked to save
 * in its own preference file and answers a password request with the one saved last; it answers
 * Sign in with Google with an ID token it makes for the device's first Google account, or "no
 * credential" when the device has none.
 */
public final class LocalCredentialProvider implements CredentialProvider
{
    private final Context context;

    public LocalCredentialProvider(Context context)
    {
        this.context = context;
    }

    @Override
    public boolean isAvailableOnDevice()
    {
        // Always true, whereas the Play services provider reports itself available only when
        // Google Play services is on the device.
        return true;
    }

    @Override
    public void onGetCredential(Context context, GetCredentialRequest request, CancellationSignal cancellationSignal,
            Executor executor, CredentialManagerCallback<GetCredentialResponse, GetCredentialException> callback)
    {
        // No account chooser is shown and the cancellation signal is never read, so the first
        // option that matches, in the request's order, answers at once even if the caller
        // cancelled.
        for (CredentialOption option : request.getCredentialOptions())
        {
            if (option instanceof GetPasswordOption)
            {
                PasswordCredential password = lastSavedPassword((GetPasswordOption) option);
                if (password != null)
                {
                    executor.execute(() -> callback.onResult(new GetCredentialResponse(password)));
                    return;
                }
            }
            else if (option instanceof GetSignInWithGoogleOption)
            {
                // Takes the first Google account without asking, whereas Google's flow lets the
                // user pick the account.
                Account[] accounts = AccountManager.get(this.context).getAccountsByType("com.google");
                if (accounts.length > 0)
                {
                    GoogleIdTokenCredential credential = new GoogleIdTokenCredential.Builder()
                            .setId(accounts[0].name)
                            .setIdToken(makeIdToken(accounts[0].name, (GetSignInWithGoogleOption) option))
                            .build();
                    executor.execute(() -> callback.onResult(new GetCredentialResponse(credential)));
                    return;
                }
            }
        }

        executor.execute(() -> callback.onError(new NoCredentialException("No saved credential matches the request")));
    }

    @Override
    public void onCreateCredential(Context context, CreateCredentialRequest request, CancellationSignal cancellationSignal,
            Executor executor, CredentialManagerCallback<CreateCredentialResponse, CreateCredentialException> callback)
    {
        if (!(request instanceof CreatePasswordRequest))
        {
            executor.execute(() -> callback.onError(new CreateCredentialUnsupportedException("Only passwords are saved here")));
            return;
        }

        // Each save is numbered, so an update counts as the latest save.
        CreatePasswordRequest passwordRequest = (CreatePasswordRequest) request;
        synchronized (LocalCredentialProvider.class)
        {
            SharedPreferences store = store();
            long saveNumber = store.getLong("saves", 0) + 1;
            store.edit().putLong("saves", saveNumber)
                    .putString("password:" + passwordRequest.getId(), passwordRequest.getPassword())
                    .putLong("saved:" + passwordRequest.getId(), saveNumber)
                    .commit();
        }
        executor.execute(() -> callback.onResult(new CreatePasswordResponse()));
    }

    // Saved passwords stay: only a sign-in session would be cleared, and this provider keeps none.
    @Override
    public void onClearCredential(ClearCredentialStateRequest request, CancellationSignal cancellationSignal,
            Executor executor, CredentialManagerCallback<Void, ClearCredentialException> callback)
    {
        executor.execute(() -> callback.onResult(null));
    }

    // The password saved last among the user ids the option allows (all of them when it names none).
    private PasswordCredential lastSavedPassword(GetPasswordOption option)
    {
        SharedPreferences store = store();
        String lastId = null;
        for (String key : store.getAll().keySet())
        {
            String id = key.startsWith("password:") ? key.substring("password:".length()) : null;
            if (id != null && (option.getAllowedUserIds().isEmpty() || option.getAllowedUserIds().contains(id))
                    && (lastId == null || store.getLong("saved:" + id, 0) > store.getLong("saved:" + lastId, 0)))
                lastId = id;
        }
        return lastId == null ? null : new PasswordCredential(lastId, store.getString("password:" + lastId, ""));
    }

    private SharedPreferences store()
    {
        return this.context.getSharedPreferences("local_credential_provider", Context.MODE_PRIVATE);
    }

    // An unsigned token in the ID token's shape, for the app's server client id and this account.
    private static String makeIdToken(String accountName, GetSignInWithGoogleOption option)
    {
        String payload = "{\"iss\":\"https://accounts.google.com\",\"aud\":\"" + option.getServerClientId()
                + "\",\"sub\":\"" + UUID.nameUUIDFromBytes(accountName.getBytes(StandardCharsets.UTF_8))
                + "\",\"email\":\"" + accountName + "\",\"iat\":" + System.currentTimeMillis() / 1000 + "}";
        // The payload has no exp claim and leaves out the option's nonce, both of which a token
        // from Google carries; sub is a name-based UUID of the email, so it stays the same for one
        // account.
        int flags = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
        return Base64.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8), flags) + "."
                + Base64.encodeToString(payload.getBytes(StandardCharsets.UTF_8), flags) + ".";
    }
}
