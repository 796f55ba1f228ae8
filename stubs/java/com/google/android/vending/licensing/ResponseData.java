package com.google.android.vending.licensing;

/**
 * Stand-in for Play licensing's ResponseData (Play licensing is not served here): made when the
 * licensing server sent a signed answer. The app only passes it on to its policy.
 */
public final class ResponseData
{
    // Null when there was no signed answer.
    public static ResponseData parse(String signedData)
    {
        // Play licensing's parse reads the fields of signedData; this one never reads them.
        return signedData == null ? null : new ResponseData();
    }
}
