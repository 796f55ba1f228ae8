/*
 * Contract for an overlay dialog fragment: opening or closing it with animation, moving it to a
 * position, reporting whether it is open, switching tabs, and answering generic numbered commands.
 */
package com.belrebex.nativeframework.fragments;

import unnamed.ImmersiveDialogFragment;

public abstract class FeralOverlayInterface extends ImmersiveDialogFragment
{
    public abstract void animateOpen( boolean show );
    public abstract void animatePosition( float position );
    public abstract void animatePositionEnd( float position );
    public abstract boolean isOverlayOpened();
    public abstract void showTab( int tabIndex );
    public abstract Object sendCommand( int command, int parameter, Object data );
}
