/*
 * Plain data with no logic; on the success path errorCode is never set, so it stays 0.
 */
package unnamed;

/**
 * The outcome of one age verification, as TaskCompleteHandler reads it: resultCode below 0 lets
 * startup go on; otherwise errorCode picks the error dialog, and a resultCode above 0 offers Retry.
 */
public final class AgeVerificationState
{
    public SaintsRowCloudActivity activity;
    public int errorCode;
    public int resultCode;
}
