package com.google.android.gms.auth.api.identity;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.ApiKey;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for play-services-auth's Identity entry point (it takes the library's place on the class
 * path). The library's AuthorizationClient needs Google Play services on the device, which the host
 * lacks, so the client handed out here grants every scope it is asked for, with an access token it
 * makes, and never needs the user's consent.
 */
public final class Identity
{
    public static AuthorizationClient getAuthorizationClient(Activity activity)
    {
        return new LocalAuthorizationClient();
    }

    static final class LocalAuthorizationClient implements AuthorizationClient
    {
        @Override
        public Task<AuthorizationResult> authorize(AuthorizationRequest request)
        {
            List<String> grantedScopes = new ArrayList<>();
            for (Scope scope : request.getRequestedScopes())
                grantedScopes.add(scope.getScopeUri());

            String accessToken = "local-" + UUID.randomUUID();
            // The server auth code and ID token are always null here, even when the request asks
            // for offline access, which the library's client answers with a server auth code.
            return Tasks.forResult(new AuthorizationResult(null, accessToken, null, grantedScopes, null, null));
        }

        // A consent screen would answer with the result in the intent's extras, as the library
        // keeps it; an intent without one is an error.
        @Override
        public AuthorizationResult getAuthorizationResultFromIntent(Intent intent) throws ApiException
        {
            AuthorizationResult result = intent == null ? null
                    : SafeParcelableSerializer.deserializeFromIntentExtra(intent, "authorization_result", AuthorizationResult.CREATOR);
            if (result == null)
                throw new ApiException(Status.RESULT_INTERNAL_ERROR);

            return result;
        }

        // No Google API connection stands behind this client, so it has no key.
        @Override
        public ApiKey<zbc> getApiKey()
        {
            return null;
        }
    }
}
