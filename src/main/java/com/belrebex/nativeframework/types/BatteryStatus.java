/*
 * Immutable value object: all four fields are final and set once, and it computes nothing itself.
 * For example, level 45 with scale 50 gives 45 * 100 / 50 = 90 percent.
 */
package com.belrebex.nativeframework.types;

/**
 * Battery state handed to native code by getBatteryStatus. level and scale are the battery
 * broadcast's raw values (-1 when missing); the charge in percent is level * 100 / scale.
 */
public class BatteryStatus
{
    public final boolean charging;
    public final int level;
    public final int scale;
    public final boolean powerSaveMode;

    public BatteryStatus( boolean charging, int level, int scale, boolean powerSaveMode )
    {
        this.charging = charging;
        this.level = level;
        this.scale = scale;
        this.powerSaveMode = powerSaveMode;
    }
}
