/*
 * Runs a licence request against Play's licensing service. checkAccess queues one request and
 * binds. onServiceConnected passes the binder, then each queued request with a ResponseCallback,
 * to native code and moves the request to pendingRequests. releaseRequest drops a finished request
 * and unbinds once none remain. Both collections are touched only under the connection's monitor,
 * through synchronized methods or blocks, except for the first offer in checkAccess.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.provider.Settings;

import com.belrebex.nativeframework.FeralGameActivityInterface;
import com.google.android.vending.licensing.NullDeviceLimiter;
import com.google.androidgamesdk.GameActivity;

import java.lang.invoke.VarHandle;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.util.HashSet;
import java.util.LinkedList;

public final class NativeServiceConnection implements ServiceConnection
{
    public PublicKey publicKey;
    public GameActivity activity;
    public LicenseValidator listener;
    /**
     * The device's Android ID, copied into each request.
     */
    public String deviceId;
    /**
     * Requests handed to native code and not yet released; when this set empties, the service is
     * unbound.
     */
    public HashSet pendingRequests;
    public Handler handler;
    public SaintsRowCloudActivity host;
    /**
     * Requests waiting for the service to connect, drained by onServiceConnected.
     */
    public LinkedList queue;
    public String licenseKey;
    /**
     * Supplies each request's nonce.
     */
    public static final SecureRandom RANDOM;

    static {
        RANDOM = new SecureRandom();
    }

    /**
     * Starts the licence check of the startup step: one request is queued and Play's licensing
     * service bound; once connected, both go to native code, whose answer reaches LicenseCallback.
     * A bind that fails refuses at once. No public key is set, so no answer verifies as licensed.
     */
    public static void checkAccess(final SaintsRowCloudActivity activity) {
        // Backs the connection's handler with its own looper thread.
        final HandlerThread thread = new HandlerThread("LicenseChecker");
        thread.start();
        final NativeServiceConnection connection = new NativeServiceConnection();
        connection.activity = activity;
        connection.host = activity;
        connection.deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        connection.pendingRequests = new HashSet();
        connection.queue = new LinkedList();
        connection.handler = new Handler(thread.getLooper());
        final LicenseCallback callback = new LicenseCallback();
        callback.activityHolder = connection;
        callback.startup = activity;
        final LicenseResponseHandler request = new LicenseResponseHandler();
        // A random nonce, later passed to native code as the first argument alongside the
        // request's callback.
        request.nonce = RANDOM.nextInt();
        request.packageName = activity.getPackageName();
        request.deviceId = connection.deviceId;
        request.callback = callback;
        request.validator = new LicensePolicy();
        request.deviceLimiter = new NullDeviceLimiter();
        // Orders the request's field writes before the request is published through the queue that
        // onServiceConnected drains.
        VarHandle.storeStoreFence();
        connection.queue.offer(request);
        // Kept on the activity so the connection stays reachable while bound.
        activity.driveServiceConnection = connection;
        boolean bound;
        try {
            // The explicit package limits the bind to the Play Store app, and a SecurityException
            // counts as a failed bind.
            bound = activity.bindService(new Intent("com.android.vending.licensing.ILicensingService").setPackage("com.android.vending"), connection, Context.BIND_AUTO_CREATE);
        }
        catch (SecurityException ex) {
            bound = false;
        }
        if (!bound) {
            // The removal happens under the lock onServiceConnected holds, so a failed request is
            // never also dispatched.
            synchronized (connection) {
                connection.queue.remove(request);
            }
            request.rejectResponse();
        }
    }

    public static void releaseRequest(final NativeServiceConnection nativeServiceConnection, final LicenseResponseHandler licenseResponseHandler) {
        // Holds the same lock as onServiceConnected, so a release never interleaves with
        // dispatching.
        synchronized (nativeServiceConnection) {
            nativeServiceConnection.pendingRequests.remove(licenseResponseHandler);
            if (nativeServiceConnection.pendingRequests.isEmpty()) {
                try {
                    // unbindService throws IllegalArgumentException when the service is not
                    // registered; that case is ignored.
                    nativeServiceConnection.activity.unbindService((ServiceConnection)nativeServiceConnection);
                }
                catch (IllegalArgumentException ex) {}
            }
        }
    }

    @Override
    public final synchronized void onServiceConnected(final ComponentName componentName, final IBinder binder) {
        // The binder goes to native code before any request does.
        FeralGameActivityInterface.nativeStartupState(31507L, binder);
        while (true) {
            // Drains every queued request; each is tracked as pending until releaseRequest removes
            // it.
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

    @Override
    public final synchronized void onServiceDisconnected(final ComponentName componentName) {
    }
}
