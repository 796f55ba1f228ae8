/*
 * Plain fields that the activity fills and native code reads.
 */
package unnamed;

import com.google.androidgamesdk.GameActivity;

/**
 * Values shared between the activity and native code: the activity itself and whether the device
 * counts as a tablet (set by findMachineType).
 */
public class InterfaceVariables
{
    public GameActivity activity;
    public boolean isTablet;
}
