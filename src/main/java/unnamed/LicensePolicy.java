/*
 * Licensing policy that keeps only the last response code and grants access on LICENSED alone.
 */
package unnamed;

import com.google.android.vending.licensing.ResponseData;

/**
 * Decides from the last answer of the licensing server whether the game may run. Only a licensed
 * answer allows; any other answer, or none yet, refuses.
 */
public final class LicensePolicy
{
    // The licensing server's code for a user who owns the app.
    public static final int LICENSED = 0;
    // Not owned, or owned but not provably so: LicenseCallback shows it with value 0.
    public static final int NOT_LICENSED = 2584;
    // The server could not tell: LicenseCallback shows it with value 1.
    public static final int RETRY = 8119;

    /**
     * Starts at RETRY, so allowAccess is false until the first answer arrives.
     */
    public int lastResponse = RETRY;

    public final void processServerResponse(int response, ResponseData data)
    {
        // Only the code is kept; data is not read.
        this.lastResponse = response;
    }

    public final boolean allowAccess()
    {
        return this.lastResponse == LICENSED;
    }
}
