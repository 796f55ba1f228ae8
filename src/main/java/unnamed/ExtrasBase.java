/*
 * Abstract subtype of BaseMessage with no members of its own.
 */
package unnamed;

public abstract class ExtrasBase extends BaseMessage {}
