/*
 * Connects the licensing library's server response to the app's callback. handleResponse lets the
 * LicensePolicy process the response first, then calls allow or dontAllow with the same response
 * code depending on what allowAccess now says. rejectResponse bypasses the policy and reports a
 * fixed code through dontAllow.
 */
package unnamed;

import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.NullDeviceLimiter;
import com.google.android.vending.licensing.ResponseData;

public final class LicenseResponseHandler {
    public String deviceId;
    public String packageName;
    public NullDeviceLimiter deviceLimiter;
    public LicenseCheckerCallback callback;
    public int nonce;
    public LicensePolicy validator;

    public final void rejectResponse() {
        this.callback.dontAllow(8119);
    }

    public final void handleResponse(int i, ResponseData rawData) {
        LicensePolicy licensePolicy = this.validator;
        // The policy is updated before allowAccess is asked, so its answer is given after this
        // response has been processed.
        licensePolicy.processServerResponse(i, rawData);
        if (licensePolicy.allowAccess()) {
            this.callback.allow(i);
        } else {
            this.callback.dontAllow(i);
        }
    }
}
