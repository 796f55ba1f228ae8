/*
 * A mutable box for one CredentialHelper reference, null until assigned.
 */
package unnamed;

public final class StateHolder
{
    public CredentialHelper value;
}
