package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.belrebex.nativeframework.FeralGoogleCredentialManagerInterface;
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption;

import java.lang.invoke.VarHandle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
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

        // Clears stored credential state through the provider resolved for the clear-state type.
        // If no provider is found, it returns without invoking the callback.
        CredentialHelper client = this.client;

        CredentialRequest request = new CredentialRequest();

        String type = "androidx.credentials.TYPE_CLEAR_CREDENTIAL_STATE";
        request.type = type;

        Bundle data = new Bundle();
        request.data = data;
        // Orders the writes into the request before it is handed to the provider and the executor.
        VarHandle.storeStoreFence();

        Executor executor = this.activity.getMainExecutor();

        CredentialResultCallback callback = new CredentialResultCallback(7);

        SaintsRowCloudActivity providerActivity = (SaintsRowCloudActivity) client.delegate;

        CredentialProviderFactory credentialProviderFactory = new CredentialProviderFactory(providerActivity);

        CredentialProvider credentialProvider = CredentialProviderFactory.getProvider(credentialProviderFactory, type);

        if (credentialProvider == null) {
            Objects.toString(new CredentialNotFoundException());
            return;
        }

        credentialProvider.onClearCredential(request, null, executor, callback);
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

        PostureToken callback = new PostureToken(4);
        callback.label = userId;

        // An empty id or password is reported through ArgChecks.invalidArgument and nothing is
        // saved.
        if (userId.length() <= 0) {
            ArgChecks.invalidArgument("userId should not be empty");
            return;
        }
        if (password.length() <= 0) {
            ArgChecks.invalidArgument("password should not be empty");
            return;
        }
        Bundle data = new Bundle();
        data.putString("androidx.credentials.BUNDLE_KEY_ID", userId);
        data.putString("androidx.credentials.BUNDLE_KEY_PASSWORD", password);

        Bundle candidateQueryData = new Bundle();

        PasswordCredentialRequest request = new PasswordCredentialRequest();

        String type = "android.credentials.TYPE_PASSWORD_CREDENTIAL";
        request.type = type;

        request.data = data;
        request.candidateQueryData = candidateQueryData;
        request.token = callback;

        // Auto-select is turned off in both bundles, and immediately available credentials are not
        // preferred.
        data.putBoolean("androidx.credentials.BUNDLE_KEY_IS_AUTO_SELECT_ALLOWED", false);
        data.putBoolean("androidx.credentials.BUNDLE_KEY_PREFER_IMMEDIATELY_AVAILABLE_CREDENTIALS", false);
        candidateQueryData.putBoolean("androidx.credentials.BUNDLE_KEY_IS_AUTO_SELECT_ALLOWED", false);
        request.userId = userId;
        request.password = password;

        CredentialHelper client = this.client;
        Context context = this.activity;

        Executor executor = context.getMainExecutor();

        // The callback keeps this manager, the id and the password for use when creation
        // completes.
        CreateCredentialCallback callback2 = new CreateCredentialCallback(6);
        callback2.credentialManager = this;
        callback2.userId = userId;
        callback2.password = password;

        VarHandle.storeStoreFence();

        SaintsRowCloudActivity activity = (SaintsRowCloudActivity) client.delegate;
        CredentialProviderFactory factory = new CredentialProviderFactory(activity);

        CredentialProvider provider = CredentialProviderFactory.getProviderForRequest(factory, request);

        // Without a provider the save is abandoned, and the callback is never invoked.
        if (provider == null) {
            Objects.toString(new CredentialException("createCredentialAsync no provider dependencies found - please ensure the desired provider dependencies are added", 4));
            return;
        }

        // On watch devices the method returns before the provider is asked to create the
        // credential.
        String TYPE_WEAR = "android.hardware.type.watch";
        PackageManager packageManager = context.getPackageManager();

        boolean hasSystemFeature = packageManager.hasSystemFeature(TYPE_WEAR);
        if (hasSystemFeature) {
            Objects.toString(new CredentialException("createCredential is not supported on this device", 6));
            return;
        }

        provider.onCreateCredential(context, request, null, executor, callback2);
    }

    /**
     * Any exception while dispatching the request is reported to native as a failure with null
     * values.
     */
    @Override
    public void requestCredentials() {

        CredentialHelper client = this.client;

        CredentialHelper helper = new CredentialHelper(20);

        Bundle isAutoSelectUserId = new Bundle();
        AllowedUserIds allowedUserIds = AllowedUserIds.INSTANCE;

        ArrayList arrayList = new ArrayList(allowedUserIds);

        // Both bundles carry the same allowed user id list, each in its own copy.
        isAutoSelectUserId.putStringArrayList("androidx.credentials.BUNDLE_KEY_ALLOWED_USER_IDS", arrayList);
        Bundle isAutoSelectAllowed = new Bundle();
        ArrayList arrayList2 = new ArrayList(allowedUserIds);

        isAutoSelectAllowed.putStringArrayList("androidx.credentials.BUNDLE_KEY_ALLOWED_USER_IDS", arrayList2);

        CredentialQueryOption option = new CredentialQueryOption(false, allowedUserIds, isAutoSelectUserId, isAutoSelectAllowed, 1000);

        ArrayList arrayList3 = (ArrayList) helper.delegate;
        arrayList3.add(option);

        ItemHolder request = helper.buildRequest();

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
            ArrayList arrayList = (ArrayList) helper.delegate;

            arrayList.add(option);
            ItemHolder request = helper.buildRequest();

            CredentialResultCallback callback = new CredentialResultCallback(6);

            Executor executor = activity.getMainExecutor();

            client.requestCredential(activity, request, executor, callback);
        } else {
            FeralGoogleCredentialManagerInterface.nativeSignInWithGoogleCallback(false, null);
        }
    }
}
