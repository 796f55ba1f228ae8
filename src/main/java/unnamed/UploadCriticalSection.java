/*
 * Critical section for a SynchronizationGuard that, when executed, calls Uploader.g with the
 * stored uploader, transport context and timestamp and returns its result; all three fields must
 * be set first.
 */
package unnamed;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

public final class UploadCriticalSection implements SynchronizationGuard.CriticalSection {
    public Uploader uploader;
    public TransportContext transportContext;
    public long timestamp;

    @Override
    public final Object execute() {
        return Uploader.g(this.uploader, this.transportContext, this.timestamp);
    }
}
