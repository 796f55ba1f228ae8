/*
 * Abstract type over BaseMessage that adds no members of its own.
 */
package unnamed;

public abstract class BaseProtoMessage extends BaseMessage
{
}
