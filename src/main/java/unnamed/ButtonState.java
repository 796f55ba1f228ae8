/*
 * Mutable plain data with Java defaults: a fresh slot has null text, resource 0 and command 0, and
 * is disabled.
 */
package unnamed;

/**
 * State of one CommonDialog button slot: its label (text, or a string resource when text is null),
 * the command it reports and whether it can be pressed.
 */
public final class ButtonState
{
	public String  text;
	public int     textResId;
	public int     command;
	public boolean enabled;
}
