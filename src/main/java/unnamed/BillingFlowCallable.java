/*
 * Calls the Play billing service's zzg with the stored API version, sku, type and extras plus the
 * app's package name, and returns the Bundle it yields. The service handle is read under
 * service.m's lock. A null handle gives an error bundle made from ry0.j and SERVICE_RESET_TO_NULL.
 * Exceptions also turn into error bundles that carry the exception text, instead of propagating.
 */
package unnamed;

import android.os.Bundle;
import android.os.DeadObjectException;

import com.google.android.gms.internal.play_billing.zzar;
import com.google.android.gms.internal.play_billing.zzc;
import com.google.android.gms.internal.play_billing.zzjs;

import java.util.concurrent.Callable;

public final class BillingFlowCallable
        implements Callable {

    public int apiVersion;
    public String sku;
    public String type;
    public Bundle extras;
    public j8 service;

    @Override
    public final Object call() {
        j8 service = this.service;
        int apiVersion = this.apiVersion;
        String sku = this.sku;
        String type = this.type;
        Bundle extras = this.extras;

        Bundle buyIntent;
        try {
            zzar playService;
            // Only the read of service.u holds the lock. The remote call runs after the lock is
            // released.
            synchronized (service.m) {
                playService = service.u;
            }

            if (playService == null) {
                return zzc.zzd(ry0.j, zzjs.SERVICE_RESET_TO_NULL);
            }

            String packageName = service.s.getPackageName();
            buyIntent = playService.zzg(apiVersion, packageName, sku, type, null, extras);
        } catch (DeadObjectException e1) {
            String msg = BillingLogUtils.describeException(e1);
            buyIntent = zzc.zze(ry0.j, zzjs.LAUNCH_BILLING_FLOW_EXCEPTION, msg);
        } catch (Exception e) {
            String msg = BillingLogUtils.describeException(e);
            buyIntent = zzc.zze(ry0.h, zzjs.LAUNCH_BILLING_FLOW_EXCEPTION, msg);
        }

        return buyIntent;
    }
}
