/*
 * Builds Play Billing logging payloads and short exception descriptions, catching failures so that
 * a logging problem yields null instead of propagating. Optional fields are set only when present:
 * a zero sub-response code, a null previous action or session id, and an unspecified broadcast
 * type are each left out of the payload.
 */
package unnamed;

import com.google.android.gms.internal.play_billing.zzbo;
import com.google.android.gms.internal.play_billing.zzc;
import com.google.android.gms.internal.play_billing.zzjj;
import com.google.android.gms.internal.play_billing.zzjl;
import com.google.android.gms.internal.play_billing.zzjn;
import com.google.android.gms.internal.play_billing.zzjp;
import com.google.android.gms.internal.play_billing.zzjq;
import com.google.android.gms.internal.play_billing.zzjs;
import com.google.android.gms.internal.play_billing.zzju;
import com.google.android.gms.internal.play_billing.zzjz;

/*
 * This file contains logging helpers for Billing logs.
 */
public abstract class BillingLogUtils {

    public static final int NONE = 0;

    static {
        // Touches BillingConstants; the value itself is not used
        int value = BillingConstants.DEFAULT_VALUE;
    }

    /**
     * Gives the exception's simple class name and processed message, cut to 40 characters. For
     * example, a 22-character prefix like IllegalStateException: plus a 30-character message makes
     * 52 characters, and only the first 40 are kept. A null exception returns null.
     */
    public static String describeException(Exception exception) {
        if (exception == null) {
            return null;
        } else {
            try {
                String info = exception.getClass().getSimpleName() + ":" + zzbo.zzc(exception.getMessage());
                int length = zzc.zza_2;
                if (info.length() > 40) {
                    return info.substring(0, 40);
                }
                return info;
            } catch (Throwable th) {
                zzc.zzo("BillingLogger", "Unable to get truncated exception info", th);
                return null;
            }
        }
    }

    /**
     * Any throwable inside, including a NullPointerException from a null result or broadcastType,
     * is passed to zzc.zzo under the BillingLogger tag and turns the return value into null.
     */
    public static zzjl buildLogEvent(zzjs previousLoggingAction, int currentLoggingAction, BillingOutcome result, String sessionId, zzjz broadcastType) {
        zzjl zzjlVar = null;
        try {
            zzjq detailsBuilder = zzju.zza();
            detailsBuilder.zzp(result.responseCode);
            detailsBuilder.zzb(result.debugMessage);
            if (result.subResponseCode != 0) {
                detailsBuilder.zzd(result.subResponseCode);
            }

            if (previousLoggingAction != null) {
                detailsBuilder.zze(previousLoggingAction);
            }

            if (sessionId != null) {
                detailsBuilder.zza(sessionId);
            }

            zzjj eventBuilder = zzjl.zza();
            eventBuilder.zzb(detailsBuilder);
            eventBuilder.zzp(currentLoggingAction);

            if (!broadcastType.equals(zzjz.BROADCAST_ACTION_UNSPECIFIED)) {
                eventBuilder.zza(broadcastType);
            }

            return (zzjl) eventBuilder.zzi();
        } catch (Throwable th) {
            zzc.zzo("BillingLogger", "Unable to create logging payload", th);
            return zzjlVar;
        }
    }

    /**
     * Catches only Exception, so an Error from the builder still propagates. A null zzjzVar ends
     * in the catch and returns null.
     */
    public static zzjp buildLogPayload(int i, zzjz zzjzVar) {
        zzjp zzjpVar = null;
        try {
            zzjn zzd = zzjp.zza();
            zzd.zze(i);
            if (!zzjzVar.equals(zzjz.BROADCAST_ACTION_UNSPECIFIED)) {
                zzd.zza(zzjzVar);
            }
            return (zzjp) zzd.zzi();
        } catch (Exception e) {
            zzc.zzo("BillingLogger", "Unable to create logging payload", e);
            return zzjpVar;
        }
    }
}
