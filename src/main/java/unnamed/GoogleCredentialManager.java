package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.credentials.ClearCredentialStateRequest;
import androidx.credentials.CreatePasswordRequest;
import androidx.credentials.CredentialManager;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetPasswordOption;

import com.belrebex.nativeframework.FeralGoogleCredentialManagerInterface;
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption;

import java.lang.invoke.VarHandle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executor;

/**
 * Bridges native credential calls to Android credential providers. Results are delivered on the
 * activity's main executor.
 */
public final class GoogleCredentialManager extends FeralGoogleCredentialManagerInterface {
    public SaintsRowCloudActivity activity;
    public CredentialHelper client;

    // Password hash per user id, used to skip saving unchanged credentials
    public HashMap passwordHashes;

    public GoogleCredentialManager() {
        super(0);
    }

    @Override
    public void clearCredentialState() throws PackageManager.NameNotFoundException {

        // Clears stored credential state through the credential manager. Without a provider the
        // callback gets the library's error, which it ignores.
        CredentialHelper client = this.client;

        ClearCredentialStateRequest request = new ClearCredentialStateRequest();
        // Orders the writes into the request before it is handed to the provider and the executor.
        VarHandle.storeStoreFence();

        Executor executor = this.activity.getMainExecutor();

        MultiCallback callback = new MultiCallback(7);

        SaintsRowCloudActivity providerActivity = (SaintsRowCloudActivity) client.delegate;

        CredentialManager.create(providerActivity).clearCredentialStateAsync(request, null, executor, callback);
    }

    @Override
    public void createOrUpdateCredentials(String userId, String password) throws PackageManager.NameNotFoundException {

        // Only the hash is compared, so a different password whose hashCode collides with the
        // stored one is also skipped.
        Integer hash = (Integer) this.passwordHashes.get(userId);
        if (hash != null && hash == password.hashCode()) {
            // Already saved. Don't try to remember the same username and password combo twice.
            return;
        }

        // A null userId or password throws NullPointerException here, before any request is built.
        userId.getClass();
        password.getClass();

        // An empty id or password is refused by the request with IllegalArgumentException and
        // nothing is saved.
        CreatePasswordRequest request = new CreatePasswordRequest(userId, password);

        CredentialHelper client = this.client;
        Context context = this.activity;

        Executor executor = context.getMainExecutor();

        // The callback keeps this manager, the id and the password for use when creation
        // completes.
        CreateCredentialCallback callback = new CreateCredentialCallback(6);
        callback.credentialManager = this;
        callback.userId = userId;
        callback.password = password;

        VarHandle.storeStoreFence();

        SaintsRowCloudActivity activity = (SaintsRowCloudActivity) client.delegate;

        // Without a provider, or on a device that cannot save, the callback gets the library's
        // error and nothing is saved.
        CredentialManager.create(activity).createCredentialAsync(context, request, null, executor, callback);
    }

    /**
     * Any exception while dispatching the request is reported to native as a failure with null
     * values.
     */
    @Override
    public void requestCredentials() {

        CredentialHelper client = this.client;

        CredentialHelper helper = new CredentialHelper(20);

        // Any saved password of the app, for any user id, with no auto-select.
        GetPasswordOption option = new GetPasswordOption();

        ArrayList options = (ArrayList) helper.delegate;
        options.add(option);

        GetCredentialRequest request = helper.buildRequest();

        CredentialHelper callback = new CredentialHelper();
        callback.delegate = this;

        try {
            VarHandle.storeStoreFence();
            SaintsRowCloudActivity activity = this.activity;

            Executor executor = activity.getMainExecutor();

            client.requestCredential(activity, request, executor, callback);
        } catch (Exception exception) {
            exception.toString();
            FeralGoogleCredentialManagerInterface.nativeCredentialsRequestCallback(false, null, null);
        }
    }

    @Override
    public void signInWithGoogle() throws PackageManager.NameNotFoundException {

        SaintsRowCloudActivity activity = this.activity;

        CredentialHelper client = this.client;

        // A null or blank server client id reports failure to native without contacting a
        // provider.
        String serverClientId = activity.getFeralNetServerClientID();

        if (serverClientId != null && !serverClientId.isBlank()) {

            GetSignInWithGoogleOption option = new GetSignInWithGoogleOption.Builder(serverClientId).build();

            CredentialHelper helper = new CredentialHelper(20);
            ArrayList options = (ArrayList) helper.delegate;

            options.add(option);
            GetCredentialRequest request = helper.buildRequest();

            MultiCallback callback = new MultiCallback(6);

            Executor executor = activity.getMainExecutor();

            client.requestCredential(activity, request, executor, callback);
        } else {
            FeralGoogleCredentialManagerInterface.nativeSignInWithGoogleCallback(false, null);
        }
    }
}
