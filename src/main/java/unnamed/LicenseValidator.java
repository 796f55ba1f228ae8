package unnamed;

/**
 * The licensing service as the checker would talk to it. The service's binder goes to native code
 * instead, so no member is used.
 */
public interface LicenseValidator
{
}
