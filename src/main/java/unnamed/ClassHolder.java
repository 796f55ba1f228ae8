/*
 * Holds one mutable Class reference in a public field.
 */
package unnamed;

public final class ClassHolder
{
	public Class type;
}
