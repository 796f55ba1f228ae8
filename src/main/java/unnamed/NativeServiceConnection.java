package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

import com.belrebex.nativeframework.FeralGameActivityInterface;
import com.google.androidgamesdk.GameActivity;

import java.security.PublicKey;
import java.security.SecureRandom;
import java.util.HashSet;
import java.util.LinkedList;

public final class NativeServiceConnection implements ServiceConnection
{
    public PublicKey publicKey;
    public GameActivity activity;
    public LicenseValidator listener;
    public String deviceId;
    public HashSet pendingRequests;
    public Handler handler;
    public SaintsRowCloudActivity host;
    public LinkedList queue;
    public String licenseKey;
    public static final SecureRandom RANDOM;

    static {
        RANDOM = new SecureRandom();
    }

    /**
     * Drops the handler and unbinds once nothing is pending; an IllegalArgumentException from
     * unbindService, thrown when not bound, is ignored.
     */
    public static void releaseRequest(final NativeServiceConnection nativeServiceConnection, final LicenseResponseHandler licenseResponseHandler) {
        synchronized (nativeServiceConnection) {
            nativeServiceConnection.pendingRequests.remove(licenseResponseHandler);
            if (nativeServiceConnection.pendingRequests.isEmpty()) {
                try {
                    nativeServiceConnection.activity.unbindService((ServiceConnection)nativeServiceConnection);
                }
                catch (IllegalArgumentException ex) {}
            }
        }
    }

    @Override
    public final synchronized void onServiceConnected(final ComponentName componentName, final IBinder binder) {
        FeralGameActivityInterface.nativeStartupState(31507L, binder);
        while (true) {
            // Each queued handler is passed to the native side with its nonce, then tracked as
            // pending.
            final LicenseResponseHandler licenseResponseHandler = (LicenseResponseHandler) this.queue.poll();
            if (licenseResponseHandler == null) {
                break;
            }
            final long nonce = licenseResponseHandler.nonce;
            final ResponseCallback responseCallback = new ResponseCallback(this, licenseResponseHandler);
            FeralGameActivityInterface.nativeStartupState(nonce, responseCallback);
            this.pendingRequests.add(licenseResponseHandler);
        }
    }

    /**
     * Disconnection leaves the queue and pending set untouched.
     */
    @Override
    public final synchronized void onServiceDisconnected(final ComponentName componentName) {
    }
}
