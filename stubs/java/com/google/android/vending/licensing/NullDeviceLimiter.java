package com.google.android.vending.licensing;

/**
 * Stand-in for Play licensing's NullDeviceLimiter (Play licensing is not served here): a device
 * limiter that sets no limit. The app only holds one.
 */
public final class NullDeviceLimiter
{
}
