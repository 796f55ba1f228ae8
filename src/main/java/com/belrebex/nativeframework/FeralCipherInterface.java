package com.belrebex.nativeframework;

/**
 * The cipher handed to native code by getCipher. Native code uses it only as a handle.
 */
public class FeralCipherInterface
{
}
