/*
 * Wraps one upload attempt so SynchronizationGuard can run it under its lock, and hands back
 * whatever Uploader.f returns as the section's result.
 */
package unnamed;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

/**
 * Runs one upload attempt inside the synchronization guard. All three fields must be set before
 * execute is called.
 */
public final class UploadAttemptCriticalSection implements SynchronizationGuard.CriticalSection {
    public Uploader uploader;
    public TransportContext transportContext;
    public int attemptNumber;

    @Override // com.google.android.datatransport.runtime.synchronization.SynchronizationGuard.CriticalSection
    public final Object execute() {
        // The three fields are passed straight through; the section keeps no state of its own
        // between runs.
        return Uploader.f(this.uploader, this.transportContext, this.attemptNumber);
    }
}
