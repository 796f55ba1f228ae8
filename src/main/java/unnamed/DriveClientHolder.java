/*
 * Central Drive access. setAccessToken builds the client, and submit runs blocking Drive work on
 * the executor wrapped in a CompletionTask. failed, fromResults and combineTasks make finished or
 * joined tasks so callers can chain everything the same way. toFailure turns an IOException from a
 * Drive call into the SyncState that items record. executor and activity must be set before any
 * task is made or a token arrives.
 */
package unnamed;

import com.google.android.gms.tasks.Task;
import com.google.api.client.auth.oauth2.BearerToken;
import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.HttpResponseException;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;

import java.io.IOException;
import java.lang.invoke.VarHandle;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds the Drive client and the single-thread executor that every Drive call runs on, and builds
 * the tasks the folder caches chain together. Until an access token arrives there is no client and
 * Drive counts as unavailable.
 */
public final class DriveClientHolder
{
    /**
     * Drive folder ids already known, keyed by the pair (folder name, parent folder id). Shared by
     * every folder cache; callers lock it while they change it.
     */
    public static final AbstractMap folderIds = new HashMap();

    public ExecutorService executor;
    public SaintsRowCloudActivity activity;
    public Drive driveClient;
    public boolean offlineMode;

    /**
     * Maps a failed Drive call to a sync state: 401 and 403 are missing permissions, unless the 403
     * is a rate limit, as 429 is; 404 is a missing file and 5xx a server error. Anything else,
     * including a failure with no HTTP answer, is a generic error.
     */
    public static SyncState toFailure(IOException e)
    {
        // A failure with no HTTP status, such as a socket timeout, is not an HttpResponseException
        // and ends here.
        if (!(e instanceof HttpResponseException))
            return SyncState.GenericError;

        int code = ((HttpResponseException) e).getStatusCode();
        // The rate-limit check must come before the general 401/403 test, because both match code
        // 403 and the first match returns.
        if (code == 403 && e instanceof GoogleJsonResponseException)
        {
            GoogleJsonResponseException jsonError = (GoogleJsonResponseException) e;
            // Only the first error's reason is examined; missing details or an empty error list
            // leave the reason null, which falls through to AuthPermissions.
            String reason = (jsonError.getDetails() != null && jsonError.getDetails().getErrors() != null && !jsonError.getDetails().getErrors().isEmpty())
                    ? jsonError.getDetails().getErrors().get(0).getReason() : null;
            if ("rateLimitExceeded".equals(reason) || "userRateLimitExceeded".equals(reason))
                return SyncState.RateLimited;
        }
        // Example: 403 with reason userRateLimitExceeded gives RateLimited, 403 with any other
        // reason gives AuthPermissions, and 418 gives GenericError.
        if (code == 401 || code == 403)
            return SyncState.AuthPermissions;
        if (code == 429)
            return SyncState.RateLimited;
        if (code == 404)
            return SyncState.Missing;
        // Every code from 500 up, 503 included, maps to ServerError; 3xx codes and other 4xx codes
        // fall through.
        if (code >= 500)
            return SyncState.ServerError;
        return SyncState.GenericError;
    }

    /**
     * A task that has already finished with the first result, or with the whole list when all is
     * set. An empty list gives null.
     */
    public static BaseTask fromResults(DriveClientHolder holder, List results, boolean all)
    {
        CompletionTask task = new CompletionTask(holder.executor);
        // Example: for results [a, b], all false gives a and all true gives the list itself; an
        // empty list with all false gives null.
        task.complete(all ? results : (results.isEmpty() ? null : results.get(0)), null);
        return task;
    }

    public final boolean isAvailable()
    {
        // Only the client's presence is checked, not whether its token is still valid.
        return this.driveClient != null;
    }

    /**
     * Builds the Drive client for the access token. Its root URL is the system property
     * "feral.drive.url" when set (a local Drive server, for instance "http://127.0.0.1:8080/"),
     * otherwise Google's own.
     */
    public final void setAccessToken(String token)
    {
        Credential credential = new Credential(BearerToken.authorizationHeaderAccessMethod()).setAccessToken(token);
        // The credential reaches every Drive request through this adapter, which is passed to the
        // builder as its initializer.
        DispatchAdapter initializer = new DispatchAdapter(0);
        initializer.delegate = credential;
        // The fence keeps the store of delegate ordered before the later stores that publish the
        // adapter.
        VarHandle.storeStoreFence();
        Drive.Builder builder = new Drive.Builder(new NetHttpTransport(), GsonFactory.getDefaultInstance(), initializer);
        String rootUrl = System.getProperty("feral.drive.url", "");
        if (!rootUrl.isEmpty())
            builder.setRootUrl(rootUrl);
        // The package name is sent as the application name. The whole client is replaced, so each
        // new token produces a new client.
        this.driveClient = builder.setApplicationName(this.activity.getPackageName()).build();
    }

    /**
     * Runs the callable on the Drive executor. The task fails with whatever the callable throws.
     */
    public final BaseTask submit(Callable callable)
    {
        CompletionTask task = new CompletionTask(this.executor);
        task.callable = callable;
        // The fence keeps the store of callable ahead of handing the task to the executor.
        VarHandle.storeStoreFence();
        this.executor.execute(task);
        return task;
    }

    public final BaseTask failed(Exception exception)
    {
        CompletionTask task = new CompletionTask(this.executor);
        task.complete(null, exception);
        return task;
    }

    /**
     * Completes once every task has completed, successful only if all of them were, with their
     * results in order. An empty list completes at once.
     */
    public final BaseTask combineTasks(List tasks)
    {
        CompletionTask combined = new CompletionTask(this.executor);
        int count = tasks.size();
        if (count == 0)
        {
            // An empty list is returned rather than null, so callers can iterate the result
            // without a null check.
            combined.complete(new ArrayList(), null);
            return combined;
        }
        ArrayList results = new ArrayList(count);
        // The list is pre-filled with nulls so that set(index) works in whatever order the tasks
        // finish.
        for (int i = 0; i < count; i++)
            results.add(null);
        // remaining counts the unfinished tasks; the listener that brings it to zero completes the
        // combined task, and it does so once.
        AtomicInteger remaining = new AtomicInteger(count);
        Exception[] firstFailure = new Exception[1];
        for (int i = 0; i < count; i++)
        {
            // index copies i because the lambda needs an effectively final value.
            int index = i;
            ((Task) tasks.get(i)).addOnCompleteListener(this.executor, done -> {
                // Locking results stops concurrent listeners from writing the list and
                // firstFailure at the same time.
                synchronized (results)
                {
                    if (done.isSuccessful())
                        results.set(index, done.getResult());
                    else if (firstFailure[0] == null)
                        firstFailure[0] = done.getException() != null ? done.getException() : new Exception();
                }
                // Example: of three tasks, if the second fails, the combined task gets [r0, null,
                // r2] and fails with the second task's exception; only the first failure to arrive
                // is kept.
                if (remaining.decrementAndGet() == 0)
                    combined.complete(results, firstFailure[0]);
            });
        }
        return combined;
    }
}
