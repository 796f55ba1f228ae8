package com.google.android.vending.licensing;

/**
 * Stand-in for Play licensing's ResponseData (Play licensing is not served here): the licensing
 * server's signed answer as it came. The app only passes it on to its policy.
 */
public final class ResponseData
{
    public final String signedData;

    private ResponseData(String signedData)
    {
        this.signedData = signedData;
    }

    // Null when there was no signed answer.
    public static ResponseData parse(String signedData)
    {
        return signedData == null ? null : new ResponseData( signedData );
    }
}
