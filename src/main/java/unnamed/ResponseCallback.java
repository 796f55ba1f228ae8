/*
 * Carries a native licence answer back to the Java checker. verifyLicense stores the three values
 * and posts this object to the connection's handler. run turns the values into a policy result and
 * releases the request. Each object should get one verifyLicense call before its run.
 */
package unnamed;

import com.google.android.vending.licensing.ResponseData;

import java.lang.invoke.VarHandle;
import java.nio.charset.StandardCharsets;
import java.security.PublicKey;
import java.security.Signature;
import java.util.Base64;

/**
 * Native code answers one licence request through this object, with the licensing server's code,
 * signed data and signature. The answer is handled on the checker's thread: a licensed answer
 * counts only when its signature checks out against the app's public key; every other answer
 * refuses.
 */
public final class ResponseCallback implements Runnable
{
    // The licensing server's code for a user who does not own the app.
    public static final int SERVER_NOT_LICENSED = 1;

    public final NativeServiceConnection connection;
    public final LicenseResponseHandler request;
    public int responseCode;
    public String signedData;
    public String signature;

    public ResponseCallback(NativeServiceConnection connection, LicenseResponseHandler request)
    {
        this.connection = connection;
        this.request = request;
    }

    public final void verifyLicense(int responseCode, String signedData, String signature)
    {
        this.responseCode = responseCode;
        this.signedData = signedData;
        this.signature = signature;
        // The fence orders the three field writes before the post that hands this object to the
        // handler's thread.
        VarHandle.storeStoreFence();
        this.connection.handler.post(this);
    }

    @Override
    public final void run()
    {
        int result;
        // Only a LICENSED code with a verified signature grants access. For example, code LICENSED
        // with a bad signature falls to the next branch and becomes NOT_LICENSED, not RETRY.
        if (this.responseCode == LicensePolicy.LICENSED && isSigned(this.connection.publicKey, this.signedData, this.signature))
        {
            result = LicensePolicy.LICENSED;
        }
        else if (this.responseCode == LicensePolicy.LICENSED || this.responseCode == SERVER_NOT_LICENSED)
        {
            result = LicensePolicy.NOT_LICENSED;
        }
        else
        {
            // Any other code from the server maps to RETRY.
            result = LicensePolicy.RETRY;
        }
        // ResponseData.parse gets signedData exactly as received, even when the signature did not
        // verify.
        this.request.handleResponse(result, ResponseData.parse(this.signedData));
        // Runs after handleResponse on every path, so each posted answer releases its request
        // once.
        NativeServiceConnection.releaseRequest(this.connection, this.request);
    }

    // False without a key, data or signature, and for any signature the key does not verify.
    public static boolean isSigned(PublicKey publicKey, String signedData, String signature)
    {
        if (publicKey == null || signedData == null || signature == null)
        {
            return false;
        }
        try
        {
            // Verifies with SHA1withRSA over the UTF-8 bytes of signedData, against the
            // Base64-decoded signature.
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(publicKey);
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.getDecoder().decode(signature));
        }
        catch (Exception e)
        {
            return false;
        }
    }
}
